/*
 * Keeps a rotating current event for display. Each repository notification calls update, which
 * asks the subclass for the events to show, adds newly appeared ones to retainedEvents and
 * advances an index so that successive calls step through the list. All state changes happen under
 * lock, and notifyChange runs after current is set so observers read the new value.
 * ExceptionRepository repeats the notification every three seconds while two or more events are
 * active, which drives the rotation.
 */
package app.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import viewmodel.BaseViewModel;

public abstract class EventSelector extends BaseViewModel implements ExceptionListener {
    /**
     * The event shown now; it is null after an empty or null fetch.
     */
    public MerlinEvent current;
    /**
     * Position of the next event to show. It is reduced modulo the list size before use, so
     * between calls it may equal the size.
     */
    public int index;
    public final Object lock = new Object();
    /**
     * Insertion-ordered collection of events that were absent from the previous fetch. It is
     * cleared only when a fetch returns null, not when one returns an empty list.
     */
    public Set<MerlinEvent> retainedEvents = new LinkedHashSet();
    /**
     * Snapshot of the last fetched list, used to tell new events from ones already seen.
     */
    public Set<MerlinEvent> previousEvents = SetsKt.emptySet();

    /**
     * Returns the events to show, or null. A null result with a non-empty previous snapshot resets
     * all selector state.
     */
    public abstract List<MerlinEvent> fetchEvents(ExceptionRepository exceptionRepository);

    @Override // app.events.ExceptionListener
    public void update(ExceptionRepository exceptionRepository) {
        synchronized (this.lock) {
            List<MerlinEvent> fetchEvents = fetchEvents(exceptionRepository);
            if (fetchEvents != null) {
                Set<MerlinEvent> set2 = this.retainedEvents;
                ArrayList arrayList = new ArrayList();
                for (Object obj : fetchEvents) {
                    MerlinEvent merlinEvent = (MerlinEvent) obj;
                    boolean seen;
                    if (merlinEvent.getMerlinEventID().category == EventCategory.APPLICATION) {
                        // Application events count as already seen if any application event was shown before
                        seen = false;
                        if (!(this.previousEvents instanceof Collection) || !this.previousEvents.isEmpty()) {
                            Iterator<MerlinEvent> it = this.previousEvents.iterator();
                            while (it.hasNext()) {
                                MerlinEvent next = it.next();
                                if (next.getMerlinEventID().category == EventCategory.APPLICATION) {
                                    seen = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        // Non-application events are compared by set membership, so the result
                        // depends on MerlinEvent's equals and hashCode.
                        seen = this.previousEvents.contains(merlinEvent);
                    }
                    if (!seen) {
                        arrayList.add(obj);
                    }
                }
                // New events are collected before the snapshot is replaced; swapping the order
                // would make every event look already seen.
                set2.addAll(arrayList);
                this.previousEvents = CollectionsKt.toSet(fetchEvents);
                if (fetchEvents.isEmpty()) {
                    this.index = 0;
                    this.current = null;
                    notifyChange();
                } else {
                    // Example: with index 4 and three events, 4 % 3 = 1, so the second event
                    // becomes current and index becomes 2, and the third event shows on the next
                    // call. The modulo also keeps the index valid when the list shrinks.
                    int size = this.index % fetchEvents.size();
                    this.index = size;
                    this.current = fetchEvents.get(size);
                    notifyChange();
                    this.index++;
                }
            } else if (!this.previousEvents.isEmpty()) {
                this.previousEvents = SetsKt.emptySet();
                this.retainedEvents.clear();
                this.index = 0;
                this.current = null;
                notifyChange();
            }
        }
    }
}
