/*
 * Drives a multi-step onboarding wizard by walking through the ordered steps of a SwallowCoreGraph
 * inside a child NavHostFragment, moving on to the next graph in enum order when one runs out.
 * Forward movement goes through goNext, which navigates to the step at currentPageIndex, pushes
 * that index onto pageTracker and refreshes the toolbar; showGraph switches graphs and pushes the
 * previous one onto graphStack. goBack undoes this with the same two stacks, sometimes after a
 * confirmation dialog, and leaves through the hosting OnBoardingActivity when nothing is left.
 * Both stacks, the page index and the remaining graph count are saved in onSaveInstanceState and
 * rebuilt in onViewReady.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.dalvono.swallow.core.databinding.FragmentOnBoardingMasterBinding
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.activity.OnBoardingActivity
import com.dalvono.swallow.core.ui.dialog.BlueDialogCallbacks
import com.dalvono.swallow.core.ui.dialog.BlueDialogFragment
import com.dalvono.swallow.core.ui.dialog.OnboardingSkipConfirmDialog
import com.dalvono.swallow.core.ui.fragment.base.BaseBindingToolbarFragment
import com.dalvono.swallow.core.ui.fragment.onboarding.OnBoarding
import java.util.Stack

/**
 * The master fragment for all the sub components of the Onboarding flow
 */
class OnBoardingMasterFragment : BaseBindingToolbarFragment<FragmentOnBoardingMasterBinding>() {

    /**
     * This fragment may not be called/resumed from any other source
     * than the Onboarding flow.
     * This interface may be used to communicate with the Onboarding Flow Host
     */
    internal interface OnNavigationItemChanged {
        fun onNavigationItemChanged(position: Int)
    }

    companion object {
        /**
         * Public key not read within this class; the private keys below name the entries written
         * in onSaveInstanceState and read back in onViewReady.
         */
        const val EXTRA_BUNDLE = "extra_bundle_key"

        private const val EXTRA_GRAPH = "extra_graph"
        private const val EXTRA_PAGE = "extra_page"
        private const val EXTRA_PAGE_TRACKER = "extra_page_tracker"
        private const val EXTRA_GRAPH_STACK = "extra_graph_stack"
        private const val EXTRA_NUMBER_OF_GRAPHS = "extra_number_of_graphs"
        private const val EXTRA_SOURCE_ID = "extra_source_id"
    }

    internal val args by navArgs<OnBoardingMasterFragmentArgs>()

    /**
     * Set to the hosting activity in onViewReady and cleared in onDestroy so the activity is not
     * held past this fragment's life.
     */
    internal var callback: OnNavigationItemChanged? = null

    /**
     * Index of the next step to show in currentGraph, not the one on screen: goNext shows
     * steps[currentPageIndex] and then increments it, so the visible step is normally
     * currentPageIndex - 1.
     */
    private var currentPageIndex: Int = 0

    private var currentGraph: SwallowCoreGraph? = null

    /**
     * Graphs still to run, the current one included; goNext decrements it when a graph runs out
     * and goBack increments it when returning into a previous graph.
     */
    private var numberOfGraphsInFlow: Int = 0

    private var bleReconnectingDialog: BlueDialogFragment? = null
    /**
     * Graphs left behind by showGraph, most recent on top; goBack pops from here to return into an
     * earlier graph.
     */
    private val graphStack = Stack<SwallowCoreGraph>()
    /**
     * Indices of the steps shown so far, one push per goNext, with the step on screen on top. One
     * stack serves all graphs with no boundary marker, so an earlier graph's indices sit below the
     * current graph's.
     */
    private val pageTracker = Stack<Int>()

    /**
     * This [NavController] will be used to navigate between the onboarding fragments
     */
    private val navigationController: NavController by lazy {
        (childFragmentManager.findFragmentById(R.id.onboarding_navhost) as NavHostFragment)
            .navController
    }

    private val internalFragmentIds: List<Int> = emptyList()

    override fun getToolbarLayoutMenuId(): Int = R.layout.layout_skip

    /**
     * Cleared by blockFromGoingBack and set again by refreshTemplate, so a block lasts only until
     * the next step is shown.
     */
    private var canGoBackForced = true

