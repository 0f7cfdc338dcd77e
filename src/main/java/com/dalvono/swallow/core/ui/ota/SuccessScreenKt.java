/*
 * Renders a full-size Compose constraint layout holding a title and a subtitle from string
 * resources, a drawable image and a button whose click calls dismiss on the view model.
 * SuccessScreen opens a restart group and passes a ConstraintLayoutContent lambda to
 * ConstraintLayout. Each time the layout runs that lambda, it creates four references and
 * guidelines placed 10% in from every edge, then attaches one constraint lambda per reference
 * through constrainAs. The title, subtitle and image lambdas are remembered by the composer and
 * rebuilt only when an anchor they capture changes, while the button's lambda is a shared
 * singleton. After the layout, SuccessScreen registers SuccessScreenRestart so the composer can
 * call it again with the same view model.
 */
package com.dalvono.swallow.core.ui.ota;
import kotlin.jvm.functions.Function3;
import androidx.constraintlayout.compose.ConstraintLayoutKt;
import androidx.constraintlayout.compose.ConstrainScope;
import androidx.compose.material.ButtonKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.ConstraintLayoutScope;
import androidx.constraintlayout.compose.Dimension;
import kotlin.Unit;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.dalvono.swallow.core.ui.R;

public final class SuccessScreenKt {

    /**
     * Composable entry point. viewModel is checked for null at once and is read only by the
     * dismiss action and the restart lambda. changed carries the caller's change bits and is
     * stored for the restart lambda.
     */
    public static final void SuccessScreen(final OTAViewModel viewModel, Composer composer, final int changed) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // Must pair with endRestartGroup below, which lets the composer rerun just this function.
        // Every group and remembered slot opened between the two must be visited in the same order
        // on every composition.
        Composer startedComposer = composer.startRestartGroup(720533039);
        // Despite the variable name, fillMaxSize with fraction 1.0 makes the layout take the full
        // width and the full height offered.
        Modifier fillWidth = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
        startedComposer.startReplaceableGroup(-270266960);
        // ConstraintLayout (constraintlayout-compose 1.1) keeps its own measurer, scope and measure policy and
        // compares the helpers itself; the content below is handed to it.
        Function0 onHelpersChanged = () -> Unit.INSTANCE;

        // Content lambda handed to ConstraintLayout. $scope starts null and is set by the
        // three-argument invoke on every call, so the two-argument invoke must only run through
        // that overload; calling it directly on a new instance would dereference null.
        final class ConstraintLayoutContent extends Lambda implements Function3 {
            public ConstraintLayoutScope $scope;
            public final Function0 $onHelpersChanged;
            public final OTAViewModel $viewModel$inlined;
            public final int $$changed;

            ConstraintLayoutContent(ConstraintLayoutScope scope, int changed, Function0 onHelpersChanged, OTAViewModel model) {
                super(3);
                $scope = scope;
                $onHelpersChanged = onHelpersChanged;
                $viewModel$inlined = model;
                $$changed = changed;
            }

