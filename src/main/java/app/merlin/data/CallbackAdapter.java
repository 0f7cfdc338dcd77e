/*
 * Adapts one captured object to three callback interfaces: a device-selection activity result, a
 * range seek bar change and a completed BLE request. The activity-result path checks the returned
 * extras step by step, stores the session id on the fragment and looks up the communication model
 * for it. It then builds a Module either from the USB device in the extras or from the model's
 * session data, passes it to the fragment's observeDevices and saves the session id in
 * preferences. Each callback works only when the adapter was built around the object type that
 * callback expects.
 */
package app.merlin.data;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dalvono.android.ui.widget.seekbar.RangeSeekBar;
import com.dalvono.merlin.ui.fragment.DeviceSelectionFragment;
import com.dalvono.swallow.core.models.communication.ModuleID;

import java.util.EnumSet;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import app.availability.ModuleIdentifierFixer;
import app.binding.adapters.PreferencesStore;
import app.ble2.NordicConnection;
import app.comm.model.BaseCommunicationModel;
import app.data.ParameterType;
import app.log.LogFormatter;
import app.model.Module;
import app.model.card.DeviceType;
import app.navigation.DeviceTypes;
import app.viewmodel.ParamSettingsViewModel;
import ble.BleDeviceData;
import enums.ModeTable;
import no.nordicsemi.android.ble.callback.SuccessCallback;

/**
 * Shared callback implementation; each interface method casts the captured target to the type it works on.
 */
