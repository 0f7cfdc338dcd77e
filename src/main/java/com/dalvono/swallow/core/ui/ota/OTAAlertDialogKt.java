/*
 * Shows an alert dialog driven by the view model's dialog state: its text comes from that state,
 * and its one button sets the state to NoDialog and calls viewModel.dismiss(). Two Lambda classes
 * supply the button slot and the text slot. They are wrapped as composable lambdas so Compose
 * keeps them across recompositions, and ComposeCalls.AlertDialog lays them out with a fixed color.
 * After the restart group closes, a restart lambda is registered that calls OTAAlertDialog again
 * with the same view model, so Compose can recompose this dialog on its own.
 */
package com.dalvono.swallow.core.ui.ota;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.Modifier;
import androidx.compose.material.ButtonKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.Color;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

public final class OTAAlertDialogKt {
    public static final void OTAAlertDialog(OTAViewModel viewModel, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // Must be matched by endRestartGroup further down; everything composed in between belongs
        // to this function's restartable group.
        Composer restartComposer = composer.startRestartGroup(-279281283);
        // Read once and shared by both slot lambdas, so the button's write and the text's read
        // refer to the same MutableState object.
        MutableState alertDialogState = viewModel.getAlertDialogState();
        Color.Companion colors = Color.Companion;
        // ARGB literal for an opaque dark grey, passed to AlertDialog as its color argument.
        long color = ColorKt.Color(0xFF444444L);
        // Button slot of the dialog; it holds the dialog state and the view model it needs when
        // clicked.
        final class AlertDialogContent extends Lambda implements Function2 {
            public final MutableState<OTAAlertDialogState> alertDialogState;
            public final OTAViewModel viewModel;

            @Override
            public Object invoke(Object composer, Object changed) {
                invoke((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
                // Skip recomposition when nothing changed and skipping is allowed
                if ((changed & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Confirm button clears the dialog state and dismisses it in the view model
                    ButtonKt.Button(() -> {
                        // The state is cleared before dismiss() so that callers testing for
                        // NoDialog stop composing the dialog on their next recomposition.
                        alertDialogState.setValue(NoDialog.INSTANCE);
                        viewModel.dismiss();
                        return Unit.INSTANCE;
                    }, null, false, null, null, null, null, null, null, ComposableSingletons$OTAAlertDialogKt.INSTANCE.getLambda_1$swallow_core_ui_release(), composer, 805306368, 510);
                }
            }

            public AlertDialogContent(MutableState<OTAAlertDialogState> alertDialogState, OTAViewModel viewModel) {
                super(2);
                this.alertDialogState = alertDialogState;
                this.viewModel = viewModel;
            }
        }
        // Text slot of the dialog; it keeps only the dialog state, because the text is all it
        // reads.
        final class AlertDialogText extends Lambda implements Function2 {
            public final MutableState<OTAAlertDialogState> alertDialogState;

            @Override
            public Object invoke(Object composer, Object changed) {
                invoke((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(Composer composer, int changed) {
                if ((changed & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Reading getValue() inside this slot subscribes it, so a new dialog state
                    // recomposes only the text with the new message.
                    ComposeCalls.Text(alertDialogState.getValue().getText(), Modifier.Companion, 0L, 0, composer, 0);
                }
            }

            public AlertDialogText(MutableState<OTAAlertDialogState> alertDialogState) {
                super(2);
                this.alertDialogState = alertDialogState;
            }
        }
        // Both slots are created against this restart composer with tracking enabled, so their
        // lambda identity survives recomposition.
        ComposeCalls.AlertDialog(() -> Unit.INSTANCE,
                (Function2) ComposableLambdaKt.composableLambda(restartComposer, -1632583739, true, new AlertDialogContent(alertDialogState, viewModel)),
                (Function2) ComposableLambdaKt.composableLambda(restartComposer, 1821706185, true, new AlertDialogText(alertDialogState)), color,
                restartComposer, 0);
        // endRestartGroup returns null when nothing read in the group can trigger a recomposition;
        // in that case no restart lambda is registered.
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            final class AlertDialogUpdate extends Lambda implements Function2 {
                public final OTAViewModel viewModel;
                public final int changedFlags;

                public AlertDialogUpdate(OTAViewModel viewModel, int changed) {
                    super(2);
                    this.viewModel = viewModel;
                    this.changedFlags = changed;
                }

                @Override
                public Object invoke(Object composer, Object changed) {
                    invoke((Composer) composer, ((Number) changed).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer composer, int changed) {
                    // The restart reuses the original flags with bit 1 set, as Compose does when
                    // it restarts a group.
                    OTAAlertDialogKt.OTAAlertDialog(viewModel, composer, changedFlags | 1);
                }
            }
            updateScope.updateScope(new AlertDialogUpdate(viewModel, changed));
        }
    }
}
