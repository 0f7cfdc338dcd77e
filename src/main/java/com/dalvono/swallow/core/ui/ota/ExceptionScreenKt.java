/*
 * Builds, with Jetpack Compose, the screen shown for an OTA error state. The public
 * ExceptionScreen remembers the view model's state holder once, reads its value, and passes it
 * with two click callbacks to the private ExceptionScreen. That method lays out a title, a
 * subtitle, an image and up to two buttons in a ConstraintLayout, using the constraint lambdas
 * from the sibling classes. The okay callback chooses retry or dismiss from the state current at
 * click time, and the later callback forwards to onUpdateLater. Each composable registers a
 * restart lambda that calls it again with the arguments it captured.
 */
package com.dalvono.swallow.core.ui.ota;
import androidx.compose.material.ButtonColors;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import androidx.constraintlayout.compose.ConstraintLayoutKt;
import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.ButtonKt;

import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.ConstraintLayoutScope;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ExceptionScreenKt {

    /**
     * changed is the caller's flag set. Here it only reaches the restart lambda. The inner call
     * always gets 0 flags and 0 defaults, so the composer compares every parameter itself.
     */
    public static final void ExceptionScreen(OTAViewModel viewModel, Composer composer, final int changed) {
        Composer startRestartGroup = composer.startRestartGroup(560481879);
        // The remembered slot is empty only on the first pass. So getOtaState is called once, and
        // later passes reuse that holder without asking viewModel again.
        startRestartGroup.startReplaceableGroup(-3687241);
        Object rememberedValue = startRestartGroup.rememberedValue();
        Composer.Companion composerCompanion = Composer.Companion;
        if (rememberedValue == Composer.Companion.getEmpty()) {
            rememberedValue = viewModel.getOtaState();
            startRestartGroup.updateRememberedValue(rememberedValue);
        }
        startRestartGroup.endReplaceableGroup();
        MutableState mutableState = (MutableState) rememberedValue;

        // Primary click handler. It keeps the state holder rather than a value, so the check reads
        // whatever state holds at the moment of the click.
        final class OkayAction extends Lambda implements Function0 {
            public final OTAViewModel viewModel;
            public final MutableState<OTAState> otaException;

            public OkayAction(OTAViewModel viewModel, MutableState<OTAState> otaException) {
                super(0);
                this.viewModel = viewModel;
                this.otaException = otaException;
            }

            @Override
            public Object invoke() {
                invokeAction();
                return Unit.INSTANCE;
            }

            // Failed states retry the update, every other state just closes the screen.
            public final void invokeAction() {
                if (getOtaException(otaException) != OTAException.FAILED_RETRY
                        && getOtaException(otaException) != OTAException.FAILED_REINSTALL_REQUIRED) {
                    viewModel.dismiss();
                } else {
                    viewModel.onUpdateClicked();
                }
            }
        }
        OkayAction okayAction = new OkayAction(viewModel, mutableState);

        // Secondary click handler. It captures only the view model and forwards to onUpdateLater.
        final class LaterAction extends Lambda implements Function0 {
            public final OTAViewModel viewModel;

            public LaterAction(OTAViewModel viewModel) {
                super(0);
                this.viewModel = viewModel;
            }

            @Override
            public Object invoke() {
                invokeAction();
                return Unit.INSTANCE;
            }

            public final void invokeAction() {
                viewModel.onUpdateLater();
            }
        }
        LaterAction laterAction = new LaterAction(viewModel);
        // Reading the value during composition subscribes this group, so a new state recomposes it
        // and sends the new value down. Both actions are new instances on each pass, and Lambda
        // does not override equals, so the inner call sees them as changed.
        ExceptionScreen(getOtaException(mutableState), okayAction, laterAction, startRestartGroup, 0, 0);
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        // A null scope means nothing read in this group can trigger a restart, so no restart
        // lambda is registered.
        if (endRestartGroup == null) {
            return;
        }

        // On invalidation the runtime calls this to rerun ExceptionScreen with the same view
        // model. The incoming flag argument is ignored, and bit 0 is set on the captured value
        // instead.
        final class ScreenRestart extends Lambda implements Function2 {
            public final OTAViewModel viewModel;
            public final int changed;

            public ScreenRestart(OTAViewModel viewModel, int changed) {
                super(2);
                this.viewModel = viewModel;
                this.changed = changed;
            }

            @Override
            public Object invoke(Object composer, Object changed) {
                invoke((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
                ExceptionScreenKt.ExceptionScreen(viewModel, composer, this.changed | 1);
            }
        }
        endRestartGroup.updateScope(new ScreenRestart(viewModel, changed));
    }

    /**
     * Returns the holder's current value. When called during composition it records a read, so
     * later writes invalidate the caller.
     */
    private static final OTAState getOtaException(MutableState<OTAState> mutableState) {
        return mutableState.getValue();
    }

    /**
     * Preview of the reinstall-required case with both callbacks null. changed 6 marks the state
     * as given. defaults 6 sets bits 2 and 4, so the inner call replaces both callbacks with null
     * and a tap then does nothing.
     */
    private static final void PreviewException(Composer composer, final int changed) {
        Composer startRestartGroup = composer.startRestartGroup(409522439);
        // The preview takes no inputs. With zero flags and a composer that allows skipping, the
        // whole group is skipped.
        if (changed != 0 || !startRestartGroup.getSkipping()) {
            ExceptionScreen(OTAException.FAILED_REINSTALL_REQUIRED, null, null, startRestartGroup, 6, 6);
        } else {
            startRestartGroup.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }

        // PreviewRestart reruns the preview with its captured flags and bit 0 set.
        final class PreviewRestart extends Lambda implements Function2 {
            public final int changed;

            public PreviewRestart(int changed) {
                super(2);
                this.changed = changed;
            }

            @Override
            public Object invoke(Object composer, Object changed) {
                invoke((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
                ExceptionScreenKt.PreviewException(composer, this.changed | 1);
            }
        }
        endRestartGroup.updateScope(new PreviewRestart(changed));
    }

    /**
     * Draws the layout for one state. changed holds three bits per parameter starting at bit 1
     * (masks 14, 112 and 896), and defaults holds one bit per parameter (1, 2 and 4). dirty merges
     * them so the body can be skipped when nothing differs.
     */
    private static final void ExceptionScreen(OTAState otaException, Function0<Unit> okayAction, Function0<Unit> laterAction, Composer composer, int changed, int defaults) {
        Composer startRestartGroup = composer.startRestartGroup(-83831556);
        int dirty;
        // Bits of "defaults" mark parameters that were left to their default value.
        if ((defaults & 1) != 0) {
            // A defaulted state counts as 6, with bits 1 and 2 of its group both set.
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            // When the caller gave no flag for the state, the composer is asked: 4 if it differs
            // from the stored value, 2 if it is the same.
            dirty = (startRestartGroup.changed(otaException) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // A defaulted callback is marked with 48 or 384 in dirty. It is replaced by null only
        // inside the body, after the skip check.
        int okayDefault = defaults & 2;
        Function0 okay;
        if (okayDefault != 0) {
            dirty |= 48;
            okay = okayAction;
        } else if ((changed & 112) == 0) {
            okay = okayAction;
            dirty |= startRestartGroup.changed(okayAction) ? 32 : 16;
        } else {
            okay = okayAction;
        }
        int laterDefault = defaults & 4;
        Function0 later;
        if (laterDefault != 0) {
            dirty |= 384;
            later = laterAction;
        } else if ((changed & 896) == 0) {
            later = laterAction;
            dirty |= startRestartGroup.changed(laterAction) ? 256 : 128;
        } else {
            later = laterAction;
        }
        // 731 keeps bit 0 and the two low bits of each parameter's group, and 146 is 2|16|128,
        // meaning every parameter reported the same. Example: the preview gives dirty 6|48|384 =
        // 438, and 438 & 731 = 146, so it may skip. If okayAction differs, dirty holds 32 instead
        // of 16, the result is 162, and the body runs.
        if ((dirty & 731) == 146 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
        } else {
            if (okayDefault != 0) {
                okay = null;
            }
            if (laterDefault != 0) {
                later = null;
            }
            Modifier.Companion modifierCompanion = Modifier.Companion;
            // Takes all available width and height, with fraction 1.
            Modifier fillMaxWidth = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
            startRestartGroup.startReplaceableGroup(-270266960);
            // ConstraintLayout (constraintlayout-compose 1.1) keeps its own measurer, scope and measure policy and
            // compares the helpers itself; the content below is handed to it.
            Function0 onHelpersChanged = () -> Unit.INSTANCE;

            Modifier semantics = fillMaxWidth;

            // Content lambda handed to ConstraintLayout. Each call receives the layout scope as
            // its first argument, builds references and guidelines, and emits the children with
            // their constraint blocks. It starts with a null scope and depends on the
            // three-argument invoke to set scope before the body runs.
            final class ConstraintLayoutContent extends Lambda implements Function3 {
                public ConstraintLayoutScope scope;
                public final Function0 onHelpersChanged;
                public final OTAState otaException;
                public final Function0 okayAction;
                public final int dirty;
                public final Function0 laterAction;
                /**
                 * The flag value given when the lambda was built, 6 below. Only its bits from 3
                 * upward feed contentChanged.
                 */
                public final int changed;

                public ConstraintLayoutContent(ConstraintLayoutScope scope, int changed, Function0 onHelpersChanged, OTAState otaException, Function0 okayAction,
                        int dirty, Function0 laterAction) {
                    super(3);
                    this.scope = scope;
                    this.onHelpersChanged = onHelpersChanged;
                    this.otaException = otaException;
                    this.okayAction = okayAction;
                    this.dirty = dirty;
                    this.laterAction = laterAction;
                    this.changed = changed;
                }

                @Override
                public Object invoke(Object scopeArg, Object composer, Object changed) {
                    this.scope = (ConstraintLayoutScope) scopeArg;
                    invoke((Composer) composer, ((Number) changed).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer composer, int groupChanged) {
                    // & binds before ^, so this tests whether groupChanged & 11 equals 2, meaning
                    // bits 0 and 3 are clear and bit 1 is set. The body is then skipped if the
                    // composer allows it.
                    if ((groupChanged & 11 ^ 2) == 0 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ConstraintLayoutScope layoutScope = scope;
                        // The hash is taken before reset so that the end of the pass can tell
                        // whether the helper set built below differs.
                        int previousHelpersHashCode = layoutScope.getHelpersHashCode();
                        layoutScope.reset();
                        ConstraintLayoutScope contentScope = scope;
                        // Evaluates as ((changed >> 3) & 112) | 8. With changed 6 it is 8. 8 & 14
                        // is nonzero, so no composer check runs, and 8 & 91 is 8, not 18. This
                        // inner skip therefore never happens, and the children are emitted
                        // whenever the outer check lets the body run.
                        int contentChanged = changed >> 3 & 112 | 8;
                        if ((((contentChanged & 14) == 0 ? contentChanged | (composer.changed(contentScope) ? 4 : 2) : contentChanged) & 91) == 18 && composer.getSkipping()) {
                            composer.skipToGroupEnd();
                        } else {
                            // The five references come from component1 to component5. textRef is
                            // created separately and is handed only to the primary button's
                            // constraint block.
                            ConstraintLayoutScope.ConstrainedLayoutReferences refs = contentScope.createRefs();
                            ConstrainedLayoutReference titleRef = refs.component1();
                            ConstrainedLayoutReference subtitleRef = refs.component2();
                            ConstrainedLayoutReference iconRef = refs.component3();
                            ConstrainedLayoutReference buttonRef = refs.component4();
                            ConstrainedLayoutReference laterButtonRef = refs.component5();
                            ConstrainedLayoutReference textRef = contentScope.createRef();
                            // Each guideline sits a tenth of the layout in from its edge. Both top
                            // guidelines use the same fraction, so the title and the image start
                            // at the same height.
                            ConstraintLayoutBaseScope.VerticalAnchor rightGuideline = contentScope.createGuidelineFromEnd(0.1F);
                            ConstraintLayoutBaseScope.VerticalAnchor leftGuideline = contentScope.createGuidelineFromStart(0.1F);
                            ConstraintLayoutBaseScope.HorizontalAnchor bottomGuideline = contentScope.createGuidelineFromBottom(0.1F);
                            ConstraintLayoutBaseScope.HorizontalAnchor topGuideline = contentScope.createGuidelineFromTop(0.1F);
                            ConstraintLayoutBaseScope.HorizontalAnchor topTitleGuideline = contentScope.createGuidelineFromTop(0.1F);
                            // The state is cast to OTAException to read its title resource, so
                            // otaException must be an OTAException here or the cast throws
                            // ClassCastException.
                            String title = StringResources_androidKt.stringResource(((OTAException) otaException).getTitle(), composer, 0);
                            composer.startReplaceableGroup(-3686095);
                            // The block is keyed on the three guidelines it uses. A new
                            // TitleConstraints is built only on the first pass or when one of them
                            // reports a change, so constrainAs otherwise gets the same block
                            // instance.
                            boolean titleChanged = composer.changed(topTitleGuideline) | composer.changed(leftGuideline) | composer.changed(rightGuideline);
                            Object titleConstraints = composer.rememberedValue();
                            if (titleChanged || titleConstraints == Composer.Companion.getEmpty()) {
                                titleConstraints = new TitleConstraints(topTitleGuideline, leftGuideline, rightGuideline);
                                composer.updateRememberedValue(titleConstraints);
                            }
                            composer.endReplaceableGroup();
                            Function1 titleBlock = (Function1) titleConstraints;
                            Modifier titleModifier = contentScope.constrainAs(Modifier.Companion, titleRef, titleBlock);
                            Color.Companion colorCompanion = Color.Companion;
                            // The title is drawn in opaque black, ARGB 0xFF000000.
                            ComposeCalls.Text(title, titleModifier, ColorKt.Color(0xFF000000L), 20, composer, 0);
                            String subTitle = StringResources_androidKt.stringResource(((OTAException) otaException).getSubTitle(), composer, 0);
                            composer.startReplaceableGroup(-3686095);
                            // titleRef is a key because the subtitle's top follows the title's
                            // bottom.
                            boolean subTitleChanged = composer.changed(titleRef) | composer.changed(leftGuideline) | composer.changed(rightGuideline);
                            Object subTitleConstraints = composer.rememberedValue();
                            if (subTitleChanged || subTitleConstraints == Composer.Companion.getEmpty()) {
                                subTitleConstraints = new SubTitleConstraints(titleRef, leftGuideline, rightGuideline);
                                composer.updateRememberedValue(subTitleConstraints);
                            }
                            composer.endReplaceableGroup();
                            Function1 subTitleBlock = (Function1) subTitleConstraints;
                            ComposeCalls.Text(subTitle, contentScope.constrainAs(Modifier.Companion, subtitleRef, subTitleBlock), 0L, 0, composer, 0);
                            int stk_w1_display = com.dalvono.swallow.core.ui.R.drawable.stk_w1_display;
                            Painter painter = PainterResources_androidKt.painterResource(stk_w1_display, composer, 0);
                            // Every key goes through composer.changed on every pass, because |=
                            // does not short-circuit. Each call also stores its key for the next
                            // comparison, so an early mismatch cannot leave a later key
                            // unrecorded.
                            Object[] iconKeys = new Object[4];
                            iconKeys[0] = topGuideline;
                            iconKeys[1] = bottomGuideline;
                            iconKeys[2] = leftGuideline;
                            iconKeys[3] = rightGuideline;
                            composer.startReplaceableGroup(-3685570);
                            int index = 0;
                            boolean iconChanged = false;
                            while (index < 4) {
                                Object key = iconKeys[index];
                                index++;
                                iconChanged |= composer.changed(key);
                            }
                            Object iconConstraints = composer.rememberedValue();
                            if (iconChanged || iconConstraints == Composer.Companion.getEmpty()) {
                                iconConstraints = new IconConstraints(topGuideline, bottomGuideline, leftGuideline, rightGuideline);
                                composer.updateRememberedValue(iconConstraints);
                            }
                            composer.endReplaceableGroup();
                            Function1 iconBlock = (Function1) iconConstraints;
                            ImageKt.Image(painter, "", contentScope.constrainAs(Modifier.Companion, iconRef, iconBlock), null, null, 0.0F, null, composer, 56, 120);
                            // No buttons are shown for a missing connection or an interrupted update.
                            if (!CollectionsKt.listOf(new OTAException[]{OTAException.NO_CONNECTION, OTAException.INTERRUPTED})
                                    .contains(otaException)) {
                                // A state that is not an OTAException yields null here, and then
                                // hideSetupLater is false. For an OTAException the flag comes from
                                // getHideSetupLater.
                                OTAState state = otaException;
                                OTAException exception;
                                if (state instanceof OTAException) {
                                    exception = (OTAException) state;
                                } else {
                                    exception = null;
                                }
                                boolean hideSetupLater = exception == null ? false : exception.getHideSetupLater();
                                composer.startReplaceableGroup(-3686930);
                                // A new OkayActionWrapper is built on the first pass or when
                                // okayAction is not equal to the stored one. The public screen
                                // passes a fresh action each time, so the wrapper is rebuilt
                                // there, while the preview's null keeps one wrapper.
                                boolean okayChanged = composer.changed(okayAction);
                                Object okayClick = composer.rememberedValue();
                                if (okayChanged || okayClick == Composer.Companion.getEmpty()) {
                                    okayClick = new OkayActionWrapper(okayAction);
                                    composer.updateRememberedValue(okayClick);
                                }
                                composer.endReplaceableGroup();
                                Function0 okayOnClick = (Function0) okayClick;
                                // Boxing the flag lets it act as a key. The button block is
                                // rebuilt when the flag, textRef or laterButtonRef changes, so its
                                // bottom link switches as soon as the flag does.
                                Boolean hideSetupLaterKey = hideSetupLater;
                                composer.startReplaceableGroup(-3686095);
                                boolean textChanged = composer.changed(textRef);
                                boolean buttonChanged = composer.changed(hideSetupLaterKey) | textChanged | composer.changed(laterButtonRef);
                                Object buttonConstraints = composer.rememberedValue();
                                if (buttonChanged || buttonConstraints == Composer.Companion.getEmpty()) {
                                    buttonConstraints = new ButtonConstraints(textRef, hideSetupLater, laterButtonRef);
                                    composer.updateRememberedValue(buttonConstraints);
                                }
                                composer.endReplaceableGroup();
                                Function1 buttonBlock = (Function1) buttonConstraints;
                                Modifier buttonModifier = contentScope.constrainAs(Modifier.Companion, buttonRef, buttonBlock);
                                ButtonDefaults buttonDefaults = ButtonDefaults.INSTANCE;
                                Color.Companion buttonColorCompanion = Color.Companion;
                                // The button colours are built from opaque grey, 0xFF888888.
                                ButtonColors buttonColors = ComposeCalls.buttonColors(ColorKt.Color(0xFF888888L), composer, 0);
                                ComposableSingletons$ExceptionScreenKt singletons = ComposableSingletons$ExceptionScreenKt.INSTANCE;
                                ButtonKt.Button(okayOnClick, buttonModifier, false, null, null, null, null, buttonColors, null, singletons.getLambda_1$swallow_core_ui_release(), composer, 805306368, 380);
                                // The secondary button is emitted only when the flag is false.
                                // This matches the branch in ButtonConstraints that links the
                                // primary button's bottom to this button's top.
                                if (!hideSetupLater) {
                                    composer.startReplaceableGroup(-3686930);
                                    boolean laterChanged = composer.changed(laterAction);
                                    Object laterClick = composer.rememberedValue();
                                    if (laterChanged || laterClick == Composer.Companion.getEmpty()) {
                                        laterClick = new LaterActionWrapper(laterAction);
                                        composer.updateRememberedValue(laterClick);
                                    }
                                    composer.endReplaceableGroup();
                                    Function0 laterOnClick = (Function0) laterClick;
                                    // This block captures nothing, so the shared INSTANCE is used
                                    // directly with no remembered slot.
                                    LaterButtonConstraints laterBlock = LaterButtonConstraints.INSTANCE;
                                    // The text button's colours are built from opaque white,
                                    // 0xFFFFFFFF.
                                    ButtonKt.TextButton(laterOnClick, contentScope.constrainAs(Modifier.Companion, laterButtonRef, laterBlock), false, null, null, null, null, ComposeCalls.buttonColors(ColorKt.Color(0xFFFFFFFFL), composer, 0), null, singletons.getLambda_2$swallow_core_ui_release(), composer, 805306368, 380);
                                }
                            }
                        }
                        // Helpers created during composition need a new measure pass.
                        if (scope.getHelpersHashCode() != previousHelpersHashCode) {
                            onHelpersChanged.invoke();
                        }
                    }
                }
            }
            // Built with a null scope and changed 6. It carries the resolved state and callbacks,
            // and ConstraintLayout supplies the scope on each call.
            ConstraintLayoutContent content = new ConstraintLayoutContent(null, 6, onHelpersChanged, otaException, okay, dirty, later);
            // composableLambda wraps the content so the runtime can track and rerun it on its own.
            // The wrapper is built again on each pass of this body with the current state and
            // callbacks.
            ConstraintLayoutKt.ConstraintLayout(semantics, 257, null, null, (Function3) ComposableLambdaKt.composableLambda(startRestartGroup, -819890231, true, content), startRestartGroup, 0, 12);
            startRestartGroup.endReplaceableGroup();
        }
        // This runs whether or not the body was skipped, so a restart scope is registered in both
        // cases.
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }

        // Restart lambda for the inner screen. It keeps the callbacks as last resolved, plus the
        // original changed and defaults, so a rerun resolves defaults the same way and sets bit 0
        // of changed.
        final class StateScreenRestart extends Lambda implements Function2 {
            public final OTAState otaException;
            public final Function0<Unit> okayAction;
            public final Function0<Unit> laterAction;
            public final int changed;
            public final int defaults;

            public StateScreenRestart(OTAState otaException, Function0<Unit> okayAction, Function0<Unit> laterAction, int changed, int defaults) {
                super(2);
                this.otaException = otaException;
                this.okayAction = okayAction;
                this.laterAction = laterAction;
                this.changed = changed;
                this.defaults = defaults;
            }

            @Override
            public Object invoke(Object composer, Object changed) {
                invoke((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
                ExceptionScreenKt.ExceptionScreen(otaException, okayAction, laterAction, composer, this.changed | 1, defaults);
            }
        }
        endRestartGroup.updateScope(new StateScreenRestart(otaException, okay, later, changed, defaults));
    }
}
