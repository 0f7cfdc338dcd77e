/*
 * Shows one session at a time inside a swipeable pager and draws it as either a gauge view or a
 * trend view, chosen by a stored preference. The activity-scoped view model is the hub: page
 * changes write the current page into pageData and pick a session once the swipe settles, and
 * every new sessionDetailData value rebuilds the drawn view through refreshView. The options menu
 * toggles the view type, deletes, tags or shares the session, and files handed back for sharing
 * are kept until the share activity returns so they can be deleted then. disposeView must run
 * before any new view is built, so only one group view is held at a time.
 */
package com.dalvono.merlin.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.dalvono.merlin.consumer.R
import app.binding.SessionDetailBinding
import app.dialog.DeleteSessionsDialog
import session2.ParameterTrend
import app.activity.requiredParamSettingsViewModel
import kotlinx.android.synthetic.main.fragment_session_detail.*
import app.log.LogFormatter.format as formatLog
import app.model.Session
import app.sessionlist.ModulePagerAdapter
import app.data.ParameterType
import app.binding.adapters.PreferencesStore
import session.SessionWithParameterSummaries
import app.navigation.BaseSharingFragment
import app.navigation.FilesConsumer
import app.navigation.ScreenshotGeneratorFragment
import app.navigation.SessionDetailFragmentArgs
import app.navigation.SessionAddTagsActivatedDirections
import app.navigation.SessionDetailViews
import app.navigation.SessionDetailViews.logger
import app.navigation.SessionPagesObserver
import app.share.ShareUtils
import time.TimeRange
import app.trend.ParameterGroupView
import app.viewmodel.EventObserver
import app.trend.TrendParameterListener
import app.viewmodel.SessionDetailViewModel
import app.viewmodel.TrendAsViewModel
import app.viewmodel.ParamSettingsViewModel
import viewutils.setVisible
import java.io.File

