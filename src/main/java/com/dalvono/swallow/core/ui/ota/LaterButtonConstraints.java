package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.Dimension;

import c2.o;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Takes no inputs, so one shared instance serves every composition and the call site does not
 * remember it. When this button is shown, the main button anchors to its reference.
 */
final class LaterButtonConstraints extends Lambda implements Function1 {
    public static final LaterButtonConstraints INSTANCE = new LaterButtonConstraints();

    public LaterButtonConstraints() {
        super(1);
    }

    @Override
    public Object invoke(Object scope) {
        invoke((ConstrainScope) scope);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope scope) {
        ConstrainScope.i_2.b(scope.g_3, scope.c_4.e, 0.0F, 2);
        ConstrainScope.j_2.a(scope.d_4, scope.c_4.b, 0.0F, 2);
        ConstrainScope.j_2.a(scope.f_4, scope.c_4.d, 0.0F, 2);
        Dimension.Companion dimensionCompanion = Dimension.Companion;
        scope.b(new o(c2.m_2.r));
        scope.a(new o(c2.m_2.r));
    }
}
