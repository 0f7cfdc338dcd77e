/*
 * Callback that receives a message identified by its name.
 */
package app.centroid;

public interface MessageCallback {

    void onMessage(String messageName);
}
