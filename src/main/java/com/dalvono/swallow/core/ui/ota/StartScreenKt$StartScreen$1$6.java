/*
 * Constraint block for the secondary button, which StartScreen passes straight to constrainAs
 * without a remember group. invoke passes the bottom, start and end anchors, each with its parent
 * counterpart and a zero margin, to ComposeCalls.linkTo. It sets no top link and wraps both
 * dimensions.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.Dimension;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Places the secondary button at the parent's bottom edge, spanning the parent's sides. It captures no
 * values, so one shared instance serves every pass.
 */
final class StartScreenKt$StartScreen$1$6 extends Lambda implements Function1 {
    /**
     * Created once when the class loads; StartScreen reads this same instance on every pass.
     */
    public static final StartScreenKt$StartScreen$1$6 INSTANCE = new StartScreenKt$StartScreen$1$6();

    public StartScreenKt$StartScreen$1$6() {
        super(1);
    }

    @Override
    public Object invoke(Object receiver) {
        invoke((ConstrainScope) receiver);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope constrainAs) {
        // A null scope throws here, before any link is made.
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        ComposeCalls.linkTo(constrainAs.getBottom(), constrainAs.getParent().getBottom(), 0.0F);
        ComposeCalls.linkTo(constrainAs.getStart(), constrainAs.getParent().getStart(), 0.0F);
        ComposeCalls.linkTo(constrainAs.getEnd(), constrainAs.getParent().getEnd(), 0.0F);
        constrainAs.setWidth(Dimension.Companion.getWrapContent());
        constrainAs.setHeight(Dimension.Companion.getWrapContent());
    }
}
