/*
 * Maps a ScanState to its enabled flag, so Idle gives true and Requested gives false; a null state
 * throws NullPointerException.
 */
package com.dalvono.swallow.core.models.viewmodel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

// region Impl of Mapper
final class ScanEnabledMapper extends Lambda<Boolean> implements Function1<ScanState, Boolean> {
    public static final ScanEnabledMapper INSTANCE = new ScanEnabledMapper();

    @Override
    public final Boolean invoke(ScanState state) {
        return state.getEnabled();
    }

    public ScanEnabledMapper() {
        super(1);
    }
}
// endregion
