package com.dalvono.swallow.core.ui.ota;

import b0.c3_2;
import b0.g3_2;
import b0.j1;
import b0.k1_2;

import c2.h_2;
import c2.q_2;
import c2.s_2;

import d0.f0_2;
import d0.g_2;
import d0.j2;
import d0.s0_2;
import d0.s1_2;

import f1.o;

import java.util.Arrays;

import l1.x_2;

import o0.f_2;

import ph.m_2;

import s.b1_2;
import s.b_2;
import s.c_2;
import s.d_2;
import s.e_2;
import s.i_2;
import s.j_2;
import s.o0_2;
import s.z0_2;

import t.j0_2;

import app.layout.box.d0_2;

import app.functions.a_2;
import app.functions.l_2;
import app.functions.p_2;

public final class ProgressScreenKt {
    /**
     * Casts the stored value to Number before unboxing, so a null progress value throws here
     * rather than defaulting to zero.
     */
    private static final float readProgress(s0_2<Float> progressState) {
        return ((Number) progressState.getValue()).floatValue();
    }

    public static final void ProgressScreen(OTAViewModel viewModel, g_2 composer, int changed) {
        j0.g_2.k(viewModel, "viewModel");
        // Every f(...) opened in this method is closed by a later F() in nested order. For
        // example, 841393235 and 841393485 close at the two F() calls after the animation setup,
        // and -270266960 closes just before M().
        g_2 startRestartGroup = composer.w(946685533);
        startRestartGroup.f(-3687241);
        Object rememberedValue = startRestartGroup.h();
        Object empty = g_2.a_2.b;
        // The state object is taken from viewModel only on the first pass. Later passes reuse the
        // stored one even if a different viewModel is passed in.
        if (rememberedValue == empty) {
            rememberedValue = viewModel.getProgressState();
            startRestartGroup.z(rememberedValue);
        }
        startRestartGroup.F();
        // This raw progress is only the animation target. The bar draws animatedProgress instead.
        float progress = readProgress((s0_2) rememberedValue);
        j1 animationDefaults = j1.a;
        i_2 spec = j1.c;
        o0_2<Float> defaultSpec = e_2.a;
        startRestartGroup.f(841393235);
        startRestartGroup.f(841393485);
        // The default spec is replaced by a remembered spring with a 0.01 threshold
        if (spec == e_2.a) {
            Float visibilityThreshold = 0.01F;
            startRestartGroup.f(-3686930);
            // The spring is rebuilt only when the threshold key differs from the stored one or
            // nothing is stored yet. Since the threshold is the constant 0.01, that happens once.
            boolean thresholdChanged = startRestartGroup.K(visibilityThreshold);
            Object rememberedSpec = startRestartGroup.h();
            if (thresholdChanged || rememberedSpec == empty) {
                rememberedSpec = c3_2.O(0.0F, 0.0F, 0.01F, 3);
                startRestartGroup.z(rememberedSpec);
            }
            startRestartGroup.F();
            spec = (i_2) rememberedSpec;
        }
        startRestartGroup.F();
        Float targetValue = progress;
        z0_2 floatToVector = b1_2.b(c3_2.t);
        j0.g_2.k(floatToVector, "typeConverter");
        startRestartGroup.f(1824613323);
        startRestartGroup.f(-3687241);
        Object rememberedAnimatable = startRestartGroup.h();
        if (rememberedAnimatable == empty) {
            // The animatable starts at the first target and is kept across passes. Later progress
            // values reach it through targetChannel rather than by creating a new one.
            rememberedAnimatable = new b_2<>(targetValue, floatToVector, null);
            startRestartGroup.z(rememberedAnimatable);
        }
        startRestartGroup.F();
        b_2 animatable = (b_2) rememberedAnimatable;
        j2 finishedListenerState = c3_2.K(null, startRestartGroup, 0);
        // The spec is wrapped per pass so that a spec changed above is still seen by the work
        // keyed on targetChannel.
        j2 specState = c3_2.K(spec, startRestartGroup, 0);
        startRestartGroup.f(-3687241);
        Object rememberedChannel = startRestartGroup.h();
        if (rememberedChannel == empty) {
            // The channel is created once. Both calls below need this same instance, and replacing
            // it on a later pass would disconnect them.
            rememberedChannel = c3_2.d(-1, null, null, 6);
            startRestartGroup.z(rememberedChannel);
        }
        startRestartGroup.F();
        li.e_2 targetChannel = (li.e_2) rememberedChannel;
        // Runs on every pass with the current targetValue, so each new progress value is handed to
        // the channel.
        f0_2.f(new c_2(targetChannel, targetValue), startRestartGroup);
        // Keyed on targetChannel, so it keeps running across passes while the channel stays the
        // same.
        f0_2.e(targetChannel, new d_2(targetChannel, animatable, specState, finishedListenerState, null), startRestartGroup);
        j_2 animatedState = animatable.c;
        startRestartGroup.F();
        startRestartGroup.F();
        float animatedProgress = ((Number) animatedState.getValue()).floatValue();
        startRestartGroup.f(-3687241);
        Object rememberedEta = startRestartGroup.h();
        if (rememberedEta == empty) {
            rememberedEta = viewModel.getEtaState();
            startRestartGroup.z(rememberedEta);
        }
        startRestartGroup.F();
        s0_2 etaState = (s0_2) rememberedEta;
        f_2 fillMaxSize = d0_2.d(f_2.a_2.r, 0.0F, 1);
        startRestartGroup.f(-270266960);
        startRestartGroup.f(-3687241);
        // The measurer, the scope and the remeasure flag (initially FALSE) are each created once.
        // MeasurePolicyBlock and ContentBlock capture them, so they must remain the same objects
        // across passes.
        Object rememberedMeasurer = startRestartGroup.h();
        if (rememberedMeasurer == empty) {
            rememberedMeasurer = new q_2();
            startRestartGroup.z(rememberedMeasurer);
        }
        startRestartGroup.F();
        q_2 constraintLayoutMeasurer = (q_2) rememberedMeasurer;
        startRestartGroup.f(-3687241);
        Object rememberedScope = startRestartGroup.h();
        if (rememberedScope == empty) {
            rememberedScope = new h_2();
            startRestartGroup.z(rememberedScope);
        }
        startRestartGroup.F();
        h_2 constraintLayoutScope = (h_2) rememberedScope;
        startRestartGroup.f(-3687241);
        Object rememberedRemeasure = startRestartGroup.h();
        if (rememberedRemeasure == empty) {
            rememberedRemeasure = c3_2.H(Boolean.FALSE, null, 2, null);
            startRestartGroup.z(rememberedRemeasure);
        }
        startRestartGroup.F();
        ph.e_2 measurePolicy = c2.f_2.b(257, constraintLayoutScope, (s0_2) rememberedRemeasure, constraintLayoutMeasurer, startRestartGroup, 4544);
        // component1 becomes the layout's measure argument, and component2 is passed to
        // ContentBlock as onHelpersChanged.
        o component1 = (o) measurePolicy.r;
        a_2 component2 = (a_2) measurePolicy.s;
        // Semantics block that attaches the shared measurer to the layout modifier.
        final class MeasurePolicyBlock extends zh.i_2 implements l_2 {
            public final q_2 $measurer;

            @Override
            public Object invoke(Object receiver) {
                invoke((x_2) receiver);
                return m_2.a;
            }

            public final void invoke(x_2 semantics) {
                j0.g_2.k(semantics, "$this$semantics");
                s_2.a(semantics, $measurer);
            }

            public MeasurePolicyBlock(q_2 measurer) {
                super(1);
                $measurer = measurer;
            }
        }
        // Composes the six referenced children (title, subtitle, progress text, device image, bar,
        // ETA text) inside the constraint scope.
        final class ContentBlock extends zh.i_2 implements p_2 {
            public final h_2 $scope;
            public final a_2 $onHelpersChanged;
            public final float $animatedProgress$inlined;
            public final s0_2 $etaString$delegate$inlined;
            public final int $$changed;

            @Override
            public Object invoke(Object composerArg, Object changedArg) {
                invoke((g_2) composerArg, ((Number) changedArg).intValue());
                return m_2.a;
            }

            public final void invoke(g_2 composer2, int changed2) {
                // When the masked change bits (changed2 & 0xb) equal exactly 2 and composer2.B()
                // holds, the whole body is bypassed through composer2.e().
                if ((changed2 & 0xb ^ 2) == 0 && composer2.B()) {
                    composer2.e();
                } else {
                    h_2 currentScope = $scope;
                    // This value is captured before currentScope.i() so that the comparison after
                    // composing detects helpers added during this pass.
                    int helpersHashCode = currentScope.b;
                    currentScope.i();
                    h_2 layoutScope = $scope;
                    // The caller passes 6, which gives (6 >> 3 & 0x70) | 8 = 8. Because 8 & 0x5b
                    // is 8 and not 18, the inner bypass never triggers for that value.
                    int scopeChanged = $$changed >> 3 & 0x70 | 8;
                    if ((((scopeChanged & 0xe) == 0 ? scopeChanged | (composer2.K(layoutScope) ? 4 : 2) : scopeChanged) & 0x5b) == 18 && composer2.B()) {
                        composer2.e();
                    } else {
                        // The six references come from a fixed order of calls: a() through e(),
                        // then g(). Each local name is bound to one position in that order.
                        h_2.b_2 refs = layoutScope.h();
                        c2.c_2 otaProgressBar = refs.a();
                        c2.c_2 title = refs.b();
                        c2.c_2 subTitle = refs.c();
                        c2.c_2 progressText = refs.d();
                        c2.c_2 etaText = refs.e();
                        c2.c_2 deviceImage = refs.this$0.g();
                        // All four guidelines are created with the same value, 0.1.
                        c2.d_2.b_2 rightGuideline = layoutScope.b(0.1F);
                        c2.d_2.b_2 leftGuideline = layoutScope.c(0.1F);
                        c2.d_2.a_2 bottomGuideline = layoutScope.a(0.1F);
                        c2.d_2.a_2 topGuideline = layoutScope.d(0.1F);
                        String titleText = g1.c_2.H(com.dalvono.swallow.core.ui.R.string.ota_installing_update, composer2);
                        composer2.f(-3686095);
                        // Each constraint block is cached and rebuilt only when one of its keys
                        // differs. The keys must be exactly the references the block captures, or
                        // a stale block would keep old anchors.
                        boolean titleChanged = composer2.K(topGuideline) | composer2.K(leftGuideline) | composer2.K(rightGuideline);
                        Object titleBlock = composer2.h();
                        if (titleChanged || titleBlock == g_2.a_2.b) {
                            titleBlock = new TopGuidelineConstraint(topGuideline, leftGuideline, rightGuideline);
                            composer2.z(titleBlock);
                        }
                        composer2.F();
                        l_2 titleConstraints = (l_2) titleBlock;
                        j0.g_2.k(titleConstraints, "constrainBlock");
                        h_2.a_2 titleModifier = new h_2.a_2(title, titleConstraints);
                        t0.o.a_2 titleColors = t0.o.b;
                        g3_2.b(titleText, titleModifier, t0.o.c, g1.c_2.p(20), null, null, null, 0L, null, null, 0L, 0, false, 0, null,
                                null, composer2, 3456, 0, 65520);
                        String subTitleText = g1.c_2.H(com.dalvono.swallow.core.ui.R.string.ota_updating_sub_title, composer2);
                        composer2.f(-3686095);
                        // The subtitle block is keyed on title because it anchors to title.
                        boolean subTitleChanged = composer2.K(title) | composer2.K(leftGuideline) | composer2.K(rightGuideline);
                        Object subTitleBlock = composer2.h();
                        if (subTitleChanged || subTitleBlock == g_2.a_2.b) {
                            subTitleBlock = new TitleConstraint(title, leftGuideline, rightGuideline);
                            composer2.z(subTitleBlock);
                        }
                        composer2.F();
                        l_2 subTitleConstraints = (l_2) subTitleBlock;
                        j0.g_2.k(subTitleConstraints, "constrainBlock");
                        g3_2.b(subTitleText, new h_2.a_2(subTitle, subTitleConstraints), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                                0, null, null, composer2, 0, 0, 65532);
                        String downloadingText = g1.c_2.H(com.dalvono.swallow.core.ui.R.string.ota_downloading, composer2);
                        composer2.f(-3686552);
                        boolean progressTextChanged = composer2.K(subTitle) | composer2.K(leftGuideline);
                        Object progressTextBlock = composer2.h();
                        if (progressTextChanged || progressTextBlock == g_2.a_2.b) {
                            progressTextBlock = new SubTitleConstraint(subTitle, leftGuideline);
                            composer2.z(progressTextBlock);
                        }
                        composer2.F();
                        l_2 progressTextConstraints = (l_2) progressTextBlock;
                        j0.g_2.k(progressTextConstraints, "constrainBlock");
                        g3_2.b(downloadingText, new h_2.a_2(progressText, progressTextConstraints), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                                0, null, null, composer2, 0, 0, 65532);
                        w0.b_2 devicePainter = f1.i_2.x(com.dalvono.swallow.core.ui.R.drawable.stk_w1_display, composer2, 0);
                        // These four keys match the four values captured by ProgressBarConstraint
                        // below.
                        Object[] imageKeys = new Object[4];
                        imageKeys[0] = progressText;
                        imageKeys[1] = otaProgressBar;
                        imageKeys[2] = leftGuideline;
                        imageKeys[3] = rightGuideline;
                        composer2.f(-3685570);
                        int keyIndex = 0;
                        boolean imageChanged = false;
                        while (keyIndex < 4) {
                            Object key = imageKeys[keyIndex];
                            keyIndex++;
                            imageChanged |= composer2.K(key);
                        }
                        Object imageBlock = composer2.h();
                        if (imageChanged || imageBlock == g_2.a_2.b) {
                            // ProgressBarConstraint is attached to deviceImage here, so the image
                            // is placed between progressText and otaProgressBar.
                            imageBlock = new ProgressBarConstraint(progressText, otaProgressBar, leftGuideline, rightGuideline);
                            composer2.z(imageBlock);
                        }
                        composer2.F();
                        l_2 imageConstraints = (l_2) imageBlock;
                        j0.g_2.k(imageConstraints, "constrainBlock");
                        // The image is given an empty content description.
                        j0_2.a(devicePainter, "", new h_2.a_2(deviceImage, imageConstraints), null, null, 0.0F, null, composer2, 56, 120);
                        float barProgress = $animatedProgress$inlined;
                        composer2.f(-3686095);
                        boolean barChanged = composer2.K(leftGuideline) | composer2.K(rightGuideline) | composer2.K(etaText);
                        Object barBlock = composer2.h();
                        if (barChanged || barBlock == g_2.a_2.b) {
                            barBlock = new EtaBarConstraint(leftGuideline, rightGuideline, etaText);
                            composer2.z(barBlock);
                        }
                        composer2.F();
                        l_2 barConstraints = (l_2) barBlock;
                        j0.g_2.k(barConstraints, "constrainBlock");
                        h_2.a_2 barModifier = new h_2.a_2(otaProgressBar, barConstraints);
                        t0.o.a_2 barColors = t0.o.b;
                        // barProgress is the animated value, not the raw progress read from
                        // viewModel.
                        k1_2.b(barProgress, barModifier, t0.o.e, 0L, composer2, 384, 8);
                        int etaFormat = com.dalvono.swallow.core.ui.R.string.ota_eta;
                        // The ETA is read on every pass through the public accessReadEta, which
                        // forwards to the private readEta.
                        Object[] etaArgs = {ProgressScreenKt.accessReadEta($etaString$delegate$inlined)};
                        // The format takes exactly one argument, the current ETA string.
                        String etaString = g1.c_2.G(composer2).getString(etaFormat, Arrays.copyOf(etaArgs, 1));
                        j0.g_2.j(etaString, "resources.getString(id, *formatArgs)");
                        composer2.f(-3686095);
                        boolean etaChanged = composer2.K(leftGuideline) | composer2.K(rightGuideline) | composer2.K(bottomGuideline);
                        Object etaBlock = composer2.h();
                        if (etaChanged || etaBlock == g_2.a_2.b) {
                            etaBlock = new BottomConstraint(leftGuideline, rightGuideline, bottomGuideline);
                            composer2.z(etaBlock);
                        }
                        composer2.F();
                        l_2 etaConstraints = (l_2) etaBlock;
                        j0.g_2.k(etaConstraints, "constrainBlock");
                        g3_2.b(etaString, new h_2.a_2(etaText, etaConstraints), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                                0, null, null, composer2, 0, 0, 65532);
                    }
                    // Helpers added or removed during composition require a new measurement
                    if ($scope.b != helpersHashCode) {
                        $onHelpersChanged.invoke();
                    }
                }
            }

            public ContentBlock(h_2 scope, int scopeChanged, a_2 onHelpersChanged, float animatedProgress, s0_2 etaString) {
                super(2);
                $scope = scope;
                $onHelpersChanged = onHelpersChanged;
                $animatedProgress$inlined = animatedProgress;
                $etaString$delegate$inlined = etaString;
                $$changed = scopeChanged;
            }
        }
        f1.l_2.a(l1.o.b(fillMaxSize, false, new MeasurePolicyBlock(constraintLayoutMeasurer), 1),
                (p_2) e.b_2.x(startRestartGroup, -819890231, true,
                new ContentBlock(constraintLayoutScope, 6, component2, animatedProgress, etaState)), component1, startRestartGroup, 48, 0);
        startRestartGroup.F();
        s1_2 endRestartGroup = startRestartGroup.M();
        // A restart block is registered only when M() returns a group. A null result means there
        // is nothing to re-run.
        if (endRestartGroup != null) {
            final class RestartBlock extends zh.i_2 implements p_2 {
                public final OTAViewModel $viewModel;
                public final int $$changed;

                public RestartBlock(OTAViewModel model, int restartChanged) {
                    super(2);
                    $viewModel = model;
                    $$changed = restartChanged;
                }

                @Override
                public Object invoke(Object composerArg, Object changedArg) {
                    invoke((g_2) composerArg, ((Number) changedArg).intValue());
                    return m_2.a;
                }

                public final void invoke(g_2 composer2, int changed2) {
                    // Re-invokes ProgressScreen with the original flags and bit 0 forced on.
                    ProgressScreenKt.ProgressScreen($viewModel, composer2, $$changed | 1);
                }
            }
            endRestartGroup.a(new RestartBlock(viewModel, changed));
        }
    }

    private static final String readEta(s0_2<String> etaState) {
        return etaState.getValue();
    }

    /**
     * Public entry so that ContentBlock reads the ETA without calling the private readEta
     * directly.
     */
    public static final String accessReadEta(s0_2 etaState) {
        return readEta(etaState);
    }
}
