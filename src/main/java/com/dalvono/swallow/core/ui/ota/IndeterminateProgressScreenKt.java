package com.dalvono.swallow.core.ui.ota;

import b0.c3_2;
import b0.g3_2;
import b0.k1_2;

import c2.c_2;
import c2.d_2;
import c2.h_2;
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

/**
 * Screen shown while an OTA update is prepared or resumed: a title, a subtitle, the device image,
 * a progress bar and a state-specific line, stacked between four guidelines.
 */
public final class IndeterminateProgressScreenKt {
   /**
    * Reads the OTA state from the view model once, then draws the state-based overload with it.
    * Later passes reuse the stored holder, so getOtaState() runs only on the pass that finds the
    * slot empty.
    */
   public static final void IndeterminateProgressScreen(OTAViewModel viewModel, g_2 $composer, int $changed) {
      j0.g_2.k(viewModel, "viewModel");
      g_2 composer = $composer.w(-1564183963);
      // the OTA state holder is remembered across recompositions
      composer.f(-3687241);
      Object otaState = composer.h();
      if (otaState == g_2.a_2.b) {
         otaState = viewModel.getOtaState();
         composer.z(otaState);
      }

      composer.F();
      // Passing 0 leaves the low bits of $changed clear, so the overload always asks K whether
      // prepareState changed (0 & 14 == 0).
      IndeterminateProgressScreen(otaStateValue((s0_2) otaState), composer, 0);
      s1_2 restartScope = composer.M();
      if (restartScope != null) {
         final class _IndeterminateProgressScreen$1 extends i_2 implements p_2 {
            public final OTAViewModel $viewModel;
            public final int $$changed;

            public _IndeterminateProgressScreen$1(OTAViewModel viewModel, int changed) {
               super(2);
               $viewModel = viewModel;
               $$changed = changed;
            }

            @Override
            public Object invoke(Object composer, Object changed) {
               invoke((g_2) composer, ((Number) changed).intValue());
               return m_2.a;
            }

            public final void invoke(g_2 composer, int changed) {
               IndeterminateProgressScreenKt.IndeterminateProgressScreen($viewModel, composer, $$changed | 1);
            }
         }
         // The registered lambda runs this function again with bit 0 of $changed set.
         restartScope.a(new _IndeterminateProgressScreen$1(viewModel, $changed));
      }

   }

   /**
    * Reads the holder's current value on every call, so each pass hands the overload whatever the
    * holder contains at that moment.
    */
   private static final OTAState otaStateValue(s0_2<OTAState> state) {
      return state.getValue();
   }

   public static final void previewProgress(g_2 $composer, int $changed) {
      g_2 composer = $composer.w(-1246488452);
      // Skips only when $changed is 0 and B() returns true. The restart lambda passes $changed |
      // 1, which is never 0, so a restart always draws.
      if ($changed != 0 || !composer.B()) {
         // 6 skips the K check (6 & 14 = 6) and reads as "unchanged" (6 & 11 = 2), so the overload
         // may skip when B() is true.
         IndeterminateProgressScreen(OTAPrepare.CONFIGURING_UPDATE, composer, 6);
      } else {
         composer.e();
      }

      s1_2 restartScope = composer.M();
      if (restartScope != null) {
         final class _previewProgress$1 extends i_2 implements p_2 {
            public final int $$changed;

            public _previewProgress$1(int changed) {
               super(2);
               $$changed = changed;
            }

            @Override
            public Object invoke(Object composer, Object changed) {
               invoke((g_2) composer, ((Number) changed).intValue());
               return m_2.a;
            }

            public final void invoke(g_2 composer, int changed) {
               IndeterminateProgressScreenKt.previewProgress(composer, $$changed | 1);
            }
         }
         restartScope.a(new _previewProgress$1($changed));
      }

   }

