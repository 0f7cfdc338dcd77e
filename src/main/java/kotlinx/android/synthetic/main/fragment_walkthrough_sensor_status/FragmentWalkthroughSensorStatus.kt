@file:JvmName("FragmentWalkthroughSensorStatusKt")

package kotlinx.android.synthetic.main.fragment_walkthrough_sensor_status

// The views of fragment_walkthrough_sensor_status that SensorStatusFragment reaches through the
// removed Kotlin Android Extensions plugin (its synthetic import): each property looks the view up
// by id in the fragment's view, as the plugin's generated code did.

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalvono.merlin.consumer.R

private fun <T : View> Fragment.syntheticView(id: Int): T = requireView().requireViewById(id)

val Fragment.btnBoilerPlate: TextView get() = syntheticView(R.id.btnBoilerPlate)
val Fragment.btnNext: TextView get() = syntheticView(R.id.btnNext)
val Fragment.gifFindSensor: ImageView get() = syntheticView(R.id.gifFindSensor)
val Fragment.imgOverview: ImageView get() = syntheticView(R.id.imgOverview)
val Fragment.lblSensorNotFoundTitle: TextView get() = syntheticView(R.id.lblSensorNotFoundTitle)
val Fragment.lblSensorStatus: TextView get() = syntheticView(R.id.lblSensorStatus)
val Fragment.lblTitle: TextView get() = syntheticView(R.id.lblTitle)
val Fragment.llSensorErrorInformation: LinearLayout get() = syntheticView(R.id.llSensorErrorInformation)
