/*
 * Lets one Observer class serve many LiveData sources: kind picks a branch, and each branch casts
 * owner and value to the types that branch expects, then updates that owner. An observer whose
 * kind does not match its owner fails with a ClassCastException on its first onChanged call, not
 * when it is created. Kind 1 drives the exception banner: it picks the event to show from
 * ExceptionRepository, sizes the banner by that event's severity, and slides the banner in or out
 * according to the view model's visible flag. The other kinds update a device, profile or session
 * screen, or pass the value to a handler on an onboarding or device-selection fragment.
 */
package app.viewmodel

import android.bluetooth.BluetoothDevice
import android.view.View
import androidx.lifecycle.Observer
import app.banner.BannerMode
import app.banner.EventBannerController
import app.banner.SlideInAction
import app.banner.SlideOutAction
import androidx.appcompat.app.AppCompatActivity
import app.model.card.DeviceType
import app.events.ExceptionRepository
import app.events.MerlinEvent
import app.log.LogFormatter
import app.model.Module
import app.model.Profile
import app.trend.SessionDetailTrendHolder
import app.data.ParameterType
import session2.ParameterTrend
import app.ui.profile.ProfileEnabledStateUpdater
import app.util.AppUtils
import app.calrevel.TightnessState
import com.dalvono.merlin.DalvonoMerlinApplication
import com.dalvono.merlin.consumer.R
import com.dalvono.merlin.ui.fragment.DeviceInfoFragment
import com.dalvono.merlin.ui.fragment.ProfileFragment
import com.dalvono.merlin.ui.fragment.SessionDetailFragment
import com.dalvono.swallow.core.models.viewmodel.ModuleRegistrationState
import com.dalvono.swallow.core.ui.dialog.SelectBTDeviceDialogFragment
import com.dalvono.swallow.core.ui.fragment.onboarding.HubFindingFragment
import com.dalvono.swallow.core.ui.fragment.onboarding.DalvonoPatientMonitorFindingFragement
import com.dalvono.swallow.core.ui.fragment.onboarding.ModuleFindingFragment
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronFindingFragment
import com.dalvono.swallow.core.ui.fragment.onboarding.SensorStatusFragment
import com.dalvono.swallow.core.ui.fragment.onboarding.USBFindingFragment

/**
 * owner and kind are exposed as JVM fields and never change, so one instance always runs the same
 * branch.
 */
class EventObserver(@JvmField val owner: Any?, @JvmField val kind: Int) : Observer<Any?>
{
    override fun onChanged(value: Any?)
    {
        when (kind)
        {
            // postValue hands the label resource to the main thread, so this branch works on
            // whatever thread delivers the value.
            0 -> (owner as DeviceViewModel).assessmentStringId.postValue((value as TightnessState.CalreVelTightness).labelRes)
            1 ->
            {
                @Suppress("UNCHECKED_CAST")
                val controller = owner as EventBannerController<AppCompatActivity>
                // Declared var because an event outside the technical category is replaced below
                // by the repository's pick.
                var event = value as MerlinEvent?
                controller.log.log("Display event: $event")
                // A null event clears the banner's event (its message layout shows no text).
                if (event == null)
                {
                    controller.messageLayout.merlinEvent = null
                }
                else
                {
                    controller.log.delegate.debug(LogFormatter.format("Refreshing banner"))
                    // Events of another banner type (here: category other than the technical
                    // ones, i.e. APPLICATION) are replaced by the highest priority event
                    if (event.merlinEventID.category.priority != 2)
                    {
                        // If the repository has no event, the method returns early and the banner
                        // keeps its previous event and mode.
                        event = ExceptionRepository.INSTANCE.findLowestPriorityEvent() ?: return
                    }
                    controller.messageLayout.merlinEvent = event
                    val events = ExceptionRepository.INSTANCE.events
                    events.any { it.isSuspendable }
                    controller.log.log("Highest Priority Event is $event - Using this for banner design")
                    val dimensionPixelSize = DalvonoMerlinApplication.instance.resources
                        .getDimensionPixelSize(R.dimen.exception_banner_inner_height)
                    // Higher severity ordinals get taller banners: ordinal 0 or 1 gives 2 rows, 2
                    // gives 4 and 3 gives 5. Any further Severity constant throws here, so a new
                    // constant needs its own branch.
                    val rows = when (event.alarmPriority.ordinal)
                    {
                        0, 1 -> 2
                        2 -> 4
                        3 -> 5
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Only rows changes from one event to the next; the other arguments and the
                    // pixel height read from resources stay the same.
                    controller.bannerMode = BannerMode(2, 1, rows, 1, true, dimensionPixelSize)
                    // The banner is laid out as the visible flag's observer does
                    // (DispatchingObserver kind 2): true = minimized (card out, FAB tinted),
                    // otherwise the FAB hides and the card slides in.
                    if (controller.viewModel.visible.value == true)
                    {
                        controller.slideBannerOut(SlideOutAction(controller))
                    }
                    else
                    {
                        controller.hideBanner(SlideInAction(controller))
                    }
                }
            }
            2 ->
            {
                val fragment = owner as DeviceInfoFragment
                val module = value as Module
                // toModuleType maps the module's type to a value whose imageRes becomes the icon.
                fragment.binding.iconView.setImageResource(fragment.toModuleType(module.moduleType).imageRes)
                // The other version's hub-only extra info/detail rows: this layout
                // (fragment_device_info) and DeviceType have no hub, so there is nothing to show.
            }
            3 ->
            {
                val fragment = owner as ProfileFragment
                // A null profile is passed on unchanged, and ProfileEnabledStateUpdater receives
                // it for the views of the container.
                val profile = value as Profile?
                AppUtils.forEachView(fragment.binding.container, ProfileEnabledStateUpdater(profile))
            }
            4 ->
            {
                val fragment = owner as SessionDetailFragment
                @Suppress("UNCHECKED_CAST")
                val map = value as HashMap<ParameterType, ParameterTrend>?
                fragment.viewSettings = map
                if (map != null)
                {
                    val layoutManager = fragment.currentView
                    if (layoutManager is SessionDetailTrendHolder)
                    {
                        layoutManager.updateTrendData(map)
                    }
                }
            }
            // Kinds 5 to 9 pass owner and value to handlers called on the fragment classes. Only
            // kind 7 casts to a non-null ModuleRegistrationState, so a null value fails in that
            // branch.
            5 -> SelectBTDeviceDialogFragment.onNearbyDevicesChanged(owner as SelectBTDeviceDialogFragment, value as List<BluetoothDevice?>?)
            6 -> HubFindingFragment.handleRegistrationTimeout(owner as HubFindingFragment, value as Boolean?)
            7 -> DalvonoPatientMonitorFindingFragement.handleRegistrationState(
                owner as DalvonoPatientMonitorFindingFragement,
                value as ModuleRegistrationState
            )
            8 -> ModuleFindingFragment.onRegistrationStateChanged(
                owner as ModuleFindingFragment,
                value as ModuleRegistrationState?
            )
            9 -> OmronFindingFragment.onRegistrationStateChanged(
                owner as OmronFindingFragment,
                value as ModuleRegistrationState?
            )
            // This branch and else both cast to a non-null Boolean, so a null value fails the
            // cast. else catches every kind from 11 up and every negative kind, and treats each
            // one as the USB search fragment.
            10 -> (owner as SensorStatusFragment).onBleReconnectingChanged(value as Boolean)
            else -> (owner as USBFindingFragment).onSearchStateChanged(value as Boolean)
        }
    }
}