   /**
    * Stateless overload that takes the state directly, as previewProgress does with a fixed value.
    */
   public static final void IndeterminateProgressScreen(OTAState prepareState, g_2 $composer, int $changed) {
      j0.g_2.k(prepareState, "prepareState");
      g_2 composer = $composer.w(-936675598);
      int $dirty = $changed;
      // Bits 1 to 3 of $changed describe prepareState. When they are zero, K compares the state: a
      // change sets 4, no change sets 2.
      if (($changed & 14) == 0) {
         $dirty = $changed | (composer.K(prepareState) ? 4 : 2);
      }

      // The body is skipped only when prepareState is unchanged (2) and bit 0 is clear. For
      // example, $changed 0 with no change gives $dirty 2, and 2 & 11 == 2. A restart passes 1,
      // giving 3, and 3 & 11 == 3, so the body runs.
      if (($dirty & 11) == 2 && composer.B()) {
         composer.e();
      } else {
         f_2 screenModifier = d0_2.d(f_2.a_2.r, 0.0F, 1);
         // Each f(...) here is closed by a matching F() in reverse order. This outer one closes
         // only after the layout call.
         composer.f(-270266960);
         composer.f(-3687241);
         // The measurer, scope and boolean state are each created only when the slot read returns
         // the empty marker. They are then stored, so the measure policy and the content lambda
         // keep receiving the same instances.
         Object rememberedMeasurer = composer.h();
         Object empty = g_2.a_2.b;
         if (rememberedMeasurer == empty) {
            rememberedMeasurer = new q_2();
            composer.z(rememberedMeasurer);
         }

         composer.F();
         q_2 measurer = (q_2) rememberedMeasurer;
         composer.f(-3687241);
         Object rememberedScope = composer.h();
         if (rememberedScope == empty) {
            rememberedScope = new h_2();
            composer.z(rememberedScope);
         }

         composer.F();
         h_2 scope = (h_2) rememberedScope;
         composer.f(-3687241);
         Object rememberedState = composer.h();
         if (rememberedState == empty) {
            // The shared state starts as Boolean.FALSE.
            rememberedState = c3_2.H(Boolean.FALSE, null, 2, null);
            composer.z(rememberedState);
         }

         composer.F();
         // yields the measure policy and the callback for changed helpers
         e_2 measureResult = c2.f_2.b(257, scope, (s0_2) rememberedState, measurer, composer, 4544);
         o measurePolicy = (o) measureResult.r;
         a_2 onHelpersChanged = (a_2) measureResult.s;
         final class _IndeterminateProgressScreen$$inlined$ConstraintLayout$1 extends i_2 implements l_2 {
            public final q_2 $measurer;

            @Override
            public Object invoke(Object receiver) {
               invoke((x_2) receiver);
               return m_2.a;
            }

            /**
             * Hands s_2.a the same measurer the measure policy received, so both work on one
             * instance.
             */
            public final void invoke(x_2 $this$semantics) {
               j0.g_2.k($this$semantics, "$this$semantics");
               s_2.a($this$semantics, $measurer);
            }

            public _IndeterminateProgressScreen$$inlined$ConstraintLayout$1(q_2 measurer) {
               super(1);
               $measurer = measurer;
            }
         }
         final class _IndeterminateProgressScreen$$inlined$ConstraintLayout$2 extends i_2 implements p_2 {
            public final h_2 $scope;
            public final a_2 $onHelpersChanged;
            public final OTAState $prepareState$inlined;
            public final int $$changed;

            @Override
            public Object invoke(Object composer, Object changed) {
               invoke((g_2) composer, ((Number) changed).intValue());
               return m_2.a;
            }

            public final void invoke(g_2 composer, int changed) {
               // Equivalent to (changed & 11) != 2. The content is skipped only when B() is true
               // and the masked flags equal exactly 2.
               if (((changed & 11) ^ 2) != 0 || !composer.B()) {
                  // $scope.b is captured before the references are rebuilt. If declaring the
                  // children changes it, onHelpersChanged is invoked after them.
                  int helpersHashCode = $scope.b;
                  $scope.i();
                  h_2 constraintScope = $scope;
                  // The caller fixes $$changed at 6, so dirty is always (6 >> 3 & 112) | 8 = 8.
                  // The K check below is therefore skipped, 8 & 91 never equals 18, and the
                  // children are always declared.
                  int dirty = $$changed >> 3 & 112 | 8;
                  if ((dirty & 14) == 0) {
                     dirty |= composer.K(constraintScope) ? 4 : 2;
                  }

                  if ((dirty & 91) == 18 && composer.B()) {
                     composer.e();
                  } else {
                     // Assignment order ties each of a() to e() to a role; the constraint lambdas
                     // below depend on these roles.
                     h_2.b_2 refs = constraintScope.h();
                     c_2 otaProgressBar = refs.a();
                     c_2 title = refs.b();
                     c_2 subTitle = refs.c();
                     c_2 progressText = refs.d();
                     c_2 deviceImage = refs.e();
                     d_2.b_2 rightGuideline = constraintScope.b(0.1F);
                     d_2.b_2 leftGuideline = constraintScope.c(0.1F);
                     d_2.a_2 bottomGuideline = constraintScope.a(0.1F);
                     d_2.a_2 topGuideline = constraintScope.d(0.1F);
                     // Only RECONNECTING shows the resuming title; every other state shows the
                     // preparing title.
                     String titleText = g1.c_2.H($prepareState$inlined == OTAPrepare.RECONNECTING
                             ? R.string.ota_resuming_update
                             : R.string.ota_preparing_update, composer);
                     f_2.a_2 emptyModifier = f_2.a_2.r;
                     composer.f(-3686095);
                     // Uses `|` rather than `||` so that K runs for every key on every pass,
                     // keeping the number of calls fixed whatever the earlier results.
                     boolean titleInvalid = composer.K(topGuideline) | composer.K(leftGuideline) | composer.K(rightGuideline);
                     Object titleConstraints = composer.h();
                     // The constraint lambda is rebuilt whenever any reference or guideline it
                     // captures changed, so it never holds an outdated one.
                     if (titleInvalid || titleConstraints == g_2.a_2.b) {
                        titleConstraints = new IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$1$1(topGuideline, leftGuideline, rightGuideline);
                        composer.z(titleConstraints);
                     }

                     composer.F();
                     f_2 titleModifier = constraintScope.f(emptyModifier, title, (l_2) titleConstraints);
                     g3_2.b(titleText, titleModifier, t0.o.c, g1.c_2.p(20), null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 3456, 0, 65520);
                     String subTitleText = g1.c_2.H(R.string.ota_updating_sub_title, composer);
                     composer.f(-3686095);
                     boolean subTitleInvalid = composer.K(title) | composer.K(leftGuideline) | composer.K(rightGuideline);
                     Object subTitleConstraints = composer.h();
                     if (subTitleInvalid || subTitleConstraints == g_2.a_2.b) {
                        subTitleConstraints = new IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$2$1(title, leftGuideline, rightGuideline);
                        composer.z(subTitleConstraints);
                     }

                     composer.F();
                     g3_2.b(subTitleText, constraintScope.f(emptyModifier, subTitle, (l_2) subTitleConstraints), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65532);
                     int imageRes = R.drawable.stk_w1_display;
                     int barKeyIndex = 0;
                     b_2 painter = f1.i_2.x(imageRes, composer, 0);
                     Object[] imageKeys = new Object[4];
                     imageKeys[0] = subTitle;
                     imageKeys[1] = otaProgressBar;
                     imageKeys[2] = leftGuideline;
                     imageKeys[3] = rightGuideline;
                     composer.f(-3685570);
                     int imageKeyIndex = 0;
                     boolean imageInvalid = false;
                     // Same check over four keys. There is no early exit, so all four are passed
                     // to K.
                     while (imageKeyIndex < 4) {
                        Object key = imageKeys[imageKeyIndex];
                        imageKeyIndex++;
                        imageInvalid |= composer.K(key);
                     }

                     Object imageConstraints = composer.h();
                     if (imageInvalid || imageConstraints == g_2.a_2.b) {
                        imageConstraints = new IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$3$1(subTitle, otaProgressBar, leftGuideline, rightGuideline);
                        composer.z(imageConstraints);
                     }

                     composer.F();
                     j0_2.a(painter, "", constraintScope.f(emptyModifier, deviceImage, (l_2) imageConstraints), null, null, 0.0F, null, composer, 56, 120);
                     f_2.a_2 barModifierBase = f_2.a_2.r;
                     Object[] barKeys = new Object[4];
                     barKeys[0] = deviceImage;
                     barKeys[1] = progressText;
                     barKeys[2] = leftGuideline;
                     barKeys[3] = rightGuideline;
                     composer.f(-3685570);
                     boolean barInvalid = false;
                     while (barKeyIndex < 4) {
                        Object key = barKeys[barKeyIndex];
                        barKeyIndex++;
                        barInvalid |= composer.K(key);
                     }

                     Object barConstraints = composer.h();
                     if (barInvalid || barConstraints == g_2.a_2.b) {
                        barConstraints = new IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$4$1(deviceImage, progressText, leftGuideline, rightGuideline);
                        composer.z(barConstraints);
                     }

                     composer.F();
                     f_2 progressBarModifier = constraintScope.f(barModifierBase, otaProgressBar, (l_2) barConstraints);
                     k1_2.a(progressBarModifier, t0.o.e, 0.0F, composer, 48, 4);
                     // This group wraps only the subtitle lookup, whose H call happens only for
                     // OTAPrepare.
                     composer.f(-419626671);
                     OTAState state = $prepareState$inlined;
                     // Only OTAPrepare states carry a subtitle resource; any other OTAState shows
                     // an empty line.
                     String progressSubTitle = state instanceof OTAPrepare ? g1.c_2.H(((OTAPrepare) state).getSubTitle(), composer) : "";
                     composer.F();
                     f_2.a_2 textModifierBase = f_2.a_2.r;
                     composer.f(-3686095);
                     boolean textInvalid = composer.K(bottomGuideline) | composer.K(leftGuideline) | composer.K(rightGuideline);
                     Object textConstraints = composer.h();
                     if (textInvalid || textConstraints == g_2.a_2.b) {
                        textConstraints = new IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$5$1(bottomGuideline, leftGuideline, rightGuideline);
                        composer.z(textConstraints);
                     }

                     composer.F();
                     g3_2.b(progressSubTitle, constraintScope.f(textModifierBase, progressText, (l_2) textConstraints), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65532);
                  }

                  if ($scope.b != helpersHashCode) {
                     $onHelpersChanged.invoke();
                  }
               } else {
                  composer.e();
               }

            }

            public _IndeterminateProgressScreen$$inlined$ConstraintLayout$2(h_2 scope, int changed, a_2 onHelpersChanged, OTAState prepareState) {
               super(2);
               $scope = scope;
               $onHelpersChanged = onHelpersChanged;
               $prepareState$inlined = prepareState;
               $$changed = changed;
            }
         }
         // Passing 6 as the content lambda's $$changed is what fixes its dirty value at 8.
         f1.l_2.a(l1.o.b(screenModifier, false, new _IndeterminateProgressScreen$$inlined$ConstraintLayout$1(measurer), 1),
                 (p_2) e.b_2.x(composer, -819890231, true,
                 new _IndeterminateProgressScreen$$inlined$ConstraintLayout$2(scope, 6, onHelpersChanged, prepareState)), measurePolicy, composer, 48,
                 0);
         composer.F();
      }

      s1_2 restartScope = composer.M();
      if (restartScope != null) {
         final class _IndeterminateProgressScreen$3 extends i_2 implements p_2 {
            public final OTAState $prepareState;
            public final int $$changed;

            public _IndeterminateProgressScreen$3(OTAState prepareState, int changed) {
               super(2);
               $prepareState = prepareState;
               $$changed = changed;
            }

            @Override
            public Object invoke(Object composer, Object changed) {
               invoke((g_2) composer, ((Number) changed).intValue());
               return m_2.a;
            }

            public final void invoke(g_2 composer, int changed) {
               IndeterminateProgressScreenKt.IndeterminateProgressScreen($prepareState, composer, $$changed | 1);
            }
         }
         // Captures prepareState and the original $changed; the restart ors in bit 0 so the skip
         // test fails.
         restartScope.a(new _IndeterminateProgressScreen$3(prepareState, $changed));
      }

   }
}
