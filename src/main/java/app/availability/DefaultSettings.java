/*
 * Adds nothing to DataStore; the shared instance is the settings store through which the other
 * classes here read and write session labels.
 */
package app.availability;

import app.collection.update.DataStore;

public final class DefaultSettings extends DataStore {

    public final static DefaultSettings instance = new DefaultSettings();

    public DefaultSettings() {
        super();
    }

}
