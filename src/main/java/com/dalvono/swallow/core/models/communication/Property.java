package com.dalvono.swallow.core.models.communication;

/**
 * A class representing a property with its corresponding store object based on the property type.
 *
 * @param <T> The type of the store object.
 * @property propertyType The type of the property.
 * @property store The object associated with the property type.
 */
public final class Property<T> {

    public final PropertyType getPropertyType() {
        return propertyType;
    }

    public final T getStore() {
        return store;
    }

    private final PropertyType propertyType;
    private final T store;

    /**
     * There is no null check, and nothing ties propertyType to T at compile time. Callers must
     * agree on which store type each PropertyType carries.
     */
    public Property(PropertyType propertyType, T store) {
        this.propertyType = propertyType;
        this.store = store;
    }
}
