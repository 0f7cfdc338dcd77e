/*
 * Passes a bring-into-view request to every registered entry whose layout coordinates are
 * attached. Each entry's strategy turns the requested rectangle into a destination. The Android
 * view is then asked to show that rectangle on screen, or the strategy moves it itself.
 */
package app.relocation

import android.graphics.Rect
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.unit.toSize

internal class BringIntoViewRequesterImpl : BringIntoViewRequester {

    /**
     * Starts with room for 16 entries and none in use.
     */
    val requests = MutableVector<RequesterEntry>(arrayOfNulls<RequesterEntry>(16), 0)

    override suspend fun bringIntoView(localRect: androidx.compose.ui.geometry.Rect?) {
        // local rect null = bring the whole item into position
        if (requests.size <= 0) return

        for (i in 0 until requests.size) {
            val request = requests.content[i] as RequesterEntry
            val coordinates = request.coordinates
            // Entries with null or detached coordinates are skipped, because their rectangle
            // cannot be placed.
            if (coordinates != null && coordinates.isAttached) {
                val rect = request.strategy.run {
                    localRect ?: coordinates.size.toSize().toRect()
                }
                val destination = request.strategy.computeDestination(
                    rect, coordinates
                )
                // For the default strategy, the destination is truncated to integer pixels and
                // passed to the view with immediate set to false. This happens only if the entry
                // still holds a view.
                if (request.strategy == RelocationStrategy.DefaultStrategy) {
                    request.viewRef.view?.requestRectangleOnScreen(
                        Rect(
                            destination.left.toInt(),
                            destination.top.toInt(),
                            destination.right.toInt(),
                            destination.bottom.toInt()
                        ),
                        false
                    )
                } else {
                    request.strategy.bringIntoView(destination)
                }
            }
        }
    }
}
