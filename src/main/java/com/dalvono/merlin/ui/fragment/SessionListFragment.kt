/*
 * Shows the session list in a RecyclerView fed by the view model's sessions LiveData, and filters
 * it by the session ids that a background repository search returns. Keystrokes are debounced
 * through a Handler: each change replaces any pending DO_SEARCH message, so only the last query
 * within 200 ms reaches search, while a submit searches at once. search disposes the adapter's
 * previous subscription first, so an older result cannot land after a newer one. onResume
 * subscribes to session change events and onPause drops the view model's disposables. Selecting a
 * session navigates to it, and the action-mode callbacks open a delete dialog or share the
 * matching Session objects.
 */
package com.dalvono.merlin.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import app.sessionlist.SessionHeaderDecoration
import app.sessionlist.SessionListAdapter
import com.dalvono.merlin.consumer.R
import app.binding.SessionListBinding
import app.ui.decoration.SpacingDecoration
import app.dialog.DeleteSessionsDialog
import app.model.Session
import app.share.ShareUtils.createLogger
import app.util.AppUtils.showInfoDialog
import app.navigation.BaseSharingFragment
import repository.SessionEvents
import app.repository.SessionRepository
import app.viewmodel.SessionsViewModel
import java.util.UUID

class SessionListFragment : BaseSharingFragment(),
    SessionListAdapter.SessionListener,
    DeleteSessionsDialog.DeletedListener,
    SearchView.OnQueryTextListener {
    private val logger = createLogger("Sessions")
    /**
     * Blocks a second navigation from repeated taps. It is set when a session is selected and
     * cleared in onResume, once this fragment is shown again.
     */
    private var navigating = false
    private val viewModel: SessionsViewModel by viewModels()
    private lateinit var binding: SessionListBinding
    private lateinit var sessionsAdapter: SessionListAdapter
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * DO_SEARCH messages are delivered there.
     */
    private val searchHandler: SearchHandler = SearchHandler(this)

    private class SearchHandler(private val fragment: SessionListFragment) : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // msg.obj carries the query text. Anything that is not a String becomes null,
                // which clears the filter.
                DO_SEARCH -> fragment.search(msg.obj as? String)
                else -> super.handleMessage(msg)
            }
        }
    }

    private fun search(query: String?) {
        logger.debug("Search for '$query'")
        val adapter = sessionsAdapter
        // Stop any current search, so we don't overwrite a more recent search
        adapter.disposable?.let {
            it.dispose()
            adapter.disposable = null
        }
        // Null and "" both clear filterIds, so applyFilter shows every session without a
        // repository call.
        if (query.isNullOrEmpty()) {
            // Empty means no filtering, the entire list
            adapter.filterIds = null
            adapter.applyFilter()
        } else {
            // The subscription is kept on the adapter so that the next search can dispose it
            // before starting its own.
            adapter.disposable = Single
                .fromCallable { SessionRepository.searchSessions(query) }
                .subscribeOn(Schedulers.io())// Run on background thread
                .observeOn(AndroidSchedulers.mainThread())// Continue on UI thread
                .doOnSuccess { sessionUUIDs ->
                    adapter.filterIds = sessionUUIDs
                    adapter.applyFilter()
                }
                .doOnError {
                    // A failed search falls back to the unfiltered list rather than keeping the
                    // previous filter.
                    adapter.filterIds = null
                    adapter.applyFilter()
                }
                .subscribe()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_fragment_session_list, menu)
        val searchItem = menu.findItem(R.id.action_search)
        if (searchItem != null) {
            val searchView = searchItem.actionView as SearchView
            searchView.setOnQueryTextListener(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SessionListBinding.inflate(inflater, container, false)
        // Lets the layout's data bindings follow the view's lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        val context = requireContext()
        val translationX = resources.getDimensionPixelSize(R.dimen.session_list_item_translationX)
        sessionsAdapter = SessionListAdapter(context, this, translationX.toFloat())
        binding.recyclerView.apply {
            setHasFixedSize(true)
            val spacing = resources.getDimensionPixelSize(R.dimen.padding_small)
            addItemDecoration(SpacingDecoration(spacing))
            val height =
                resources.getDimensionPixelOffset(R.dimen.session_list_section_header_height)
            addItemDecoration(SessionHeaderDecoration(height, sessionsAdapter))
            layoutManager = LinearLayoutManager(this.context)
            adapter = sessionsAdapter
        }
        // The adapter itself is the Observer, so every new sessions value is pushed into it.
        // Observation ends when the view is destroyed, because it is tied to viewLifecycleOwner.
        viewModel
            .sessions
            .observe(
                viewLifecycleOwner,
                sessionsAdapter
            )
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                // Action mode starts only when the list has at least one item.
                if (sessionsAdapter.itemCount > 0) {
                    sessionsAdapter.startActionMode(activity as AppCompatActivity)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        val model = viewModel
        // Both subscriptions are disposed and nulled, so change events do not reload the list
        // while the fragment is paused. onResume re-creates only refreshDisposable.
        model.refreshDisposable?.dispose()
        model.refreshDisposable = null
        model.sessionsDisposable?.dispose()
        model.sessionsDisposable = null
    }

    override fun onResume() {
        super.onResume()
        setTitle(R.string.my_history)
        navigating = false
        // Re-subscribe to session changes
        val model = viewModel
        // Disposing again keeps a single subscription even if onPause did not run first.
        model.refreshDisposable?.dispose()
        model.refreshDisposable = null
        // Each emission of SessionEvents.changes makes the view model reload, and the new list
        // reaches the adapter through the sessions observer.
        model.refreshDisposable = SessionEvents.changes
            .doOnNext { model.updateSessionList() }
            .subscribe()
    }

    override fun onSessionSelected(sessionUUID: UUID?, position: Int) {
        if (!navigating) {
            navigating = true
            val bundle = Bundle()
            // A null sessionUUID is stored as the string "null", because Kotlin's toString on a
            // nullable value gives that.
            bundle.putString("session_uuid", sessionUUID.toString())
            bundle.putInt("position", position)
            navController.navigate(R.id.actionSessionListFragmentSessionClicked, bundle, null)
        }
    }

    override fun onQueryTextChange(query: String?): Boolean {
        // Cancel keystroke events when there is a pending search request
        searchHandler.removeMessages(DO_SEARCH)
        searchHandler.sendMessageDelayed(
            searchHandler.obtainMessage(DO_SEARCH, query),
            DELAY_SEARCH
        )
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Cancel keystroke events when there is a pending search request
        searchHandler.removeMessages(DO_SEARCH)
        return true.also {
            search(query)
        }
    }

    override fun onDeleted() {
        sessionsAdapter.finishActionMode()
    }

    override fun deleteSessions(uuids: Array<UUID>) {
        // An empty selection only closes action mode and shows no dialog.
        if (uuids.isEmpty()) {
            sessionsAdapter.finishActionMode()
            return
        }
        DeleteSessionsDialog.show(uuids.toList(), childFragmentManager)
    }

    override fun shareSessions(uuids: Array<UUID>) {
        // Action mode ends before either branch runs.
        sessionsAdapter.finishActionMode()
        if (uuids.isEmpty()) {
            showInfoDialog(
                getString(R.string.empty_sessions_csv),
                childFragmentManager
            )
        } else {
            val sessions = ArrayList<Session>()
            // Collects the Sessions from the current list value whose uuid is in the selection, in
            // list order. A null value adds nothing.
            viewModel.sessions.value?.forEach { item ->
                if (uuids.contains(item.session!!.sessionUUID)) {
                    sessions.add(item.session!!)
                }
            }
            // Resolves to the overload that takes a list of Session, not to this Array<UUID>
            // callback.
            shareSessions(sessions)
        }
    }

    companion object {
        /**
         * Debounce window in milliseconds. DO_SEARCH is the message code that the handler matches.
         */
        private const val DELAY_SEARCH = 200L
        private const val DO_SEARCH = 100
    }
}
