/*
 * Reacts to a Boolean LiveData change by rebuilding the options menu when switch is 0, or
 * otherwise by opening OTAActivity for the current module.
 */
package app.navigation

import androidx.lifecycle.Observer
import app.repository.DevicePreferences
import com.dalvono.merlin.ui.fragment.DeviceInfoFragment
import com.dalvono.swallow.core.ui.ota.OTAActivity

class DeviceInfoObserver(private val fragment: DeviceInfoFragment, private val switch: Int) : Observer<Boolean?>{

    override fun onChanged(isParentHeaderActive: Boolean?) {
        when(switch){
            0 -> {
                fragment.activity?.invalidateOptionsMenu()
            }
            else -> {
                // Nothing opens when no module or serial number is set; the received value is
                // ignored.
                fragment.deviceViewModel.currentModule.value?.serialNumber?.let { OTAActivity.startActivity(fragment.requireContext(), it, DevicePreferences.bundleUri.value as android.net.Uri) }
            }
        }
    }
}
