package com.dalvono.swallow.core.ui.ota;

import android.app.Activity;

import androidx.compose.ui.platform.z_2;

import b0.c3_2;
import b0.g3_2;

import c2.c_2;
import c2.d_2;
import c2.h_2;
import c2.q_2;
import c2.s_2;

import d0.g_2;
import d0.s0_2;
import d0.s1_2;

import f1.o;

import l1.x_2;

import o0.f_2;

import ph.e_2;
import ph.m_2;

import t.j0_2;

import app.layout.box.d0_2;

import w0.b_2;

import app.functions.a_2;
import app.functions.l_2;
import app.functions.p_2;

import zh.i_2;

/**
 * Builds the update start screen: a device image, a primary button, a text label and a close
 * button, placed with constraint references and four guidelines at 0.2.
 */
public final class StartScreenKt {

    /**
     * On a rerun through the restart scope, changed is passed back with its low bit set.
     */
    public static final void StartScreen(OTAViewModel viewModel, g_2 composer, int changed) {
        j0.g_2.k(viewModel, "viewModel");
        g_2 restartComposer = composer.w(-1010765903);
        int modifierStable = f_2.o_2;
        f_2 modifier = d0_2.d(f_2.a_2.r, 0.0F, 1);
        // This group stays open across the three cached lookups and closes at the F right after
        // the layout call. Keep every f/F pair balanced when adding steps.
        restartComposer.f(-270266960);
        restartComposer.f(-3687241);
        // Each of the three objects is created only when the stored value is the empty marker.
        // Later passes reuse the same instance.
        Object cachedMeasurer = restartComposer.h();
        int composerStable = g_2.a;
        Object empty = g_2.a_2.b;
        if (cachedMeasurer == empty) {
            cachedMeasurer = new q_2();
            restartComposer.z(cachedMeasurer);
        }
        restartComposer.F();
        q_2 measurer = (q_2) cachedMeasurer;
        restartComposer.f(-3687241);
        Object cachedScope = restartComposer.h();
        if (cachedScope == empty) {
            cachedScope = new h_2();
            restartComposer.z(cachedScope);
        }
        restartComposer.F();
        h_2 scope = (h_2) cachedScope;
        restartComposer.f(-3687241);
        Object cachedState = restartComposer.h();
        if (cachedState == empty) {
            // The Boolean state starts false. It goes to c2.f_2.b with the scope and measurer
            // cached above.
            cachedState = c3_2.H(Boolean.FALSE, null, 2, null);
            restartComposer.z(cachedState);
        }
        restartComposer.F();
        // From the returned pair, r becomes the layout's measure policy and s the callback run
        // when the scope's b value changes while the children are built.
        e_2 pair = c2.f_2.b(257, scope, (s0_2) cachedState, measurer, restartComposer, 4544);
        o measurePolicy = (o) pair.r;
        a_2 onHelpersChanged = (a_2) pair.s;

        // Adds the cached measurer to the layout's semantics.
        final class BoundsBlock extends i_2 implements l_2 {
            public final q_2 $measurer;

            public BoundsBlock(q_2 constraintMeasurer) {
                super(1);
                this.$measurer = constraintMeasurer;
            }

            @Override // yh.l_2
            public Object invoke(Object receiver) {
                invoke((x_2) receiver);
                return m_2.a;
            }

            public final void invoke(x_2 semantics) {
                j0.g_2.k(semantics, "$this$semantics");
                s_2.a(semantics, this.$measurer);
            }
        }

        // Creates the references and guidelines and places each child as the layout's content.
        final class ContentBlock extends i_2 implements p_2 {
            public final h_2 $scope;
            public final a_2 $onHelpersChanged;
            public final OTAViewModel $viewModel;
            public final int $$dirty;

            public ContentBlock(h_2 layoutScope, int dirtyFlags, a_2 helpersChanged, OTAViewModel model) {
                super(2);
                this.$scope = layoutScope;
                this.$onHelpersChanged = helpersChanged;
                this.$viewModel = model;
                this.$$dirty = dirtyFlags;
            }

            @Override // yh.p_2
            public Object invoke(Object composerArg, Object changedArg) {
                invoke((g_2) composerArg, ((Number) changedArg).intValue());
                return m_2.a;
            }

            public final void invoke(g_2 contentComposer, int contentChanged) {
                // Masking with 0xb and then ^2 tests for exactly 2. For 2, 2 & 0xb = 2 and 2 ^ 2 =
                // 0, so the body is skipped when B() also holds. For 3 the result is 1 and the
                // body runs.
                if ((contentChanged & 0xb ^ 2) == 0 && contentComposer.B()) {
                    contentComposer.e();
                } else {
                    h_2 layoutScope = this.$scope;
                    // b is captured before i() so the check after placement can tell whether
                    // building the children changed it.
                    int helpersHashCode = layoutScope.b;
                    layoutScope.i();
                    h_2 constraintScope = this.$scope;
                    // With the $$dirty of 6 given at construction, 6 >> 3 = 0, & 0x70 keeps 0 and
                    // | 8 gives 8. Since 8 & 0x5b is 8, never 18, this inner skip is not taken.
                    int scopeChanged = this.$$dirty >> 3 & 0x70 | 8;
                    if ((((scopeChanged & 0xe) == 0 ? scopeChanged | (contentComposer.K(constraintScope) ? 4 : 2) : scopeChanged) & 0x5b) == 18 && contentComposer.B()) {
                        contentComposer.e();
                    } else {
                        h_2.b_2 references = constraintScope.h();
                        c_2 deviceImage = references.a();
                        c_2 buttonPrimary = references.b();
                        c_2 buttonSecondary = references.c();
                        c_2 text = references.d();
                        // b and c yield the d_2.b_2 anchors used for the side edges, and a and d
                        // the d_2.a_2 anchors used for top and bottom.
                        d_2.b_2 rightGuideline = constraintScope.b(0.2F);
                        d_2.b_2 leftGuideline = constraintScope.c(0.2F);
                        d_2.a_2 bottomGuideline = constraintScope.a(0.2F);
                        d_2.a_2 topGuideline = constraintScope.d(0.2F);
                        int stk_w1_display = com.dalvono.swallow.core.ui.R.drawable.stk_w1_display;
                        int imageKeyIndex = 0;
                        b_2 painter = f1.i_2.x(stk_w1_display, contentComposer, 0);
                        int imageModifierStable = f_2.o_2;
                        f_2.a_2 imageModifier = f_2.a_2.r;
                        // Any change to one of the four guidelines rebuilds the image block. |=
                        // passes every key to K on every pass, so the number of K calls never
                        // varies.
                        Object[] imageKeys = {topGuideline, bottomGuideline, leftGuideline, rightGuideline};
                        contentComposer.f(-3685570);
                        boolean imageChanged = false;
                        while (imageKeyIndex < 4) {
                            Object imageKey = imageKeys[imageKeyIndex];
                            imageKeyIndex++;
                            imageChanged |= contentComposer.K(imageKey);
                        }
                        Object imageConstraints = contentComposer.h();
                        // The block is rebuilt when a key changed or nothing is stored yet.
                        // Otherwise the stored block is reused and keeps its identity across
                        // passes.
                        reuseImage: {
                            if (!imageChanged) {
                                int imageComposerStable = g_2.a;
                                if (imageConstraints != g_2.a_2.b) {
                                    break reuseImage;
                                }
                            }
                            imageConstraints = new StartScreenKt$StartScreen$1$1$1(topGuideline, bottomGuideline, leftGuideline, rightGuideline);
                            contentComposer.z(imageConstraints);
                        }
                        contentComposer.F();
                        f_2 imageLayout = constraintScope.f(imageModifier, deviceImage, (l_2) imageConstraints);
                        boolean textChanged = false;
                        j0_2.a(painter, "", imageLayout, null, null, 0.0F, null, contentComposer, 56, 120);
                        StartScreenKt$StartScreen$1$2 onClick = new StartScreenKt$StartScreen$1$2(this.$viewModel);
                        int buttonModifierStable = f_2.o_2;
                        f_2.a_2 buttonModifier = f_2.a_2.r;
                        contentComposer.f(-3686552);
                        // A single | instead of || checks both references every time, keeping the
                        // call count fixed as in the loops.
                        boolean buttonChanged = contentComposer.K(text) | contentComposer.K(buttonSecondary);
                        Object buttonConstraints = contentComposer.h();
                        reuseButton: {
                            if (!buttonChanged) {
                                int buttonComposerStable = g_2.a;
                                if (buttonConstraints != g_2.a_2.b) {
                                    break reuseButton;
                                }
                            }
                            buttonConstraints = new StartScreenKt$StartScreen$1$3$1(text, buttonSecondary);
                            contentComposer.z(buttonConstraints);
                        }
                        contentComposer.F();
                        f_2 buttonLayout = constraintScope.f(buttonModifier, buttonPrimary, (l_2) buttonConstraints);
                        b0.i_2 buttonDefaults = b0.i_2.a;
                        t0.o.a_2 colorCompanion = t0.o.b;
                        a4.c_2.b(onClick, buttonLayout, false, null, null, null, buttonDefaults.a(t0.o.e, 0L, 0L, contentComposer, 6), null,
                                ComposableSingletons$StartScreenKt.INSTANCE.getLambda_1$swallow_core_ui_release(), contentComposer,
                                805306368, 380);
                        String updateAvailable = g1.c_2.H(com.dalvono.swallow.core.ui.R.string.ota_update_available, contentComposer);
                        // The label's block is keyed on the image and primary button it sits
                        // between, and on the two side guidelines.
                        Object[] textKeys = new Object[4];
                        textKeys[0] = deviceImage;
                        textKeys[1] = buttonPrimary;
                        textKeys[2] = leftGuideline;
                        textKeys[3] = rightGuideline;
                        contentComposer.f(-3685570);
                        int textKeyIndex = 0;
                        while (textKeyIndex < 4) {
                            Object textKey = textKeys[textKeyIndex];
                            textKeyIndex++;
                            textChanged |= contentComposer.K(textKey);
                        }
                        Object textConstraints = contentComposer.h();
                        reuseText: {
                            if (!textChanged) {
                                int textComposerStable = g_2.a;
                                if (textConstraints != g_2.a_2.b) {
                                    break reuseText;
                                }
                            }
                            textConstraints = new StartScreenKt$StartScreen$1$4$1(deviceImage, buttonPrimary, leftGuideline, rightGuideline);
                            contentComposer.z(textConstraints);
                        }
                        contentComposer.F();
                        g3_2.b(updateAvailable, constraintScope.f(buttonModifier, text, (l_2) textConstraints), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                                null, null, contentComposer, 0, 0, 65532);
                        // Only an Activity context is kept. Any other context yields null, and the
                        // close click then does nothing.
                        Object localContext = contentComposer.O(z_2.b_5);
                        Activity activity = localContext instanceof Activity ? (Activity) localContext : null;
                        StartScreenKt$StartScreen$1$5 onClick2 = new StartScreenKt$StartScreen$1$5(activity);
                        int closeModifierStable = f_2.o_2;
                        // This block captures nothing, so the shared INSTANCE is passed and needs
                        // no keyed cache.
                        f_2 buttonModifier2 = constraintScope.f(f_2.a_2.r, buttonSecondary, StartScreenKt$StartScreen$1$6.INSTANCE);
                        b0.i_2 closeButtonDefaults = b0.i_2.a;
                        t0.o.a_2 closeColorCompanion = t0.o.b;
                        a4.c_2.c(onClick2, buttonModifier2, false, null, null, null, closeButtonDefaults.a(t0.o.g, 0L, 0L, contentComposer, 6), null,
                                ComposableSingletons$StartScreenKt.INSTANCE.getLambda_2$swallow_core_ui_release(), contentComposer,
                                805306368, 380);
                    }
                    // The pair's callback runs only when building the children moved b away from
                    // the value captured at the start.
                    if (this.$scope.b != helpersHashCode) {
                        this.$onHelpersChanged.invoke();
                    }
                }
            }
        }

        // ContentBlock always gets 6 as its dirty flags, whatever changed is.
        f1.l_2.a(l1.o.b(modifier, false, new BoundsBlock(measurer), 1),
                (p_2) e.b_2.x(restartComposer, -819890231, true, new ContentBlock(scope, 6, onHelpersChanged, viewModel)),
                measurePolicy, restartComposer, 48, 0);
        restartComposer.F();
        // A null restart scope means no rerun is registered. Otherwise the screen can be re-run on
        // its own with the same view model.
        s1_2 restartScope = restartComposer.M();
        if (restartScope != null) {
            final class FlowDistributor extends i_2 implements p_2 {
                public final OTAViewModel $viewModel;
                public final int $$changed;

                public FlowDistributor(OTAViewModel model, int changedFlags) {
                    super(2);
                    this.$viewModel = model;
                    this.$$changed = changedFlags;
                }

                @Override // yh.p_2
                public Object invoke(Object composerArg, Object changedArg) {
                    invoke((g_2) composerArg, ((Number) changedArg).intValue());
                    return m_2.a;
                }

                /**
                 * changed | 1 sets the low bit, so 0 becomes 1 and 6 becomes 7.
                 */
                public final void invoke(g_2 restartedComposer, int restartedChanged) {
                    StartScreenKt.StartScreen(this.$viewModel, restartedComposer, this.$$changed | 1);
                }
            }
            restartScope.a(new FlowDistributor(viewModel, changed));
        }
    }
}
