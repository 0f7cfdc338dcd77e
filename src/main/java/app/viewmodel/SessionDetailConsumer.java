/*
 * Hooks for SessionDetailViewModel's streams, chosen by type. Type 0 logs a new subscription. Any
 * other type posts a map of trends per parameter to tagsData, which is what the range load's
 * success step relies on. Posting allows any thread.
 */
package app.viewmodel;

import java.util.HashMap;

public final class SessionDetailConsumer implements io.reactivex.functions.Consumer {
  public final int type;

  public final SessionDetailViewModel owner;

  public SessionDetailConsumer(SessionDetailViewModel owner, int type) {
    this.type = type;
    this.owner = owner;
  }

  @Override
  public final void accept(Object value) {
    int currentType = this.type;
    HashMap trends;
    SessionDetailViewModel owner;
    switch(currentType) {
    case 0:
      owner = this.owner;
      org.reactivestreams.Subscription subscription = (org.reactivestreams.Subscription)value;
      owner.logger.debug("Subscribing to Tags for Session [" + subscription + "]");
      break;
   default:
      owner = this.owner;
      trends = (HashMap)value;
      owner.tagsData.postValue(trends);
    }

  }
}
