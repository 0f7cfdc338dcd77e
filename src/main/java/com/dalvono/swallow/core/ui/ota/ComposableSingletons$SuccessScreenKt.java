package com.dalvono.swallow.core.ui.ota;

import d0.g_2;

import e.b_2;

import ph.m_2;

import app.layout.box.y_2;

import app.functions.q_2;

public final class ComposableSingletons$SuccessScreenKt {
    public static final ComposableSingletons$SuccessScreenKt INSTANCE = new ComposableSingletons$SuccessScreenKt();
    /**
     * Created once at class load. The field is non-final, so reassigning it changes the getter's
     * result.
     */
    public static q_2<y_2, g_2, Integer, m_2> lambda_1 = (q_2<y_2, g_2, Integer, m_2>) (q_2) b_2.y(769507722, false, ComposableSingletons$SuccessScreenKt$1.INSTANCE);

    public final q_2<y_2, g_2, Integer, m_2> getLambda_1$swallow_core_ui_release() {
        return lambda_1;
    }
}