    /**
     * Stays -1 until onViewReady copies it from the saved state or the navigation arguments.
     */
    private var sourceId: Int = -1

    internal fun showBLEReconnectingDialog() {
        // The tag lookup stops a second dialog being stacked if this is called again while one is
        // already shown.
        if (childFragmentManager.findFragmentByTag("blueDialogFragment") == null) {
            bleReconnectingDialog = BlueDialogFragment(
                title = getString(R.string.ble_reconnect_title),
                message = getString(R.string.ble_reconnect_message),
                image = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_alerts_bluetooth_disconnected) },
                negativeButton = getString(R.string.set_up_later),
                callbacks = object : BlueDialogCallbacks {
                    override fun onNegativeClick() {}

                    // Confirming ends the whole flow rather than returning to a step.
                    override fun onPositiveClick() {
                        closeBLEReconnectingDialog()
                        exitOnBoarding()
                    }

                    override fun onCancel() {}

                    override fun onReady() {}
                },
                cancellable = false
            )

            bleReconnectingDialog?.show(childFragmentManager, "blueDialogFragment")
        }
    }

    internal fun closeBLEReconnectingDialog() {
        bleReconnectingDialog?.dismiss()
    }

    /**
     * Makes goBack return false without moving until refreshTemplate runs for the next step.
     */
    fun blockFromGoingBack() {
        canGoBackForced = false
    }

    internal fun showGraph(graph: SwallowCoreGraph, startPageIndex: Int = 0) {
        // Switching to the graph already shown is ignored. Otherwise the old graph, if any, goes
        // onto graphStack and goNext shows startPageIndex of the new one; on first start
        // currentGraph is null, so nothing is pushed.
        currentGraph.let {
            if (it != graph) {
                it?.let { graphStack.push(it) }
                currentPageIndex = startPageIndex
                currentGraph = graph
                goNext()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return goBack(false)
    }

    /**
     * Returns true when a back move was taken. When the Hub graph asks for confirmation, the block
     * runs later from the dialog, so this call returns false and the move happens only on confirm.
     */
    internal fun goBack(force: Boolean = false): Boolean {
        if (!canGoBackForced) return false
        var canGoBack = false
        showDialogIfNeeded(force) {
            currentGraph?.let { graph ->
                /**
                 * Peek returns the 'head' without removing it from the [Stack] while pop is removing
                 * the 'head' element (which in case of [Stack] mean the last element added is extracted)
                 */
                val pageToBeRemoved = if (pageTracker.isEmpty()) 0 else pageTracker.peek()
                // During onboarding a step whose showBackArrow is false cannot be left backwards,
                // and canGoBack stays false.
                if (args.isOnBoarding && !graph.steps[pageToBeRemoved].showBackArrow) {
                    canGoBack = false
                    return@let
                }
                when {
                    // Going back within the graph: the top index is popped and currentPageIndex
                    // becomes the new top plus one. Example: tracker [0,1,2] pops to [0,1],
                    // currentPageIndex becomes 2 and step 1 is shown again by
                    // navigateUpAndRefresh.
                    pageToBeRemoved > 0 -> {
                        /** We should check if user needs to be redirected from OnBoardingHubSeupStep to SearchOptions */
                        currentPageIndex = if (pageTracker.isEmpty()) {
                            0
                        } else {
                            pageTracker.pop()
                            if (pageTracker.isEmpty()) {
                                0
                            } else {
                                pageTracker.peek().plus(1)
                            }
                        }
                        val searchStepPosition = SwallowCoreGraph.getStepPositionInGraph(SwallowCoreGraph.Hub, OnBoarding.HubSearchOption)
                        // Backing out of the Hub search option step pops one more page, so the
                        // step before it is skipped too, and the nav back stack is unwound to
                        // hubSetupStepFragment. Example: tracker [0,1,2] with 2 as the search step
                        // ends at [0], currentPageIndex 1, showing step 0.
                        if ((currentGraph == SwallowCoreGraph.Hub)
                            && pageToBeRemoved == searchStepPosition
                        ) {
                            currentPageIndex = if (pageTracker.isEmpty()) {
                                0
                            } else {
                                pageTracker.pop()
                                if (pageTracker.isEmpty()) 0 else pageTracker.peek().plus(1)
                            }
                            /**
                             * With the "pageTracker" we saved the OnBoarding step from
                             * search options that we wanted to remove so we need also to move back
                             */
                            navigateToHubSetup(graph.steps[if (pageTracker.isEmpty()) 0 else pageTracker.peek()])
                        } else {
                            /** !currentPageIndex is 0 because if it is more than 0, the graph may be poped in a special scenario */
                            if (currentPageIndex == 0) {
                                // Back at the first page with no earlier graph to return to, the
                                // flow is left.
                                val allGraphsHasBeenHandled = graphStack.isEmpty()
                                if (!allGraphsHasBeenHandled) {
                                    navigateUpAndRefresh(graph.steps[(pageTracker.peek())])
                                } else {
                                    exitOnBoarding()
                                }
                            } else {
                                navigateUpAndRefresh(graph.steps[(pageTracker.peek())])
                            }
                        }
                    }
                    // At page 0 of the first graph there is nowhere to go back to.
                    graphStack.isEmpty() -> {
                        exitOnBoarding()
                    }

                    else -> {
                        // Returning into the previous graph: goNext counted it out of the flow, so
                        // the remaining count goes back up.
                        val newGraph = graphStack.pop()
                        numberOfGraphsInFlow++

                        /** Also remove the last tracked page of the graph we can't go back to */
                        if (!pageTracker.isEmpty()) {
                            pageTracker.pop()
                        }

                        /** Set that the new current page */
                        if (!pageTracker.isEmpty()) {
                            currentPageIndex = pageTracker.peek()
                        }

                        currentGraph = newGraph
                        // Example: tracker [0,1,2,0] (three pages of the previous graph, then page
                        // 0 of this one) pops to [0,1,2], so currentPageIndex is 2, step 2 is
                        // shown, and the post-increment leaves 3 as the next step to show.
                        navigateUpAndRefresh(newGraph.steps[currentPageIndex++])
                    }
                }
                canGoBack = true
            } ?: run {
                // No current graph means there is no step to return to.
                exitOnBoarding()
                canGoBack = false
            }
        }
        return canGoBack
    }

    private fun showDialogIfNeeded(force: Boolean = false, block: () -> Unit) {
        // force skips every confirmation and check and runs the move at once.
        if (force) {
            block.invoke()
            return
        }
        when (currentGraph) {
        /** in hub graph show dialog
             * to inform the user that everything will be lost
             */
            SwallowCoreGraph.Hub -> {
                // Leaving a Hub step asks for confirmation first; the move runs only from the
                // confirm callback.
                val dialogFragment = OnboardingSkipConfirmDialog(
                    R.string.hub_setup_back_confirmation_dialog_message,
                    object : OnboardingSkipConfirmDialog.HubSetupSkipConfirmDialogListener {
                        override fun onHubSetupSkipConfirmDialogConfirmPressed() {
                            // Outside onboarding, confirming leaves the whole flow; during
                            // onboarding, communication is stopped before the back move runs.
                            if (!args.isOnBoarding) {
                                exitOnBoarding()
                            } else {
                                stopCommunication()
                                block()
                            }
                        }

                        override fun onHubSetupSkipConfirmDialogCancelPressed() {
                            super.onHubSetupSkipConfirmDialogCancelPressed()
                        }
                    },
                )

                // Shown on the activity's fragment manager under a fixed tag, checked first so
                // repeated back presses do not open several dialogs.
                if (requireActivity().supportFragmentManager.findFragmentByTag(
                        "onboarding_hub_search_back_dialog",
                    ) == null
                ) {
                    dialogFragment.show(
                        requireActivity().supportFragmentManager,
                        "onboarding_hub_search_back_dialog",
                    )
                }
            }
            SwallowCoreGraph.Sensor -> {
                // userNavigatedFromInternalMenu returns false, so the Sensor graph runs block just
                // like the other graphs.
                if (userNavigatedFromInternalMenu(sourceId)) {
                    exitOnBoarding()
                    return
                }
                block()
            }
            else -> {
                block()
            }
        }
    }

    /**
     * Check if user has navigated from the internal menu
     */
    private fun userNavigatedFromInternalMenu(sourceId: Int): Boolean {
        return false
    }

    private fun navigateToHubSetup(newStep: OnBoarding) {
        // Pops the nav back stack down to hubSetupStepFragment, keeping that destination since
        // inclusive is false, then updates the toolbar for the step.
        navigationController.popBackStack(R.id.hubSetupStepFragment, false)
        refreshTemplate(newStep)
    }

    private fun navigateUpAndRefresh(newStep: OnBoarding) {
        // navigateUp removes only one destination; newStep drives just the toolbar refresh, not
        // the navigation.
        navigationController.navigateUp()
        refreshTemplate(newStep)
    }

    /**
     * Hands the result to OnBoardingActivity, so the host must be that activity; the default 0
     * equals Activity.RESULT_CANCELED.
     */
    fun exitOnBoarding(resultCode: Int = 0, data: Bundle? = null) {
        (activity as OnBoardingActivity).finishedOnboarding(resultCode, data)
    }

    internal fun hasNext(): Boolean {
        // True while the current graph has steps left or more than one graph remains in the flow;
        // false when there is no graph.
        return currentGraph?.let { it ->
            numberOfGraphsInFlow > 1 || currentPageIndex < it.steps.size
        } ?: run {
            false
        }
    }

    internal fun goNext(data: Bundle? = null, startPageIndex: Int = -1) {
        currentGraph?.let { graph ->
            if (startPageIndex != -1) {
                currentPageIndex = startPageIndex
            }
            if (currentPageIndex < graph.steps.size) {
                val step = graph.steps[currentPageIndex]
                currentPageIndex++
                pageTracker.push(currentPageIndex - 1)
                // Bundles are merged in this order, so on equal keys the step's own args override
                // the navigation extras, which override the caller's data.
                val inBundle = Bundle()
                if (data != null) {
                    inBundle.putAll(data)
                }
                val argsBundle = args.extraArgs
                if (argsBundle != null) {
                    inBundle.putAll(argsBundle)
                }
                val stepArgs = step.args
                if (stepArgs != null) {
                    inBundle.putAll(stepArgs)
                }
                navigationController.navigate(
                    step.id,
                    inBundle,
                    null,
                )
                refreshTemplate(step)
            } else if (--numberOfGraphsInFlow > 0 && graph.ordinal < SwallowCoreGraph.values().size - 1) {
                showGraph(SwallowCoreGraph.values()[graph.ordinal + 1])
            } else {
                exitOnBoarding()
            }
        } ?: run {
            exitOnBoarding()
        }
    }

    internal fun updateMenuItemVisibility(visible: Boolean) {
        if (!shouldEnableToolbar) return
        val toolbar = toolbar
        toolbar.findViewById<TextView>(R.id.txt_skip)?.apply {
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun refreshTemplate(onboarding: OnBoarding) {
        // Re-enables going back on every step change, undoing blockFromGoingBack.
        canGoBackForced = true
        updateMenuItemVisibility(args.isOnBoarding)
        // The toolbar is transparent only on the QR code scan step and white on every other step.
        updateToolbarBg(onboarding == OnBoarding.HubScanQRCode)
        // During onboarding no title is set; otherwise the current nav destination's label is
        // used.
        val title = if (args.isOnBoarding) null else navigationController.currentDestination?.label?.toString()
        setTitle(title)
    }

    private fun setupListeners() {
        if (!shouldEnableToolbar) return
        toolbar.findViewById<TextView>(R.id.txt_skip)
            ?.setOnClickListener { onSkipClick() }
    }

    fun onSkipClick() {
                when (currentGraph) {
                    else -> {
                        // skip button should not be visible for any of the steps so right now we don't have
                        // to apply any logic onClick
                    }
                }
    }

    internal fun completeGraph() {
        currentGraph?.let {
            // Moving the index past the last step makes goNext go on to the next graph or exit.
            currentPageIndex = it.steps.size
            goNext()
        } ?: run {
            // With no graph the flow ends reporting RESULT_OK.
            exitOnBoarding(Activity.RESULT_OK)
        }
    }

    override fun getHasOptionsMenu(): Boolean = args.isOnBoarding

    override fun getShouldEnableToolbar(): Boolean = args.isOnBoarding

    private fun setCallbackListener() {
        // The host must be OnBoardingActivity, which also serves as the navigation callback.
        callback = activity as OnBoardingActivity
    }

    private fun updateToolbarVisibility(visible: Boolean) {
        if (!shouldEnableToolbar) return
        toolbar.visibility = if (visible) View.VISIBLE else View.GONE
        updateMenuItemVisibility(args.isOnBoarding)
    }

    private fun updateToolbarBg(useInvisibleBackground: Boolean) {
        if (!shouldEnableToolbar) return
        toolbar.setBackgroundColor(
            if (useInvisibleBackground)Color.TRANSPARENT else ContextCompat.getColor(requireContext(), R.color.default_white),
        )
    }

    override fun getLayoutResId() = R.layout.fragment_on_boarding_master

    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The graph stack is stored as enum names and the page tracker as an int array, both
        // bottom to top, so addAll in onViewReady rebuilds them in the same order.
        outState.putSerializable(EXTRA_GRAPH, currentGraph)
        outState.putInt(EXTRA_PAGE, currentPageIndex)
        outState.putIntArray(EXTRA_PAGE_TRACKER, pageTracker.toIntArray())
        outState.putStringArray(
            EXTRA_GRAPH_STACK,
            graphStack.map { it.name }.toTypedArray(),
        )
        outState.putInt(EXTRA_NUMBER_OF_GRAPHS, numberOfGraphsInFlow)
        outState.putInt(EXTRA_SOURCE_ID, sourceId)
    }

    override fun onViewReady(binding: FragmentOnBoardingMasterBinding, savedInstanceState: Bundle?) {
        setupListeners()
        setCallbackListener()
        if (savedInstanceState != null) {
            currentPageIndex = savedInstanceState.getInt(EXTRA_PAGE)
            currentGraph = savedInstanceState.getSerializable(EXTRA_GRAPH) as? SwallowCoreGraph
            // Saved values win; the navigation arguments serve only as fallbacks.
            numberOfGraphsInFlow = savedInstanceState.getInt(EXTRA_NUMBER_OF_GRAPHS, args.numberOfGraphsInFlow)
            sourceId = savedInstanceState.getInt(EXTRA_SOURCE_ID, args.sourceId)
            pageTracker.addAll(savedInstanceState.getIntArray(EXTRA_PAGE_TRACKER)?.toList().orEmpty())
            graphStack.addAll(savedInstanceState.getStringArray(EXTRA_GRAPH_STACK)?.map {
                SwallowCoreGraph.valueOf(
                    it,
                )
            }.orEmpty())
            val graph = currentGraph ?: args.graph
            // The step on screen is currentPageIndex - 1 because goNext increments after showing;
            // only the toolbar is refreshed, since the NavHostFragment restores its own back
            // stack.
            refreshTemplate(graph.steps[currentPageIndex - 1])
        } else {
            numberOfGraphsInFlow = args.numberOfGraphsInFlow
            sourceId = args.sourceId

            updateToolbarVisibility(args.isOnBoarding)
            // currentGraph is still null on a fresh start, so args.graph is used and showGraph
            // opens it at args.startStepIndex.
            val startGraph = currentGraph ?: args.graph
            showGraph(startGraph, args.startStepIndex)

            showHideSkip(args.isOnBoarding)
        }
    }

    internal fun showHideSkip(show: Boolean) {
        if (!shouldEnableToolbar) return
        updateSkipVisibility(toolbar, show)
    }

    internal fun setTitle(@StringRes titleRes: Int) {
        setTitle(getString(titleRes))
    }

    private fun updateSkipVisibility(toolbar: Toolbar, show: Boolean) {
        // Same toggle as updateMenuItemVisibility, but on the toolbar passed in and without its
        // own shouldEnableToolbar check.
        toolbar.findViewById<TextView>(R.id.txt_skip)?.apply {
            this.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
