package app.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvono.merlin.adapter.TagsAdapter
import com.dalvono.merlin.consumer.R
import app.binding.AbstractListBinding
import app.dialog.TagDeleteDialog
import app.log.TaggedLogger
import app.model.Tag
import app.repository.SessionTagDeleteCallable
import app.repository.SessionTagRemoveCallable
import app.viewmodel.ResultObserver
import app.viewmodel.TagListViewModel
import session2.ResultConsumer
import logging.createLogger
import maybe.CallableCompletable
import schedulers.SchedulerFactory
import single.CallableSingle
import single.ResultSubscription

/**
 * The parent fragment must implement AllTagsViewModelProvider.
 */
class TagListFragment : Fragment(), TagsAdapter.OnTagClickListener, TagDeleteDialog.TagDeleteListener {


    lateinit var tagsAdapter: TagsAdapter
    lateinit var binding: AbstractListBinding
    lateinit var viewModel: TagListViewModel
    lateinit var selectionMode: SessionTagsSelectionMode
    val log: TaggedLogger = createLogger("Tags")

    /**
     * Set by TagSwipeCallback on swipe. Cleared on both confirm and cancel, so a stale row is
     * never rebound.
     */
    var pendingPosition: Int? = null
    lateinit var recyclerView: RecyclerView


    override fun onTagDeleteCancelled() {
        pendingPosition = null
    }

    override fun onTagDeleteConfirmed() {
        pendingPosition?.let {
            // Rebinds the swiped row so it is drawn again.
            tagsAdapter.notifyItemChanged(it)
        }
        pendingPosition = null
    }

    override fun onTagToggled(tag: Tag, selected: Boolean) {
        log.debug("Clicked ${tag.tagId}. Selected: $selected")
        // Both branches run on the io scheduler and do nothing when viewModel.tagId is null. Note
        // the argument order: the delete callable takes the id first, the remove callable takes
        // tag.tagId first.
        if (selected) {
            viewModel.tagId?.let {
                val single = CallableSingle(SessionTagDeleteCallable(it, tag.tagId))
                    .subscribeOn(SchedulerFactory.io)
                ResultSubscription(single, ResultConsumer(this, tag, 4))
                    .subscribe()
            }
        } else  {
            viewModel.tagId?.let { sessionId ->
                CallableCompletable(SessionTagRemoveCallable(tag.tagId, sessionId, 0))
                    .subscribeOn(SchedulerFactory.io)
                    .doOnComplete(TagRemovalRunnable(this, tag, sessionId))
                    .subscribe()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tag_list, container, false)
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = (parentFragment as AllTagsViewModelProvider).getModel()
        arguments?.let {
            // The "selection_mode" argument must be present. Without arguments, selectionMode
            // stays unset and the log below throws.
            it.getSerializable("selection_mode").let {
                selectionMode = it as SessionTagsSelectionMode
            }
        }

        recyclerView = binding.list
        log.debug("Tag list for selecting $selectionMode ")
        binding.list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // This local shadows the field. It is stored only after its observers are registered.
        val tagsAdapter = TagsAdapter(requireContext(), this).apply {
            when(selectionMode) {
                SessionTagsSelectionMode.ALL -> {
                    // Observers are tied to viewLifecycleOwner, so they stop when the view is
                    // destroyed.
                    viewModel.allTagsLiveData.observe(viewLifecycleOwner, AdapterListObserver(this, 0))
                    viewModel.filteredTagsLiveData.observe(viewLifecycleOwner, AdapterSetObserver(this, 0))
                }
                SessionTagsSelectionMode.REMOVE -> {
                    // REMOVE mode shows only the filtered tags.
                    viewModel.filteredTagsLiveData.observe(viewLifecycleOwner, ResultObserver(this, 6))
                }
                SessionTagsSelectionMode.DELETE -> {
                    viewModel.sortedTagsLiveData.observe(viewLifecycleOwner,
                        AdapterListObserver(this, 1))
                    viewModel.filteredTagsLiveData.observe(viewLifecycleOwner,
                        AdapterSetObserver(this, 1))
                }
                else -> Unit
            }
        }
        this.tagsAdapter = tagsAdapter
        binding.list.adapter = tagsAdapter

        val simpleItemTouchCallback = TagSwipeCallback((this), requireContext())
        // Swiping a row opens the delete confirmation through TagSwipeCallback.
        ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView)
    }
}
