package com.dalvono.swallow.core.ui.ota;

import b0.c3_2;
import b0.g3_2;

import c2.c_2;
import c2.d_2;
import c2.h_2;
import c2.k_2;
import c2.q_2;
import c2.s_2;

import com.dalvono.swallow.core.ui.R;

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

public final class SuccessScreenKt {

    public static final void SuccessScreen(final OTAViewModel viewModel, g_2 composer, final int changed) {
        j0.g_2.k(viewModel, "viewModel");
        g_2 startedComposer = composer.w(720533039);
        f_2 fillWidth = d0_2.d(f_2.a_2.r, 0.0F, 1);
        // This group is closed by the F() after the layout call. Every f(...) start here must stay
        // paired with an F() end, or the composer's groups become unbalanced.
        startedComposer.f(-270266960);
        // Remembered measurer, layout scope and remeasure state of the constraint layout
        startedComposer.f(-3687241);
        Object measurerValue = startedComposer.h();
        Object empty = g_2.a_2.b;
        // The value is created and stored only on first composition. Later passes find it in the
        // slot and reuse the same instance.
        if (measurerValue == empty) {
            measurerValue = new q_2();
            startedComposer.z(measurerValue);
        }
        startedComposer.F();
        q_2 measurer = (q_2) measurerValue;
        startedComposer.f(-3687241);
        Object scopeValue = startedComposer.h();
        if (scopeValue == empty) {
            scopeValue = new h_2();
            startedComposer.z(scopeValue);
        }
        startedComposer.F();
        h_2 scope = (h_2) scopeValue;
        startedComposer.f(-3687241);
        Object remeasureState = startedComposer.h();
        if (remeasureState == empty) {
            remeasureState = c3_2.H(Boolean.FALSE, null, 2, null);
            startedComposer.z(remeasureState);
        }
        startedComposer.F();
        e_2 measurePolicyPair = c2.f_2.b(257, scope, (s0_2) remeasureState, measurer, startedComposer, 4544);
        o measurePolicy = (o) measurePolicyPair.r;
        a_2 onHelpersChanged = (a_2) measurePolicyPair.s;

        final class MeasurerSemantics extends i_2 implements l_2 {
            public final q_2 $measurer;

            MeasurerSemantics(q_2 measurer) {
                super(1);
                $measurer = measurer;
            }

            @Override
            public Object invoke(Object semanticsScope) {
                invoke((x_2) semanticsScope);
                return m_2.a;
            }

            public final void invoke(x_2 semanticsScope) {
                j0.g_2.k(semanticsScope, "$this$semantics");
                s_2.a(semanticsScope, $measurer);
            }
        }

        final class ConstraintLayoutContent extends i_2 implements p_2 {
            public final h_2 $scope;
            public final a_2 $onHelpersChanged;
            public final OTAViewModel $viewModel$inlined;
            public final int $$changed;

            ConstraintLayoutContent(h_2 scope, int changed, a_2 onHelpersChanged, OTAViewModel model) {
                super(2);
                $scope = scope;
                $onHelpersChanged = onHelpersChanged;
                $viewModel$inlined = model;
                $$changed = changed;
            }

            @Override
            public Object invoke(Object composerArg, Object changedArg) {
                invoke((g_2) composerArg, ((Number) changedArg).intValue());
                return m_2.a;
            }

            public final void invoke(g_2 composer, int changed) {
                // Skips only when the masked flags equal 2 and the composer allows skipping. For
                // example, changed 2 or 6 both give (x & 11) == 2.
                if (((changed & 11) ^ 2) == 0 && composer.B()) {
                    composer.e();
                    return;
                }
                h_2 helpersScope = $scope;
                // The value must be read before i() and before any content is built. Otherwise a
                // change made during this pass would go unnoticed at the check below.
                int helpersHashCode = helpersScope.b;
                helpersScope.i();
                h_2 layoutScope = $scope;
                // With the 6 passed in at construction, (6 >> 3) & 112 is 0, so dirty is 8. Then 8
                // & 14 is nonzero, and 8 & 91 = 8, 8 ^ 18 = 26, so this branch always draws the
                // content and never skips.
                int dirty = 8 | (($$changed >> 3) & 112);
                if (((((dirty & 14) == 0 ? dirty | (composer.K(layoutScope) ? 4 : 2) : dirty) & 91) ^ 18) == 0 && composer.B()) {
                    composer.e();
                } else {
                    h_2.b_2 refs = layoutScope.h();
                    c_2 image = refs.a();
                    c_2 title = refs.b();
                    c_2 subtitle = refs.c();
                    c_2 button = refs.d();
                    d_2.b_2 rightGuideline = layoutScope.b(0.1F);
                    d_2.b_2 leftGuideline = layoutScope.c(0.1F);
                    d_2.a_2 bottomGuideline = layoutScope.a(0.1F);
                    d_2.a_2 topGuideline = layoutScope.d(0.1F);
                    // This is a second guideline at the same 0.1 fraction, separate from
                    // topGuideline, so the title and the image can be moved independently.
                    d_2.a_2 topTitleGuideline = layoutScope.d(0.1F);
                    String titleText = g1.c_2.H(R.string.ota_success_title, composer);
                    f_2.a_2 modifier = f_2.a_2.r;
                    composer.f(-3686095);
                    // Uses | rather than || so that every key is compared and stored on each pass.
                    // Short-circuiting would leave later keys unrecorded and shift the remembered
                    // slots.
                    boolean titleChanged = composer.K(topTitleGuideline) | composer.K(leftGuideline) | composer.K(rightGuideline);
                    Object titleConstraints = composer.h();
                    // The constraints object is rebuilt only when a captured anchor changed or the
                    // slot is empty. Otherwise the same instance is handed back to layoutScope.f.
                    if (titleChanged || titleConstraints == g_2.a_2.b) {
                        titleConstraints = new TitleConstraints(topTitleGuideline, leftGuideline, rightGuideline);
                        composer.z(titleConstraints);
                    }
                    composer.F();
                    f_2 titleModifier = layoutScope.f(modifier, title, (l_2) titleConstraints);
                    g3_2.b(titleText, titleModifier, t0.o.c, g1.c_2.p(20), null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 3456, 0, 65520);
                    String subtitleText = g1.c_2.H(R.string.ota_success_subtitle, composer);
                    composer.f(-3686095);
                    // The title reference is a key because the subtitle's top hangs off the title.
                    // Changing the title's constraints therefore moves the subtitle too.
                    boolean subtitleChanged = composer.K(title) | composer.K(leftGuideline) | composer.K(rightGuideline);
                    Object subtitleConstraints = composer.h();
                    if (subtitleChanged || subtitleConstraints == g_2.a_2.b) {
                        subtitleConstraints = new SubtitleConstraints(title, leftGuideline, rightGuideline);
                        composer.z(subtitleConstraints);
                    }
                    composer.F();
                    g3_2.b(subtitleText, layoutScope.f(modifier, subtitle, (l_2) subtitleConstraints), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65532);
                    b_2 painter = f1.i_2.x(R.drawable.stk_w1_display, composer, 0);
                    Object[] imageKeys = {topGuideline, bottomGuideline, leftGuideline, rightGuideline};
                    composer.f(-3685570);
                    boolean imageChanged = false;
                    // The bound of 4 must match the length of imageKeys. Each key is checked
                    // without short-circuiting, for the same slot-order reason as the title keys.
                    for (int index = 0; index < 4; index++) {
                        imageChanged |= composer.K(imageKeys[index]);
                    }
                    Object imageConstraints = composer.h();
                    if (imageChanged || imageConstraints == g_2.a_2.b) {
                        imageConstraints = new ImageConstraints(topGuideline, bottomGuideline, leftGuideline, rightGuideline);
                        composer.z(imageConstraints);
                    }
                    composer.F();
                    j0_2.a(painter, "", layoutScope.f(modifier, image, (l_2) imageConstraints), null, null, 0.0F, null, composer, 56, 120);
                    // A new dismiss action is created on every pass. It is not remembered.
                    DismissAction onDismiss = new DismissAction($viewModel$inlined);
                    // Needs no remembered keys because the lambda captures nothing and only reads
                    // anchors from its own scope. One shared instance is used.
                    f_2 buttonModifier = layoutScope.f(f_2.a_2.r, button, ButtonConstraints.INSTANCE);
                    a4.c_2.b(onDismiss, buttonModifier, false, null, null, null, b0.i_2.a.a(t0.o.e, 0L, 0L, composer, 6), null,
                            ComposableSingletons$SuccessScreenKt.INSTANCE.getLambda_1$swallow_core_ui_release(), composer,
                            805306368, 380);
                }
                // Fires the callback only when building the content changed the scope's value from
                // the one recorded at the start of this pass.
                if ($scope.b != helpersHashCode) {
                    $onHelpersChanged.invoke();
                }
            }
        }

        // The semantics modifier carries the measurer. The content lambda is wrapped under a fixed
        // key so it is reused across recompositions.
        f1.l_2.a(l1.o.b(fillWidth, false, new MeasurerSemantics(measurer), 1),
                (p_2) e.b_2.x(startedComposer, -819890231, true,
                        new ConstraintLayoutContent(scope, 6, onHelpersChanged, viewModel)), measurePolicy, startedComposer, 48, 0);
        startedComposer.F();
        s1_2 endScope = startedComposer.M();
        // No restart scope means this call cannot be recomposed on its own, so there is nothing to
        // register.
        if (endScope == null) {
            return;
        }

        final class SuccessScreenRestart extends i_2 implements p_2 {
            public final OTAViewModel $viewModel;
            public final int $$changed;

            SuccessScreenRestart(OTAViewModel model, int changed) {
                super(2);
                $viewModel = model;
                $$changed = changed;
            }

            @Override
            public Object invoke(Object composerArg, Object changedArg) {
                invoke((g_2) composerArg, ((Number) changedArg).intValue());
                return m_2.a;
            }

            public final void invoke(g_2 composer, int changed) {
                // Re-enters with the original flags plus bit 0. For example, changed 0 becomes 1
                // and changed 6 becomes 7.
                SuccessScreenKt.SuccessScreen($viewModel, composer, $$changed | 1);
            }
        }
        endScope.a(new SuccessScreenRestart(viewModel, changed));
    }

