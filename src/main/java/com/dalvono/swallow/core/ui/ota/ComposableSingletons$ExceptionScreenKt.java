package com.dalvono.swallow.core.ui.ota;

import d0.g_2;

import e.b_2;

import ph.m_2;

import app.layout.box.y_2;

import app.functions.q_2;

public final class ComposableSingletons$ExceptionScreenKt {
    public static final ComposableSingletons$ExceptionScreenKt INSTANCE = new ComposableSingletons$ExceptionScreenKt();
    /**
     * Built once when the class loads and shared by every caller. Both fields are non-final, so
     * reassigning one changes what its getter returns.
     */
    public static q_2<y_2, g_2, Integer, m_2> lambda_1 = (q_2<y_2, g_2, Integer, m_2>) (q_2) b_2.y(-1549097316, false, ComposableSingletons$ExceptionScreenKt$1.INSTANCE);
    public static q_2<y_2, g_2, Integer, m_2> lambda_2 = (q_2<y_2, g_2, Integer, m_2>) (q_2) b_2.y(769007156, false, ComposableSingletons$ExceptionScreenKt$2.INSTANCE);

    /**
     * Returns the shared field rather than a new lambda, so repeated calls give the same object.
     */
    public final q_2<y_2, g_2, Integer, m_2> getLambda_1$swallow_core_ui_release() {
        return lambda_1;
    }

    public final q_2<y_2, g_2, Integer, m_2> getLambda_2$swallow_core_ui_release() {
        return lambda_2;
    }
}
