/*
 * Close callback for the secondary button: it finishes the Activity captured from the
 * composition's context, and does nothing when that context was not an Activity and null was
 * captured.
 */
package com.dalvono.swallow.core.ui.ota;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import android.app.Activity;

final class StartScreenKt$StartScreen$1$5 extends Lambda implements Function0 {
    public final Activity $activity;

    public StartScreenKt$StartScreen$1$5(Activity activity) {
        super(0);
        this.$activity = activity;
    }

    @Override
    public Object invoke() {
        Activity activity = this.$activity;
        if (activity != null) {
            activity.finish();
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
