/*
 * Shows tag lists in a ViewPager with tabs, and filters the tags of the visible page from the
 * toolbar search. onViewCreated parses the session uuid from the navigation arguments and stores
 * it in the view model. It then subscribes to that session's tags on an io thread, replacing any
 * earlier subscription, builds the pager adapter and wires the action button to NewTagDialog.
 * Every keystroke and submit calls search directly, with no debounce. search finds the current
 * page's fragment, disposes its adapter's running subscription, and submits either the full tag
 * list or the repository result to that adapter's differ. getModel hands the view model to whoever
 * asks through ModelProvider.
 */
package com.dalvono.merlin.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.dalvono.merlin.consumer.R
import app.binding.MainTabsBinding
import app.dialog.NewTagDialog
import app.log.LogFormatter.format as formatMessage
import app.share.ShareUtils.createLogger
import app.navigation.BaseNavFragment
import app.navigation.ModelProvider
import app.navigation.SelectionPagerAdapter
import app.navigation.SessionTagsFragmentArgs
import app.repository.SessionRepository
import app.viewmodel.TagListViewModel
import java.util.UUID

/**
 * Shows the tags of one session in tabs, with search.
 */
class SessionTagsFragment : BaseNavFragment(),
    ModelProvider,
    SearchView.OnQueryTextListener {
    private val logger = createLogger("SessionTags")
    private lateinit var binding: MainTabsBinding

    private lateinit var viewModel: TagListViewModel

    /**
     * Both are assigned in onViewCreated only when arguments are present, and search reads both.
     */
    private lateinit var adapter: SelectionPagerAdapter
    private lateinit var viewPager: ViewPager

    private fun search(query: String?) {
        // Looks up the fragment by the pager's current page. If none is registered there, an error
        // is logged and nothing is filtered.
        val tagListFragment = adapter.fragments[viewPager.currentItem]
        if (tagListFragment != null) {
            tagListFragment.logger.debug("Search for '$query'")
            val tagsAdapter = tagListFragment.tagsAdapter
            // Stop any current search, so it can't overwrite this one
            tagsAdapter.subscription?.let {
                it.dispose()
                tagsAdapter.subscription = null
            }
            // Null or "" resubmits tagsAdapter.tags, the unfiltered list.
            if (query.isNullOrEmpty()) {
                // Empty means no filtering, all the tags
                tagsAdapter.differ.submitList(tagsAdapter.tags)
            } else {
                // Results pass through differ.submitList, so the list is diffed rather than reset.
                // An error reverts to the full list, and the empty error consumer keeps RxJava
                // from routing the error to its global handler.
                tagsAdapter.subscription = Single
                    .fromCallable { SessionRepository.searchTags(query) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { tags -> tagsAdapter.differ.submitList(tags) }
                    .doOnError { tagsAdapter.differ.submitList(tagsAdapter.tags) }
                    .subscribe({ }, { })
            }
        } else {
            logger.delegate.error(formatMessage("No TagsListFragment found"))
        }
        // Runs after both branches, so a found fragment logs the query twice, once on each logger.
        logger.debug("Search for '$query'")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Establish the options menu for this fragment.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_fragment_session_tags, menu)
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
        binding =
            MainTabsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes the model to this fragment, so it outlives a recreated
        // view. That is why an earlier pendingDisposable may still be set.
        viewModel = ViewModelProvider(this).get(TagListViewModel::class.java)
        viewPager = binding.viewPager
        arguments
            ?.let {
                val args = SessionTagsFragmentArgs.fromBundle(it)
                logger.debug("Session uuid: ${args.sessionUUID}")
                // UUID.fromString throws IllegalArgumentException if the argument is not a valid
                // UUID.
                val sessionUUID = UUID.fromString(args.sessionUUID)
                val model = viewModel
                model.tagId = sessionUUID
                // Drops any previous session-tags subscription so a recreated view doesn't keep two (the tags-table one stays).
                model.pendingDisposable?.let { disposable ->
                    disposable.dispose()
                    model.pendingDisposable = null
                }
                // tagId has just been set from the parsed UUID. The null branch clears pendingTags
                // and loads all tags on a computation thread instead.
                val uuid = model.tagId
                if (uuid == null) {
                    model.pendingTags = null
                    Schedulers.computation().scheduleDirect { model.loadAllTags() }
                } else {
                    // There is no observeOn, so onSessionTags receives the tags on the io thread.
                    model.pendingDisposable = SessionRepository.observeSessionTags(uuid)
                        .subscribeOn(Schedulers.io())
                        .subscribe { tags -> model.onSessionTags(tags) }
                }
                adapter = SelectionPagerAdapter(requireContext(), childFragmentManager)
                binding.viewPager.adapter = adapter
                // Creates one tab per pager page, with titles taken from the adapter.
                binding.tabLayout.setupWithViewPager(binding.viewPager)
                binding.actionButton.setOnClickListener {
                    // The dialog is opened for the same session whose tags are shown.
                    NewTagDialog.show(sessionUUID, childFragmentManager)
                }
            }
    }

    /**
     * There is no delay here: each change starts a new search, which disposes the one still
     * running.
     */
    override fun onQueryTextChange(query: String?): Boolean {
        search(query)
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        search(query)
        return true
    }

    /**
     * viewModel is lateinit, so this works only after onViewCreated has run.
     */
    override fun getModel(): TagListViewModel {
        return viewModel
    }
}
