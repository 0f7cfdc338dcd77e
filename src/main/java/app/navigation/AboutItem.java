/*
 * Base type of the rows shown by AboutAdapter; the constructor ignores its arguments.
 */
package app.navigation;

public abstract class AboutItem {

    public AboutItem(int viewType, kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }
}