    /**
     * Places the title against topTitleGuideline and the two side guidelines. These three are
     * exactly the keys used to decide when it is rebuilt.
     */
    private static final class TitleConstraints extends i_2 implements l_2 {
        public final d_2.a_2 $topTitleGuideline;
        public final d_2.b_2 $leftGuideline;
        public final d_2.b_2 $rightGuideline;

        TitleConstraints(d_2.a_2 topTitleGuideline, d_2.b_2 leftGuideline, d_2.b_2 rightGuideline) {
            super(1);
            $topTitleGuideline = topTitleGuideline;
            $leftGuideline = leftGuideline;
            $rightGuideline = rightGuideline;
        }

        @Override
        public Object invoke(Object constrainScope) {
            invoke((c2.a_2) constrainScope);
            return m_2.a;
        }

        public final void invoke(c2.a_2 constrainScope) {
            j0.g_2.k(constrainScope, "$this$constrainAs");
            c2.a_2.i_2.b(constrainScope.e_4, $topTitleGuideline, 0.0F, 2);
            c2.a_2.j_2.a(constrainScope.d_4, $leftGuideline, 0.0F, 2);
            c2.a_2.j_2.a(constrainScope.f_4, $rightGuideline, 0.0F, 2);
            constrainScope.a(new c2.o(c2.m_2.r));
            constrainScope.b(new c2.o(c2.m_2.r));
        }
    }

