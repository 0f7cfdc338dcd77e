package com.dalvono.merlin.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * "Start" entry: boots Robolectric outside the unit tests, launches the app's launcher activity (the
 * MAIN/LAUNCHER intent filter of AndroidManifest.xml, or -Dstart.activity=fully.qualified.Name), prints
 * the view tree of the last activity it delivered and writes a screenshot (-Dstart.screenshot, default target/screenshots/start.png).
 *
 * <p>Run: {@code mvn -Pstart test} (profile in pom.xml), or after test-compile:
 * {@code java -Drobolectric.usePreinstrumentedJars=false -cp <test classpath> com.example.app.start.StartApp}.
 * Its name does not match surefire's test patterns, so {@code mvn test} does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {UsbBoard.class, BleSensor.class})
public class StartApp {
  public static void main(String[] args) {
    Result r = new JUnitCore().run(Request.method(StartApp.class, "start"));
    for (Failure f : r.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void start() throws Exception {
    startProviders();
    boolean usbBoard = Boolean.getBoolean("start.usbBoard");
    if (usbBoard) {
      // -Dstart.usbBoard=true: the USB oximeter stand-in is plugged in, onboarded and selected
      UsbBoard.attach();
      UsbBoard.onboard();
    }
    boolean bleSensor = Boolean.getBoolean("start.bleSensor");
    if (bleSensor) {
      // -Dstart.bleSensor=true: the STK W1 stand-in advertises over Bluetooth, onboarded and selected
      BleSensor.attach();
      BleSensor.onboard();
    }
    bindServices();
    Class<? extends Activity> cls = launcherActivity();
    System.out.println("[start] launching " + cls.getName());
    Activity a = Robolectric.buildActivity(cls).setup().visible().get();
    ShadowLooper.idleMainLooper();
    // The host's part: deliver the activities the app starts (the splash hands over after a timer).
    for (int i = 0; i < 5; i++) {
      Intent next = null;
      for (int t = 0; t < 20 && next == null; t++) {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        next = Shadows.shadowOf(a).getNextStartedActivity();
      }
      if (next == null || next.getComponent() == null) break;
      System.out.println("[start] delivering " + next.getComponent().getClassName());
      a = Robolectric.buildActivity(
          (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().visible().get();
      ShadowLooper.idleMainLooper();
    }
    // With the board or the sensor, wait (up to 20 s) until the service's live values reach the live screen.
    app.viewmodel.MerlinParaViewModel spo2 = app.repository.SessionManager.parameterViewModels.get(app.data.ParameterType.FUNC_SPO2);
    for (int t = 0; (usbBoard || bleSensor) && t < 200 && !app.repository.SessionManager.isSessionActive; t++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
    if (usbBoard) System.out.println("[start] live SpO2 " + spo2.channels[0].text + ", session active " + app.repository.SessionManager.isSessionActive);
    if (bleSensor) System.out.println("[start] live PI " + app.repository.SessionManager.parameterViewModels.get(app.data.ParameterType.PI).channels[0].text
        + ", RRp " + app.repository.SessionManager.parameterViewModels.get(app.data.ParameterType.RRP).channels[0].text
        + ", session active " + app.repository.SessionManager.isSessionActive);
    View root = a.getWindow().getDecorView();
    System.out.println("[start] title: " + a.getTitle());
    dump(root, 0);
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    File out = new File(System.getProperty("start.screenshot", "target/screenshots/start.png"));
    out.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(out)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }
    System.out.println("[start] screenshot " + out.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
  }

  /**
   * Robolectric's file system reports 0 bytes free and its ActivityManager no memory, which the app takes for a full
   * phone (MemoryUtils: "Storage almost full", recording stops): report free storage and memory as a phone does.
   */
  public static void phoneResources() {
    org.robolectric.shadows.ShadowStatFs.registerStats(
        android.os.Environment.getExternalStorageDirectory(), 8 << 20, 2 << 20, 2 << 20); // 32 GB, 8 GB free
    android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
    memory.totalMem = 4L << 30;
    memory.availMem = 2L << 30;
    memory.threshold = 200L << 20;
    Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
  }

  /** Robolectric does not create the manifest's ContentProviders (androidx.startup etc.): do it here. */
  @SuppressWarnings("unchecked")
  private static void startProviders() throws Exception {
    // The host's phone comes first: storage and memory as a phone reports them.
    phoneResources();
    android.app.Application app = RuntimeEnvironment.getApplication();
    android.content.pm.PackageInfo pi = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
    if (pi.providers == null || Boolean.getBoolean("start.noProviders")) return;
    for (android.content.pm.ProviderInfo p : pi.providers) {
      try {
        Robolectric.buildContentProvider(
            (Class<? extends android.content.ContentProvider>) Class.forName(p.name)).create(p);
        System.out.println("[start] provider " + p.name);
      } catch (Throwable e) {
        System.out.println("[start] provider " + p.name + " failed: " + e);
      }
    }
  }

  /**
   * Robolectric hands a bound ServiceConnection a null binder: the host's part is to create each of the
   * manifest's services and register the binder its onBind returns (tests call this too).
   */
  private static final List<org.robolectric.android.controller.ServiceController<?>> SERVICES = new java.util.ArrayList<>();

  private static final List<org.robolectric.android.controller.ActivityController<?>> ACTIVITIES = new java.util.ArrayList<>();

  /** Builds and sets up an activity that {@link #destroyServices} destroys again (a test leaves none running). */
  public static <T extends Activity> T setupActivity(Class<T> cls) {
    org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls).setup();
    ACTIVITIES.add(c);
    return c.get();
  }

  /**
   * Destroys the activities {@link #setupActivity} started, then the services that {@link #bindServices} created
   * (the communication core is shared between instances).
   */
  public static void destroyServices() {
    for (org.robolectric.android.controller.ActivityController<?> c : ACTIVITIES) {
      if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }
    ACTIVITIES.clear();
    for (org.robolectric.android.controller.ServiceController<?> c : SERVICES) c.destroy();
    SERVICES.clear();
  }

  @SuppressWarnings("unchecked")
  public static void bindServices() throws Exception {
    android.app.Application app = RuntimeEnvironment.getApplication();
    android.content.pm.PackageInfo pi = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
    if (pi.services == null) return;
    for (android.content.pm.ServiceInfo si : pi.services) {
      Class<? extends android.app.Service> c = (Class<? extends android.app.Service>) Class.forName(si.name);
      Intent intent = new Intent(app, c);
      org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller =
          Robolectric.buildService(c, intent).create();
      SERVICES.add(controller);
      android.app.Service service = controller.get();
      Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
          intent, new android.content.ComponentName(app, c), service.onBind(intent));
      System.out.println("[start] service " + si.name);
    }
    // The service core learns of session models from a flow that keeps nothing: wait until it collects it,
    // so a model a test makes next is not missed.
    kotlinx.coroutines.flow.MutableSharedFlow<?> models = org.robolectric.util.ReflectionHelpers.getField(
        org.koin.java.KoinJavaComponent.get(app.comm.model.CommunicationSessionManager.class), "modelsFlow");
    TestLoop.await(() -> models.getSubscriptionCount().getValue() > 0);
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> launcherActivity() throws ClassNotFoundException {
    String name = System.getProperty("start.activity", "");
    if (name.isEmpty()) {
      Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
          .setPackage(RuntimeEnvironment.getApplication().getPackageName());
      PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
      List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
      if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
      name = found.get(0).activityInfo.name;
    }
    return (Class<? extends Activity>) Class.forName(name);
  }

  private static void dump(View v, int depth) {
    if (v.getVisibility() != View.VISIBLE) return;
    StringBuilder sb = new StringBuilder("[start] ");
    for (int i = 0; i < depth; i++) sb.append("  ");
    sb.append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (Resources.NotFoundException e) {
        sb.append(" #").append(v.getId());
      }
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      sb.append(" \"").append(((TextView) v).getText()).append('"');
    }
    sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
        .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    System.out.println(sb);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
    }
  }
}
