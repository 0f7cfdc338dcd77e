/*
 * Gives an implementing class a navigate that skips re-navigation and pops the back stack, using
 * the NavController it supplies.
 */
package com.dalvono.swallow.core.common.util

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavOptions

interface NavHelper {
    val navController: NavController

    fun navigate(
        destinationId: Int,
        popUpToId: Int = navController.graph.startDestinationId,
        args: Bundle? = null
    ) {
        // Skipping the current destination avoids pushing a duplicate screen, and the pop keeps
        // popUpToId itself because it is not inclusive.
        if (navController.currentDestination?.id != destinationId) {
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(popUpToId, false)
                .build()
            navController.navigate(destinationId, args, navOptions)
        }
    }
}
