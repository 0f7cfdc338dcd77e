/*
 * Callbacks for the start and stop of a seek and for range and index changes.
 */
package app.events.listener;

public interface SeekListener {
	void onStart();
	void onStop();
	void onRangeChanged(int pos1, int pos2, int zoom, int count);
	void onIndexChanged(int index, int delta);
}
