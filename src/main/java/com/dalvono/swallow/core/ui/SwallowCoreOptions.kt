/*
 * Bundles core UI options: watermark visibility, its text string resource, and modules of
 * interest, defaulting to all supported.
 */
package com.dalvono.swallow.core.ui

import androidx.annotation.StringRes
import com.dalvono.swallow.core.models.communication.ModuleID

data class SwallowCoreOptions(
    val showWaterMark: Boolean = false,
    @StringRes val waterMarkTextResource: Int = 0,
    val devicesOfInterest: Collection<ModuleID> = ModuleID.allSupportedModules()
)
