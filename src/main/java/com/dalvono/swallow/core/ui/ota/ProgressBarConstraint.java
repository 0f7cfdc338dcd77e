/*
 * Constraint block that ProgressScreen applies to the device image, remembered under the four
 * references and guidelines it reads. The image's top hangs 8 below progressText, its bottom sits
 * 8 above otaProgressBar, and its sides link to the guidelines. Because the bar itself hangs from
 * the ETA text, the image's vertical room is whatever remains between the label and the bar.
 */
package com.dalvono.swallow.core.ui.ota;
import androidx.constraintlayout.compose.HorizontalAnchorable;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.Dimension;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class ProgressBarConstraint extends Lambda implements Function1 {
    public final ConstrainedLayoutReference $progressText;
    public final ConstrainedLayoutReference $otaProgressBar;
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

    public ProgressBarConstraint(ConstrainedLayoutReference constrainedLayoutReference, ConstrainedLayoutReference constrainedLayoutReference2, ConstraintLayoutBaseScope.VerticalAnchor vertical, ConstraintLayoutBaseScope.VerticalAnchor vertical2) {
        super(1);
        this.$progressText = constrainedLayoutReference;
        this.$otaProgressBar = constrainedLayoutReference2;
        this.$leftGuideline = vertical;
        this.$rightGuideline = vertical2;
    }

    @Override
    public Object invoke(Object constrainScope) {
        invoke((ConstrainScope) constrainScope);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope constrainAs) {
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        HorizontalAnchorable topAnchor = constrainAs.getTop();
        ConstraintLayoutBaseScope.HorizontalAnchor progressTextAnchor = this.$progressText.getBottom();
        // One margin serves both vertical links, so changing it widens or narrows the gap above
        // and below the image together.
        float margin = 8;
        ComposeCalls.linkTo(topAnchor, progressTextAnchor, margin);
        ComposeCalls.linkTo(constrainAs.getBottom(), this.$otaProgressBar.getTop(), margin);
        ComposeCalls.linkTo(constrainAs.getStart(), this.$leftGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getEnd(), this.$rightGuideline, 0.0F);
        // Unlike the title, the width fills the constraints here while the height wraps its content.
        constrainAs.setWidth(Dimension.Companion.getFillToConstraints());
        // With both top and bottom linked, an image shorter than the gap sits centred in it under
        // the default bias.
        constrainAs.setHeight(Dimension.Companion.getWrapContent());
    }
}
