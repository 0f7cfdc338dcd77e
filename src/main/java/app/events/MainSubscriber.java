/*
 * Picks the events the main view rotates through. It keeps the repository events whose category
 * shares the smallest priority number, then drops those whose id is hidden by any suppression
 * entry. It always returns a list, so EventSelector's null reset never applies here: an empty
 * result clears current but keeps retainedEvents.
 */
package app.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import app.share.ShareUtils;

public final class MainSubscriber extends EventSelector {
    public MainSubscriber() {
        ShareUtils.createLogger("MainSub");
    }

    @Override // app.events.EventSelector
    public List<MerlinEvent> fetchEvents(ExceptionRepository exceptionRepository) {
        EventId eventId;
        EventCategory eventCategory;
        // A null result means the repository is empty, so the filter below starts from an empty
        // list.
        MerlinEvent findLowestPriorityEvent = exceptionRepository.findLowestPriorityEvent();
        Integer num = null;
        if (!(findLowestPriorityEvent == null || (eventId = findLowestPriorityEvent.getMerlinEventID()) == null || (eventCategory = eventId.category) == null)) {
            num = Integer.valueOf(eventCategory.priority);
        }
        Iterable list = CollectionsKt.emptyList();
        if (num != null) {
            int lowestPriority = num.intValue();
            List<MerlinEvent> events = ExceptionRepository.INSTANCE.getEvents();
            ArrayList arrayList = new ArrayList();
            for (Object obj : events) {
                // Example: events in TECHNICAL (2), TECHNICAL_BATTERY_STATUS (2) and APPLICATION
                // (3) leave only the two priority-2 categories.
                if (((MerlinEvent) obj).getMerlinEventID().category.priority == lowestPriority) {
                    arrayList.add(obj);
                }
            }
            list = arrayList;
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj2 : list) {
            MerlinEvent merlinEvent = (MerlinEvent) obj2;
            // The suppressed ids are gathered again for every event, so an id listed by any owner
            // hides that event.
            ConcurrentHashMap<Object, Collection<EventId>> suppressions = ExceptionRepository.suppressions;
            ArrayList suppressedIds = new ArrayList();
            for (Map.Entry<Object, Collection<EventId>> entry : suppressions.entrySet()) {
                CollectionsKt.addAll(suppressedIds, entry.getValue());
            }
            if (!suppressedIds.contains(merlinEvent.getMerlinEventID())) {
                arrayList2.add(obj2);
            }
        }
        return arrayList2;
    }
}