            @Override
            public Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
                // The scope has to be stored before delegating, because the two-argument invoke
                // reads it.
                this.$scope = (ConstraintLayoutScope) scopeArg;
                invoke((Composer) composerArg, ((Number) changedArg).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
                // Skips the whole group when the masked change bits match and the composer allows
                // skipping. For example, changed = 2 or 6 gives (changed & 11) ^ 2 = 0, while
                // changed = 3 gives 1 and always recomposes.
                if (((changed & 11) ^ 2) == 0 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                // The helpers hash is read before reset so it can be compared once the new
                // constraints are built. reset clears the scope so that createRefs and the
                // guidelines below start fresh on each pass.
                ConstraintLayoutScope helpersScope = $scope;
                int helpersHashCode = helpersScope.getHelpersHashCode();
                helpersScope.reset();
                ConstraintLayoutScope layoutScope = $scope;
                // With the only $$changed value passed in, 6, this gives 8 | (0 & 112) = 8. dirty
                // & 14 is then 8, so no changed() check runs, and (8 & 91) ^ 18 = 26 is nonzero,
                // so the else branch runs.
                int dirty = 8 | (($$changed >> 3) & 112);
                if (((((dirty & 14) == 0 ? dirty | (composer.changed(layoutScope) ? 4 : 2) : dirty) & 91) ^ 18) == 0 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // References are destructured in creation order: image, then title, subtitle
                    // and button. Reordering these lines changes which composable gets which
                    // reference.
                    ConstraintLayoutScope.ConstrainedLayoutReferences refs = layoutScope.createRefs();
                    ConstrainedLayoutReference image = refs.component1();
                    ConstrainedLayoutReference title = refs.component2();
                    ConstrainedLayoutReference subtitle = refs.component3();
                    ConstrainedLayoutReference button = refs.component4();
                    // Each guideline sits at 10% of the layout's size from its edge. On a 1080 by
                    // 1920 layout the side guidelines fall at 108 and 972, and the top and bottom
                    // ones at 192 and 1728.
                    ConstraintLayoutBaseScope.VerticalAnchor rightGuideline = layoutScope.createGuidelineFromEnd(0.1F);
                    ConstraintLayoutBaseScope.VerticalAnchor leftGuideline = layoutScope.createGuidelineFromStart(0.1F);
                    ConstraintLayoutBaseScope.HorizontalAnchor bottomGuideline = layoutScope.createGuidelineFromBottom(0.1F);
                    ConstraintLayoutBaseScope.HorizontalAnchor topGuideline = layoutScope.createGuidelineFromTop(0.1F);
                    // A second top guideline at the same 10% offset as topGuideline, so the
                    // title's top and the image's top line up at the same height.
                    ConstraintLayoutBaseScope.HorizontalAnchor topTitleGuideline = layoutScope.createGuidelineFromTop(0.1F);
                    String titleText = StringResources_androidKt.stringResource(R.string.ota_success_title, composer, 0);
                    Modifier.Companion modifier = Modifier.Companion;
                    // changed() calls consume composer slots, so they must run in this order on
                    // every pass. The non-short-circuit | makes all three run even when the first
                    // already reports a change.
                    composer.startReplaceableGroup(-3686095);
                    boolean titleChanged = composer.changed(topTitleGuideline) | composer.changed(leftGuideline) | composer.changed(rightGuideline);
                    Object titleConstraints = composer.rememberedValue();
                    // The lambda is rebuilt when any key anchor changed or when nothing was stored
                    // yet, as on the first composition. Otherwise the stored instance is reused,
                    // so constrainAs receives the same object.
                    if (titleChanged || titleConstraints == Composer.Companion.getEmpty()) {
                        titleConstraints = new TitleConstraints(topTitleGuideline, leftGuideline, rightGuideline);
                        composer.updateRememberedValue(titleConstraints);
                    }
                    composer.endReplaceableGroup();
                    Modifier titleModifier = layoutScope.constrainAs(modifier, title, (Function1) titleConstraints);
                    // Color(0xFF000000L) is an opaque black ARGB value. The 20 and the trailing 0
                    // are passed on to ComposeCalls.Text unchanged.
                    ComposeCalls.Text(titleText, titleModifier, ColorKt.Color(0xFF000000L), 20, composer, 0);
                    String subtitleText = StringResources_androidKt.stringResource(R.string.ota_success_subtitle, composer, 0);
                    composer.startReplaceableGroup(-3686095);
                    // Keyed on the title reference rather than a top guideline, because the
                    // subtitle hangs from the title's bottom.
                    boolean subtitleChanged = composer.changed(title) | composer.changed(leftGuideline) | composer.changed(rightGuideline);
                    Object subtitleConstraints = composer.rememberedValue();
                    if (subtitleChanged || subtitleConstraints == Composer.Companion.getEmpty()) {
                        subtitleConstraints = new SubtitleConstraints(title, leftGuideline, rightGuideline);
                        composer.updateRememberedValue(subtitleConstraints);
                    }
                    composer.endReplaceableGroup();
                    ComposeCalls.Text(subtitleText, layoutScope.constrainAs(modifier, subtitle, (Function1) subtitleConstraints), 0L, 0, composer, 0);
                    Painter painter = PainterResources_androidKt.painterResource(R.drawable.stk_w1_display, composer, 0);
                    // The four keys are checked in a loop, with each changed() result ORed in so
                    // that none is skipped. A change to any of the four guidelines rebuilds the
                    // image constraints.
                    Object[] imageKeys = {topGuideline, bottomGuideline, leftGuideline, rightGuideline};
                    composer.startReplaceableGroup(-3685570);
                    boolean imageChanged = false;
                    for (int index = 0; index < 4; index++) {
                        imageChanged |= composer.changed(imageKeys[index]);
                    }
                    Object imageConstraints = composer.rememberedValue();
                    if (imageChanged || imageConstraints == Composer.Companion.getEmpty()) {
                        imageConstraints = new ImageConstraints(topGuideline, bottomGuideline, leftGuideline, rightGuideline);
                        composer.updateRememberedValue(imageConstraints);
                    }
                    composer.endReplaceableGroup();
                    ImageKt.Image(painter, "", layoutScope.constrainAs(modifier, image, (Function1) imageConstraints), null, null, 0.0F, null, composer, 56, 120);
                    // A new dismiss action is created on each pass rather than remembered; it
                    // holds only the view model.
                    DismissAction onDismiss = new DismissAction($viewModel$inlined);
                    // The button's constraints capture no anchors, so the shared singleton is
                    // passed directly without a remember group.
                    Modifier buttonModifier = layoutScope.constrainAs(Modifier.Companion, button, ButtonConstraints.INSTANCE);
                    // The button colors use the opaque grey 0xFF888888, and the label comes from
                    // the shared composable lambda.
                    ButtonKt.Button(onDismiss, buttonModifier, false, null, null, null, null, ComposeCalls.buttonColors(ColorKt.Color(0xFF888888L), composer, 0), null, ComposableSingletons$SuccessScreenKt.INSTANCE.getLambda_1$swallow_core_ui_release(), composer, 805306368, 380);
                }
                // Compares against the hash read before reset, so the callback fires only when
                // this pass changed the helpers.
                if ($scope.getHelpersHashCode() != helpersHashCode) {
                    $onHelpersChanged.invoke();
                }
            }
        }

