/*
 * Holds a fixed priority number per event category; MainSubscriber shows only the active events
 * whose category has the smallest number.
 */
package app.events;

public enum EventCategory {
    TECHNICAL(2),
    TECHNICAL_BATTERY_STATUS(2),
    PHYSIOLOGICAL_MODIFIER(2),
    APPLICATION(3);
    
    public final int priority;

    private EventCategory(int i) {
        this.priority = i;
    }
}
