package app.ui.profile

import android.view.View
import app.functions.UnaryFunction
import app.model.Profile

/**
 * Lost from the project; written from its one caller (EventObserver kind 3, which walks the
 * profile screen's content views with AppUtils.forEachView when the edited profile changes).
 * Each view is enabled only while the profile may be edited; with no profile yet (a new one) the
 * fields stay enabled.
 */
class ProfileEnabledStateUpdater(private val profile: Profile?) : UnaryFunction<View, Unit> {
    override fun invoke(view: View) {
        view.isEnabled = profile?.isEditable ?: true
    }
}