        // The content lambda starts with a null scope and change bits of 6. ConstraintLayout
        // supplies the real scope on each invoke.
        ConstraintLayoutKt.ConstraintLayout(fillWidth, 257, null, null, (Function3) ComposableLambdaKt.composableLambda(startedComposer, -819890231, true,
                        new ConstraintLayoutContent(null, 6, onHelpersChanged, viewModel)), startedComposer, 0, 12);
        startedComposer.endReplaceableGroup();
        // endRestartGroup returns null when nothing read inside needs a restart, and in that case
        // no restart lambda is registered.
        ScopeUpdateScope endScope = startedComposer.endRestartGroup();
        if (endScope == null) {
            return;
        }

        // Restart lambda. Recomposing this scope calls SuccessScreen again with the stored view
        // model and the original change bits, with the lowest bit set.
        final class SuccessScreenRestart extends Lambda implements Function2 {
            public final OTAViewModel $viewModel;
            public final int $$changed;

            SuccessScreenRestart(OTAViewModel model, int changed) {
                super(2);
                $viewModel = model;
                $$changed = changed;
            }

            @Override
            public Object invoke(Object composerArg, Object changedArg) {
                invoke((Composer) composerArg, ((Number) changedArg).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
                SuccessScreenKt.SuccessScreen($viewModel, composer, $$changed | 1);
            }
        }
        endScope.updateScope(new SuccessScreenRestart(viewModel, changed));
    }

    /**
     * Title constraint: top on the second top guideline, start and end on the side guidelines, all
     * with zero margin, and wrap-content size in both directions.
     */
    private static final class TitleConstraints extends Lambda implements Function1 {
        public final ConstraintLayoutBaseScope.HorizontalAnchor $topTitleGuideline;
        public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
        public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

        TitleConstraints(ConstraintLayoutBaseScope.HorizontalAnchor topTitleGuideline, ConstraintLayoutBaseScope.VerticalAnchor leftGuideline, ConstraintLayoutBaseScope.VerticalAnchor rightGuideline) {
            super(1);
            $topTitleGuideline = topTitleGuideline;
            $leftGuideline = leftGuideline;
            $rightGuideline = rightGuideline;
        }

        @Override
        public Object invoke(Object constrainScope) {
            invoke((ConstrainScope) constrainScope);
            return Unit.INSTANCE;
        }

        public final void invoke(ConstrainScope constrainScope) {
            // Fails with an exception if constrainAs hands in a null scope; the same check opens
            // every constraint lambda in this file.
            Intrinsics.checkNotNullParameter(constrainScope, "$this$constrainAs");
            ComposeCalls.linkTo(constrainScope.getTop(), $topTitleGuideline, 0.0F);
            ComposeCalls.linkTo(constrainScope.getStart(), $leftGuideline, 0.0F);
            ComposeCalls.linkTo(constrainScope.getEnd(), $rightGuideline, 0.0F);
            constrainScope.setHeight(Dimension.Companion.getWrapContent());
            constrainScope.setWidth(Dimension.Companion.getWrapContent());
        }
    }

    /**
     * Subtitle constraint: top to the title reference's bottom and sides to the side guidelines.
     * No width or height is set, so the scope's defaults apply.
     */
    private static final class SubtitleConstraints extends Lambda implements Function1 {
        public final ConstrainedLayoutReference $title;
        public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
        public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

