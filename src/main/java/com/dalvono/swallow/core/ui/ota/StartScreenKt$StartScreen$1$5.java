package com.dalvono.swallow.core.ui.ota;

import android.app.Activity;

import ph.m_2;

import app.functions.a_2;

import zh.i_2;

/**
 * Close handler. activity is null when the composition context was not an Activity, and then the
 * click has no effect.
 */
final class StartScreenKt$StartScreen$1$5 extends i_2 implements a_2 {
    public final Activity $activity;

    public StartScreenKt$StartScreen$1$5(Activity activity) {
        super(0);
        this.$activity = activity;
    }

    @Override // yh.a_2
    public Object invoke() {
        Activity activity = this.$activity;
        if (activity != null) {
            activity.finish();
            return m_2.a;
        }
        return m_2.a;
    }
}
