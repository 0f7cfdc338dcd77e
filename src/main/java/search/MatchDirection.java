package search;

/**
 * Outcome of one probe of IndexSearcher (app.alarm.service.NearestMatchSearch decides it from the
 * left, current and right records): the current record matches, the right one matches, or the
 * search goes on to the left or to the right.
 */
public enum MatchDirection {
    MatchCentral,
    MatchRight,
    LookLeft,
    LookRight
}
