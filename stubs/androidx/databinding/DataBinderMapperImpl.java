// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served by the registry):
// the app-level mapper that the data-binding compiler would generate for this app.
package androidx.databinding;

/** The app's mapper; the module mappers come in by name and bring their dependencies. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.dalvono.merlin.DataBinderMapperImpl");
    addMapper("com.dalvono.swallow.core.ui.DataBinderMapperImpl");
  }
}
