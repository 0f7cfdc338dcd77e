package com.dalvono.swallow.core.ui.ota;

import d0.g_2;

import e.b_2;

import ph.m_2;

import app.layout.box.y_2;

import app.functions.q_2;

public final class ComposableSingletons$StartScreenKt {
    public static final ComposableSingletons$StartScreenKt INSTANCE = new ComposableSingletons$StartScreenKt();
    /**
     * Both lambdas are built once at class load and shared. The fields are non-final, so
     * reassignment changes what the getters return.
     */
    public static q_2<y_2, g_2, Integer, m_2> lambda_1 = (q_2<y_2, g_2, Integer, m_2>) (q_2) b_2.y(-1732894580, false, ComposableSingletons$StartScreenKt$1.INSTANCE);
    public static q_2<y_2, g_2, Integer, m_2> lambda_2 = (q_2<y_2, g_2, Integer, m_2>) (q_2) b_2.y(798152991, false, ComposableSingletons$StartScreenKt$2.INSTANCE);

    /**
     * Returns the shared field, so every call yields the same object.
     */
    public final q_2<y_2, g_2, Integer, m_2> getLambda_1$swallow_core_ui_release() {
        return lambda_1;
    }

    public final q_2<y_2, g_2, Integer, m_2> getLambda_2$swallow_core_ui_release() {
        return lambda_2;
    }
}
