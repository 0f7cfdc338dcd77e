/*
 * Turns a swipe on a tag row into a delete confirmation: it looks up the tag under the swiped
 * holder, records its position in the fragment and shows TagDeleteDialog on the fragment's child
 * manager.
 */
package app.navigation

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.dialog.TagDeleteDialog
import app.ui.drawer.DeleteSwipeCallback
import app.sessionlist.TagAdapter

internal class TagSwipeCallback(
    private val tagFragment: TagListFragment,
    context: Context
) : DeleteSwipeCallback(context) {

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val adapter = tagFragment.recyclerView.adapter as TagAdapter
        // This is RecyclerView.NO_POSITION (-1) when the holder is not bound, so the range check
        // below drops such a swipe without recording anything or showing a dialog.
        val adapterPosition = viewHolder.bindingAdapterPosition

        val currentList = adapter.differ.currentList
        val tag = if (adapterPosition >= 0 && adapterPosition < currentList.size) {
            currentList[adapterPosition]
        } else {
            null
        }
        tag?.let {
            tagFragment.pendingPosition = viewHolder.bindingAdapterPosition
            val dialog = TagDeleteDialog()
            dialog.tag = tag
            dialog.show(tagFragment.childFragmentManager , "confirm_remove")
        }
    }
}
