/*
 * A drawer toggle whose arrow icon is replaced by a badge drawable. The drawable is built on the
 * action bar's themed context when that context can be reached, and on the activity otherwise.
 */
package app.ui.drawer

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

class DrawerToggle(
	activity: Activity,
	layout: DrawerLayout,
	toolbar: Toolbar,
	openDrawerContentDescRes: Int,
	closeDrawerContentDescRes: Int
)
	: ActionBarDrawerToggle(activity, layout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes) {

	@JvmField
	val badgeDrawable: RibbonBadgeDrawable

	init {
		// Prefer the action bar's themed context, reached through the toggle's private activity delegate.
		val context =
			try {
				val activityImplField = ActionBarDrawerToggle::class.java.getDeclaredField("a")
				activityImplField.isAccessible = true
				val activityImpl = activityImplField[this]
				activityImpl
					?.javaClass
					?.getDeclaredMethod("getActionBarThemedContext")
					?.invoke(activityImpl) as Context
			} catch (exception: Exception) {
				// Any failure here falls back to the activity, including a missing field or
				// method, a null delegate, or a result that is not a Context.
				null
			} ?: activity

		badgeDrawable = RibbonBadgeDrawable(context)
		drawerArrowDrawable = badgeDrawable
		// Syncing after the drawable swap makes the new icon show the drawer's current open or
		// closed state.
		syncState()
	}
}
