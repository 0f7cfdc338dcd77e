package com.dalvono.swallow.core.models.viewmodel

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

/**
 * Activity-scoped values entered during onboarding and read by later steps: the PIN of a PIN
 * device (typed in OmronManualEntryPinFragment or read from its QR code), and the IP address and
 * pairing key of a socket patient monitor. The layouts bind the fields two-way and enable their
 * buttons from isValidPin/isValidIP.
 */
class ConfigurationViewModel : ViewModel() {
    val pin = MutableLiveData<String>()
    val ip = MutableLiveData<String>()
    val pairingKey = MutableLiveData<String>()

    // The PIN becomes the device's Bluetooth passkey (stored as the session label of its
    // address), so it has a passkey's form: six decimal digits.
    private val validPin: LiveData<Boolean> = pin.map { it != null && PIN_PATTERN.matches(it) }

    private val validIP: LiveData<Boolean> = ip.map { it != null && Patterns.IP_ADDRESS.matcher(it).matches() }

    fun isValidPin(): LiveData<Boolean> = validPin

    fun isValidIP(): LiveData<Boolean> = validIP

    /** Clears every entered value when a new onboarding starts or a finding attempt is given up. */
    fun reset() {
        pin.value = null
        ip.value = null
        pairingKey.value = null
    }

    private companion object {
        val PIN_PATTERN = Regex("[0-9]{6}")
    }
}
