/*
 * Event bus over a serialized PublishSubject whose delivery can be paused; serialization delivers
 * emissions made from different threads one at a time.
 */
package app.bus;

import app.log.TaggedLogger;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

public class RxBus<T> {

	public static final TaggedLogger LOGGER = new TaggedLogger("RxBus");

	public Subject<T> subject;
	public final BehaviorSubject<Boolean> paused;

	public RxBus() {
		paused = BehaviorSubject.createDefault(false);
		subject = PublishSubject.<T>create().toSerialized();
	}

	public Observable<T> asObservable() {
		// Each change of paused switches subscribers between the subject and an empty stream;
		// events sent while paused are lost, because a PublishSubject replays nothing.
		return paused.switchMap(pause -> pause ? Observable.<T>empty() : subject);
	}

}
