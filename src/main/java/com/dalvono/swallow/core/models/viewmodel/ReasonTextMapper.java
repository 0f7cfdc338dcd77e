/*
 * Maps a ScanState to a string resource id. A state that carries a reason yields that reason, so
 * Scanning gives R.string.searching, while Idle, Requested and Found give R.string.blank.
 */
package com.dalvono.swallow.core.models.viewmodel;

import com.dalvono.merlin.consumer.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

// region Impl of Singleton
final class ReasonTextMapper extends Lambda<Integer> implements Function1<ScanState, Integer> {
    public static final ReasonTextMapper INSTANCE = new ReasonTextMapper();

    @Override
    public final Integer invoke(ScanState state) {
        if (state instanceof ScanState.WithReason) {
            return Integer.valueOf(((ScanState.WithReason) state).getReason());
        }
        return Integer.valueOf(R.string.blank);
    }

    public ReasonTextMapper() {
        // Arity 1 tells Kotlin's Lambda base class that this function takes one argument.
        super(1);
    }
}
// endregion
