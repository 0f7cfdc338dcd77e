package trends;

/**
 * An event about stored trend data, carried on the app's RxBus. TrendManager opens the bus for
 * this type; nothing in the code posts or reads one yet, so it carries no fields.
 */
public final class TrendEvent {
}
