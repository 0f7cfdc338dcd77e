/*
 * Invoking this object suspends until the owner's c property finishes animating to 0 with the
 * given spec.
 */
package app.chart.event

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.material.ripple.StateLayer

internal class HandleInteractionFadeIn(private val owner: StateLayer, private val animationSpec: AnimationSpec<Float>) {
    suspend operator fun invoke() {
        owner.c.animateTo(0.0f, animationSpec)
    }
}
