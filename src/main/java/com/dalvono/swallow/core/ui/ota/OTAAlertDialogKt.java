package com.dalvono.swallow.core.ui.ota;

import a4.c_2;

import b0.TextKt;

import d0.Composer;
import d0.MutableState;
import d0.ScopeUpdateScope;

import e.ComposableLambdaKt;

import j0.Intrinsics;

import ph.Unit;

import t0.o;

import app.functions.Function2;

import zh.Lambda;

/**
 * Holds the OTA alert dialog composable. Its flags are handled like those in
 * OTANavigationComponentKt.
 */
public final class OTAAlertDialogKt {
    /**
     * Draws the OTA alert with a confirm button and a text body. Both come from the view model's
     * dialog state holder, which is read once per call and shared by the two lambdas below.
     */
    public static final void OTAAlertDialog(OTAViewModel viewModel, Composer composer, int changed) {
        Intrinsics.k(viewModel, "viewModel");
        Composer restartComposer = composer.w(-279281283);
        MutableState alertDialogState = viewModel.getAlertDialogState();
        o.a_2 colors = o.b;
        long color = o.d;
        // Confirm-button content. It captures the same state holder and view model that were read
        // at the top of OTAAlertDialog.
        final class AlertDialogContent extends Lambda implements Function2 {
            public final MutableState<OTAAlertDialogState> alertDialogState;
            public final OTAViewModel viewModel;

            @Override
            public Object invoke(Object composer, Object changed) {
                invoke((Composer) composer, ((Number) changed).intValue());
                return Unit.a;
            }

            public final void invoke(Composer composer, int changed) {
                // Skip recomposition when nothing changed and skipping is allowed
                if ((changed & 0xb) == 2 && composer.B()) {
                    composer.e();
                } else {
                    // Confirm button clears the dialog state and dismisses it in the view model
                    c_2.b(() -> {
                        // The state is set to NoDialog before dismiss() runs, so it is already
                        // cleared even if dismiss() throws.
                        alertDialogState.setValue(NoDialog.INSTANCE);
                        viewModel.dismiss();
                        return Unit.a;
                    }, null, false, null,
                            null, null, null, null,
                            ComposableSingletons$OTAAlertDialogKt.INSTANCE.getLambda_1$swallow_core_ui_release(), composer,
                            805306368, 510);
                }
            }

            public AlertDialogContent(MutableState<OTAAlertDialogState> alertDialogState, OTAViewModel viewModel) {
                super(2);
                this.alertDialogState = alertDialogState;
                this.viewModel = viewModel;
            }
        }
        // Body text content. It captures only the state holder, not the view model.
        final class AlertDialogText extends Lambda implements Function2 {
            public final MutableState<OTAAlertDialogState> alertDialogState;

            @Override
            public Object invoke(Object composer, Object changed) {
                invoke((Composer) composer, ((Number) changed).intValue());
                return Unit.a;
            }

            public final void invoke(Composer composer, int changed) {
                // 0xb is binary 1011, so the test holds only when bit 1 is set and bits 0 and 3
                // are clear. For example, changed = 2 or 6 passes, while 3 or 10 does not.
                if ((changed & 0xb) == 2 && composer.B()) {
                    composer.e();
                } else {
                    // The text is read from the holder each time this lambda runs, not when the
                    // lambda object is created.
                    TextKt.b(alertDialogState.getValue().getText(), null, 0L, 0L, null, null, null, 0L, null, null,
                            0L, 0, false, 0, null, null, composer, 0, 0, 65534);
                }
            }

            public AlertDialogText(MutableState<OTAAlertDialogState> alertDialogState) {
                super(2);
                this.alertDialogState = alertDialogState;
            }
        }
        b0.g_2.a(() -> Unit.a,
                (Function2) ComposableLambdaKt.x(restartComposer, -1632583739, true, new AlertDialogContent(alertDialogState, viewModel)), null, null,
                null, (Function2) ComposableLambdaKt.x(restartComposer, 1821706185, true, new AlertDialogText(alertDialogState)), null, color, 0L, null,
                restartComposer, 12779574, 860);
        ScopeUpdateScope updateScope = restartComposer.M();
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
                    return Unit.a;
                }

                public final void invoke(Composer composer, int changed) {
                    // Replays with the flags captured at creation plus bit 0, ignoring the changed
                    // value passed here. For example, 8 becomes 9.
                    OTAAlertDialogKt.OTAAlertDialog(viewModel, composer, changedFlags | 1);
                }
            }
            // The restart lambda keeps the changed value of this call, not any later one.
            updateScope.a(new AlertDialogUpdate(viewModel, changed));
        }
    }
}
