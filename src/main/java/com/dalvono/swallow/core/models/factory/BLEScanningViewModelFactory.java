/*
 * Supplies BLEScanningViewModel instances to the ViewModel framework, passing the stored scanner
 * and session manager to each new view model.
 */
package com.dalvono.swallow.core.models.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.comm.model.CommunicationSessionManager;

import com.dalvono.swallow.core.models.viewmodel.BLEScanningViewModel;

import devicescan.Scanner;

/**
 * Factory class for creating BLEScanningViewModel
 *
 * @param bleDeviceScanner the scanner for BLE devices
 * @param communicationSessionModel the model of the communication session
 */
public final class BLEScanningViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final Scanner bleDeviceScanner;
    private final CommunicationSessionManager communicationSessionModel;

    public BLEScanningViewModelFactory(Scanner bleDeviceScanner, CommunicationSessionManager communicationSessionModel) {
        this.bleDeviceScanner = bleDeviceScanner;
        this.communicationSessionModel = communicationSessionModel;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored: every call builds a new BLEScanningViewModel from the stored
        // scanner and session manager, so the unchecked cast holds only when that class or a
        // supertype is requested.
        return (T) new BLEScanningViewModel(bleDeviceScanner, communicationSessionModel);
    }
}
