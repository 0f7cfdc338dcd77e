/*
 * Completion step of NewTagViewModel.createTag. After the tag is stored and attached to the
 * session on the io thread, it logs the session and tag at debug level.
 */
package app.viewmodel;

import java.util.UUID;

public final class TagSessionRunnable implements io.reactivex.functions.Action {
  public final NewTagViewModel viewModel;

  public final UUID sessionUUID;

  public final String tag;

  @Override
  public final void run() {
    final NewTagViewModel viewModel = this.viewModel;
    final UUID sessionUUID = this.sessionUUID;
    final String tag = this.tag;
    viewModel.logger.debug("Tagged session " + sessionUUID + " with '" + tag + "'...");
  }

  public TagSessionRunnable(NewTagViewModel viewModel, UUID sessionUUID, String tag) {
    this.viewModel = viewModel;
    this.sessionUUID = sessionUUID;
    this.tag = tag;
  }
}