    private static final class SubtitleConstraints extends i_2 implements l_2 {
        public final c_2 $title;
        public final d_2.b_2 $leftGuideline;
        public final d_2.b_2 $rightGuideline;

        SubtitleConstraints(c_2 title, d_2.b_2 leftGuideline, d_2.b_2 rightGuideline) {
            super(1);
            $title = title;
            $leftGuideline = leftGuideline;
            $rightGuideline = rightGuideline;
        }

        @Override
        public Object invoke(Object constrainScope) {
            invoke((c2.a_2) constrainScope);
            return m_2.a;
        }

        public final void invoke(c2.a_2 constrainScope) {
            j0.g_2.k(constrainScope, "$this$constrainAs");
            // Anchored to the title's bottom-edge anchor rather than a guideline, so the subtitle
            // sits directly under the title.
            c2.a_2.i_2.b(constrainScope.e_4, $title.e, 0.0F, 2);
            c2.a_2.j_2.a(constrainScope.d_4, $leftGuideline, 0.0F, 2);
            c2.a_2.j_2.a(constrainScope.f_4, $rightGuideline, 0.0F, 2);
        }
    }

    private static final class ImageConstraints extends i_2 implements l_2 {
        public final d_2.a_2 $topGuideline;
        public final d_2.a_2 $bottomGuideline;
        public final d_2.b_2 $leftGuideline;
        public final d_2.b_2 $rightGuideline;

