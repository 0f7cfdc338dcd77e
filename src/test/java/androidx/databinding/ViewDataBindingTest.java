/*
 * Binds real layouts through DataBindingUtil under Robolectric after adding TestMapper to the
 * global mapper. TagNameBinding follows the generated pattern the library drives. Setters and
 * field changes set dirty bits and call requestRebind. executeBindings, run on the main looper,
 * takes and clears those bits, re-registers the LiveData and pushes the text. This is why each
 * assertion on view text follows an idle of the main looper.
 */
package androidx.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import org.robolectric.RuntimeEnvironment;

import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.databinding.FragmentBaseToolbarBinding;
import com.dalvono.swallow.core.databinding.FragmentBaseToolbarBindingImpl;
import com.dalvono.swallow.core.databinding.LayoutToolbarBindingImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The data-binding stand-in: layouts inflated through DataBindingUtil, bound views found by tag,
 * LiveData changes re-run the bindings on the lifecycle owner, two-way text writes back, and an
 * included layout gets its own binding through its parent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewDataBindingTest {
  private LayoutInflater inflater;
  private LifecycleRegistry lifecycle;
  /**
   * The lambda reads the lifecycle field each time, so it can be created before setUp assigns it.
   */
  private final LifecycleOwner owner = () -> lifecycle;

  @Before
  public void setUp() {
    // The module mappers that know these layouts are not all in the build yet: add a mapper for them.
    ((MergedDataBinderMapper) DataBindingUtil.sMapper).addMapper(new TestMapper());
    // An AppCompat theme is needed because the toolbar layout inflates an AppCompat Toolbar.
    inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        androidx.appcompat.R.style.Theme_AppCompat_Light));
    // createUnsafe skips the main-thread checks. RESUMED makes LiveData observers active from the
    // start.
    lifecycle = LifecycleRegistry.createUnsafe(owner);
    lifecycle.setCurrentState(Lifecycle.State.RESUMED);
  }

  @Test
  public void liveDataChangesRebindAndTwoWayTextWritesBack() {
    // dialog_new_tag now goes through the merlin module mapper (in the build): its own binding
    app.binding.TextFieldBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_new_tag, null, false);
    app.viewmodel.NewTagViewModel model = new app.viewmodel.NewTagViewModel();
    model.tagNameData.setValue("first");
    binding.setLifecycleOwner(owner);
    binding.setInputModel(model);
    // Rebinds are posted, not run inline, so the text is only there after the looper is idled.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("first", binding.inputField.getText().toString());

    model.tagNameData.setValue("second");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("second", binding.inputField.getText().toString());

    binding.inputField.setText("typed");
    // The write-back is synchronous: the text watcher fires inside setText, before any idle.
    assertEquals("typed", model.tagNameData.getValue());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("typed", binding.inputField.getText().toString());

    // Stopped owner: changes wait until it starts again.
    lifecycle.setCurrentState(Lifecycle.State.CREATED);
    model.tagNameData.setValue("later");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("typed", binding.inputField.getText().toString());
    // Moving back to RESUMED delivers the latest value, and the rebind shows it after the idle.
    lifecycle.setCurrentState(Lifecycle.State.RESUMED);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("later", binding.inputField.getText().toString());
  }

  @Test
  public void includedLayoutIsBoundThroughItsParent() {
    FragmentBaseToolbarBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_base_toolbar, null, false);
    assertTrue(binding instanceof FragmentBaseToolbarBindingImpl);
    Toolbar toolbarView = binding.getRoot().findViewById(R.id.fragmentToolbar);
    assertSame(toolbarView, binding.toolbar.fragmentToolbar);
    // getBinding works only on a binding's root view, so the toolbar view must be the included
    // layout's root.
    assertSame(binding.toolbar, DataBindingUtil.getBinding(toolbarView));
    // findBinding walks up from the stub view to the nearest bound root, which is the parent
    // layout.
    assertSame(binding, DataBindingUtil.findBinding(binding.getRoot().findViewById(R.id.stub)));
    assertSame(binding.stub.getViewStub(), binding.getRoot().findViewById(R.id.stub));

    binding.setLifecycleOwner(owner);
    // Setting the owner on the parent also sets it on the included binding.
    assertSame(owner, binding.toolbar.getLifecycleOwner());
  }

  /** A view model with one LiveData text. */
  public static class TagModel {
    public final MutableLiveData<String> name = new MutableLiveData<>();
  }

  /** Written like a generated binding: two-way android:text="@={model.name}" on binding_1. */
  public static class TagNameBinding extends ViewDataBinding {
    final EditText input;
    TagModel model;
    /**
     * The flag bits are 0x1 for a LiveData change, 0x2 for a new model and 0x4 for a full rebind
     * that also attaches the text watcher. All bits start set until the constructor's
     * invalidateAll leaves only 0x4.
     */
    long dirtyFlags = -1L;
    /**
     * This reads the current text and writes it into the model's LiveData, and it does nothing
     * while no model is set.
     */
    final InverseBindingListener inputTextAttrChanged = () -> {
      String text = TextViewBindingAdapter.getTextString(TagNameBinding.this.input);
      if (model != null && model.name != null) model.name.setValue(text);
    };

    TagNameBinding(DataBindingComponent component, View root) {
      // mapBindings collects the two tagged views: index 0 is the root LinearLayout and index 1 is
      // the EditText.
      this(component, root, mapBindings(component, root, 2, null, null));
    }

    private TagNameBinding(DataBindingComponent component, View root, Object[] bindings) {
      // The 1 reserves one observed local field, the LiveData registered as id 0 in
      // executeBindings.
      super(component, root, 1);
      input = (EditText) bindings[1];
      // The binding tags are cleared once the views are mapped, and setRootTag then marks the root
      // so getBinding can find this binding.
      input.setTag(null);
      ((LinearLayout) bindings[0]).setTag(null);
      setRootTag(root);
      invalidateAll();
    }

    void setModel(TagModel model) {
      this.model = model;
      synchronized (this) {
        dirtyFlags |= 0x2L;
      }
      requestRebind();
    }

    @Override
    protected void executeBindings() {
      long flags;
      synchronized (this) {
        flags = dirtyFlags;
        dirtyFlags = 0;
      }
      LiveData<String> name = model == null ? null : model.name;
      // The registration is redone on every pass, so a new model's LiveData replaces the old one
      // in slot 0.
      updateLiveDataRegistration(0, name);
      String value = name == null ? null : name.getValue();
      TextViewBindingAdapter.setText(input, value);
      // The watcher is attached only on a full rebind, so later rebinds do not stack more
      // watchers.
      if ((flags & 0x4L) != 0) {
        TextViewBindingAdapter.setTextWatcher(input, null, null, null, inputTextAttrChanged);
      }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Returning true for the LiveData slot makes the base class schedule a rebind.
      if (localFieldId == 0) {
        synchronized (this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
      return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
      // There are no variables settable by id; the model comes in only through setModel.
      return false;
    }

    @Override
    public void invalidateAll() {
      synchronized (this) {
        // This replaces the flags rather than adding to them, so only 0x4 is left pending.
        dirtyFlags = 0x4L;
      }
      requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
      synchronized (this) {
        return dirtyFlags != 0;
      }
    }
  }

  /** Maps the three layouts used here to their bindings by layout id and root tag. */
  static class TestMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      if (layoutId == R.layout.dialog_new_tag) return new TagNameBinding(component, view);
      if (layoutId == R.layout.fragment_base_toolbar) return new FragmentBaseToolbarBindingImpl(component, view);
      if (layoutId == R.layout.layout_toolbar) return new LayoutToolbarBindingImpl(component, view);
      return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      return null;
    }

    @Override
    public int getLayoutId(String tag) {
      // Resolves the include's tag to its layout so the included toolbar gets its own binding; any
      // other tag gives 0.
      return "layout/layout_toolbar_0".equals(tag) ? R.layout.layout_toolbar : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
      return null;
    }
  }
}
