/*
 * Constraint block that StartScreen remembers, keyed on the four values it captures, and hands to
 * constrainAs for the update-available text. invoke checks the scope, then passes each edge with
 * its target and margin to ComposeCalls.linkTo. Unlike the image and primary-button blocks, it
 * sets neither width nor height, so ConstraintLayout's defaults apply.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Places the label 16 past the device image's bottom edge and ties its bottom edge to the primary
 * button's top edge. Its sides are held by the two side guidelines.
 */
final class StartScreenKt$StartScreen$1$4$1 extends Lambda implements Function1 {
    public final ConstrainedLayoutReference $buttonPrimary;
    public final ConstrainedLayoutReference $deviceImage;
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

    /**
     * The argument order deviceImage, buttonPrimary, left, right matches both the call in
     * StartScreen and that call's key array; parameters share types in pairs, so a swap would
     * still compile.
     */
    public StartScreenKt$StartScreen$1$4$1(ConstrainedLayoutReference layoutRef, ConstrainedLayoutReference layoutRef2, ConstraintLayoutBaseScope.VerticalAnchor verticalAnchor, ConstraintLayoutBaseScope.VerticalAnchor verticalAnchor2) {
        super(1);
        this.$deviceImage = layoutRef;
        this.$buttonPrimary = layoutRef2;
        this.$leftGuideline = verticalAnchor;
        this.$rightGuideline = verticalAnchor2;
    }

    @Override
    public Object invoke(Object receiver) {
        // This bridge serves the generic Function1 interface: a receiver that is not a
        // ConstrainScope throws ClassCastException.
        invoke((ConstrainScope) receiver);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope constrainAs) {
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        ComposeCalls.linkTo(constrainAs.getTop(), this.$deviceImage.getBottom(), 16);
        ComposeCalls.linkTo(constrainAs.getBottom(), this.$buttonPrimary.getTop(), 0.0F);
        ComposeCalls.linkTo(constrainAs.getStart(), this.$leftGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getEnd(), this.$rightGuideline, 0.0F);
    }
}
