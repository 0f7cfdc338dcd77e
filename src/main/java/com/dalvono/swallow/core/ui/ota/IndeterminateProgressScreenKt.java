/*
 * Renders the update progress screen with Compose: a title, a subtitle, a device image, a spinning
 * progress indicator and a status line, placed in a ConstraintLayout between four guidelines set
 * 10% in from each edge. The view-model overload remembers the view model's state holder once,
 * reads its current value and passes that value to the state overload. The state overload picks
 * the title and status strings from the state. Each child gets one of the sibling constraint
 * lambdas, remembered and rebuilt only when one of its anchors or references changes. Each
 * composable registers itself with its restart scope so the runtime can rerun that call alone.
 */
package com.dalvono.swallow.core.ui.ota;
import kotlin.jvm.functions.Function3;
import androidx.constraintlayout.compose.ConstraintLayoutKt;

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
import kotlin.Unit;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.dalvono.swallow.core.ui.R;

public final class IndeterminateProgressScreenKt {
   /**
    * Reads viewModel.getOtaState() only when this group composes for the first time. Later
    * recompositions reuse the remembered holder, even if the view model would now return a
    * different one.
    */
   public static final void IndeterminateProgressScreen(OTAViewModel viewModel, Composer $composer, int $changed) {
      Intrinsics.checkNotNullParameter(viewModel, "viewModel");
      Composer composer = $composer.startRestartGroup(-1564183963);
      // the OTA state holder is remembered across recompositions
      composer.startReplaceableGroup(-3687241);
      Object otaState = composer.rememberedValue();
      // getEmpty() is the composer's marker for a slot with nothing remembered yet, so this branch
      // runs on first composition only.
      if (otaState == Composer.Companion.getEmpty()) {
         otaState = viewModel.getOtaState();
         composer.updateRememberedValue(otaState);
      }

      composer.endReplaceableGroup();
      // Reading the MutableState value during composition ties this scope to the holder, so a new
      // value recomposes this call. Passing 0 as $changed makes the state overload compare
      // prepareState itself, because 0 & 14 is 0.
      IndeterminateProgressScreen(otaStateValue((MutableState) otaState), composer, 0);
      ScopeUpdateScope restartScope = composer.endRestartGroup();
      // When the runtime hands back a scope, the registered lambda reruns this function with the
      // same viewModel and with 1 ORed into the original $changed.
      if (restartScope != null) {
         final class _IndeterminateProgressScreen$1 extends Lambda implements Function2 {
            public final OTAViewModel $viewModel;
            public final int $$changed;

            public _IndeterminateProgressScreen$1(OTAViewModel viewModel, int changed) {
               super(2);
               $viewModel = viewModel;
               $$changed = changed;
            }

            @Override
            public Object invoke(Object composer, Object changed) {
               invoke((Composer) composer, ((Number) changed).intValue());
               return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
               IndeterminateProgressScreenKt.IndeterminateProgressScreen($viewModel, composer, $$changed | 1);
            }
         }
         restartScope.updateScope(new _IndeterminateProgressScreen$1(viewModel, $changed));
      }

   }

   /**
    * Unwraps the holder's current value; this is where the state read that triggers recomposition
    * happens.
    */
   private static final OTAState otaStateValue(MutableState<OTAState> state) {
      return state.getValue();
   }

   /**
    * Preview entry point that renders the state overload with the fixed state
    * OTAPrepare.CONFIGURING_UPDATE.
    */
   public static final void previewProgress(Composer $composer, int $changed) {
      Composer composer = $composer.startRestartGroup(-1246488452);
      // The preview takes no arguments, so it skips only when its own $changed is 0 and the
      // composer allows skipping.
      if ($changed != 0 || !composer.getSkipping()) {
         // Passing 6 skips the state overload's own comparison, since 6 & 14 is not 0. Because 6 &
         // 11 equals 2, that call treats the constant state as unchanged and may skip.
         IndeterminateProgressScreen(OTAPrepare.CONFIGURING_UPDATE, composer, 6);
      } else {
         composer.skipToGroupEnd();
      }

      ScopeUpdateScope restartScope = composer.endRestartGroup();
      if (restartScope != null) {
         final class _previewProgress$1 extends Lambda implements Function2 {
            public final int $$changed;

            public _previewProgress$1(int changed) {
               super(2);
               $$changed = changed;
            }

            @Override
            public Object invoke(Object composer, Object changed) {
               invoke((Composer) composer, ((Number) changed).intValue());
               return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
               IndeterminateProgressScreenKt.previewProgress(composer, $$changed | 1);
            }
         }
         restartScope.updateScope(new _previewProgress$1($changed));
      }

   }

