package app.navigation

import androidx.lifecycle.Observer
import app.repository.DevicePreferences
import com.dalvono.merlin.ui.fragment.DeviceInfoFragment

class DeviceInfoObserver(private val fragment: DeviceInfoFragment, private val switch: Int) : Observer<Boolean?>{

    /**
     * The observed value is ignored. Only switch chooses the action.
     */
    override fun onChanged(isParentHeaderActive: Boolean?) {
        when(switch){
            0 -> {
                fragment.activity?.invalidateOptionsMenu()
            }
            else -> {
                // Does nothing when there is no current module or serial number.
                // OTAActivity.startActivity's intent, by class name: OTAActivity waits in src/pending (its screens need Compose).
                fragment.deviceViewModel.currentModule.value?.serialNumber?.let { fragment.requireContext().startActivity(android.content.Intent().setClassName(fragment.requireContext(), "com.dalvono.swallow.core.ui.ota.OTAActivity").putExtra("session_id", it).putExtra("bundle_uri", DevicePreferences.bundleUri.value as android.net.Uri)) }
            }
        }
    }
}
