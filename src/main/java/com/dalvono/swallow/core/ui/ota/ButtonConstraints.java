package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.Dimension;

import c2.o;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Placement for the main button. hideSetupLater is fixed at construction, so the call site must
 * key the remembered block on it or a toggle would keep the old placement.
 */
final class ButtonConstraints extends Lambda implements Function1 {
    public final ConstrainedLayoutReference $buttonSecondary;
    public final boolean $hideSetupLater;
    public final ConstrainedLayoutReference $text;

    public ButtonConstraints(ConstrainedLayoutReference constrainedLayoutReference, boolean hideSetupLater, ConstrainedLayoutReference constrainedLayoutReference2) {
        super(1);
        this.$text = constrainedLayoutReference;
        this.$hideSetupLater = hideSetupLater;
        this.$buttonSecondary = constrainedLayoutReference2;
    }

    @Override
    public Object invoke(Object scope) {
        invoke((ConstrainScope) scope);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope scope) {
        // Margin 16 against the text reference.
        scope.e_4.a(this.$text.e, 16);
        // Without the secondary button this one sits near the bottom of the parent.
        if (!this.$hideSetupLater) {
            ConstrainScope.i_2.b(scope.g_3, this.$buttonSecondary.c, 0.0F, 2);
        } else {
            scope.g_3.a(scope.c_4.e, 40);
        }
        ConstrainScope.j_2.a(scope.d_4, scope.c_4.b, 0.0F, 2);
        ConstrainScope.j_2.a(scope.f_4, scope.c_4.d, 0.0F, 2);
        Dimension.Companion dimensionCompanion = Dimension.Companion;
        scope.b(new o(c2.m_2.r));
        scope.a(new o(c2.m_2.r));
    }
}
