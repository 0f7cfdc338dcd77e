/*
 * Lays out a full-size Compose ConstraintLayout: a device image framed by four guidelines, the
 * ota_update_available text, a primary button that calls the view model's onUpdateClicked, and a
 * secondary text button that finishes the host Activity. StartScreen opens a restart group, hands
 * a ContentBlock to ConstraintLayout, and registers a FlowDistributor so the runtime can call
 * StartScreen again. On each pass that is not skipped, ContentBlock creates the references and
 * guidelines, then builds or reuses the remembered constraint blocks from the sibling lambda
 * classes, each keyed on the values it captures.
 */
package com.dalvono.swallow.core.ui.ota;
import kotlin.jvm.functions.Function3;
import androidx.constraintlayout.compose.ConstraintLayoutKt;
import androidx.compose.material.ButtonDefaults;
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
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.ConstraintLayoutScope;
import kotlin.Unit;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import android.app.Activity;

public final class StartScreenKt {

    /**
     * The composer and changed flags come from the Compose runtime. viewModel must be non-null, or
     * checkNotNullParameter throws before any group opens.
     */
    public static final void StartScreen(OTAViewModel viewModel, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Composer restartComposer = composer.startRestartGroup(-1010765903);
        Modifier modifier = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
        // This group is closed by endReplaceableGroup just before endRestartGroup, so it stays
        // nested inside the restart group.
        restartComposer.startReplaceableGroup(-270266960);
        // ConstraintLayout (constraintlayout-compose 1.1) keeps its own measurer, scope and measure policy and
        // compares the helpers itself; the content below is handed to it.
        Function0 onHelpersChanged = () -> Unit.INSTANCE;

        // Content of the ConstraintLayout. It takes its layout scope from the three-argument
        // invoke, composes the four children, and calls $onHelpersChanged when the scope's helper
        // hash differs after the pass.
        final class ContentBlock extends Lambda implements Function3 {
            /**
             * Not final: it is null at construction and replaced by the scope passed to each
             * three-argument invoke, so the two-argument invoke must run only after that.
             */
            public ConstraintLayoutScope $scope;
            public final Function0 $onHelpersChanged;
            public final OTAViewModel $viewModel;
            public final int $$dirty;

            public ContentBlock(ConstraintLayoutScope layoutScope, int dirtyFlags, Function0 helpersChanged, OTAViewModel model) {
                super(3);
                this.$scope = layoutScope;
                this.$onHelpersChanged = helpersChanged;
                this.$viewModel = model;
                this.$$dirty = dirtyFlags;
            }

            @Override
            public Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
                this.$scope = (ConstraintLayoutScope) scopeArg;
                invoke((Composer) composerArg, ((Number) changedArg).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer contentComposer, int contentChanged) {
                // Java's & binds tighter than ^, so this skips only when contentChanged & 0xb
                // equals 2 and the composer allows skipping. For 2 or 6 the masked value is 2; for
                // 3 it is 3, and the body runs.
                if ((contentChanged & 0xb ^ 2) == 0 && contentComposer.getSkipping()) {
                    contentComposer.skipToGroupEnd();
                } else {
                    ConstraintLayoutScope layoutScope = this.$scope;
                    // The hash is read before reset so that the check after all children are
                    // constrained can tell whether the helpers differ from the previous pass.
                    int helpersHashCode = layoutScope.getHelpersHashCode();
                    layoutScope.reset();
                    ConstraintLayoutScope constraintScope = this.$scope;
                    // With the 6 that StartScreen passes as $$dirty, 6 >> 3 is 0, masking with
                    // 0x70 leaves 0, and | 8 gives 8. Then 8 & 0xe is non-zero, so
                    // changed(constraintScope) is not consulted, and 8 & 0x5b is 8, not 18, so the
                    // body below runs.
                    int scopeChanged = this.$$dirty >> 3 & 0x70 | 8;
                    if ((((scopeChanged & 0xe) == 0 ? scopeChanged | (contentComposer.changed(constraintScope) ? 4 : 2) : scopeChanged) & 0x5b) == 18 && contentComposer.getSkipping()) {
                        contentComposer.skipToGroupEnd();
                    } else {
                        // createRefs yields references that are destructured in order through
                        // component1 to component4; reordering these lines would swap which child
                        // each reference constrains.
                        ConstraintLayoutScope.ConstrainedLayoutReferences references = constraintScope.createRefs();
                        ConstrainedLayoutReference deviceImage = references.component1();
                        ConstrainedLayoutReference buttonPrimary = references.component2();
                        ConstrainedLayoutReference buttonSecondary = references.component3();
                        ConstrainedLayoutReference text = references.component4();
                        // b and c yield the ConstraintLayoutBaseScope.VerticalAnchor anchors used for the side edges, and a and d
                        // the ConstraintLayoutBaseScope.HorizontalAnchor anchors used for top and bottom.
                        ConstraintLayoutBaseScope.VerticalAnchor rightGuideline = constraintScope.createGuidelineFromEnd(0.2F);
                        // The float overloads take fractions of the layout, so each guideline sits
                        // 20 percent in from its edge. On a 400-wide parent, the start guideline
                        // is at 80 and the end one at 320.
                        ConstraintLayoutBaseScope.VerticalAnchor leftGuideline = constraintScope.createGuidelineFromStart(0.2F);
                        ConstraintLayoutBaseScope.HorizontalAnchor bottomGuideline = constraintScope.createGuidelineFromBottom(0.2F);
                        ConstraintLayoutBaseScope.HorizontalAnchor topGuideline = constraintScope.createGuidelineFromTop(0.2F);
                        int stk_w1_display = com.dalvono.swallow.core.ui.R.drawable.stk_w1_display;
                        int imageKeyIndex = 0;
                        Painter painter = PainterResources_androidKt.painterResource(stk_w1_display, contentComposer, 0);
                        Modifier.Companion imageModifier = Modifier.Companion;
                        // The key array fixes the order in which changed() sees the guidelines on
                        // every pass. Using |= keeps every call going even after one returns true,
                        // so the composer reads the same slots each time.
                        Object[] imageKeys = {topGuideline, bottomGuideline, leftGuideline, rightGuideline};
                        contentComposer.startReplaceableGroup(-3685570);
                        boolean imageChanged = false;
                        while (imageKeyIndex < 4) {
                            Object imageKey = imageKeys[imageKeyIndex];
                            imageKeyIndex++;
                            imageChanged |= contentComposer.changed(imageKey);
                        }
                        // A new block is built and stored when any key changed or nothing is
                        // remembered yet (the Empty marker). Otherwise the labelled break keeps
                        // the stored one, so constrainAs receives the same Function1 instance
                        // across passes.
                        Object imageConstraints = contentComposer.rememberedValue();
                        reuseImage: {
                            if (!imageChanged) {
                                if (imageConstraints != Composer.Companion.getEmpty()) {
                                    break reuseImage;
                                }
                            }
                            imageConstraints = new StartScreenKt$StartScreen$1$1$1(topGuideline, bottomGuideline, leftGuideline, rightGuideline);
                            contentComposer.updateRememberedValue(imageConstraints);
                        }
                        contentComposer.endReplaceableGroup();
                        Modifier imageLayout = constraintScope.constrainAs(imageModifier, deviceImage, (Function1) imageConstraints);
                        boolean textChanged = false;
                        ImageKt.Image(painter, "", imageLayout, null, null, 0.0F, null, contentComposer, 56, 120);
                        // A new click lambda is built on each pass, capturing the current view
                        // model.
                        StartScreenKt$StartScreen$1$2 onClick = new StartScreenKt$StartScreen$1$2(this.$viewModel);
                        Modifier.Companion buttonModifier = Modifier.Companion;
                        contentComposer.startReplaceableGroup(-3686552);
                        // This uses the same remember pattern with two keys; the non-short-circuit
                        // | still calls changed() for buttonSecondary when text has already
                        // changed.
                        boolean buttonChanged = contentComposer.changed(text) | contentComposer.changed(buttonSecondary);
                        Object buttonConstraints = contentComposer.rememberedValue();
                        reuseButton: {
                            if (!buttonChanged) {
                                if (buttonConstraints != Composer.Companion.getEmpty()) {
                                    break reuseButton;
                                }
                            }
                            buttonConstraints = new StartScreenKt$StartScreen$1$3$1(text, buttonSecondary);
                            contentComposer.updateRememberedValue(buttonConstraints);
                        }
                        contentComposer.endReplaceableGroup();
                        Modifier buttonLayout = constraintScope.constrainAs(buttonModifier, buttonPrimary, (Function1) buttonConstraints);
                        ButtonDefaults buttonDefaults = ButtonDefaults.INSTANCE;
                        Color.Companion colorCompanion = Color.Companion;
                        // The primary button's colours come from ComposeCalls.buttonColors given
                        // the opaque grey 0xFF888888, and its label is lambda_1 of
                        // ComposableSingletons$StartScreenKt.
                        ButtonKt.Button(onClick, buttonLayout, false, null, null, null, null, ComposeCalls.buttonColors(ColorKt.Color(0xFF888888L), contentComposer, 0), null, ComposableSingletons$StartScreenKt.INSTANCE.getLambda_1$swallow_core_ui_release(), contentComposer, 805306368, 380);
                        String updateAvailable = StringResources_androidKt.stringResource(com.dalvono.swallow.core.ui.R.string.ota_update_available, contentComposer, 0);
                        Object[] textKeys = new Object[4];
                        // The keys are listed in the order of StartScreenKt$StartScreen$1$4$1's
                        // constructor arguments, which are the same four values it captures.
                        textKeys[0] = deviceImage;
                        textKeys[1] = buttonPrimary;
                        textKeys[2] = leftGuideline;
                        textKeys[3] = rightGuideline;
                        contentComposer.startReplaceableGroup(-3685570);
                        int textKeyIndex = 0;
                        while (textKeyIndex < 4) {
                            Object textKey = textKeys[textKeyIndex];
                            textKeyIndex++;
                            textChanged |= contentComposer.changed(textKey);
                        }
                        Object textConstraints = contentComposer.rememberedValue();
                        reuseText: {
                            if (!textChanged) {
                                if (textConstraints != Composer.Companion.getEmpty()) {
                                    break reuseText;
                                }
                            }
                            textConstraints = new StartScreenKt$StartScreen$1$4$1(deviceImage, buttonPrimary, leftGuideline, rightGuideline);
                            contentComposer.updateRememberedValue(textConstraints);
                        }
                        contentComposer.endReplaceableGroup();
                        ComposeCalls.Text(updateAvailable, constraintScope.constrainAs(buttonModifier, text, (Function1) textConstraints), 0L, 0, contentComposer, 0);
                        Object localContext = contentComposer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
                        // When LocalContext is not an Activity, null is captured and the close
                        // button's click does nothing.
                        Activity activity = localContext instanceof Activity ? (Activity) localContext : null;
                        StartScreenKt$StartScreen$1$5 onClick2 = new StartScreenKt$StartScreen$1$5(activity);
                        // The secondary block captures nothing, so its shared INSTANCE is passed
                        // directly, with no remember group.
                        Modifier buttonModifier2 = constraintScope.constrainAs(Modifier.Companion, buttonSecondary, StartScreenKt$StartScreen$1$6.INSTANCE);
                        ButtonDefaults closeButtonDefaults = ButtonDefaults.INSTANCE;
                        Color.Companion closeColorCompanion = Color.Companion;
                        ButtonKt.TextButton(onClick2, buttonModifier2, false, null, null, null, null, ComposeCalls.buttonColors(ColorKt.Color(0xFFFFFFFFL), contentComposer, 0), null, ComposableSingletons$StartScreenKt.INSTANCE.getLambda_2$swallow_core_ui_release(), contentComposer, 805306368, 380);
                    }
                    // If the helpers differ from the hash read before reset, the callback fires;
                    // here it is the lambda built in StartScreen, which only returns Unit.
                    if (this.$scope.getHelpersHashCode() != helpersHashCode) {
                        this.$onHelpersChanged.invoke();
                    }
                }
            }
        }

        // The ContentBlock starts with a null scope and a dirty value of 6; ConstraintLayout calls
        // it with its own scope, which the three-argument invoke stores.
        ConstraintLayoutKt.ConstraintLayout(modifier, 257, null, null,
                (Function3) ComposableLambdaKt.composableLambda(restartComposer, -819890231, true, new ContentBlock(null, 6, onHelpersChanged, viewModel)),
                restartComposer, 0, 12);
        restartComposer.endReplaceableGroup();
        // When endRestartGroup returns null, nothing is registered; otherwise the runtime can
        // recompose this screen alone through the FlowDistributor.
        ScopeUpdateScope restartScope = restartComposer.endRestartGroup();
        if (restartScope != null) {
            final class FlowDistributor extends Lambda implements Function2 {
                public final OTAViewModel $viewModel;
                public final int $$changed;

                public FlowDistributor(OTAViewModel model, int changedFlags) {
                    super(2);
                    this.$viewModel = model;
                    this.$$changed = changedFlags;
                }

                @Override
                public Object invoke(Object composerArg, Object changedArg) {
                    invoke((Composer) composerArg, ((Number) changedArg).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer restartedComposer, int restartedChanged) {
                    // The screen recomposes by calling StartScreen again with the same view model
                    // and the saved flags with bit 0 set, so 0 becomes 1 and 6 becomes 7.
                    StartScreenKt.StartScreen(this.$viewModel, restartedComposer, this.$$changed | 1);
                }
            }
            restartScope.updateScope(new FlowDistributor(viewModel, changed));
        }
    }
}
