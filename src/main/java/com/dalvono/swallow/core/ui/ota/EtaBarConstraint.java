/*
 * Constraint block that ProgressScreen remembers and hands to constrainAs for the otaProgressBar
 * reference, keyed on the two guidelines and etaText. The captured anchors are read each time the
 * layout applies the block. Because the bar hangs from etaText's top, it stays just above the ETA
 * line wherever that text ends up.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.Dimension;
import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Attached to otaProgressBar: it spans the two guidelines and links its bottom anchor to etaText with
 * a margin of 8.
 */
final class EtaBarConstraint extends Lambda implements Function1 {
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;
    public final ConstrainedLayoutReference $etaText;

    public EtaBarConstraint(ConstraintLayoutBaseScope.VerticalAnchor vertical, ConstraintLayoutBaseScope.VerticalAnchor vertical2, ConstrainedLayoutReference constrainedLayoutReference) {
        super(1);
        this.$leftGuideline = vertical;
        this.$rightGuideline = vertical2;
        this.$etaText = constrainedLayoutReference;
    }

    /**
     * This is the Function1 entry point. It casts to ConstrainScope, so any other argument throws
     * ClassCastException, and then it returns Unit.
     */
    @Override
    public Object invoke(Object constrainScope) {
        invoke((ConstrainScope) constrainScope);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope constrainAs) {
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        ComposeCalls.linkTo(constrainAs.getStart(), this.$leftGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getEnd(), this.$rightGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getBottom(), this.$etaText.getTop(), 8);
        // Fill-to-constraints makes the width the gap between the guidelines. For example, it is
        // 320 on a 400-wide layout whose guidelines sit at 40 and 360.
        Dimension widthValue = Dimension.Companion.getFillToConstraints();
        constrainAs.setWidth(widthValue);
        // The height is a fixed 6 dp, while the width fills the constraints.
        Dimension heightValue = ComposeCalls.dimensionValue(6);
        constrainAs.setHeight(heightValue);
    }
}
