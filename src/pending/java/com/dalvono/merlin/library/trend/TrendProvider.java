/*
 * Keeps one process-wide store of trend data. It holds a cache of FileSession objects keyed by
 * their begin value, loaded page by page from database rows, plus the live CurrentSession. It
 * listens to the database and to the current session and turns their events into two kinds of
 * callback. FileSessionListeners receive the whole cache after a load changes it, and
 * TrendProviderListeners receive the combined length of stored and current data. A newly
 * registered listener is sent the present state at once.
 */
package com.dalvono.merlin.library.trend;

import android.content.Context;
import android.database.Cursor;

import com.dalvono.merlin.library.database.DatabaseHelper;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the cached file sessions and the current session and provides trend
 * data to listeners
 */
public class TrendProvider implements DatabaseHelper.DatabaseListener, CurrentSession.CurrentSessionListener {
	public final static String TAG = TrendProvider.class.getSimpleName();
	public final static boolean PROFILE = true;

	protected Context mContext;

	/**
	 * Created lazily by getInstance.
	 */
	protected static TrendProvider sInstance = null;

	protected HashSet<FileSessionListener> mFileSessionListeners;
	/**
	 * Keyed by each file session's begin value from the cursor; this same map object goes to
	 * listeners and back to callers, so they see later additions and clears.
	 */
	protected ConcurrentHashMap<Long, FileSession> mFileSessionCache;

	protected HashSet<TrendProviderListener> mTrendProviderListeners;

	protected CurrentSession mCurrentSession;

	// ------------------------------------------------------------------------
	// TrendProvider class begins
	// ------------------------------------------------------------------------

	private TrendProvider() {
		mFileSessionListeners = new HashSet<FileSessionListener>();
		mFileSessionCache = new ConcurrentHashMap<Long, FileSession>();
		mTrendProviderListeners = new HashSet<TrendProviderListener>();

		Context context = null;
		// Registers for database clear and length events, fetching the helper with a null context
		// as the rest of this class does.
		DatabaseHelper.getInstance(context).addDatabaseListener(this);

		// The current session is created here and reports its updates and trims back to this
		// provider.
		mCurrentSession = new CurrentSession();
		mCurrentSession.addCurrentSessionListener(this);
	}

	/**
	 * Null and duplicate listeners are ignored; a new one is sent the current cache right away,
	 * even if it is empty.
	 */
	public void addFileSessionListener(FileSessionListener listener) {
		if (listener != null) {
			if (!mFileSessionListeners.contains(listener)) {
				mFileSessionListeners.add(listener);
				listener.onFileSessionLoaded(mFileSessionCache);
			}
		}
	}

	public void removeFileSessionListener(FileSessionListener listener) {
		if (mFileSessionListeners.contains(listener)) {
			mFileSessionListeners.remove(listener);
		}
	}

	/**
	 * A new listener is told the current total length right away.
	 */
	public void addTrendProviderListener(TrendProviderListener listener) {
		if (listener != null) {
			if (!mTrendProviderListeners.contains(listener)) {
				mTrendProviderListeners.add(listener);
				listener.onTotalLengthChanged(getTotalLength());
			}
		}
	}

	public void removeTrendProviderListener(TrendProviderListener listener) {
		if (mTrendProviderListeners.contains(listener)) {
			mTrendProviderListeners.remove(listener);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static TrendProvider getInstance() {
		if (sInstance == null) {
			sInstance = new TrendProvider();
		}
		return sInstance;
	}

	/**
	 * The same context is passed on to the current session.
	 */
	public void setContext(Context context) {
		mContext = context;
		mCurrentSession.setContext(mContext);
	}

	/**
	 * Adds the length stored in the database to the current session's length.
	 */
	public long getTotalLength() {
		Context context = null;
		return (DatabaseHelper.getInstance(context).getLength() + mCurrentSession
				.getLength());
	}

	/**
	 * Walks the database rows between pageBegin and pageEnd and makes sure each file session in
	 * them is loaded for the row's mask. Listeners are called only if at least one load reported a
	 * change.
	 */
	public ConcurrentHashMap<Long, FileSession> loadMoreFileSessions(long pageBegin, long pageEnd, float pixInterval) {
		Context context = null;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		Cursor cursor = dbHelper.getTrendBetween(pageBegin, pageEnd);

		boolean hasChanged = false;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Columns 1 to 3 of each row are read as begin, end and mask; begin also serves as the
			// cache key.
			long fileSessionBegin = cursor.getLong(1);
			long fileSessionEnd = cursor.getLong(2);
			int mask = cursor.getInt(3);

			FileSession fileSession = mFileSessionCache.get(fileSessionBegin);
			if (fileSession != null) {
				// A cached session is loaded again only when it lacks the row's mask, so paging
				// over the same range twice does no extra work.
				if (!fileSession.hasLoaded(mask)) {
					if (fileSession.load(fileSessionBegin, fileSessionEnd, pageBegin, pageEnd, pixInterval, mask)) {
						hasChanged = true;
					}
				}
			} else {
				fileSession = new FileSession();
				if (fileSession.load(fileSessionBegin, fileSessionEnd, pageBegin, pageEnd, pixInterval, mask)) {
					hasChanged = true;
				}
				// A new session is cached even if load returned false, so later pages find it and
				// check its mask instead of creating it again.
				mFileSessionCache.put(fileSessionBegin, fileSession);
			}

			cursor.moveToNext();
		}

		cursor.close();

		if (hasChanged) {
			for (FileSessionListener listener : mFileSessionListeners) {
				listener.onFileSessionLoaded(mFileSessionCache);
			}
		}

		return mFileSessionCache;
	}

	public CurrentSession getCurrentSession() {
		return mCurrentSession;
	}

	/**
	 * Computes the total once and sends that same value to every trend listener.
	 */
	private void postTotalLength() {
		long totalLength = getTotalLength();
		for (TrendProviderListener listener : mTrendProviderListeners) {
			listener.onTotalLengthChanged(totalLength);
		}
	}

	// ------------------------------------------------------------------------
	// DatabaseListener implementation
	// ------------------------------------------------------------------------

	@Override
	public void onClearAll() {
		// On a database clear, drops the cached file sessions and the current session, then
		// reports the new total.
		mFileSessionCache.clear();
		mCurrentSession.clear();
		postTotalLength();
	}

	@Override
	public void onSavedCurrentSession() {
	}

	@Override
	public void onLengthChanged(long length) {
		// A database length change is reported as the combined total, not as the database value
		// alone.
		postTotalLength();
	}

	// ------------------------------------------------------------------------
	// CurrentSessionListener implementation
	// ------------------------------------------------------------------------

	@Override
	public void onUpdateSession() {
		// Session updates change the combined length, so listeners receive the new total.
		postTotalLength();
	}

	@Override
	public void onTrimSession() {
		// A trim empties the file session cache without notifying either kind of listener; later
		// loadMoreFileSessions calls fill it again.
		mFileSessionCache.clear();
	}

	// ------------------------------------------------------------------------
	// Nested classes
	// ------------------------------------------------------------------------

	public interface FileSessionListener {
		/**
		 * Receives the live cache map itself, the same object the provider keeps changing.
		 */
		void onFileSessionLoaded(ConcurrentHashMap<Long, FileSession> data);
	}

	public interface TrendProviderListener {
		void onTotalLengthChanged(long totalLength);
	}
}
