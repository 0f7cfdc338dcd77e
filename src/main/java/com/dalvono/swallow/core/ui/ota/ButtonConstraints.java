/*
 * Sets where the update-error screen's primary button goes in a ConstraintLayout. The screen
 * builds an instance as the constrainAs block for that button, and the layout calls invoke with
 * the button's ConstrainScope. The captured flag picks what the button's bottom edge is tied to:
 * the secondary button or the parent.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.Dimension;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ButtonConstraints extends Lambda implements Function1 {
    public final ConstrainedLayoutReference $buttonSecondary;
    /**
     * The screen passes the same value it uses to decide whether to compose the secondary button,
     * so the two stay in step.
     */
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
        // The top goes 16 below the text reference. Height wraps content and both top and bottom
        // are linked, so the button is placed between those two anchors rather than stretched
        // across them.
        ComposeCalls.linkTo(scope.getTop(), this.$text.getBottom(), 16);
        // Without the secondary button this one sits near the bottom of the parent.
        if (!this.$hideSetupLater) {
            ComposeCalls.linkTo(scope.getBottom(), this.$buttonSecondary.getTop(), 0.0F);
        } else {
            ComposeCalls.linkTo(scope.getBottom(), scope.getParent().getBottom(), 40);
        }
        ComposeCalls.linkTo(scope.getStart(), scope.getParent().getStart(), 0.0F);
        ComposeCalls.linkTo(scope.getEnd(), scope.getParent().getEnd(), 0.0F);
        Dimension.Companion dimensionCompanion = Dimension.Companion;
        scope.setWidth(Dimension.Companion.getWrapContent());
        scope.setHeight(Dimension.Companion.getWrapContent());
    }
}