        ImageConstraints(d_2.a_2 topGuideline, d_2.a_2 bottomGuideline, d_2.b_2 leftGuideline, d_2.b_2 rightGuideline) {
            super(1);
            $topGuideline = topGuideline;
            $bottomGuideline = bottomGuideline;
            $leftGuideline = leftGuideline;
            $rightGuideline = rightGuideline;
        }

        @Override
        public Object invoke(Object constrainScope) {
            invoke((c2.a_2) constrainScope);
            return m_2.a;
        }

        public final void invoke(c2.a_2 constrainScope) {
            j0.g_2.k(constrainScope, "$this$constrainAs");
            // The image spans between the top and bottom guidelines and between the two side
            // guidelines.
            c2.a_2.i_2.b(constrainScope.e_4, $topGuideline, 0.0F, 2);
            c2.a_2.i_2.b(constrainScope.g_3, $bottomGuideline, 0.0F, 2);
            c2.a_2.j_2.a(constrainScope.d_4, $leftGuideline, 0.0F, 2);
            c2.a_2.j_2.a(constrainScope.f_4, $rightGuideline, 0.0F, 2);
            constrainScope.b(new c2.o(k_2.r));
            constrainScope.a(new c2.o(k_2.r));
        }
    }

    private static final class DismissAction extends i_2 implements a_2 {
        public final OTAViewModel $viewModel;

        DismissAction(OTAViewModel model) {
            super(0);
            $viewModel = model;
        }

        @Override
        public Object invoke() {
            invoke2();
            return m_2.a;
        }

        public final void invoke2() {
            $viewModel.dismiss();
        }
    }

    private static final class ButtonConstraints extends i_2 implements l_2 {
        public static final ButtonConstraints INSTANCE = new ButtonConstraints();

        ButtonConstraints() {
            super(1);
        }

        @Override
        public Object invoke(Object constrainScope) {
            invoke((c2.a_2) constrainScope);
            return m_2.a;
        }

        public final void invoke(c2.a_2 constrainScope) {
            j0.g_2.k(constrainScope, "$this$constrainAs");
            // Anchors come from the scope's own c_4 references, not the guidelines. The 26 is the
            // margin passed with the link.
            constrainScope.g_3.a(constrainScope.c_4.e, 26);
            c2.a_2.j_2.a(constrainScope.d_4, constrainScope.c_4.b, 0.0F, 2);
            c2.a_2.j_2.a(constrainScope.f_4, constrainScope.c_4.d, 0.0F, 2);
            constrainScope.b(new c2.o(c2.m_2.r));
            constrainScope.a(new c2.o(c2.m_2.r));
        }
    }
}
