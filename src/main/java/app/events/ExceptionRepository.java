/*
 * Stores the active events as a single shared repository, grouped by category in a TreeMap ordered
 * by enum declaration, with each event keyed by its id name. recordEvent adds or removes an event
 * and then calls notifyListeners, unless a periodic tick is already pending. notifyListeners
 * cancels any pending tick, calls update on every listener and then, through
 * schedulePeriodicUpdate, posts message 100 three seconds ahead when at least two events exist.
 * UpdateHandler answers that message on the main looper by notifying again, so the loop repeats
 * until fewer than two events remain or no listener is registered.
 */
package app.events;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chart.scale.AlarmVolume;
import data.ViolationState;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import kotlin.collections.CollectionsKt;
import app.share.ShareUtils;

public final class ExceptionRepository {
    /**
     * A copy-on-write list, so notifyListeners can iterate while listeners are added or removed.
     */
    public static final List<ExceptionListener> listeners;
    public static final TaggedLogger logger;

    public static final ExceptionRepository INSTANCE = new ExceptionRepository();
    /**
     * Holds one map per category that has events; recordEvent removes a category's map once it
     * empties.
     */
    public static final TreeMap<EventCategory, ConcurrentHashMap<String, MerlinEvent>> categories = new TreeMap<>();
    /**
     * Maps an owner object to event ids it hides; MainSubscriber drops any event whose id appears
     * in any value.
     */
    public static final ConcurrentHashMap<Object, Collection<EventId>> suppressions = new ConcurrentHashMap<>();
    public static final UpdateHandler handler = new UpdateHandler();

    static {
        logger = ShareUtils.createLogger("EXCREPO");
        listeners = new CopyOnWriteArrayList();
    }

    /**
     * Empty categories are skipped, and the rest are flattened in TECHNICAL, battery,
     * physiological, application order. Order within a category follows ConcurrentHashMap
     * iteration, which is not sorted.
     */
    public final List<MerlinEvent> getEvents() {
        TreeMap<EventCategory, ConcurrentHashMap<String, MerlinEvent>> treeMap = categories;
        LinkedHashMap<EventCategory, ConcurrentHashMap<String, MerlinEvent>> linkedHashMap = new LinkedHashMap<>();
        for (Map.Entry<EventCategory, ConcurrentHashMap<String, MerlinEvent>> entry : treeMap.entrySet()) {
            ConcurrentHashMap<String, MerlinEvent> concurrentHashMap = entry.getValue();
            if (!concurrentHashMap.isEmpty()) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<EventCategory, ConcurrentHashMap<String, MerlinEvent>> entry2 : linkedHashMap.entrySet()) {
            ConcurrentHashMap<String, MerlinEvent> concurrentHashMap2 = entry2.getValue();
            Collection<MerlinEvent> values = concurrentHashMap2.values();
            CollectionsKt.addAll(arrayList, values);
        }
        return arrayList;
    }

    /**
     * Returns the event with the smallest priority number, or null when nothing is stored. The
     * strict comparison keeps the earliest event on ties, e.g. with a TECHNICAL (2) and an
     * APPLICATION (3) event it returns the TECHNICAL one.
     */
    public final MerlinEvent findLowestPriorityEvent() {
        Object lowest;
        Iterator<MerlinEvent> it = getEvents().iterator();
        if (!it.hasNext()) {
            lowest = null;
        } else {
            Object next = it.next();
            if (it.hasNext()) {
                MerlinEvent merlinEvent = (MerlinEvent) next;
                int lowestPriority = merlinEvent.getMerlinEventID().category.priority;
                do {
                    Object next2 = it.next();
                    MerlinEvent merlinEvent2 = (MerlinEvent) next2;
                    int priority = merlinEvent2.getMerlinEventID().category.priority;
                    if (lowestPriority > priority) {
                        next = next2;
                        lowestPriority = priority;
                    }
                } while (it.hasNext());
            }
            lowest = next;
        }
        return (MerlinEvent) lowest;
    }

    /**
     * Sums the sizes of all category maps under the instance monitor.
     */
    public final int countEvents() {
        int i;
        synchronized (this) {
            i = 0;
            for (Map.Entry<EventCategory, ConcurrentHashMap<String, MerlinEvent>> entry : categories.entrySet()) {
                ConcurrentHashMap<String, MerlinEvent> value = entry.getValue();
                i += value.values().size();
            }
        }
        return i;
    }

    public final void report(EventId eventId, boolean active) {
        // Every field but the id and the active flag takes MerlinEvent's default.
        recordEvent(new MerlinEvent(eventId, System.currentTimeMillis(), eventId.alarm, null, null, null, null,
                ViolationState.NONE, active, eventId.latched, eventId.silent, AlarmVolume.NONE));
    }

