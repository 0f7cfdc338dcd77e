// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served by the registry).
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks each registered mapper (and, once, their dependencies) in turn. Mappers named by class
 * are loaded when first needed; a name whose class is not on the class path is skipped.
 */
public class MergedDataBinderMapper extends DataBinderMapper {
  private final Set<Class<? extends DataBinderMapper>> mExistingMappers = new HashSet<>();
  private final List<DataBinderMapper> mMappers = new CopyOnWriteArrayList<>();
  private final List<String> mFeatureBindingMappers = new CopyOnWriteArrayList<>();

  public void addMapper(DataBinderMapper mapper) {
    if (mExistingMappers.add(mapper.getClass())) {
      mMappers.add(mapper);
      for (DataBinderMapper dependency : mapper.collectDependencies()) {
        addMapper(dependency);
      }
    }
  }

  protected void addMapper(String featureMapper) {
    mFeatureBindingMappers.add(featureMapper);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    for (DataBinderMapper mapper : mMappers) {
      ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
      if (result != null) return result;
    }
    return loadFeatures() ? getDataBinder(bindingComponent, view, layoutId) : null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    for (DataBinderMapper mapper : mMappers) {
      ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
      if (result != null) return result;
    }
    return loadFeatures() ? getDataBinder(bindingComponent, view, layoutId) : null;
  }

  @Override
  public int getLayoutId(String tag) {
    for (DataBinderMapper mapper : mMappers) {
      int result = mapper.getLayoutId(tag);
      if (result != 0) return result;
    }
    return loadFeatures() ? getLayoutId(tag) : 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    for (DataBinderMapper mapper : mMappers) {
      String result = mapper.convertBrIdToString(id);
      if (result != null) return result;
    }
    return loadFeatures() ? convertBrIdToString(id) : null;
  }

  /** Loads the mappers named by class; true when one was added. */
  private boolean loadFeatures() {
    boolean found = false;
    for (String name : new ArrayList<>(mFeatureBindingMappers)) {
      mFeatureBindingMappers.remove(name);
      try {
        Class<?> cls = Class.forName(name);
        if (DataBinderMapper.class.isAssignableFrom(cls)) {
          addMapper((DataBinderMapper) cls.getDeclaredConstructor().newInstance());
          found = true;
        }
      } catch (ReflectiveOperationException | LinkageError ignored) {
        // not in this build
      }
    }
    return found;
  }
}
