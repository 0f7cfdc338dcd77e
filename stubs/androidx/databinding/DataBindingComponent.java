// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served by the registry).
package androidx.databinding;

/** Marker for the binding component handed to bindings; this app declares no adapters through it. */
public interface DataBindingComponent {
}