    /**
     * An inactive event for a category with no map has nothing to drop, so the method returns
     * without notifying anyone.
     */
    public final void recordEvent(MerlinEvent merlinEvent) {
        String name;
        synchronized (this) {
            EventCategory eventCategory = merlinEvent.getMerlinEventID().category;
            ConcurrentHashMap<String, MerlinEvent> concurrentHashMap = categories.get(eventCategory);
            if (concurrentHashMap == null) {
                if (!merlinEvent.isActive()) {
                    return;
                }
                concurrentHashMap = new ConcurrentHashMap<>();
                categories.put(eventCategory, concurrentHashMap);
                logger.debug("Adding event into new category " + eventCategory + ", adding map");
            }
            // Physiological modifiers are keyed by parameter source followed by id name, so the
            // same id from different sources is stored side by side. Other ids keep one entry
            // each, and a newer event replaces the older one.
            if (eventCategory == EventCategory.PHYSIOLOGICAL_MODIFIER) {
                name = merlinEvent.getParameterSource() + merlinEvent.getMerlinEventID().name();
            } else {
                name = merlinEvent.getMerlinEventID().name();
            }
            if (merlinEvent.isActive()) {
                INSTANCE.storeEvent(merlinEvent);
                logger.debug("Raised " + merlinEvent);
            } else if (concurrentHashMap.remove(name) == null) {
                logger.debug("Unable to remove key, [" + name + "] not found in exception repository");
                return;
            } else {
                logger.debug("Dropped " + merlinEvent + "?");
                // The empty category map is removed so that a later inactive event for this
                // category takes the early return above.
                if (concurrentHashMap.isEmpty()) {
                    logger.debug("No more events for " + eventCategory + ", remove map");
                    categories.remove(eventCategory);
                }
            }
            ExceptionRepository exceptionRepository = INSTANCE;
            int countEvents = exceptionRepository.countEvents();
            logger.debug(countEvents + " active events");
            // While tick 100 is pending, the next tick will deliver this change, so no immediate
            // notification is sent.
            if (!handler.hasMessages(100)) {
                exceptionRepository.notifyListeners();
            }
        }
    }

    /**
     * Creates the category map on demand and replaces any entry with the same key. It takes no
     * lock itself, and recordEvent calls it while holding the instance monitor.
     */
    public final void storeEvent(MerlinEvent merlinEvent) {
        String name;
        EventId eventId = merlinEvent.getMerlinEventID();
        if (eventId.category == EventCategory.PHYSIOLOGICAL_MODIFIER) {
            name = merlinEvent.getParameterSource() + eventId.name();
        } else {
            name = eventId.name();
        }
        if (categories.get(eventId.category) == null) {
            categories.put(eventId.category, new ConcurrentHashMap<>());
        }
        ConcurrentHashMap<String, MerlinEvent> concurrentHashMap = categories.get(eventId.category);
        if (concurrentHashMap != null) {
            concurrentHashMap.put(name, merlinEvent);
        }
    }

    public final void notifyListeners() {
        synchronized (this) {
            synchronized (INSTANCE) {
                // The pending tick is cancelled first, so a direct call and a queued tick do not
                // both notify in one period.
                handler.removeMessages(100);
            }
            if (!listeners.isEmpty()) {
                // Listeners run on the calling thread: the recordEvent caller's thread or, for
                // ticks, the main looper.
                for (ExceptionListener exceptionListener : listeners) {
                    exceptionListener.update(this);
                }
                // Rescheduling happens only when listeners exist, so with no subscribers the
                // periodic loop stops.
                INSTANCE.schedulePeriodicUpdate();
                synchronized (INSTANCE) {
                }
            } else {
                logger.logger.debug(LogFormatter.format("No subscribers listening for updates"));
            }
        }
    }

    public final void schedulePeriodicUpdate() {
        synchronized (this) {
            ExceptionRepository exceptionRepository = INSTANCE;
            // One event or none needs no rotation, so no tick is posted. A pending tick is not
            // posted again, which keeps at most one message 100 queued.
            if (exceptionRepository.countEvents() < 2) {
                logger.debug("Not Starting periodic updates only " + categories.size() + " event(s) available");
                synchronized (exceptionRepository) {
                }
            } else if (handler.hasMessages(100)) {
                logger.logger.debug(LogFormatter.format("Periodic updates already started"));
            } else {
                handler.sendEmptyMessageDelayed(100, 3000L);
            }
        }
    }

    /**
     * Bound to the main looper so that periodic notifications run on the main thread; it handles
     * only message 100.
     */
    public static final class UpdateHandler extends Handler {
        public UpdateHandler() {
            super(Looper.getMainLooper());
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            if (message.what == 100) {
                ExceptionRepository.INSTANCE.notifyListeners();
            }
        }
    }
}
