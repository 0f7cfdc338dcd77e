package app.layout.box

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

/**
 * The strategy to measure and position the children of a Box.
 *
 * @property alignment The default alignment inside the Box.
 * @property propagateMinConstraints Whether the incoming min constraints should be passed to
 * content.
 */
internal class BoxMeasurePolicy(
    val propagateMinConstraints: Boolean,
    val alignment: o0.a_2
) : MeasurePolicy {

    /**
     * Children are measured first and placed afterwards, so each child is aligned against the
     * final Box size rather than a size still growing.
     */
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult = when {
        // With no children the Box takes exactly the min constraints, which may be 0x0.
        measurables.isEmpty() -> {
            // If there are no children, just fulfill constraints.
            layout(constraints.minWidth, constraints.minHeight) { }
        }

        measurables.size == 1 -> {
            // If there is only one child, just use that measurable for the scope
            // of the remainder of the method.
            val measurable = measurables.first()
            val boxWidth: Int
            val boxHeight: Int
            measurable.boxChildData
            val placeable = measurable.run {
                // Without propagateMinConstraints the child's min is dropped to 0, so it can be
                // smaller than the Box and gets aligned inside it. The max constraints are always
                // passed through.
                val placeable = measure(
                    if (propagateMinConstraints) constraints
                    else constraints.copy(minWidth = 0, minHeight = 0)
                )
                // Find the Box's width based on the size of the content and constraints
                boxWidth = maxOf(constraints.minWidth, placeable.width)
                // Find the Box's height based on the size of the content and constraints
                boxHeight = maxOf(constraints.minHeight, placeable.height)
                placeable
            }
            layout(boxWidth, boxHeight) {
                placeInBox(
                    placeable = placeable,
                    measurable = measurable,
                    layoutDirection = this@measure.layoutDirection,
                    boxWidth = boxWidth,
                    boxHeight = boxHeight,
                    alignment = alignment
                )
            }
        }

        else -> {
            // Every slot is filled by the measuring loop before the layout block runs, so the cast
            // to Placeable there always holds.
            val placeables = arrayOfNulls<Placeable>(measurables.size)
            // First measure all placeables with the incoming constraints.
            // Then we decide the size of the Box.
            var boxWidth = constraints.minWidth
            var boxHeight = constraints.minHeight
            measurables.forEachIndexed { index, measurable ->
                measurable.boxChildData
                val placeable = measurable.run {
                    measure(
                        if (propagateMinConstraints) constraints
                        else constraints.copy(minWidth = 0, minHeight = 0)
                    )
                }
                placeables[index] = placeable
                // The Box is as large as its largest child in each axis, but never below the min
                // constraints. For example, with min 50x50 and children 30x80 and 70x20, the Box
                // is 70x80.
                boxWidth = maxOf(boxWidth, placeable.width)
                boxHeight = maxOf(boxHeight, placeable.height)
            }

            // Specify the size of the Box and position its children.
            layout(boxWidth, boxHeight) {
                // Placeables keep the order of measurables, so index i pairs each placeable with
                // its own measurable.
                placeables.forEachIndexed { index, placeable ->
                    placeable as Placeable
                    placeInBox(
                        placeable = placeable,
                        measurable = measurables[index],
                        layoutDirection = this@measure.layoutDirection,
                        boxWidth = boxWidth,
                        boxHeight = boxHeight,
                        alignment = alignment
                    )
                }
            }
        }
    }
}
