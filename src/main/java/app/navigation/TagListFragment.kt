/*
 * Shows the tag list for one selection mode and turns user actions into repository calls.
 * onViewCreated reads the mode from the arguments, takes the shared TagListViewModel from the
 * parent fragment and connects LiveData observers to a TagAdapter according to the mode. Toggling
 * a tag runs a session-tag callable on the io scheduler. Swiping a row goes to TagSwipeCallback,
 * which stores pendingPosition and shows TagDeleteDialog; the dialog listener methods then redraw
 * that row and clear the position.
 */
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
import com.dalvono.merlin.consumer.R
import app.binding.AbstractListBinding
import app.dialog.TagDeleteDialog
import app.log.TaggedLogger
import app.model.Tag
import app.repository.SessionTagDeleteCallable
import app.repository.SessionTagRemoveCallable
import app.sessionlist.TagAdapter
import app.share.ShareUtils.createLogger
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import app.viewmodel.ResultObserver
import app.viewmodel.TagListViewModel
import session2.ResultConsumer

class TagListFragment : Fragment(), TagAdapter.OnTagClickListener, TagDeleteDialog.TagDeleteListener {


    lateinit var tagsAdapter: TagAdapter
    lateinit var binding: AbstractListBinding
    lateinit var viewModel: TagListViewModel
    lateinit var selectionMode: SelectionMode
    @JvmField
    val logger: TaggedLogger = createLogger("Tags")

    /**
     * Adapter position of the swiped row whose dialog is still open; null when no swipe is
     * pending.
     */
    var pendingPosition: Int? = null
    lateinit var recyclerView: RecyclerView


    override fun onTagDeleteCancelled() {
        pendingPosition?.let {
            // Rebinds the swiped row so the kept tag is drawn again.
            tagsAdapter.notifyItemChanged(it)
        }
        pendingPosition = null
    }

    override fun onTagDeleteConfirmed() {
        // The row is redrawn on confirm as well, and the position is cleared so a later answer
        // cannot rebind a stale row.
        pendingPosition?.let {
            tagsAdapter.notifyItemChanged(it)
        }
        pendingPosition = null
    }

    override fun onTagToggled(tag: Tag, selected: Boolean) {
        logger.debug("Clicked ${tag.id}. Selected: $selected")
        // Both branches do nothing when viewModel.tagId is null, and neither subscription is tied
        // to the view lifecycle.
        if (selected) {
            viewModel.tagId?.let {
                val single = Single.fromCallable(SessionTagDeleteCallable(it, tag.id))
                    .subscribeOn(Schedulers.io())
                // The outcome goes to ResultConsumer together with this fragment and the tag.
                single.subscribe(ResultConsumer(this, tag, 4))
            }
        } else  {
            // TagRemovalRunnable runs only after the remove callable completes, with the tag and
            // viewModel.tagId.
            viewModel.tagId?.let { sessionId ->
                Completable.fromCallable(SessionTagRemoveCallable(tag.id, sessionId, 0))
                    .subscribeOn(Schedulers.io())
                    .doOnComplete(TagRemovalRunnable(this, tag, sessionId))
                    .subscribe()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tag_list, container, false)
        // Lets LiveData expressions in the layout update while the view is alive.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException unless the parent fragment implements ModelProvider.
        viewModel = (parentFragment as ModelProvider).getModel()
        arguments?.let {
            // Without arguments selectionMode stays unset and the when below throws; a missing or
            // non-SelectionMode value throws at the cast.
            it.getSerializable("selection_mode").let {
                selectionMode = it as SelectionMode
            }
        }

        recyclerView = binding.recyclerView
        logger.debug("Tag list for selecting $selectionMode ")
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again on the next onViewCreated.
        val tagsAdapter = TagAdapter(requireContext(), this).apply {
            when(selectionMode) {
                SelectionMode.ALL -> {
                    // ALL fills the list from tagsLiveData and UNCHECKED from sortedTagsLiveData,
                    // and both also feed filteredTagsLiveData into the adapter; CHECKED observes
                    // only filteredTagsLiveData.
                    viewModel.tagsLiveData.observe(viewLifecycleOwner, AdapterListObserver(this, 0))
                    viewModel.filteredTagsLiveData.observe(viewLifecycleOwner, AdapterSetObserver(this, 0))
                }
                SelectionMode.CHECKED -> {
                    viewModel.filteredTagsLiveData.observe(viewLifecycleOwner, ResultObserver(this, 6))
                }
                SelectionMode.UNCHECKED -> {
                    viewModel.sortedTagsLiveData.observe(viewLifecycleOwner,
                        AdapterListObserver(this, 1))
                    viewModel.filteredTagsLiveData.observe(viewLifecycleOwner,
                        AdapterSetObserver(this, 1))
                }
            }
        }
        this.tagsAdapter = tagsAdapter
        binding.recyclerView.adapter = tagsAdapter

        // TagSwipeCallback reads recyclerView and writes pendingPosition on this fragment, so
        // recyclerView must be set before the helper is attached.
        val simpleItemTouchCallback = TagSwipeCallback((this), requireContext())
        ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView)
    }
}
