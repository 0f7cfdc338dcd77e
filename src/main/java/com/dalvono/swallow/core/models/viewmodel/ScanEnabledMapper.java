package com.dalvono.swallow.core.models.viewmodel;

import app.functions.UnaryFunction;

import kotlin.jvm.internal.Lambda;

// region Impl of Mapper
final class ScanEnabledMapper extends Lambda<Boolean> implements UnaryFunction<ScanState, Boolean> {
    public static final ScanEnabledMapper INSTANCE = new ScanEnabledMapper();

    @Override
    public final Boolean invoke(ScanState state) {
        // For example, NotFound maps to true and Scanning maps to false.
        return state.getEnabled();
    }

    public ScanEnabledMapper() {
        super(1);
    }
}
// endregion
