/*
 * Drives a RecyclerView of session cards from an observed list. Each list that arrives is kept
 * whole, optionally narrowed to the ids in filterIds, sorted by SeverityComparator.BY_AVERAGE and
 * handed to an AsyncListDiffer, whose current list backs the row count, binding and day headers. A
 * long press opens a support action mode, during which taps add or remove ids in one selection set
 * instead of opening a session, and cards are shifted by offsetX. The share and delete menu
 * actions pass the selected ids to the SessionListener, and ending the mode clears the selection
 * and rebinds every row.
 */
package app.sessionlist

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.SessionCardBinding
import app.exception.SeverityComparator
import com.dalvono.merlin.consumer.R
import io.reactivex.rxjava3.disposables.Disposable
import session.SessionWithParameterAveragesAndTags
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.UUID

class SessionListAdapter(context: Context, private val listener: SessionListener, private val offsetX: Float) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Observer<List<SessionWithParameterAveragesAndTags>?>,
    SessionHeaderDecoration.HeaderCallbacks, ActionMode.Callback {

    private val todayLabel = context.getString(R.string.today)
    /**
     * The latest unfiltered list, kept so that applyFilter can run again when filterIds changes.
     */
    private var allSessions: List<SessionWithParameterAveragesAndTags> = emptyList()
    /**
     * The adapter disposes this and sets it to null when it is detached.
     */
    var disposable: Disposable? = null
    /**
     * Every position in this adapter indexes differ.currentList, not allSessions. Submitted lists
     * are diffed in the background, so currentList changes only once a diff completes.
     */
    private val differ = AsyncListDiffer(this, SessionDiffCallback())
    /**
     * This is non-null only while the contextual mode is open, and that decides both how clicks
     * behave and whether cards are offset.
     */
    private var actionMode: ActionMode? = null
    /**
     * Selected ids survive rebinds and scrolling, and are cleared only in onDestroyActionMode.
     */
    private val selectedIds = mutableSetOf<UUID>()
    /**
     * Null means no filtering, and an empty array hides every session. A change here shows only
     * after the next applyFilter call.
     */
    var filterIds: Array<UUID>? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposable?.dispose()
        disposable = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onChanged(allSessions: List<SessionWithParameterAveragesAndTags>?) {
        // A null list is treated as empty, which gives zero rows.
        this.allSessions = allSessions ?: emptyList()
        applyFilter()
    }

    override fun getItemCount() = differ.currentList.size

    // A header is shown for the first item and wherever the day differs from the previous session.
    override fun isHeaderPosition(position: Int): Boolean {
        val sessions = differ.currentList
        if (position > 0) {
            // The !! throws if either neighbouring item lacks a session or a start time.
            val now = sessions[position].session?.startTime!!
            val before = sessions[position - 1].session?.startTime!!
            val nowCalendar = Calendar.getInstance()
            nowCalendar.timeInMillis = now
            val beforeCalendar = Calendar.getInstance()
            beforeCalendar.timeInMillis = before
            // Days are compared in the default time zone, so sessions at 23:50 and at 00:10 the
            // next day get separate headers even though they are 20 minutes apart.
            val sameDay =
                nowCalendar.get(Calendar.YEAR) == beforeCalendar.get(Calendar.YEAR) && nowCalendar.get(Calendar.DAY_OF_YEAR) == beforeCalendar.get(Calendar.DAY_OF_YEAR)
            if (sameDay) {
                return false
            }
        }
        return true
    }

    override fun getHeaderText(position: Int): CharSequence? {
        val sessions = differ.currentList
        val time = sessions[position].session?.startTime!!
        // Any other day is shown as the weekday, the full month name, a two-digit day and a
        // four-digit year in the default locale.
        return if (DateUtils.isToday(time)) {
            todayLabel
        } else SimpleDateFormat("EE MMMM dd, yyyy", Locale.getDefault()).format(time)
    }

    // Keeps only sessions whose id is in the filter (if one is set), sorts in place and submits the result.
    fun applyFilter() {
        val filtered: List<SessionWithParameterAveragesAndTags> = if (filterIds != null) {
            allSessions.filter { session ->
              val model = session.session
              model != null && filterIds!!.contains(model.sessionUUID)
            }
        } else {
            allSessions
        }
        // This sorts in place. With no filter set, it reorders the very list object received in
        // onChanged. Headers are computed on this order, so one day can get a new header each time
        // it reappears after another day.
        Collections.sort(filtered, SeverityComparator.BY_AVERAGE)
        differ.submitList(filtered)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: SessionCardBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.list_item_session,
            parent,
            false
        )
        return ViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates ViewHolder, so this cast holds for every row.
        val vh = holder as ViewHolder
        val model = differ.currentList[position]
        vh.binding.setModel(model)
        // This applies the binding now rather than on the next frame, so the row shows this model
        // before its listeners are attached.
        vh.binding.executePendingBindings()

        val binding = vh.binding
        val view = binding.root
        val cardView = binding.cardView
        // The offset is set on each bind. startActionMode and onDestroyActionMode rebind every row
        // so that all cards move together.
        if (actionMode == null) {
            cardView.translationX = 0f
        } else {
            cardView.translationX = offsetX
        }
        view.isSelected = binding.model?.session?.sessionUUID in selectedIds
        // New listeners are made on each bind and capture this holder and binding.
        cardView.setOnClickListener(ModuleClickListener(this, binding, view, vh))
        cardView.setOnLongClickListener(ModuleLongClickListener(this, binding))
    }

    private class ModuleClickListener(
        private val adapter: SessionListAdapter,
        private val binding: SessionCardBinding,
        private val view: View?, private val vh: ViewHolder
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (adapter.actionMode == null) {
                // adapterPosition can be RecyclerView.NO_POSITION if the holder is being removed.
                vh.listListener.onSessionSelected(binding.model?.session?.sessionUUID, vh.adapterPosition)
            } else {
                adapter.toggleSelection(binding.model)
                // The selected state is set on the view directly, without a rebind.
                view!!.isSelected = binding.model?.session?.sessionUUID in adapter.selectedIds
                binding.executePendingBindings()
                adapter.updateSelectionTitle()
            }
        }
    }

    private class ModuleLongClickListener(
        private val adapter: SessionListAdapter,
        private val binding: SessionCardBinding
    ) :
        View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            if (adapter.actionMode == null) {
                // The view's context must be an AppCompatActivity, or this cast throws.
                adapter.startActionMode(v.context as androidx.appcompat.app.AppCompatActivity?)
            }
            // The pressed card is selected by the same gesture that opens the mode.
            adapter.toggleSelection(binding.model)
            binding.executePendingBindings()
            adapter.updateSelectionTitle()
            return true
        }
    }

    fun startActionMode(activity: androidx.appcompat.app.AppCompatActivity?) {
        actionMode = activity?.startSupportActionMode(this)
        if (actionMode != null) {
            // This rebinds every row so that each card takes the offset.
            notifyItemRangeChanged(0, differ.currentList.size)
        }
    }

    fun finishActionMode() {
        actionMode?.finish()
    }

    /**
     * A null item, session or id is ignored. Calling this twice with the same item leaves it
     * unselected.
     */
    fun toggleSelection(item: SessionWithParameterAveragesAndTags?) {
        if (item != null) {
            val session = item.session
            if (session != null) {
                val id = session.sessionUUID
                if (id != null) {
                    if (selectedIds.contains(id)) {
                        selectedIds.remove(id)
                    } else {
                        selectedIds.add(id)
                    }
                }
            }
        }
    }

    fun updateSelectionTitle() {
        val count = selectedIds.count()
        // With nothing selected the title is cleared, but the mode stays open.
        val title = if (count > 0) count.toString() else null
        actionMode?.title = title
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_session_list_edit, menu)
        return true
    }

    /**
     * Returning false reports that the menu was not changed.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                // The listener receives a copy of the ids. The mode stays open until
                // finishActionMode or the user closes it.
                listener.shareSessions(selectedIds.toTypedArray())
            }
            R.id.action_delete -> {
                listener.deleteSessions(selectedIds.toTypedArray())
            }
            else -> return false
        }
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // This clears the selection and mode before the rebind, so the rebound rows lose their
        // selected state and offset.
        selectedIds.clear()
        actionMode = null
        notifyItemRangeChanged(0, differ.currentList.size)
    }

    class SessionDiffCallback : DiffUtil.ItemCallback<SessionWithParameterAveragesAndTags>() {
        override fun areContentsTheSame(
            oldItem: SessionWithParameterAveragesAndTags,
            newItem: SessionWithParameterAveragesAndTags
        ): Boolean {
            // Whole-item equality decides whether a row kept in place is rebound.
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: SessionWithParameterAveragesAndTags,
            newItem: SessionWithParameterAveragesAndTags
        ): Boolean {
            // Rows are matched by session UUID, so two items without a session count as the same
            // row.
            return oldItem.session?.sessionUUID == newItem.session?.sessionUUID
        }
    }

    data class ViewHolder(val binding: SessionCardBinding,
                          val listListener: SessionListener) : RecyclerView.ViewHolder(
        binding.root
    )

    /**
     * Callbacks to the host screen for opening a session and for the bulk share and delete
     * actions.
     */
    interface SessionListener {
        fun onSessionSelected(id: UUID?, position: Int)
        fun deleteSessions(ids: Array<UUID>)
        fun shareSessions(ids: Array<UUID>)
    }
}