   /**
    * State overload that builds the layout. The low bits of $changed carry what the caller knows
    * about prepareState.
    */
   public static final void IndeterminateProgressScreen(OTAState prepareState, Composer $composer, int $changed) {
      Intrinsics.checkNotNullParameter(prepareState, "prepareState");
      Composer composer = $composer.startRestartGroup(-936675598);
      int $dirty = $changed;
      // If the caller supplied nothing under mask 14, the code asks the composer: 4 means
      // prepareState changed since the last pass, 2 means it is the same.
      if (($changed & 14) == 0) {
         $dirty = $changed | (composer.changed(prepareState) ? 4 : 2);
      }

      // Skips only when ($dirty & 11) is 2, meaning the argument is unchanged, and the composer
      // permits skipping. Example: a caller passes 0 with the same state, $dirty becomes 2, and
      // the whole body is skipped.
      if (($dirty & 11) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         // A fraction of 1.0 makes the layout take all of the space offered to it, which the
         // guideline fractions below are measured against.
         Modifier screenModifier = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
         composer.startReplaceableGroup(-270266960);
         // ConstraintLayout (constraintlayout-compose 1.1) keeps its own measurer, scope and measure policy and
         // compares the helpers itself; the content below is handed to it.
         Function0 onHelpersChanged = () -> Unit.INSTANCE;
         // Content lambda handed to ConstraintLayout. It is built with a null scope, and its
         // three-argument invoke stores the scope it receives before composing the children, so
         // $scope is only valid inside a call.
         final class _IndeterminateProgressScreen$$inlined$ConstraintLayout$2 extends Lambda implements Function3 {
            public ConstraintLayoutScope $scope;
            public final Function0 $onHelpersChanged;
            public final OTAState $prepareState$inlined;
            public final int $$changed;

            @Override
            public Object invoke(Object scopeArg, Object composer, Object changed) {
               this.$scope = (ConstraintLayoutScope) scopeArg;
               invoke((Composer) composer, ((Number) changed).intValue());
               return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
               // Runs the body unless (changed & 11) equals 2 and the composer is skipping.
               if (((changed & 11) ^ 2) != 0 || !composer.getSkipping()) {
                  // $scope.getHelpersHashCode() is captured before the references are rebuilt. If declaring the
                  // children changes it, onHelpersChanged is invoked after them.
                  int helpersHashCode = $scope.getHelpersHashCode();
                  // Clears the scope before the references and guidelines below are declared
                  // again, so each pass starts from the same empty state.
                  $scope.reset();
                  ConstraintLayoutScope constraintScope = $scope;
                  // With the value 6 passed in at construction, 6 >> 3 is 0, so dirty starts at 8.
                  // Since 8 & 14 is not 0, no changed() call is made, and because 8 & 91 is 8
                  // rather than 18, the inner skip branch is not taken.
                  int dirty = $$changed >> 3 & 112 | 8;
                  if ((dirty & 14) == 0) {
                     dirty |= composer.changed(constraintScope) ? 4 : 2;
                  }

                  if ((dirty & 91) == 18 && composer.getSkipping()) {
                     composer.skipToGroupEnd();
                  } else {
                     // createRefs yields the five references that the children are bound to below;
                     // each component is a distinct reference, and the local names decide which
                     // child uses which.
                     ConstraintLayoutScope.ConstrainedLayoutReferences refs = constraintScope.createRefs();
                     ConstrainedLayoutReference otaProgressBar = refs.component1();
                     ConstrainedLayoutReference title = refs.component2();
                     ConstrainedLayoutReference subTitle = refs.component3();
                     ConstrainedLayoutReference progressText = refs.component4();
                     ConstrainedLayoutReference deviceImage = refs.component5();
                     // Each guideline sits at a fraction of 0.1 from its edge. On a layout 1000
                     // tall, the top guideline is at 100 and the bottom one at 900; on one 400
                     // wide, the left is at 40 and the right at 360.
                     ConstraintLayoutBaseScope.VerticalAnchor rightGuideline = constraintScope.createGuidelineFromEnd(0.1F);
                     ConstraintLayoutBaseScope.VerticalAnchor leftGuideline = constraintScope.createGuidelineFromStart(0.1F);
                     ConstraintLayoutBaseScope.HorizontalAnchor bottomGuideline = constraintScope.createGuidelineFromBottom(0.1F);
                     ConstraintLayoutBaseScope.HorizontalAnchor topGuideline = constraintScope.createGuidelineFromTop(0.1F);
                     // The state is compared by reference with OTAPrepare.RECONNECTING, which
                     // selects the resuming title; every other state gets the preparing title.
                     String titleText = StringResources_androidKt.stringResource($prepareState$inlined == OTAPrepare.RECONNECTING
                             ? R.string.ota_resuming_update
                             : R.string.ota_preparing_update, composer, 0);
                     Modifier.Companion emptyModifier = Modifier.Companion;
                     composer.startReplaceableGroup(-3686095);
                     // Uses | rather than || so that every changed() call runs on every pass and
                     // reads its own slot, even when an earlier key already reported a change.
                     boolean titleInvalid = composer.changed(topGuideline) | composer.changed(leftGuideline) | composer.changed(rightGuideline);
                     Object titleConstraints = composer.rememberedValue();
                     // Builds a new constraint lambda when any key changed or the slot is still
                     // empty; otherwise the remembered one is reused.
                     if (titleInvalid || titleConstraints == Composer.Companion.getEmpty()) {
                        titleConstraints = new IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$1$1(topGuideline, leftGuideline, rightGuideline);
                        composer.updateRememberedValue(titleConstraints);
                     }

                     composer.endReplaceableGroup();
                     Modifier titleModifier = constraintScope.constrainAs(emptyModifier, title, (Function1) titleConstraints);
                     // 0xFF000000 is an ARGB value: fully opaque black.
                     ComposeCalls.Text(titleText, titleModifier, ColorKt.Color(0xFF000000L), 20, composer, 0);
                     String subTitleText = StringResources_androidKt.stringResource(R.string.ota_updating_sub_title, composer, 0);
                     composer.startReplaceableGroup(-3686095);
                     boolean subTitleInvalid = composer.changed(title) | composer.changed(leftGuideline) | composer.changed(rightGuideline);
                     Object subTitleConstraints = composer.rememberedValue();
                     if (subTitleInvalid || subTitleConstraints == Composer.Companion.getEmpty()) {
                        subTitleConstraints = new IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$2$1(title, leftGuideline, rightGuideline);
                        composer.updateRememberedValue(subTitleConstraints);
                     }

                     composer.endReplaceableGroup();
                     ComposeCalls.Text(subTitleText, constraintScope.constrainAs(emptyModifier, subTitle, (Function1) subTitleConstraints), 0L, 0, composer, 0);
                     int imageRes = R.drawable.stk_w1_display;
                     // Declared here, but this counter is only used later by the progress bar's
                     // key loop.
                     int barKeyIndex = 0;
                     Painter painter = PainterResources_androidKt.painterResource(imageRes, composer, 0);
                     // The image block depends on four keys, so they are checked in a loop; the
                     // ORed result gives the same rebuild rule as the three-key checks above.
                     Object[] imageKeys = new Object[4];
                     imageKeys[0] = subTitle;
                     imageKeys[1] = otaProgressBar;
                     imageKeys[2] = leftGuideline;
                     imageKeys[3] = rightGuideline;
                     composer.startReplaceableGroup(-3685570);
                     int imageKeyIndex = 0;
                     boolean imageInvalid = false;
                     while (imageKeyIndex < 4) {
                        Object key = imageKeys[imageKeyIndex];
                        imageKeyIndex++;
                        imageInvalid |= composer.changed(key);
                     }

                     Object imageConstraints = composer.rememberedValue();
                     if (imageInvalid || imageConstraints == Composer.Companion.getEmpty()) {
                        imageConstraints = new IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$3$1(subTitle, otaProgressBar, leftGuideline, rightGuideline);
                        composer.updateRememberedValue(imageConstraints);
                     }

                     composer.endReplaceableGroup();
                     // The image is given an empty content description string.
                     ImageKt.Image(painter, "", constraintScope.constrainAs(emptyModifier, deviceImage, (Function1) imageConstraints), null, null, 0.0F, null, composer, 56, 120);
                     Modifier.Companion barModifierBase = Modifier.Companion;
                     // These keys mirror the references that the progress bar block captures: the
                     // image, the status text and both side guidelines.
                     Object[] barKeys = new Object[4];
                     barKeys[0] = deviceImage;
                     barKeys[1] = progressText;
                     barKeys[2] = leftGuideline;
                     barKeys[3] = rightGuideline;
                     composer.startReplaceableGroup(-3685570);
                     boolean barInvalid = false;
                     while (barKeyIndex < 4) {
                        Object key = barKeys[barKeyIndex];
                        barKeyIndex++;
                        barInvalid |= composer.changed(key);
                     }

                     Object barConstraints = composer.rememberedValue();
                     if (barInvalid || barConstraints == Composer.Companion.getEmpty()) {
                        barConstraints = new IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$4$1(deviceImage, progressText, leftGuideline, rightGuideline);
                        composer.updateRememberedValue(barConstraints);
                     }

                     composer.endReplaceableGroup();
                     Modifier progressBarModifier = constraintScope.constrainAs(barModifierBase, otaProgressBar, (Function1) barConstraints);
                     // 0xFF888888 is an opaque mid-gray used for the spinner.
                     ComposeCalls.CircularProgressIndicator(progressBarModifier, ColorKt.Color(0xFF888888L), composer, 0);
                     composer.startReplaceableGroup(-419626671);
                     OTAState state = $prepareState$inlined;
                     // Only an OTAPrepare state supplies a status string resource. Any other state
                     // yields an empty string, so the text stays in the layout with no content.
                     String progressSubTitle = state instanceof OTAPrepare ? StringResources_androidKt.stringResource(((OTAPrepare) state).getSubTitle(), composer, 0) : "";
                     composer.endReplaceableGroup();
                     Modifier.Companion textModifierBase = Modifier.Companion;
                     composer.startReplaceableGroup(-3686095);
                     boolean textInvalid = composer.changed(bottomGuideline) | composer.changed(leftGuideline) | composer.changed(rightGuideline);
                     Object textConstraints = composer.rememberedValue();
                     if (textInvalid || textConstraints == Composer.Companion.getEmpty()) {
                        textConstraints = new IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$5$1(bottomGuideline, leftGuideline, rightGuideline);
                        composer.updateRememberedValue(textConstraints);
                     }

                     composer.endReplaceableGroup();
                     ComposeCalls.Text(progressSubTitle, constraintScope.constrainAs(textModifierBase, progressText, (Function1) textConstraints), 0L, 0, composer, 0);
                  }

                  // Compares against the hash captured before the children were declared; if
                  // declaring them changed the helpers, the callback runs.
                  if ($scope.getHelpersHashCode() != helpersHashCode) {
                     $onHelpersChanged.invoke();
                  }
               } else {
                  composer.skipToGroupEnd();
               }

            }

            public _IndeterminateProgressScreen$$inlined$ConstraintLayout$2(ConstraintLayoutScope scope, int changed, Function0 onHelpersChanged, OTAState prepareState) {
               super(3);
               $scope = scope;
               $onHelpersChanged = onHelpersChanged;
               $prepareState$inlined = prepareState;
               $$changed = changed;
            }
         }
         // The content is wrapped with composableLambda under a fixed key and tracking enabled, so
         // the layout can recompose its content separately from this function.
         ConstraintLayoutKt.ConstraintLayout(screenModifier, 257, null, null, (Function3) ComposableLambdaKt.composableLambda(composer, -819890231, true,
                 new _IndeterminateProgressScreen$$inlined$ConstraintLayout$2(null, 6, onHelpersChanged, prepareState)), composer, 0, 12);
         composer.endReplaceableGroup();
      }

      // The restart scope lets the runtime rerun this overload with the same prepareState.
      ScopeUpdateScope restartScope = composer.endRestartGroup();
      if (restartScope != null) {
         final class _IndeterminateProgressScreen$3 extends Lambda implements Function2 {
            public final OTAState $prepareState;
            public final int $$changed;

            public _IndeterminateProgressScreen$3(OTAState prepareState, int changed) {
               super(2);
               $prepareState = prepareState;
               $$changed = changed;
            }

            @Override
            public Object invoke(Object composer, Object changed) {
               invoke((Composer) composer, ((Number) changed).intValue());
               return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
               IndeterminateProgressScreenKt.IndeterminateProgressScreen($prepareState, composer, $$changed | 1);
            }
         }
         restartScope.updateScope(new _IndeterminateProgressScreen$3(prepareState, $changed));
      }

   }
}
