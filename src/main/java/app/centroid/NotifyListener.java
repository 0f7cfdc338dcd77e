/*
 * Callback receiving a channel id together with its new enabled state.
 */
package app.centroid;

public interface NotifyListener {
    void onNotifyStateChanged(String channelId, boolean enabled);
}
