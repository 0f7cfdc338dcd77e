/*
 * Implementations hand out the TagListViewModel their callers work with.
 */
package app.navigation;

import app.viewmodel.TagListViewModel;

public interface ModelProvider {
    TagListViewModel getModel();
}