public final class CallbackAdapter
		implements RangeSeekBar.OnRangeChangedListener, ActivityResultCallback<ActivityResult>, SuccessCallback {

	/**
	 * The object every callback acts on. The casts expect a DeviceSelectionFragment, a
	 * ParamSettingsViewModel or an InternalBleManager; a target of another type fails with
	 * ClassCastException at the cast.
	 */
	public final Object target;

	public CallbackAdapter(Object target) {
		this.target = target;
	}

	// a(emitter), the screenshot flow's ObservableOnSubscribe of the older version, is not carried: its
	// callable, finish action and error consumer (merged classes ScanCallable, EmitterFinishAction,
	// EmitterErrorConsumer) are lost. b(cursor) was a Firebase DataTransport internal.

	@Override
	public void onActivityResult(ActivityResult activityResult) {
		DeviceSelectionFragment fragment = (DeviceSelectionFragment) target;
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		Intrinsics.checkNotNullParameter(activityResult, "result");
		// -1 is Activity.RESULT_OK; any other result code, such as a cancelled selection, falls
		// through and does nothing.
		if (activityResult.getResultCode() == -1) {
			Intent data = activityResult.getData();
			// A missing intent and an intent without extras both give a null bundle, which only
			// logs an error in the else branch at the end.
			Bundle result = data != null ? data.getExtras() : null;

			Module module = null;
			if (result != null) {
				String sessionId = result.getString("SessionID");
				if (sessionId != null) {
					// The session id is written to the fragment before the other checks, so it
					// stays set even if a later check throws. The model lookup and the stored
					// preference both read it back from the fragment.
					fragment.selectedKey = sessionId;
				} else {
					throw new IllegalStateException("SessionId is missing".toString());
				}
				Object obj = result.getSerializable("ModuleID");
				// A missing value and a value of another type both become null and throw below.
				ModuleID moduleId = obj instanceof ModuleID ? (ModuleID) obj : null;
				if (moduleId == null) {
					throw new IllegalStateException("ModuleId is not found".toString());
				}

				// The USB branch only checks that a model exists; the default branch also reads
				// its sessionData.
				BaseCommunicationModel communicationModel = ModuleIdentifierFixer.instance.findModel(fragment.selectedKey);

				if (communicationModel == null) {
					throw new IllegalStateException("Models are not loaded".toString());
				}

				DeviceType moduleType = DeviceTypes.toDeviceType(moduleId);
				// A null module type becomes -1 and takes the default branch, where it throws
				// "Unsupported module id". Mapped values 1 and 2 read the USB device from the
				// extras; every other value reads the session data instead.
				// (the enum switch map: ISPO2 gives 1, ISPO2_RX 2, the others 3 to 5)
				switch (moduleType == null ? -1 : moduleType.ordinal() + 1) {
					case 1:
					case 2: {
						// In the USB branch the Module is built from the attached device's
						// descriptors, not from the session data.
						Parcelable parcelable = result.getParcelable("USBDevice");
						UsbDevice usbDevice = parcelable instanceof UsbDevice ? (UsbDevice) parcelable : null;
						if (usbDevice == null) {
							throw new IllegalStateException("UsbDevice is missing".toString());
						}

						int productId = usbDevice.getProductId();
						int vendorId = usbDevice.getVendorId();
						String deviceManufacturer = usbDevice.getManufacturerName();
						if (deviceManufacturer == null) {
							// A device with no manufacturer string is reported as "ACME".
							deviceManufacturer = "ACME";
						}

						String deviceFirmware = usbDevice.getVersion();
						Intrinsics.checkNotNullExpressionValue(deviceFirmware, "if (Build.VERSION.SDK_IN\u2026lse {\n        \"N/A\"\n    }");

						String deviceSerial = usbDevice.getSerialNumber();
						if (deviceSerial == null) {
							// A missing serial falls back to DeviceTypes.randomSuffix, so the
							// module still gets a non-null serial.
							deviceSerial = DeviceTypes.randomSuffix.toString();
						}

						Intrinsics.checkNotNullExpressionValue(deviceSerial, "deviceData.serialNumber \u2026_SERIAL_NUMBER.toString()");
						// Only vendor 0x2906 is accepted; any other vendor throws before a module
						// is built.
						if (vendorId != 0x2906) {
							throw new IllegalArgumentException("Unknown vendor 0x" + vendorId);
						}
						// Product 0x1000 builds Module(1, 1, ...) and 0x1010 builds Module(2, 2,
						// ...), both with SpO2, PR and PI. Any other product leaves module null,
						// so observeDevices is skipped but the session id is still saved.
						switch (productId) {
							case 0x1000: {
								java.util.EnumSet set =
										java.util.EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR,
										                     ParameterType.PI);
								Intrinsics.checkNotNullExpressionValue(set, "defaultISPO2Parameters()");
								module = new Module(1, 1, deviceManufacturer, deviceFirmware, deviceSerial, set, null,
								                           64);
							}
							break;
							case 0x1010: {
								java.util.EnumSet set =
										java.util.EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR,
										                     ParameterType.PI);
								Intrinsics.checkNotNullExpressionValue(set, "defaultISPO2Parameters()");
								module = new Module(2, 2, deviceManufacturer, deviceFirmware, deviceSerial, set, null,
								                           64);
							}
							break;
						}
						if (module != null) {
							fragment.observeDevices(module);
						}

						// Runs for every USB result that passed the vendor check, whether or not a
						// module was built.
						PreferencesStore.INSTANCE.setBleSessionId(fragment.selectedKey);
					}
					break;
					default: {
						// In the BLE branch the module comes from the session data held by the
						// communication model, not from the extras.
						BleDeviceData sessionData = communicationModel.sessionData;
						if (sessionData == null) {
							throw new IllegalStateException("Device data is missing".toString());
						}

						DeviceType type = DeviceTypes.toDeviceType(moduleId);
						if (type == null) {
							throw new IllegalStateException("Unsupported module id".toString());
						}

						// Values 2, 3 and 4 each build a module. Any other result leaves module
						// null and reaches the "Ble Module not found" exception below.
						switch (ModeTable.ordinal(type.channels)) {
							case 2: {
								int ordinal = sessionData.productVariant.ordinal();
								String serialNumber = sessionData.serialNumber.toString();
								int product;
								// A productVariant ordinal of 0 gives product 1 and an ordinal of
								// 1 gives product 2; any other ordinal throws with the ordinal in
								// the message.
								switch (ordinal) {
									case 0:
										product = 1;
										break;
									case 1:
										product = 2;
										break;
									default:
										throw new IllegalArgumentException(
												String.format("ProductID %d not supported", ordinal));
								}

								int variant;
								// The product is passed through ModeTable.ordinal. A result of 0
								// picks variant 1, a result of 1 picks variant 2, and anything
								// else throws NoWhenBranchMatchedException.
								switch (ModeTable.ordinal(product)) {
									case 0:
										variant = 1;
										break;
									case 1:
										variant = 2;
										break;
									default:
										throw new NoWhenBranchMatchedException();
								}

								EnumSet set = EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR,
								                         ParameterType.PI);
								Intrinsics.checkNotNullExpressionValue(set, "defaultMightyParameters()");
								// Manufacturer and firmware are fixed strings here; only the
								// variant and the serial come from the session data.
								module = new Module(3, variant, "ACME", "Firmware Version",
								                           serialNumber, set, null, 64);

							}
							break;
							case 3: {
								sessionData.productVariant.ordinal();
								String serialNumber = sessionData.serialNumber.toString();
								EnumSet set = EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR,
								                         ParameterType.PI, ParameterType.PVI,
								                         ParameterType.RRP);
								Intrinsics.checkNotNullExpressionValue(set, "defaultAirSpo2Parameters()");
								// Cases 3 and 4 differ only in the first Module argument, 4 or 5.
								// Both add PVI and RRP to the parameter set and always use variant
								// 1.
								module = new Module(4, 1, "ACME", "Firmware Version", serialNumber, set,
								                           null, 64);
							}
							break;
							case 4: {
								sessionData.productVariant.ordinal();
								String serialNumber = sessionData.serialNumber.toString();
								EnumSet set = EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR,
								                         ParameterType.PI, ParameterType.PVI,
								                         ParameterType.RRP);
								Intrinsics.checkNotNullExpressionValue(set, "defaultSTKParameters()");
								module = new Module(5, 1, "ACME", "Firmware Version", serialNumber, set,
								                           null, 64);
							}
							break;
						}

						// Unlike the USB branch, a missing module here is an error rather than
						// being skipped.
						if (module == null) {
							throw new IllegalStateException(
									new StringBuilder("Ble Module not found for ").append(type.name()).toString().toString()
							);
						}

						// The session id is stored only after observeDevices returns, so anything
						// that throws before this leaves the preference unchanged.
						fragment.observeDevices(module);
						PreferencesStore.INSTANCE.setBleSessionId(fragment.selectedKey);
					}
					break;
				}
			} else {
				// Reached when the result was OK but carried no extras; nothing is thrown or
				// stored.
				fragment.logger.delegate.error(LogFormatter.format("Result Bundle is Null!"));
			}
		}
	}

	/**
	 * A null bound leaves that threshold unchanged. Each bound is logged and stored only when
	 * Intrinsics.areEqual on the current value and the new one returns false.
	 */
	@Override
	public void onRangeChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
		ParamSettingsViewModel viewModel = (ParamSettingsViewModel) this.target;
		Intrinsics.checkNotNullParameter(viewModel, "this$0");
		if (minValue != null) {
			float min = minValue.floatValue();
			// The float is boxed to Float for the comparison. For example, a null initial LiveData
			// value always differs, so the first move is stored, while a later move back to an
			// already stored 20.0 is ignored.
			if (!Intrinsics.areEqual(viewModel.thresholdMinLiveData.getValue(), min)) {
				viewModel.logger.log(viewModel.repository.name() + " threshold min: " + min);
				viewModel.thresholdMinLiveData.setValue(min);
			}
		}
		// The two bounds are handled independently, so a call carrying only a max of 80 touches
		// only the max threshold.
		if (maxValue != null) {
			float max = maxValue.floatValue();
			if (!Intrinsics.areEqual(viewModel.thresholdMaxLiveData.getValue(), max)) {
				viewModel.logger.log(viewModel.repository.name() + " threshold max: " + max);
				viewModel.thresholdMaxLiveData.setValue(max);
			}
		}
	}

	/**
	 * As a BLE SuccessCallback, passes the device of the completed request to onConnected of the
	 * captured manager.
	 */
	@Override
	public void onRequestCompleted(BluetoothDevice bluetoothDevice) {
		NordicConnection.InternalBleManager session = (NordicConnection.InternalBleManager) this.target;
		// A null device throws NullPointerException here, before onConnected is reached.
		Intrinsics.checkNotNullExpressionValue(bluetoothDevice, "it");
		session.onConnected(bluetoothDevice);
	}

	// e(name, params), g(provider) and h(task) were Firebase Analytics/Crashlytics/Tasks internals;
	// the real libraries carry their own lambdas, so they are not carried here.
}
