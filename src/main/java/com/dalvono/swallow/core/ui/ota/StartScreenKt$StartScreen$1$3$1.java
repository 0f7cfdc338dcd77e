package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.Dimension;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Places the primary button. Its top follows the text's bottom with a margin of 16, its bottom
 * the secondary button's top, and its sides the parent's.
 */
final class StartScreenKt$StartScreen$1$3$1 extends Lambda implements Function1 {
    public final ConstrainedLayoutReference $buttonSecondary;
    public final ConstrainedLayoutReference $text;

    public StartScreenKt$StartScreen$1$3$1(ConstrainedLayoutReference layoutRef, ConstrainedLayoutReference layoutRef2) {
        super(1);
        this.$text = layoutRef;
        this.$buttonSecondary = layoutRef2;
    }

    @Override
    public Object invoke(Object receiver) {
        invoke((ConstrainScope) receiver);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope constrainAs) {
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        ComposeCalls.linkTo(constrainAs.getTop(), this.$text.getBottom(), 16);
        ComposeCalls.linkTo(constrainAs.getBottom(), this.$buttonSecondary.getTop(), 0.0F);
        ComposeCalls.linkTo(constrainAs.getStart(), constrainAs.getParent().getStart(), 0.0F);
        ComposeCalls.linkTo(constrainAs.getEnd(), constrainAs.getParent().getEnd(), 0.0F);
        // Both dimensions wrap their content, as for the secondary button.
        constrainAs.setWidth(Dimension.Companion.getWrapContent());
        constrainAs.setHeight(Dimension.Companion.getWrapContent());
    }
}
