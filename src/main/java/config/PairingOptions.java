package config;

/**
 * Pairing settings of a patient-monitor (IAP) session: the pairing key the user entered for the
 * socket device, or null when none was given. CommunicationFactory builds it from the session's
 * identity; IapCommunication reads pairingKey when it pairs.
 */
public final class PairingOptions {
    public final String pairingKey;

    public PairingOptions(String pairingKey) {
        this.pairingKey = pairingKey;
    }
}
