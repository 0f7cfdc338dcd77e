@file:JvmName("MainActivityKt")

package app.activity

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.binding.adapters.PreferencesStore
import app.model.card.VitalParameter
import app.viewmodel.ParamSettingsViewModel

/*
 * The lost top-level functions of MainActivity.kt that the screens call for the parameter settings
 * (callers also name them Downsampler.createViewModels / getParamSettingsViewModels / fromActivity).
 */

/**
 * One ParamSettingsViewModel per VitalParameter (VitalParameter.sortedValues order) for the
 * selected profile, kept in the activity's ViewModelStore, so the live screen, the session trends
 * and the three settings lists share them. The key carries the profile id: after a profile switch
 * the next call hands out the new profile's view models.
 */
fun requiredParamSettingsViewModel(activity: FragmentActivity?): List<ParamSettingsViewModel> {
    val owner = checkNotNull(activity) { "parameter settings need the hosting activity" }
    val profileId = PreferencesStore.INSTANCE.selectedProfileId
    return VitalParameter.sortedValues.map { parameter ->
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ParamSettingsViewModel(parameter, profileId) as T
        }
        ViewModelProvider(owner.viewModelStore, factory)
            .get("ParamSettingsViewModel:${parameter.name}:$profileId", ParamSettingsViewModel::class.java)
    }
}
