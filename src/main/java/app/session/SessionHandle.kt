package app.session

/**
 * Lost type, written from its callers: a data-collection (CDB) session in progress, kept by
 * DataStore.activeCDBSessions under its session id. The callers only count and iterate them (the
 * shutdown action and stopAllCDBSessions), so it carries the session id alone.
 */
class SessionHandle(val sessionId: String)
