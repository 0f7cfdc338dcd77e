/*
 * Function1 that ProgressScreen remembers for the subtitle reference. It is keyed on the title
 * reference and both guidelines, so a new instance is made only when one of those anchors changes.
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
 * Places the subtitle: its top is linked to $title.getBottom() and both sides to the guidelines with zero
 * margin.
 */
final class TitleConstraint extends Lambda implements Function1 {
    public final ConstrainedLayoutReference $title;
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

    public TitleConstraint(ConstrainedLayoutReference constrainedLayoutReference, ConstraintLayoutBaseScope.VerticalAnchor vertical, ConstraintLayoutBaseScope.VerticalAnchor vertical2) {
        super(1);
        this.$title = constrainedLayoutReference;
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
        // Zero margin keeps the subtitle flush under the title. With start and end both linked and
        // no width set, the subtitle is centred between the guidelines whenever it is narrower
        // than the gap.
        ComposeCalls.linkTo(constrainAs.getTop(), this.$title.getBottom(), 0.0F);
        ComposeCalls.linkTo(constrainAs.getStart(), this.$leftGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getEnd(), this.$rightGuideline, 0.0F);
    }
}