        SubtitleConstraints(ConstrainedLayoutReference title, ConstraintLayoutBaseScope.VerticalAnchor leftGuideline, ConstraintLayoutBaseScope.VerticalAnchor rightGuideline) {
            super(1);
            $title = title;
            $leftGuideline = leftGuideline;
            $rightGuideline = rightGuideline;
        }

        @Override
        public Object invoke(Object constrainScope) {
            invoke((ConstrainScope) constrainScope);
            return Unit.INSTANCE;
        }

        public final void invoke(ConstrainScope constrainScope) {
            Intrinsics.checkNotNullParameter(constrainScope, "$this$constrainAs");
            ComposeCalls.linkTo(constrainScope.getTop(), $title.getBottom(), 0.0F);
            ComposeCalls.linkTo(constrainScope.getStart(), $leftGuideline, 0.0F);
            ComposeCalls.linkTo(constrainScope.getEnd(), $rightGuideline, 0.0F);
        }
    }

    /**
     * Image constraint. Fill-to-constraints in both directions makes the image take exactly the
     * box between the four guidelines, for example 864 by 1536 on a 1080 by 1920 layout.
     */
    private static final class ImageConstraints extends Lambda implements Function1 {
        public final ConstraintLayoutBaseScope.HorizontalAnchor $topGuideline;
        public final ConstraintLayoutBaseScope.HorizontalAnchor $bottomGuideline;
        public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
        public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

        ImageConstraints(ConstraintLayoutBaseScope.HorizontalAnchor topGuideline, ConstraintLayoutBaseScope.HorizontalAnchor bottomGuideline, ConstraintLayoutBaseScope.VerticalAnchor leftGuideline, ConstraintLayoutBaseScope.VerticalAnchor rightGuideline) {
            super(1);
            $topGuideline = topGuideline;
            $bottomGuideline = bottomGuideline;
            $leftGuideline = leftGuideline;
            $rightGuideline = rightGuideline;
        }

        @Override
        public Object invoke(Object constrainScope) {
            invoke((ConstrainScope) constrainScope);
            return Unit.INSTANCE;
        }

        public final void invoke(ConstrainScope constrainScope) {
            Intrinsics.checkNotNullParameter(constrainScope, "$this$constrainAs");
            ComposeCalls.linkTo(constrainScope.getTop(), $topGuideline, 0.0F);
            ComposeCalls.linkTo(constrainScope.getBottom(), $bottomGuideline, 0.0F);
            ComposeCalls.linkTo(constrainScope.getStart(), $leftGuideline, 0.0F);
            ComposeCalls.linkTo(constrainScope.getEnd(), $rightGuideline, 0.0F);
            constrainScope.setWidth(Dimension.Companion.getFillToConstraints());
            constrainScope.setHeight(Dimension.Companion.getFillToConstraints());
        }
    }

    /**
     * Click handler for the button. invoke2 does the work, and the Object overload adapts it to
     * Function0.
     */
    private static final class DismissAction extends Lambda implements Function0 {
        public final OTAViewModel $viewModel;

        DismissAction(OTAViewModel model) {
            super(0);
            $viewModel = model;
        }

        @Override
        public Object invoke() {
            invoke2();
            return Unit.INSTANCE;
        }

        public final void invoke2() {
            $viewModel.dismiss();
        }
    }

    /**
     * Button constraint, anchored to the parent's edges. The lambda holds no state, so every pass
     * shares the one INSTANCE.
     */
    private static final class ButtonConstraints extends Lambda implements Function1 {
        public static final ButtonConstraints INSTANCE = new ButtonConstraints();

        ButtonConstraints() {
            super(1);
        }

        @Override
        public Object invoke(Object constrainScope) {
            invoke((ConstrainScope) constrainScope);
            return Unit.INSTANCE;
        }

        public final void invoke(ConstrainScope constrainScope) {
            Intrinsics.checkNotNullParameter(constrainScope, "$this$constrainAs");
            // Anchors come from the scope's parent reference, not the guidelines. The 26 is the
            // margin passed with the link.
            ComposeCalls.linkTo(constrainScope.getBottom(), constrainScope.getParent().getBottom(), 26);
            // Start and end are both linked to the parent with zero margin, so the button's
            // horizontal placement depends on the parent width, not on the guidelines.
            ComposeCalls.linkTo(constrainScope.getStart(), constrainScope.getParent().getStart(), 0.0F);
            ComposeCalls.linkTo(constrainScope.getEnd(), constrainScope.getParent().getEnd(), 0.0F);
            constrainScope.setWidth(Dimension.Companion.getWrapContent());
            constrainScope.setHeight(Dimension.Companion.getWrapContent());
        }
    }
}
