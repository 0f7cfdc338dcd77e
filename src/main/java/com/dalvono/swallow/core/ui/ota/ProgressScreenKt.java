/*
 * Composes the update progress screen from an OTAViewModel. It remembers the view model's progress
 * and ETA states, animates the progress value, and lays out a title, subtitle, downloading label,
 * device image, progress bar and ETA text in a full-size ConstraintLayout. Each child gets a
 * constraint block from the sibling constraint classes, remembered under keys equal to the
 * references and guidelines that block reads. The restart scope registered at the end lets Compose
 * re-run ProgressScreen on its own with the same view model.
 */
package com.dalvono.swallow.core.ui.ota;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.compose.material.ProgressIndicatorDefaults;
import androidx.compose.animation.core.AnimateAsStateKt;
import kotlin.jvm.functions.Function3;
import androidx.constraintlayout.compose.ConstraintLayoutKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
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
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.ConstraintLayoutScope;
import kotlin.Unit;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.Arrays;

public final class ProgressScreenKt {
    /**
     * Unboxes the stored Float through Number, so a null value in the state throws
     * NullPointerException.
     */
    private static final float readProgress(MutableState<Float> progressState) {
        return ((Number) progressState.getValue()).floatValue();
    }

    /**
     * This must run during composition. Each start group call below is paired with an end call in
     * the same nesting order, and each integer argument is that group's key.
     */
    public static final void ProgressScreen(OTAViewModel viewModel, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Composer startRestartGroup = composer.startRestartGroup(946685533);
        startRestartGroup.startReplaceableGroup(-3687241);
        // The state object is fetched from the view model only when the slot holds the empty
        // sentinel, that is, on first composition. Later recompositions reuse the stored object,
        // so a different object returned by getProgressState afterwards is not used.
        Object rememberedValue = startRestartGroup.rememberedValue();
        Object empty = Composer.Companion.getEmpty();
        if (rememberedValue == empty) {
            rememberedValue = viewModel.getProgressState();
            startRestartGroup.updateRememberedValue(rememberedValue);
        }
        startRestartGroup.endReplaceableGroup();
        // Reading the value here subscribes this restart scope to the state, so each progress
        // change recomposes ProgressScreen.
        float progress = readProgress((MutableState) rememberedValue);
        // animateFloatAsState(progress, ProgressIndicatorDefaults.ProgressAnimationSpec), which the old compiler
        // had inlined (Animatable, channel and effects), is called as animation-core 1.7 publishes it.
        State animatedState = AnimateAsStateKt.animateFloatAsState(progress, ProgressIndicatorDefaults.INSTANCE.getProgressAnimationSpec(), 0.01F, null, null, startRestartGroup, 0, 28);
        float animatedProgress = ((Number) animatedState.getValue()).floatValue();
        startRestartGroup.startReplaceableGroup(-3687241);
        Object rememberedEta = startRestartGroup.rememberedValue();
        // This uses the same remember-once pattern as the progress state. The ETA value is not
        // read here but inside the layout content, so ETA changes recompose that content.
        if (rememberedEta == empty) {
            rememberedEta = viewModel.getEtaState();
            startRestartGroup.updateRememberedValue(rememberedEta);
        }
        startRestartGroup.endReplaceableGroup();
        MutableState etaState = (MutableState) rememberedEta;
        Modifier fillMaxSize = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
        startRestartGroup.startReplaceableGroup(-270266960);
        // ConstraintLayout (constraintlayout-compose 1.1) keeps its own measurer, scope and measure policy and
        // compares the helpers itself; the content below is handed to it.
        Function0 component2 = () -> Unit.INSTANCE;
        // Content lambda for ConstraintLayout. It is built with a null scope, and the
        // three-argument invoke stores the scope it receives before running the body, so the typed
        // invoke must not be reached any other way.
        final class ContentBlock extends Lambda implements Function3 {
            public ConstraintLayoutScope $scope;
            public final Function0 $onHelpersChanged;
            public final float $animatedProgress$inlined;
            public final MutableState $etaString$delegate$inlined;
            public final int $$changed;

            @Override
            public Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
                this.$scope = (ConstraintLayoutScope) scopeArg;
                invoke((Composer) composerArg, ((Number) changedArg).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer2, int changed2) {
                // When the masked change bits (changed2 & 0xb) equal exactly 2 and composer2.getSkipping()
                // holds, the whole body is bypassed through composer2.skipToGroupEnd().
                if ((changed2 & 0xb ^ 2) == 0 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    ConstraintLayoutScope currentScope = $scope;
                    int helpersHashCode = currentScope.getHelpersHashCode();
                    // The hash is captured before reset() clears the scope. The comparison after
                    // the children are declared can then tell whether this pass produced different
                    // helpers, such as guidelines, than the previous one.
                    currentScope.reset();
                    ConstraintLayoutScope layoutScope = $scope;
                    // ProgressScreen passes a $$changed of 6, which gives scopeChanged = (6 >> 3 &
                    // 0x70) | 8 = 8. Its 0xe bits are nonzero, so changed(layoutScope) is not
                    // consulted. 8 & 0x5b is 8, not 18, so the children are declared rather than
                    // skipped.
                    int scopeChanged = $$changed >> 3 & 0x70 | 8;
                    if ((((scopeChanged & 0xe) == 0 ? scopeChanged | (composer2.changed(layoutScope) ? 4 : 2) : scopeChanged) & 0x5b) == 18 && composer2.getSkipping()) {
                        composer2.skipToGroupEnd();
                    } else {
                        // createRefs returns references that are destructured into five names in
                        // order, and the device image gets its own createRef. The constraint
                        // blocks below are wired through these names, so each name must stay on
                        // the child it constrains.
                        ConstraintLayoutScope.ConstrainedLayoutReferences refs = layoutScope.createRefs();
                        ConstrainedLayoutReference otaProgressBar = refs.component1();
                        ConstrainedLayoutReference title = refs.component2();
                        ConstrainedLayoutReference subTitle = refs.component3();
                        ConstrainedLayoutReference progressText = refs.component4();
                        ConstrainedLayoutReference etaText = refs.component5();
                        ConstrainedLayoutReference deviceImage = layoutScope.createRef();
                        // Each guideline sits at 10% from its edge. On a 400 by 800 layout, left
                        // and right fall at 40 and 360 and top and bottom at 80 and 720, so
                        // children that span the guidelines get a width of 320.
                        ConstraintLayoutBaseScope.VerticalAnchor rightGuideline = layoutScope.createGuidelineFromEnd(0.1F);
                        ConstraintLayoutBaseScope.VerticalAnchor leftGuideline = layoutScope.createGuidelineFromStart(0.1F);
                        ConstraintLayoutBaseScope.HorizontalAnchor bottomGuideline = layoutScope.createGuidelineFromBottom(0.1F);
                        ConstraintLayoutBaseScope.HorizontalAnchor topGuideline = layoutScope.createGuidelineFromTop(0.1F);
                        String titleText = StringResources_androidKt.stringResource(com.dalvono.swallow.core.ui.R.string.ota_installing_update, composer2, 0);
                        composer2.startReplaceableGroup(-3686095);
                        // Each constraint block is remembered under the anchors it reads. The
                        // non-short-circuit | runs every changed() call on each pass, which keeps
                        // the group's slot sequence fixed. A new block is built only when a key
                        // differs or the slot is still empty.
                        boolean titleChanged = composer2.changed(topGuideline) | composer2.changed(leftGuideline) | composer2.changed(rightGuideline);
                        Object titleBlock = composer2.rememberedValue();
                        if (titleChanged || titleBlock == Composer.Companion.getEmpty()) {
                            titleBlock = new TopGuidelineConstraint(topGuideline, leftGuideline, rightGuideline);
                            composer2.updateRememberedValue(titleBlock);
                        }
                        composer2.endReplaceableGroup();
                        Function1 titleConstraints = (Function1) titleBlock;
                        Intrinsics.checkNotNullParameter(titleConstraints, "constrainBlock");
                        Modifier titleModifier = layoutScope.constrainAs(Modifier.Companion, title, titleConstraints);
                        Color.Companion titleColors = Color.Companion;
                        ComposeCalls.Text(titleText, titleModifier, ColorKt.Color(0xFF000000L), 20, composer2, 0);
                        String subTitleText = StringResources_androidKt.stringResource(com.dalvono.swallow.core.ui.R.string.ota_updating_sub_title, composer2, 0);
                        composer2.startReplaceableGroup(-3686095);
                        // This block is keyed on the title reference because TitleConstraint links
                        // the subtitle's top to the title's bottom.
                        boolean subTitleChanged = composer2.changed(title) | composer2.changed(leftGuideline) | composer2.changed(rightGuideline);
                        Object subTitleBlock = composer2.rememberedValue();
                        if (subTitleChanged || subTitleBlock == Composer.Companion.getEmpty()) {
                            subTitleBlock = new TitleConstraint(title, leftGuideline, rightGuideline);
                            composer2.updateRememberedValue(subTitleBlock);
                        }
                        composer2.endReplaceableGroup();
                        Function1 subTitleConstraints = (Function1) subTitleBlock;
                        Intrinsics.checkNotNullParameter(subTitleConstraints, "constrainBlock");
                        ComposeCalls.Text(subTitleText, layoutScope.constrainAs(Modifier.Companion, subTitle, subTitleConstraints), 0L, 0, composer2, 0);
                        String downloadingText = StringResources_androidKt.stringResource(com.dalvono.swallow.core.ui.R.string.ota_downloading, composer2, 0);
                        composer2.startReplaceableGroup(-3686552);
                        // There are only two keys here, matching the two anchors that
                        // SubTitleConstraint reads.
                        boolean progressTextChanged = composer2.changed(subTitle) | composer2.changed(leftGuideline);
                        Object progressTextBlock = composer2.rememberedValue();
                        if (progressTextChanged || progressTextBlock == Composer.Companion.getEmpty()) {
                            progressTextBlock = new SubTitleConstraint(subTitle, leftGuideline);
                            composer2.updateRememberedValue(progressTextBlock);
                        }
                        composer2.endReplaceableGroup();
                        Function1 progressTextConstraints = (Function1) progressTextBlock;
                        Intrinsics.checkNotNullParameter(progressTextConstraints, "constrainBlock");
                        ComposeCalls.Text(downloadingText, layoutScope.constrainAs(Modifier.Companion, progressText, progressTextConstraints), 0L, 0, composer2, 0);
                        // The device image is given the ProgressBarConstraint block, which places
                        // it between the downloading label and the progress bar.
                        Painter devicePainter = PainterResources_androidKt.painterResource(com.dalvono.swallow.core.ui.R.drawable.stk_w1_display, composer2, 0);
                        Object[] imageKeys = new Object[4];
                        imageKeys[0] = progressText;
                        imageKeys[1] = otaProgressBar;
                        imageKeys[2] = leftGuideline;
                        imageKeys[3] = rightGuideline;
                        composer2.startReplaceableGroup(-3685570);
                        int keyIndex = 0;
                        boolean imageChanged = false;
                        // The four keys are folded with |=, so none of the changed() calls is
                        // skipped and the slots stay in step with the previous composition.
                        while (keyIndex < 4) {
                            Object key = imageKeys[keyIndex];
                            keyIndex++;
                            imageChanged |= composer2.changed(key);
                        }
                        Object imageBlock = composer2.rememberedValue();
                        if (imageChanged || imageBlock == Composer.Companion.getEmpty()) {
                            imageBlock = new ProgressBarConstraint(progressText, otaProgressBar, leftGuideline, rightGuideline);
                            composer2.updateRememberedValue(imageBlock);
                        }
                        composer2.endReplaceableGroup();
                        Function1 imageConstraints = (Function1) imageBlock;
                        Intrinsics.checkNotNullParameter(imageConstraints, "constrainBlock");
                        ImageKt.Image(devicePainter, "", layoutScope.constrainAs(Modifier.Companion, deviceImage, imageConstraints), null, null, 0.0F, null, composer2, 56, 120);
                        // The bar shows the animated value captured when this block was created,
                        // not the raw state value.
                        float barProgress = $animatedProgress$inlined;
                        composer2.startReplaceableGroup(-3686095);
                        // This block is keyed on etaText because the bar's bottom is linked to the
                        // top of the ETA text.
                        boolean barChanged = composer2.changed(leftGuideline) | composer2.changed(rightGuideline) | composer2.changed(etaText);
                        Object barBlock = composer2.rememberedValue();
                        if (barChanged || barBlock == Composer.Companion.getEmpty()) {
                            barBlock = new EtaBarConstraint(leftGuideline, rightGuideline, etaText);
                            composer2.updateRememberedValue(barBlock);
                        }
                        composer2.endReplaceableGroup();
                        Function1 barConstraints = (Function1) barBlock;
                        Intrinsics.checkNotNullParameter(barConstraints, "constrainBlock");
                        Modifier barModifier = layoutScope.constrainAs(Modifier.Companion, otaProgressBar, barConstraints);
                        Color.Companion barColors = Color.Companion;
                        ComposeCalls.LinearProgressIndicator(barProgress, barModifier, ColorKt.Color(0xFF888888L), composer2, 0);
                        int etaFormat = com.dalvono.swallow.core.ui.R.string.ota_eta;
                        // Reading the ETA state inside the content ties recomposition of this
                        // content to ETA changes. The value becomes the single format argument of
                        // ota_eta.
                        Object[] etaArgs = {ProgressScreenKt.accessReadEta($etaString$delegate$inlined)};
                        String etaString = StringResources_androidKt.stringResource(etaFormat, Arrays.copyOf(etaArgs, 1), composer2, 0);
                        Intrinsics.checkNotNullExpressionValue(etaString, "resources.getString(id, *formatArgs)");
                        composer2.startReplaceableGroup(-3686095);
                        // This block is keyed on the bottom guideline because the ETA text's
                        // bottom is linked to it.
                        boolean etaChanged = composer2.changed(leftGuideline) | composer2.changed(rightGuideline) | composer2.changed(bottomGuideline);
                        Object etaBlock = composer2.rememberedValue();
                        if (etaChanged || etaBlock == Composer.Companion.getEmpty()) {
                            etaBlock = new BottomConstraint(leftGuideline, rightGuideline, bottomGuideline);
                            composer2.updateRememberedValue(etaBlock);
                        }
                        composer2.endReplaceableGroup();
                        Function1 etaConstraints = (Function1) etaBlock;
                        Intrinsics.checkNotNullParameter(etaConstraints, "constrainBlock");
                        ComposeCalls.Text(etaString, layoutScope.constrainAs(Modifier.Companion, etaText, etaConstraints), 0L, 0, composer2, 0);
                    }
                    // Helpers added or removed during composition require a new measurement
                    if ($scope.getHelpersHashCode() != helpersHashCode) {
                        $onHelpersChanged.invoke();
                    }
                }
            }

            public ContentBlock(ConstraintLayoutScope scope, int scopeChanged, Function0 onHelpersChanged, float animatedProgress, MutableState etaString) {
                super(3);
                $scope = scope;
                $onHelpersChanged = onHelpersChanged;
                $animatedProgress$inlined = animatedProgress;
                $etaString$delegate$inlined = etaString;
                $$changed = scopeChanged;
            }
        }
        // The content is wrapped by composableLambda under its own key. ContentBlock starts with a
        // null scope and a $$changed of 6, and ConstraintLayout passes the real scope on each
        // call.
        ConstraintLayoutKt.ConstraintLayout(fillMaxSize, 257, null, null, (Function3) ComposableLambdaKt.composableLambda(startRestartGroup, -819890231, true,
                new ContentBlock(null, 6, component2, animatedProgress, etaState)), startRestartGroup, 0, 12);
        startRestartGroup.endReplaceableGroup();
        // endRestartGroup returns null when this group needs no restart scope. Otherwise
        // RestartBlock is registered so Compose can re-run ProgressScreen alone.
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            // RestartBlock keeps this call's view model and change flags, ORs 1 into those flags,
            // and ignores the flags that Compose passes at restart.
            final class RestartBlock extends Lambda implements Function2 {
                public final OTAViewModel $viewModel;
                public final int $$changed;

                public RestartBlock(OTAViewModel model, int restartChanged) {
                    super(2);
                    $viewModel = model;
                    $$changed = restartChanged;
                }

                @Override
                public Object invoke(Object composerArg, Object changedArg) {
                    invoke((Composer) composerArg, ((Number) changedArg).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer composer2, int changed2) {
                    ProgressScreenKt.ProgressScreen($viewModel, composer2, $$changed | 1);
                }
            }
            endRestartGroup.updateScope(new RestartBlock(viewModel, changed));
        }
    }

    /**
     * Returns the current ETA string. When called during composition, the read subscribes the
     * current scope to the state.
     */
    private static final String readEta(MutableState<String> etaState) {
        return etaState.getValue();
    }

    /**
     * ContentBlock reaches readEta through this public accessor.
     */
    public static final String accessReadEta(MutableState etaState) {
        return readEta(etaState);
    }
}
