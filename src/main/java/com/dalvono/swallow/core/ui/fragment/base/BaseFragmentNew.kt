/*
 * Base for fragments that sit directly inside a NavHostFragment: navigation and the outer host
 * fragment are both reached through that parent, the permission callbacks get default behaviour,
 * and a helper checks the activity's fragment manager for dialogs already added.
 */
package com.dalvono.swallow.core.ui.fragment.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.dalvono.swallow.core.ui.fragment.BaseCommunicationFragment
import ui.permission.PermissionCallbacks
import ui.permission.PermissionRationaleDialogConfig

abstract class BaseFragmentNew(
    @LayoutRes contentLayoutId: Int = 0,
) : BaseCommunicationFragment(contentLayoutId), PermissionCallbacks {

    /**
     * The cast throws when the parent is null or is not a NavHostFragment.
     */
    open val navController: NavController
        get() = (parentFragment as NavHostFragment).navController

    /**
     * Goes one level above the nav host to the fragment that contains it, with the same cast rule
     * as navController.
     */
    val hostingFragment: Fragment?
        get() = (parentFragment as NavHostFragment).parentFragment


    override fun getPermissionRationaleDialogConfig(
        requestCode: Int,
        permissions: Set<String>,
    ): PermissionRationaleDialogConfig {
        return PermissionRationaleDialogConfig(0, 0, null, null)
    }

    override fun onPermissionDeclined(requestCode: Int, permissions: Set<String>?) {

    }

    override fun onPermissionsGranted(requestCode: Int, permissions: Set<String>?) {
    }

    // Without a tag, any dialog that is already shown counts.
    fun dialogAlreadyExists(tag: String?): Boolean {
        if (tag == null) {
            return activity?.supportFragmentManager?.fragments?.any { it is DialogFragment } == true
        }
        // With a tag, a fragment of any kind with that tag matches. Only the activity's top-level
        // fragments are searched, and a detached fragment (null activity) gets false.
        return activity?.supportFragmentManager?.fragments?.any { it.tag == tag } == true
    }
}
