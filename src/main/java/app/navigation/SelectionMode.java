/*
 * Tag filters for the selection pager, in page order: all, checked or unchecked tags.
 */
package app.navigation;

public enum SelectionMode {
    ALL,
    CHECKED,
    UNCHECKED;

    SelectionMode() {
    }
}
