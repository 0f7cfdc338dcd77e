package app.events;

/**
 * Receives ExceptionRepository's current events (lost from the project; written from its callers:
 * ExceptionRepository.notifyListeners pushes to each registered listener, EventSelector
 * implements it).
 */
public interface ExceptionListener {
    void update(ExceptionRepository exceptionRepository);
}
