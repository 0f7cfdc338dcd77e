package com.dalvono.swallow.core.models.persistence;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeviceSession<D extends com.dalvono.swallow.core.models.persistence.DeviceSessionData> implements Serializable {
    private final List<D> data;

    public final List<D> getData() {
        return this.data;
    }

    public DeviceSession(List<? extends D> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Stores the caller's list reference as is, so later changes to that list show through
        // getData.
        this.data = (List<D>) (List) data;
    }

    public /* synthetic */ DeviceSession(List list, int mask, DefaultConstructorMarker marker) {
        // When bit 1 of mask is set, the list argument is ignored and an empty list is used instead.
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : list);
    }

    public DeviceSession() {
        this(null, 1, null);
    }
}
