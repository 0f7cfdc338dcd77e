/*
 * Constraint block for the secondary button. It pins the button's bottom to the parent's bottom
 * and its start and end to the parent's edges, and keeps wrap-content size in both directions.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.Dimension;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LaterButtonConstraints extends Lambda implements Function1 {
    /**
     * The block holds no captured state, so one shared instance serves every composition, and the
     * screen passes it without remembering it.
     */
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
        ComposeCalls.linkTo(scope.getBottom(), scope.getParent().getBottom(), 0.0F);
        ComposeCalls.linkTo(scope.getStart(), scope.getParent().getStart(), 0.0F);
        ComposeCalls.linkTo(scope.getEnd(), scope.getParent().getEnd(), 0.0F);
        Dimension.Companion dimensionCompanion = Dimension.Companion;
        scope.setWidth(Dimension.Companion.getWrapContent());
        scope.setHeight(Dimension.Companion.getWrapContent());
    }
}