class SessionDetailFragment : BaseSharingFragment(), View.OnClickListener, DeleteSessionsDialog.DeletedListener,
        FilesConsumer, ViewPager.OnPageChangeListener {

    /**
     * The group view built by the last successful refreshView; null when nothing is drawn.
     */
    internal var currentView: ParameterGroupView? = null
    /**
     * Passed unchanged to the trends view builder; only the trends view receives it.
     */
    internal var viewSettings: HashMap<ParameterType, ParameterTrend>? = null
    /**
     * Scoped to the host activity, so its data is shared with the activity and any other fragment
     * that asks for the same type.
     */
    private val viewModel: SessionDetailViewModel by activityViewModels()
    private val summaryViewModel: TrendAsViewModel by viewModels()
    /**
     * Exposed as a plain field so Java callers can read and write it directly.
     */
    @JvmField
    var sessions: List<SessionWithParameterSummaries>? = null
    /**
     * Files from the last share, kept so onActivityResult can delete them after the share activity
     * finishes.
     */
    private var sharedFiles: Collection<File>? = null
    /**
     * Resolved on first access from the current activity, so the first use has to happen while the
     * fragment is attached.
     */
    private val activityHolder: List<ParamSettingsViewModel> by lazy {
        requiredParamSettingsViewModel(activity)
    }
    /**
     * Passed to the trends view so a parameter and time range picked there are loaded through the
     * shared view model.
     */
    private val sessionListener: TrendParameterListener = object : TrendParameterListener {
        override fun onParameterSelected(session: Session?, timeRange: TimeRange?, parameterId: Int) {
            viewModel.loadRange(session, timeRange, parameterId)
        }
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SessionDetailBinding

    /**
     * Safe to call repeatedly: once currentView is null the block is skipped.
     */
    fun disposeView() {
        currentView?.run {
            onStart()
            currentView = null
        }
    }

    /**
     * Always drops the old view first, so an early return leaves the container with no group view
     * rather than a stale one.
     */
    fun refreshView() {
        disposeView()
        logger.delegate.debug(formatLog("Refreshing Session Detail View"))
        val sessionData = viewModel.sessionDetailData.value
        if (sessionData == null) return
        val positions = binding.sessionPager.currentItem
        val position = viewModel.pageData.value
        position?.apply {
            // Builds only when the pager's current item equals the page stored in pageData: with
            // the pager on 2 and pageData 2 a view is built, with pageData 1 or null nothing is
            // built.
            if (positions == position) {
                logger.debug("Refreshing Session Detail View with session [${sessionData.session?.sessionUUID}]")
                val session = sessionData.session
                // A null summary list becomes empty so the builders never receive null.
                val summaries = sessionData.parameterSummaries ?: emptyList()
                val viewType =
                    PreferencesStore.INSTANCE.sessionViewType
                // 1: gauges, 2: trends
                when (viewType) {
                    1 -> currentView = SessionDetailViews.createGaugesView(container_session_detail, session, summaries)
                    2 -> currentView = SessionDetailViews.createTrendsView(container_session_detail, session, summaries, viewSettings, activityHolder, sessionListener)
                    else -> throw IllegalStateException("Unknown view type")
                }
            }
        }
    }

    /**
     * The icon and title name the type the toggle will switch to, not the one shown: gauges (1)
     * shows the trend icon. Any other stored value leaves the item unchanged.
     */
    private fun updateViewTypeIcon(item: MenuItem) {
        when (PreferencesStore.INSTANCE.sessionViewType) {
            1 -> item.apply {
                setIcon(R.drawable.ic_trend)
                setTitle(R.string.trend_view)
            }
            2 -> item.apply {
                setIcon(R.drawable.ic_gauge)
                setTitle(R.string.gauge_view)
            }
        }
    }

    /**
     * After the delete dialog removes this session there is nothing left to show, so the screen is
     * popped.
     */
    override fun onDeleted() {
        NavHostFragment.findNavController(this).popBackStack()
    }

    override fun onFilesReady(files: Collection<File>) {
        logger.debug("Let's share these out, eh? $files")
        // Rebuilds the view before sharing; action_share_image dropped it when the screenshot
        // generator was added.
        refreshView()
        sharedFiles = files
        context?.also {
            val subject = getString(R.string.csv_share_subject, getString(R.string.app_name))
            val text = getString(R.string.csv_share_text, getString(R.string.app_name))
            val shareIntent = ShareUtils.createShareIntent(it, "image/png", subject, text, *files.toTypedArray())
            // Request code 100 is what onActivityResult matches to clean up these files.
            startActivityForResult(shareIntent, 100)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                sharedFiles?.apply {
                    forEach {
                        // If a file cannot be deleted now, it is scheduled for deletion when the
                        // JVM exits.
                        if (!it.delete()) it.deleteOnExit()
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.imageview_previous -> {
                if (viewpager_session_detail.adapter != null) {
                    // ViewPager clamps the index, so stepping back from the first page or past the
                    // last keeps the pager where it is.
                    viewpager_session_detail?.let { it.setCurrentItem(it.currentItem.minus(1)) }
                }
            }
            R.id.imageview_next -> {
                if (viewpager_session_detail.adapter != null) {
                    viewpager_session_detail?.let { it.setCurrentItem(it.currentItem.plus(1)) }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment_session, menu)
        val item = menu.findItem(R.id.action_view_type)
        updateViewTypeIcon(item)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SessionDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Releases the group view so it does not outlive the fragment.
        disposeView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add_tags -> {
                val uuid = viewModel.currentSessionId()
                // With no current session id the item does nothing but still counts as handled.
                if (uuid != null) {
                    navigate(SessionAddTagsActivatedDirections(uuid.toString()))
                }
            }
            R.id.action_delete_session -> {
                // With no detail loaded yet the item is consumed without action.
                val data = viewModel.sessionDetailData.value ?: return true
                data.session?.run {
                    sessionUUID?.run {
                        val uuids = listOf(this)
                        // Always a one-element list: only the session on screen is offered for
                        // deletion, and onDeleted leaves the screen afterwards.
                        DeleteSessionsDialog.show(uuids, childFragmentManager)
                    }
                }
            }
            R.id.action_share_csv -> {
                val data = viewModel.sessionDetailData.value ?: return true
                data.session?.run {
                    shareSessions(arrayListOf(this))
                }
            }
            R.id.action_share_image -> {
                childFragmentManager.beginTransaction()
                    .add(R.id.screenshot_generator, ScreenshotGeneratorFragment(), "scgen_frag")
                    .commit()
                // The drawn view is dropped while the screenshot is generated; onFilesReady
                // rebuilds it.
                disposeView()
            }
            R.id.action_view_type -> {
                // Toggles between gauges (1) and trends (2)
                when (PreferencesStore.INSTANCE.sessionViewType) {
                    // Only 1 and 2 are switched; any other stored value is left as is, and
                    // refreshView then throws for it if the page matches.
                    1 -> PreferencesStore.prefs.edit().editor.run {
                        putInt("pref_session_view_type", 2)
                        apply()
                    }
                    2 -> PreferencesStore.prefs.edit().editor.run {
                        putInt("pref_session_view_type", 1)
                        apply()
                    }
                }
                // The icon is updated before the rebuild so it names the other type again.
                updateViewTypeIcon(item)
                refreshView()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPageScrollStateChanged(state: Int) {

        // The session is picked only when the swipe comes to rest, so pages passed through
        // mid-swipe are not loaded.
        when (state) {
            ViewPager.SCROLL_STATE_IDLE -> {
                val adapter = viewpager_session_detail.adapter
                if (adapter != null) {
                    // The cast assumes the pager always holds a ModulePagerAdapter; the page at
                    // the current index is handed to the view model.
                    val moduleScenarios = (adapter as ModulePagerAdapter).pages
                    val sessionData = moduleScenarios[binding.sessionPager.currentItem]
                    viewModel.selectSession(sessionData)
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        val adapter = viewpager_session_detail.adapter
        if (adapter != null) {
            with(adapter as ModulePagerAdapter) {
                logger.debug("Page selected : $position")
                // Positions past the adapter's page list are ignored, leaving pageData and the
                // arrows unchanged.
                if (position >= pages.size) return
                val currentItem = binding.sessionPager.currentItem
                logger.debug("NewSession Positions is: $currentItem")
                // Stores the pager's own current item, which refreshView later compares against.
                viewModel.pageData.value = currentItem
                imageview_previous.setVisible(position > 0)
                // With 3 pages and position 2 the previous arrow shows and the next arrow hides;
                // with one page both hide.
                imageview_next.setVisible(position != pages.size - 1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setTitle(R.string.session)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets bound LiveData in the layout follow the view's lifecycle rather than the
        // fragment's.
        binding.setLifecycleOwner(viewLifecycleOwner)
        binding.setSessionModel(viewModel)
        binding.stepIcon.setOnClickListener(this)
        binding.trainingPeaksButton.setOnClickListener(this)
        binding.sessionPager.addOnPageChangeListener(this)
        val args = SessionDetailFragmentArgs.fromBundle(requireArguments())
        val sessionUuid = args.sessionUuid
        val sessionPositions = args.position
        logger.debug("SessionUUID is: $sessionUuid")
        logger.debug("SessionPositions is: $sessionPositions")
        viewModel.load()
        // The pages observer gets the start position from the arguments so the pager can open on
        // it once tags load.
        viewModel.tagListData.observe(viewLifecycleOwner, SessionPagesObserver(this, sessionPositions))
        // A detail change rebuilds the whole view; trends loaded for a range go to the trend view
        // shown (the merged EventObserver kind 4 body), so the chosen window stays.
        viewModel.sessionDetailData.observe(viewLifecycleOwner, Observer { refreshView() })
        viewModel.tagsData.observe(viewLifecycleOwner, EventObserver(this, 4))
    }

    private companion object {

        private const val DEFAULT_INDEX: Int = 0
    }
}
