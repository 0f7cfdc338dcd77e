package com.dalvono.swallow.core.common.util

/**
 * Reads the pairing PIN of a PIN device (blood-pressure monitor, scales) from the text of its QR
 * code. The PIN is the device's six-digit passkey (see ConfigurationViewModel.isValidPin): the
 * first group of exactly six digits in the text. An empty result means the code holds no PIN and
 * OmronScanQrCodeFragment shows it as invalid.
 */
class OmronQrHelper {
    fun parsePinFromQRCode(qrText: String?): String {
        if (qrText == null) return ""
        return PIN_IN_TEXT.find(qrText)?.value ?: ""
    }

    private companion object {
        val PIN_IN_TEXT = Regex("(?<![0-9])[0-9]{6}(?![0-9])")
    }
}
