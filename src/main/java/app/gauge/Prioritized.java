/*
 * Gives each item an order priority and makes items comparable to one another.
 */
package app.gauge;

public interface Prioritized extends Comparable<Prioritized> {
    int getOrderPriority();
}
