/*
 * Logs the stored profile id when an RxJava 3 stream delivers a Profile; the profile is cast but
 * not otherwise read.
 */
package app.repository;

import app.model.Profile;

public final class SubscribeLogConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final long id;

    public SubscribeLogConsumer(long id) {
        this.id = id;
    }

    @Override
    public final void accept(Object obj) {
        long id = this.id;
        Profile profile = (Profile) obj;
        SessionRepository.LOG.debug("Successfully subscribed to profile updates for id = " + id);
    }
}
