/*
 * Deprecated subclass that adds nothing to LegacyTrendView.
 */
package trendview;

@Deprecated
public class DefaultTrendView extends LegacyTrendView {}
