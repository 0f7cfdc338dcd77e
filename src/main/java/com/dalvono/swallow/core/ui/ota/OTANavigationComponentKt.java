/*
 * Picks the OTA screen from the view model's OTA state, and shows the alert dialog whenever the
 * dialog state is not NoDialog. NavigationComponent maps the state to a route and navigates a
 * NavHost whose graph holds one destination per OTARoute. OTATransitionComponent composes the
 * matching screen directly, with no navigation. Both functions remember the view model's two
 * MutableState objects across recompositions and read them through small helpers, so a change to
 * either state recomposes the caller. Both also register a restart lambda that calls them again
 * with the same arguments.
 */
package com.dalvono.swallow.core.ui.ota;
import androidx.navigation.NavHostController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavOptions;
import androidx.navigation.NavOptionsBuilder;
import androidx.navigation.NavOptionsBuilderKt;
import androidx.navigation.NavDeepLinkRequest;
import androidx.navigation.compose.NavHostKt;
import androidx.navigation.compose.NavGraphBuilderKt;
import java.util.Collections;
import kotlin.jvm.functions.Function4;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import kotlin.NoWhenBranchMatchedException;

public final class OTANavigationComponentKt {
    public static final void NavigationComponent(NavHostController navController, OTAViewModel viewModel, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(navController, "navController");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Composer restartComposer = composer.startRestartGroup(1941482840);
        // Works like remember: on first composition the slot holds Composer's empty marker, so the
        // view model's MutableState is stored. Later recompositions reuse the stored object even
        // if getOtaState() would now return a different one.
        restartComposer.startReplaceableGroup(-3687241);
        Object otaStateHolder = restartComposer.rememberedValue();
        Object empty = Composer.Companion.getEmpty();
        if (otaStateHolder == empty) {
            otaStateHolder = viewModel.getOtaState();
            restartComposer.updateRememberedValue(otaStateHolder);
        }
        restartComposer.endReplaceableGroup();
        // Reading the value inside this restart group subscribes it, so each new OTA state reruns
        // NavigationComponent and recomputes the route.
        OTAState state = navigationState((MutableState) otaStateHolder);
        // Success maps to SUCCESS, InProgress to PROGRESS, any OTAException constant such as
        // BATTERY to EXCEPTION, and any OTAPrepare to PREPARE. Start gives null. Any other state
        // throws NoWhenBranchMatchedException.
        String route;
        if (Intrinsics.areEqual(state, Success.INSTANCE)) {
            route = OTARoute.SUCCESS.getRoute();
        } else if (Intrinsics.areEqual(state, InProgress.INSTANCE)) {
            route = OTARoute.PROGRESS.getRoute();
        } else if (state instanceof OTAException) {
            route = OTARoute.EXCEPTION.getRoute();
        } else if (state instanceof OTAPrepare) {
            route = OTARoute.PREPARE.getRoute();
        } else {
            if (!Intrinsics.areEqual(state, Start.INSTANCE)) {
                throw new NoWhenBranchMatchedException();
            }
            // A null route skips navigation, so the NavHost stays on whatever is current; START is
            // its start destination.
            route = null;
        }
        if (route != null) {
            NavDestination routeDestination = navController.findDestination(route);
            NavDestination currentDestination = navController.getCurrentDestination();
            // Navigate only when the route's destination is not already shown
            if (routeDestination == null || !Intrinsics.areEqual(routeDestination, currentDestination)) {
                // Looked up so that each navigation pops back to START without removing it,
                // leaving START with just the new screen above it.
                NavDestination startDestination = navController.findDestination(OTARoute.START.getRoute());
                final class StartNavigationOptions extends Lambda implements Function1 {
                    public final NavDestination startNavigation;

                    @Override
                    public Object invoke(Object builder) {
                        invoke((NavOptionsBuilder) builder);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(NavOptionsBuilder builder) {
                        Intrinsics.checkNotNullParameter(builder, "$this$navigate");
                        // Single-top keeps a second copy of the destination off the stack when it
                        // is already on top.
                        builder.setLaunchSingleTop(true);
                        NavDestination start = startNavigation;
                        // If the graph has no START destination, no popUpTo is set and the new
                        // screen is pushed onto the existing stack.
                        if (start != null) {
                            builder.popUpTo(start.getId(), popUpTo -> Unit.INSTANCE);
                        }
                    }

                    public StartNavigationOptions(NavDestination startDestination) {
                        super(1);
                        this.startNavigation = startDestination;
                    }
                }
                NavOptions navOptions = NavOptionsBuilderKt.navOptions(new StartNavigationOptions(startDestination));
                NavDestination.Companion companion = NavDestination.Companion;
                // Resolve the route through the graph's deep links and navigate to the match
                Uri uri = Uri.parse(NavDestination.Companion.createRoute(route));
                Intrinsics.checkNotNullExpressionValue(uri, "Uri.parse(this)");
                // The request has only a URI, with no action and no MIME type, so only the route's
                // URI pattern decides the match.
                NavDeepLinkRequest request = new NavDeepLinkRequest(uri, null, null);
                NavGraph graph = navController.getGraph();
                Intrinsics.checkNotNull(graph);
                // The destinations are registered with empty deep-link lists, so a match here
                // comes from the route itself.
                NavDestination.DeepLinkMatch match = graph.matchDeepLink(request);
                // If no destination matches, IllegalArgumentException propagates out of
                // composition.
                if (match == null) {
                    throw new IllegalArgumentException("Navigation destination that matches request " + request
                            + " cannot be found in the navigation graph " + navController.getGraph());
                }
                // The destination's default arguments are merged with the matched ones; a null
                // result is replaced by an empty Bundle so the intent below can still be attached.
                Bundle bundle = match.getDestination().addInDefaultArgs(match.getMatchingArgs());
                if (bundle == null) {
                    bundle = new Bundle();
                }
                NavDestination destination = match.getDestination();
                Intent intent = new Intent();
                intent.setDataAndType(uri, null);
                intent.setAction(null);
                // Navigation stores the originating deep-link intent under this key, so the
                // destination can read the URI that selected it.
                bundle.putParcelable("android-support-nav:controller:deepLinkIntent", intent);
                // Navigates by destination id with the single-top and popUpTo options above and no
                // navigator extras.
                navController.navigate(destination.getId(), bundle, navOptions, null);
            }
        }
        // Same remember pattern for the dialog state; it reuses the empty marker fetched earlier.
        restartComposer.startReplaceableGroup(-3687241);
        Object dialogStateHolder = restartComposer.rememberedValue();
        if (dialogStateHolder == empty) {
            dialogStateHolder = viewModel.getAlertDialogState();
            restartComposer.updateRememberedValue(dialogStateHolder);
        }
        restartComposer.endReplaceableGroup();
        OTAAlertDialogState dialogState = navigationDialogState((MutableState) dialogStateHolder);
        // The group wraps the conditional call so that group positions stay aligned whether or not
        // the dialog is composed.
        restartComposer.startReplaceableGroup(-1886022977);
        if (!(dialogState instanceof NoDialog)) {
            OTAAlertDialogKt.OTAAlertDialog(viewModel, restartComposer, 8);
        }
        restartComposer.endReplaceableGroup();
        // Builds the graph with six destinations: START, PREPARE, PROGRESS, SUCCESS, EXCEPTION and
        // ALERT_DIALOG. Each one composes the matching screen with the same view model.
        final class NavHostBuilder extends Lambda implements Function1 {
            public final OTAViewModel viewModel;

            @Override
            public Object invoke(Object navHost) {
                invoke((NavGraphBuilder) navHost);
                return Unit.INSTANCE;
            }

            public final void invoke(NavGraphBuilder navHost) {
                Intrinsics.checkNotNullParameter(navHost, "$this$NavHost");
                NavGraphBuilderKt.composable(navHost, OTARoute.START.getRoute(), Collections.emptyList(), Collections.emptyList(), null, null, null, null, null,
                        (Function4) ComposableLambdaKt.composableLambdaInstance(2023905331, true, (Function4) (animatedScope, it, innerComposer, innerChanged) -> {
                            StartScreenKt.StartScreen(viewModel, (Composer) innerComposer, 8);
                            return Unit.INSTANCE;
                        }));
                NavGraphBuilderKt.composable(navHost, OTARoute.PREPARE.getRoute(), Collections.emptyList(), Collections.emptyList(), null, null, null, null, null,
                        (Function4) ComposableLambdaKt.composableLambdaInstance(-1682976100, true, (Function4) (animatedScope, it, innerComposer, innerChanged) -> {
                            IndeterminateProgressScreenKt.IndeterminateProgressScreen(viewModel, (Composer) innerComposer, 8);
                            return Unit.INSTANCE;
                        }));
                NavGraphBuilderKt.composable(navHost, OTARoute.PROGRESS.getRoute(), Collections.emptyList(), Collections.emptyList(), null, null, null, null, null,
                        (Function4) ComposableLambdaKt.composableLambdaInstance(-921094789, true, (Function4) (animatedScope, it, innerComposer, innerChanged) -> {
                            ProgressScreenKt.ProgressScreen(viewModel, (Composer) innerComposer, 8);
                            return Unit.INSTANCE;
                        }));
                NavGraphBuilderKt.composable(navHost, OTARoute.SUCCESS.getRoute(), Collections.emptyList(), Collections.emptyList(), null, null, null, null, null,
                        (Function4) ComposableLambdaKt.composableLambdaInstance(-159213478, true, (Function4) (animatedScope, it, innerComposer, innerChanged) -> {
                            SuccessScreenKt.SuccessScreen(viewModel, (Composer) innerComposer, 8);
                            return Unit.INSTANCE;
                        }));
                NavGraphBuilderKt.composable(navHost, OTARoute.EXCEPTION.getRoute(), Collections.emptyList(), Collections.emptyList(), null, null, null, null, null,
                        (Function4) ComposableLambdaKt.composableLambdaInstance(602667833, true, (Function4) (animatedScope, it, innerComposer, innerChanged) -> {
                            ExceptionScreenKt.ExceptionScreen(viewModel, (Composer) innerComposer, 8);
                            return Unit.INSTANCE;
                        }));
                // This destination composes the dialog without checking for NoDialog, unlike the
                // check NavigationComponent makes above.
                NavGraphBuilderKt.composable(navHost, OTARoute.ALERT_DIALOG.getRoute(), Collections.emptyList(), Collections.emptyList(), null, null, null, null, null,
                        (Function4) ComposableLambdaKt.composableLambdaInstance(1364549144, true, (Function4) (animatedScope, it, innerComposer, innerChanged) -> {
                            OTAAlertDialogKt.OTAAlertDialog(viewModel, (Composer) innerComposer, 8);
                            return Unit.INSTANCE;
                        }));
            }

            public NavHostBuilder(OTAViewModel viewModel) {
                super(1);
                this.viewModel = viewModel;
            }
        }
        // NavHost uses the builder to create the graph and starts at the START route.
        NavHostKt.NavHost(navController, OTARoute.START.getRoute(), null, null, null, null, null, null, null, null, new NavHostBuilder(viewModel), restartComposer, 56, 0, 1020);
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            final class NavigationComponentUpdate extends Lambda implements Function2 {
                public final NavHostController navController;
                public final OTAViewModel viewModel;
                public final int changedFlags;

                public NavigationComponentUpdate(NavHostController navController, OTAViewModel viewModel, int changed) {
                    super(2);
                    this.navController = navController;
                    this.viewModel = viewModel;
                    this.changedFlags = changed;
                }

                @Override
                public Object invoke(Object composer, Object changed) {
                    invoke((Composer) composer, ((Number) changed).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer composer, int changed) {
                    // The restart passes the original flags with bit 1 set, as Compose does when
                    // it restarts a group.
                    OTANavigationComponentKt.NavigationComponent(navController, viewModel, composer, changedFlags | 1);
                }
            }
            updateScope.updateScope(new NavigationComponentUpdate(navController, viewModel, changed));
        }
    }

    /**
     * Calling getValue() inside the composable subscribes NavigationComponent's group to the OTA
     * state.
     */
    private static final OTAState navigationState(MutableState<OTAState> state) {
        return state.getValue();
    }

    /**
     * Same as navigationState, but subscribes to the dialog state instead.
     */
    private static final OTAAlertDialogState navigationDialogState(MutableState<OTAAlertDialogState> state) {
        return state.getValue();
    }

    /**
     * Composes the screen for the current OTA state with no navigation controller and no back
     * stack. Each branch sits in its own replaceable group with its own key, so a change of state
     * drops the previous screen's slots instead of reusing them. Start is handled like every other
     * state, and an unknown state composes nothing instead of throwing. The dialog is composed
     * after the screen, on top of it, whenever the dialog state is not NoDialog.
     */
    public static final void OTATransitionComponent(OTAViewModel viewModel, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Composer restartComposer = composer.startRestartGroup(-1188874436);
        restartComposer.startReplaceableGroup(-3687241);
        Object otaStateHolder = restartComposer.rememberedValue();
        Object empty = Composer.Companion.getEmpty();
        if (otaStateHolder == empty) {
            otaStateHolder = viewModel.getOtaState();
            restartComposer.updateRememberedValue(otaStateHolder);
        }
        restartComposer.endReplaceableGroup();
        // Reading here subscribes this group, so a new OTA state swaps the screen on the next
        // recomposition.
        OTAState state = transitionState((MutableState) otaStateHolder);
        if (Intrinsics.areEqual(state, Success.INSTANCE)) {
            restartComposer.startReplaceableGroup(-1028492639);
            SuccessScreenKt.SuccessScreen(viewModel, restartComposer, 8);
            restartComposer.endReplaceableGroup();
        } else if (Intrinsics.areEqual(state, InProgress.INSTANCE)) {
            restartComposer.startReplaceableGroup(-1028492587);
            ProgressScreenKt.ProgressScreen(viewModel, restartComposer, 8);
            restartComposer.endReplaceableGroup();
        } else if (state instanceof OTAException) {
            restartComposer.startReplaceableGroup(-1028492534);
            ExceptionScreenKt.ExceptionScreen(viewModel, restartComposer, 8);
            restartComposer.endReplaceableGroup();
        } else if (state instanceof OTAPrepare) {
            restartComposer.startReplaceableGroup(-1028492480);
            IndeterminateProgressScreenKt.IndeterminateProgressScreen(viewModel, restartComposer, 8);
            restartComposer.endReplaceableGroup();
        } else if (Intrinsics.areEqual(state, Start.INSTANCE)) {
            restartComposer.startReplaceableGroup(-1028492414);
            StartScreenKt.StartScreen(viewModel, restartComposer, 8);
            restartComposer.endReplaceableGroup();
        } else {
            // An empty group keeps the group structure consistent for states that match no branch.
            restartComposer.startReplaceableGroup(-1028492386);
            restartComposer.endReplaceableGroup();
        }
        // Same remember pattern as the OTA state, applied to the dialog state.
        restartComposer.startReplaceableGroup(-3687241);
        Object dialogStateHolder = restartComposer.rememberedValue();
        if (dialogStateHolder == empty) {
            dialogStateHolder = viewModel.getAlertDialogState();
            restartComposer.updateRememberedValue(dialogStateHolder);
        }
        restartComposer.endReplaceableGroup();
        // Calling transitionDialogState inside the group subscribes it, so setting NoDialog
        // removes the dialog on the next recomposition.
        if (!(transitionDialogState((MutableState) dialogStateHolder) instanceof NoDialog)) {
            OTAAlertDialogKt.OTAAlertDialog(viewModel, restartComposer, 8);
        }
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            final class TransitionUpdate extends Lambda implements Function2 {
                public final OTAViewModel viewModel;
                public final int changedFlags;

                public TransitionUpdate(OTAViewModel viewModel, int changed) {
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
                    // Restarts OTATransitionComponent with the original flags and bit 1 set.
                    OTANavigationComponentKt.OTATransitionComponent(viewModel, composer, changedFlags | 1);
                }
            }
            updateScope.updateScope(new TransitionUpdate(viewModel, changed));
        }
    }

    /**
     * Calling getValue() here subscribes OTATransitionComponent's group to the OTA state.
     */
    private static final OTAState transitionState(MutableState<OTAState> state) {
        return state.getValue();
    }

    /**
     * Calling getValue() here subscribes OTATransitionComponent's group to the dialog state.
     */
    private static final OTAAlertDialogState transitionDialogState(MutableState<OTAAlertDialogState> state) {
        return state.getValue();
    }
}
