// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served by the registry).
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Base of the generated bindings: finds the layout's views by their binding tags and ids, keeps
 * observers on the Observables and LiveData that executeBindings reads (local field ids), and
 * re-runs the bindings on the main thread when one of them changes. With a lifecycle owner,
 * LiveData is observed on that owner and rebinding waits until it is started.
 */
public abstract class ViewDataBinding extends BaseObservable {
  /** View tag keys (ids of this app's resources, res/values/ids_binding.xml). */
  static final int BINDING_TAG = com.dalvono.merlin.consumer.R.id.dataBinding;
  public static final int TEXT_WATCHER_TAG = com.dalvono.merlin.consumer.R.id.textWatcher;

  private static final String BINDING_TAG_PREFIX = "binding_";
  private static final int BINDING_NUMBER_START = BINDING_TAG_PREFIX.length();

  protected final DataBindingComponent mBindingComponent;
  private final View mRoot;
  private final WeakListener[] mLocalFieldObservers;
  private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());
  private boolean mPendingRebind;
  private boolean mIsExecutingPendingBindings;
  private ViewDataBinding mContainingBinding;
  private LifecycleOwner mLifecycleOwner;
  private OnStartListener mOnStartListener;

  private final Runnable mRebindRunnable = new Runnable() {
    @Override
    public void run() {
      synchronized (this) {
        mPendingRebind = false;
      }
      // When the root is not attached to a window, the library waits and rebinds once the root is
      // reattached. This stub binds at once either way.
      executePendingBindings();
    }
  };

  protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
    mBindingComponent = bindingComponent;
    mLocalFieldObservers = new WeakListener[localFieldCount];
    mRoot = root;
    if (Looper.myLooper() == null) {
      throw new IllegalStateException("DataBinding must be created in view's UI Thread");
    }
  }

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    this((DataBindingComponent) bindingComponent, root, localFieldCount);
  }

  protected abstract void executeBindings();

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  public abstract boolean setVariable(int variableId, Object value);

  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  public View getRoot() {
    return mRoot;
  }

  public LifecycleOwner getLifecycleOwner() {
    return mLifecycleOwner;
  }

  /** LiveData read by the bindings is observed on this owner; null stops observing it. */
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    if (mLifecycleOwner == lifecycleOwner) return;
    if (mLifecycleOwner != null && mOnStartListener != null) {
      mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
    }
    mLifecycleOwner = lifecycleOwner;
    if (lifecycleOwner != null) {
      if (mOnStartListener == null) mOnStartListener = new OnStartListener(this);
      lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
    }
    for (WeakListener listener : mLocalFieldObservers) {
      if (listener != null) listener.setLifecycleOwner(lifecycleOwner);
    }
  }

  /** Runs the pending bindings now (the outermost binding runs those of its includes). */
  public void executePendingBindings() {
    if (mContainingBinding == null) {
      executeBindingsInternal();
    } else {
      mContainingBinding.executePendingBindings();
    }
  }

  private void executeBindingsInternal() {
    if (mIsExecutingPendingBindings) {
      requestRebind();
      return;
    }
    if (!hasPendingBindings()) return;
    // The library first offers the rebind to its OnRebindCallbacks, any of which can halt it. This
    // stub has no such callbacks and always runs executeBindings.
    mIsExecutingPendingBindings = true;
    executeBindings();
    mIsExecutingPendingBindings = false;
  }

  void forceExecuteBindings() {
    executeBindings();
  }

  protected static void executeBindingsOn(ViewDataBinding other) {
    other.executeBindingsInternal();
  }

  /** Schedules executePendingBindings on the main thread (once, while one is pending). */
  protected void requestRebind() {
    if (mContainingBinding != null) {
      mContainingBinding.requestRebind();
      return;
    }
    final LifecycleOwner owner = mLifecycleOwner;
    if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      return; // the OnStartListener binds when the owner starts
    }
    synchronized (this) {
      if (mPendingRebind) return;
      mPendingRebind = true;
    }
    // From API 16 on, the library schedules the rebind as a Choreographer frame callback. This
    // stub always posts to the main-thread Handler.
    mUIThreadHandler.post(mRebindRunnable);
  }

  protected void setContainedBinding(ViewDataBinding included) {
    if (included != null) included.mContainingBinding = this;
  }

  protected void setRootTag(View view) {
    view.setTag(BINDING_TAG, this);
  }

  protected void setRootTag(View[] views) {
    for (View view : views) view.setTag(BINDING_TAG, this);
  }

  static ViewDataBinding getBinding(View v) {
    if (v != null) {
      Object tag = v.getTag(BINDING_TAG);
      if (tag instanceof ViewDataBinding) return (ViewDataBinding) tag;
    }
    return null;
  }

  private void handleFieldChange(int mLocalFieldId, Object object, int fieldId) {
    // The library ignores field changes that arrive while it is registering a LiveData observer,
    // since observe can deliver the current value at once. This stub passes those changes on to
    // onFieldChange.
    if (onFieldChange(mLocalFieldId, object, fieldId)) requestRebind();
  }

  protected boolean unregisterFrom(int localFieldId) {
    WeakListener listener = mLocalFieldObservers[localFieldId];
    if (listener != null) return listener.unregister();
    return false;
  }

  /** Observes observable as local field localFieldId (null: stop observing). True when it changed. */
  protected boolean updateRegistration(int localFieldId, Observable observable) {
    return updateRegistration(localFieldId, observable, false);
  }

  protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
    return updateRegistration(localFieldId, observable, true);
  }

  private boolean updateRegistration(int localFieldId, Object observable, boolean liveData) {
    if (observable == null) return unregisterFrom(localFieldId);
    WeakListener listener = mLocalFieldObservers[localFieldId];
    if (listener == null) {
      registerTo(localFieldId, observable, liveData);
      return true;
    }
    if (listener.getTarget() == observable) return false;
    unregisterFrom(localFieldId);
    registerTo(localFieldId, observable, liveData);
    return true;
  }

  protected void registerTo(int localFieldId, Object observable, boolean liveData) {
    if (observable == null) return;
    WeakListener listener = mLocalFieldObservers[localFieldId];
    if (listener == null) {
      listener = liveData ? new LiveDataListener(this, localFieldId) : new PropertyListener(this, localFieldId);
      mLocalFieldObservers[localFieldId] = listener;
      if (mLifecycleOwner != null) listener.setLifecycleOwner(mLifecycleOwner);
    }
    listener.setTarget(observable);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
  }

  @SuppressWarnings("unchecked")
  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent, Object bindingComponent) {
    return (T) DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  /** The running SDK level, as the generated binding code asks for it. */
  protected static int getBuildSdkInt() {
    return android.os.Build.VERSION.SDK_INT;
  }

  protected static int getColorFromResource(View view, int resourceId) {
    // Below API 23 the library uses Resources.getColor. This stub always calls Context.getColor,
    // which exists only from API 23.
    return view.getContext().getColor(resourceId);
  }

  public static boolean safeUnbox(Boolean boxed) {
    return boxed != null && boxed;
  }

  public static int safeUnbox(Integer boxed) {
    return boxed == null ? 0 : boxed;
  }

  public static long safeUnbox(Long boxed) {
    return boxed == null ? 0L : boxed;
  }

  public static float safeUnbox(Float boxed) {
    return boxed == null ? 0f : boxed;
  }

  public static double safeUnbox(Double boxed) {
    return boxed == null ? 0d : boxed;
  }

  /** Finds the bound views of a single-rooted layout: root and binding_N tags, then ids. */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    return bindings;
  }

  /** The same for a merge-rooted layout (several roots). */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    for (View root : roots) mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
    if (getBinding(view) != null) return;
    Object objTag = view.getTag();
    final String tag = (objTag instanceof String) ? (String) objTag : null;
    boolean isBound = false;
    final int indexInIncludes;
    if (isRoot && tag != null && tag.startsWith("layout")) {
      final int underscoreIndex = tag.lastIndexOf('_');
      if (underscoreIndex > 0 && isNumeric(tag, underscoreIndex + 1)) {
        final int index = Integer.parseInt(tag.substring(underscoreIndex + 1));
        if (bindings[index] == null) bindings[index] = view;
        indexInIncludes = includes == null ? -1 : index;
        isBound = true;
      } else {
        indexInIncludes = -1;
      }
    } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
      int tagIndex = Integer.parseInt(tag.substring(BINDING_NUMBER_START));
      if (bindings[tagIndex] == null) bindings[tagIndex] = view;
      isBound = true;
      indexInIncludes = includes == null ? -1 : tagIndex;
    } else {
      indexInIncludes = -1;
    }
    if (!isBound) {
      final int id = view.getId();
      if (id > 0 && viewsWithIds != null) {
        int index = viewsWithIds.get(id, -1);
        if (index >= 0 && bindings[index] == null) bindings[index] = view;
      }
    }
    if (view instanceof ViewGroup) {
      final ViewGroup viewGroup = (ViewGroup) view;
      final int count = viewGroup.getChildCount();
      int minInclude = 0;
      for (int i = 0; i < count; i++) {
        final View child = viewGroup.getChildAt(i);
        boolean isInclude = false;
        if (indexInIncludes >= 0 && child.getTag() instanceof String) {
          String childTag = (String) child.getTag();
          if (childTag.endsWith("_0") && childTag.startsWith("layout") && childTag.indexOf('/') > 0) {
            int includeIndex = findIncludeIndex(childTag, minInclude, includes, indexInIncludes);
            if (includeIndex >= 0) {
              isInclude = true;
              minInclude = includeIndex + 1;
              final int index = includes.indexes[indexInIncludes][includeIndex];
              final int layoutId = includes.layoutIds[indexInIncludes][includeIndex];
              // The library also binds an include with several roots, gathering the later siblings
              // whose tags continue its numbering (_1, _2 and so on). This stub binds only this
              // one child.
              if (bindings[index] == null) {
                bindings[index] = DataBindingUtil.bind(bindingComponent, child, layoutId);
              }
            }
          }
        }
        if (!isInclude) mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
      }
    }
  }

  private static int findIncludeIndex(String tag, int minInclude, IncludedLayouts included, int includedIndex) {
    final int slashIndex = tag.indexOf('/');
    final CharSequence layoutName = tag.subSequence(slashIndex + 1, tag.length() - 2);
    final String[] layouts = included.layouts[includedIndex];
    for (int i = minInclude; i < layouts.length; i++) {
      if (android.text.TextUtils.equals(layoutName, layouts[i])) return i;
    }
    return -1;
  }

  private static boolean isNumeric(String tag, int start) {
    int length = tag.length();
    if (length == start) return false;
    for (int i = start; i < length; i++) {
      if (!Character.isDigit(tag.charAt(i))) return false;
    }
    return true;
  }

  /** The layouts included with a binding: per bound view (slot), their names, slots and ids. */
  protected static class IncludedLayouts {
    public final String[][] layouts;
    public final int[][] indexes;
    public final int[][] layoutIds;

    public IncludedLayouts(int bindingCount) {
      layouts = new String[bindingCount][];
      indexes = new int[bindingCount][];
      layoutIds = new int[bindingCount][];
    }

    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      this.layouts[index] = layouts;
      this.indexes[index] = indexes;
      this.layoutIds[index] = layoutIds;
    }
  }

  /** Watches one local field (an Observable or a LiveData) for its binding. */
  private abstract static class WeakListener {
    final java.lang.ref.WeakReference<ViewDataBinding> binder;
    final int localFieldId;
    Object target;

    WeakListener(ViewDataBinding binder, int localFieldId) {
      this.binder = new java.lang.ref.WeakReference<>(binder);
      this.localFieldId = localFieldId;
    }

    void setTarget(Object object) {
      target = object;
      if (target != null) addListener(target);
    }

    boolean unregister() {
      boolean unregistered = false;
      if (target != null) {
        removeListener(target);
        unregistered = true;
      }
      target = null;
      return unregistered;
    }

    Object getTarget() {
      return target;
    }

    void setLifecycleOwner(LifecycleOwner owner) {
    }

    abstract void addListener(Object target);

    abstract void removeListener(Object target);

    void changed(Object sender, int fieldId) {
      ViewDataBinding binding = binder.get();
      if (binding == null) {
        unregister();
      } else if (target == sender) {
        binding.handleFieldChange(localFieldId, sender, fieldId);
      }
    }
  }

  private static class PropertyListener extends WeakListener {
    private final Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable sender, int propertyId) {
        changed(sender, propertyId);
      }
    };

    PropertyListener(ViewDataBinding binder, int localFieldId) {
      super(binder, localFieldId);
    }

    @Override
    void addListener(Object target) {
      ((Observable) target).addOnPropertyChangedCallback(callback);
    }

    @Override
    void removeListener(Object target) {
      ((Observable) target).removeOnPropertyChangedCallback(callback);
    }
  }

  /** LiveData is observed only while the binding has a lifecycle owner. */
  private static class LiveDataListener extends WeakListener implements Observer<Object> {
    private LifecycleOwner owner;

    LiveDataListener(ViewDataBinding binder, int localFieldId) {
      super(binder, localFieldId);
    }

    @Override
    void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
      LiveData<?> liveData = (LiveData<?>) getTarget();
      if (liveData != null && owner != null) liveData.removeObserver(this);
      owner = lifecycleOwner;
      if (liveData != null && lifecycleOwner != null) liveData.observe(lifecycleOwner, this);
    }

    @Override
    void addListener(Object target) {
      if (owner != null) ((LiveData<?>) target).observe(owner, this);
    }

    @Override
    void removeListener(Object target) {
      ((LiveData<?>) target).removeObserver(this);
    }

    @Override
    public void onChanged(Object value) {
      changed(getTarget(), 0);
    }
  }

  /** Runs the bindings that waited for the owner to start. */
  static class OnStartListener implements DefaultLifecycleObserver {
    final java.lang.ref.WeakReference<ViewDataBinding> mBinding;

    OnStartListener(ViewDataBinding binding) {
      mBinding = new java.lang.ref.WeakReference<>(binding);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
      ViewDataBinding dataBinding = mBinding.get();
      if (dataBinding != null) dataBinding.executePendingBindings();
    }
  }
}
