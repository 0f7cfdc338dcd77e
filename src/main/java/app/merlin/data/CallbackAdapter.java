package app.merlin.data;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import com.dalvono.android.ui.widget.seekbar.RangeSeekBar;
import com.dalvono.merlin.ui.fragment.DeviceSelectionFragment;
import com.dalvono.swallow.core.models.communication.ModuleID;

import app.navigation.EmitterErrorConsumer;
import app.navigation.ScanViewModel;

import java.util.EnumSet;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import kotlin.NoWhenBranchMatchedException;

import app.viewmodel.ThresholdViewModel;

/**
 * Shared callback implementation; each interface method casts the captured target to the type it works on.
 */
public final class CallbackAdapter
		implements r_2.b_2, c9.a_2, x9.a_2.a_3, p7.a_2, RangeSeekBar.OnRangeChangedListener, ActivityResultCallback,
		           tg.p_2, ri.i_2 {

	/**
	 * Each interface method casts this to the one type it works on, so an instance built for one
	 * callback fails with ClassCastException if another callback method is called on it.
	 */
	public final Object target;

	public CallbackAdapter(Object target) {
		this.target = target;
	}

	/**
	 * Builds a single from a ScanCallable on the owner and passes it through j with mh.a_2.b.
	 * Success and error are routed to the emitter, and finishAction is attached last.
	 */
	@Override
	public void a(tg.o emitter) {
		ScanViewModel owner = (ScanViewModel) target;
		int i = ScanViewModel.defaultValue;
		j0.g_2.k(owner, "this$0");
		j6.ScanCallable callable = new j6.ScanCallable(owner, 11);
		tg.x_2 single = new fh.a_2<>(callable).j(mh.a_2.b);
		app.navigation.EmitterFinishAction finishAction = new app.navigation.EmitterFinishAction(owner, emitter, 1);
		devicescan.EmitterSuccessConsumer onSuccess = new devicescan.EmitterSuccessConsumer(emitter, 10);
		EmitterErrorConsumer onError = new EmitterErrorConsumer(emitter, 0);
		ah.c_2 observer = new ah.c_2<>(onSuccess, onError);
		try {
			single.a(new fh.b_2<>(observer, finishAction));
		}
		catch (NullPointerException e) {
			throw e;
		}
		catch (Throwable e) {
			kc.c_2.n(e);
			NullPointerException wrapped = new NullPointerException("subscribeActual failed");
			wrapped.initCause(e);
			throw wrapped;
		}
	}

	/**
	 * Calls store.a with MAX_RETRIES_REACHED for each row, using column 0 as an int and column 1
	 * as a string. An empty cursor makes no calls. The cursor is not closed here.
	 */
	@Override
	public Object b(Object param1) {
		r_2 store = (r_2) this.target;
		Cursor cursor = (Cursor) param1;
		Objects.requireNonNull(store);
		while (cursor.moveToNext()) {
			int i = cursor.getInt(0);
			String string = cursor.getString(1);
			store.a(i, h6.c_2.a_2.MAX_RETRIES_REACHED, string);
		}
		return null;
	}

	/**
	 * Does anything only for result code -1, which is Activity.RESULT_OK. If there are no extras,
	 * the error is only logged. A missing session id, module id or loaded model throws
	 * IllegalStateException.
	 */
	@Override
	public void onActivityResult(Object o) {
		DeviceSelectionFragment fragment = (DeviceSelectionFragment) target;
		androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) o;
		int v = DeviceSelectionFragment.defaultValue;
		j0.g_2.k(fragment, "this$0");
		j0.g_2.k(activityResult, "result");
		if (activityResult.r == -1) {
			Intent data = activityResult.s;
			Bundle result = data != null ? data.getExtras() : null;

			app.model.ModuleInfo module = null;
			if (result != null) {
				String sessionId = result.getString("SessionID");
				if (sessionId != null) {
					// The key is stored before the later checks, so it keeps the new session id
					// even when one of them throws.
					fragment.selectedKey = sessionId;
				} else {
					throw new IllegalStateException("SessionId is missing".toString());
				}
				Object obj = result.getSerializable("ModuleID");
				ModuleID moduleId = obj instanceof ModuleID ? (ModuleID) obj : null;
				if (moduleId == null) {
					throw new IllegalStateException("ModuleId is not found".toString());
				}

				app.comm.model.CommunicationModel communicationModel = app.availability.CommunicationModels.INSTANCE.findModel(fragment.selectedKey);

				if (communicationModel == null) {
					throw new IllegalStateException("Models are not loaded".toString());
				}

				app.model.card.ModuleType moduleType = app.navigation.ModuleIds.toModuleType(moduleId);
				// A null module type becomes -1 and takes the default branch, where it throws
				// "Unsupported module id". Mapped values 1 and 2 read the USB device from the
				// extras; every other value reads the session data instead.
				switch (moduleType == null ? -1 : DeviceSelectionFragment.ModuleTypeMap.map[moduleType.ordinal()]) {
					case 1:
					case 2: {
						Parcelable parcelable = result.getParcelable("USBDevice");
						UsbDevice usbDevice = parcelable instanceof UsbDevice ? (UsbDevice) parcelable : null;
						if (usbDevice == null) {
							throw new IllegalStateException("UsbDevice is missing".toString());
						}

						int productId = usbDevice.getProductId();
						int vendorId = usbDevice.getVendorId();
						String deviceManufacturer = usbDevice.getManufacturerName();
						if (deviceManufacturer == null) {
							// A missing manufacturer name falls back to the fixed "ACME".
							deviceManufacturer = "ACME";
						}

						String deviceFirmware = usbDevice.getVersion();
						j0.g_2.j(deviceFirmware, "if (Build.VERSION.SDK_IN\u2026lse {\n        \"N/A\"\n    }");

						String deviceSerial = usbDevice.getSerialNumber();
						if (deviceSerial == null) {
							deviceSerial = app.navigation.ModuleIds.DEFAULT_SERIAL_NUMBER.toString();
						}

						j0.g_2.j(deviceSerial, "deviceData.serialNumber \u2026_SERIAL_NUMBER.toString()");
						// Only vendor 0x2906 is accepted. Any other vendor throws
						// IllegalArgumentException with the vendor id in the message.
						if (vendorId != 0x2906) {
							throw new IllegalArgumentException(androidx.appcompat.widget.x_2.b("Unknown vendor 0x", vendorId));
						}
						// Product 0x1000 gives module type 1 and 0x1010 gives type 2. Any other
						// product leaves module null, so nothing is observed, but the session id
						// is still recorded below.
						switch (productId) {
							case 0x1000: {
								Object companion = app.model.ModuleInfo.DEFAULT;
								java.util.EnumSet set =
										java.util.EnumSet.of(app.data.Parameter.SPO2, app.data.Parameter.PULSE_RATE,
										                     app.data.Parameter.PERFUSION_INDEX);
								j0.g_2.j(set, "defaultISPO2Parameters()");
								module = new app.model.ModuleInfo(1, 1, deviceManufacturer, deviceFirmware, deviceSerial, set, null,
								                           64);
							}
							break;
							case 0x1010: {
								Object companion = app.model.ModuleInfo.DEFAULT;
								java.util.EnumSet set =
										java.util.EnumSet.of(app.data.Parameter.SPO2, app.data.Parameter.PULSE_RATE,
										                     app.data.Parameter.PERFUSION_INDEX);
								j0.g_2.j(set, "defaultISPO2Parameters()");
								module = new app.model.ModuleInfo(2, 2, deviceManufacturer, deviceFirmware, deviceSerial, set, null,
								                           64);
							}
							break;
						}
						if (module != null) {
							fragment.observeDevices(module);
						}

						app.binding.adapters.BleSessionTracker.INSTANCE.setBleSessionId(fragment.selectedKey);
					}
					break;
					default: {
						ble.DeviceData sessionData = communicationModel.sessionData;
						if (sessionData == null) {
							throw new IllegalStateException("Device data is missing".toString());
						}

						app.model.card.ModuleType type = app.navigation.ModuleIds.toModuleType(moduleId);
						if (type == null) {
							throw new IllegalStateException("Unsupported module id".toString());
						}

						// Channel results 2, 3 and 4 build a module. Any other result leaves
						// module null and throws below.
						switch (s.g_2.e(type.channels)) {
							case 2: {
								int ordinal = sessionData.productVariant.ordinal();
								String serialNumber = sessionData.serialNumber.toString();
								int product;
								// Variant ordinal 0 maps to product 1 and ordinal 1 to product 2.
								// Any other ordinal throws.
								switch (ordinal) {
									case 0:
										product = 1;
										break;
									case 1:
										product = 2;
										break;
									default:
										throw new IllegalArgumentException(
												androidx.appcompat.widget.x_2.c(new Object[]{ordinal}, 1,
												                                "ProductID %f not supported",
												                                "format(format, *args)"));
								}

								int variant;
								switch (s.g_2.e(product)) {
									case 0:
										variant = 1;
										break;
									case 1:
										variant = 2;
										break;
									default:
										throw new NoWhenBranchMatchedException();
								}

								// These modules take the fixed "ACME" and "Firmware Version"
								// strings rather than values reported by the device.
								Object companion = app.model.ModuleInfo.DEFAULT;
								EnumSet set = EnumSet.of(app.data.Parameter.SPO2, app.data.Parameter.PULSE_RATE,
								                         app.data.Parameter.PERFUSION_INDEX);
								j0.g_2.j(set, "defaultMightyParameters()");
								module = new app.model.ModuleInfo(3, variant, "ACME", "Firmware Version",
								                           serialNumber, set, null, 64);

							}
							break;
							// Cases 3 and 4 add PLETH_VARIABILITY_INDEX and RESPIRATION_RATE to
							// the three base parameters and always use variant 1.
							case 3: {
								sessionData.productVariant.ordinal();
								String serialNumber = sessionData.serialNumber.toString();
								Object companion = app.model.ModuleInfo.DEFAULT;
								EnumSet set = EnumSet.of(app.data.Parameter.SPO2, app.data.Parameter.PULSE_RATE,
								                         app.data.Parameter.PERFUSION_INDEX, app.data.Parameter.PLETH_VARIABILITY_INDEX,
								                         app.data.Parameter.RESPIRATION_RATE);
								j0.g_2.j(set, "defaultAirSpo2Parameters()");
								module = new app.model.ModuleInfo(4, 1, "ACME", "Firmware Version", serialNumber, set,
								                           null, 64);
							}
							break;
							case 4: {
								sessionData.productVariant.ordinal();
								String serialNumber = sessionData.serialNumber.toString();
								Object companion = app.model.ModuleInfo.DEFAULT;
								EnumSet set = EnumSet.of(app.data.Parameter.SPO2, app.data.Parameter.PULSE_RATE,
								                         app.data.Parameter.PERFUSION_INDEX, app.data.Parameter.PLETH_VARIABILITY_INDEX,
								                         app.data.Parameter.RESPIRATION_RATE);
								j0.g_2.j(set, "defaultSTKParameters()");
								module = new app.model.ModuleInfo(5, 1, "ACME", "Firmware Version", serialNumber, set,
								                           null, 64);
							}
							break;
						}

						if (module == null) {
							throw new IllegalStateException(
									android.support.v4.media.b_2.a("Ble Module not found for ").append(type.name()).toString().toString()
							);
						}

						fragment.observeDevices(module);
						app.binding.adapters.BleSessionTracker.INSTANCE.setBleSessionId(fragment.selectedKey);
					}
					break;
				}
			} else {
				app.log.AppLogger logger = fragment.logger;
				Object[] publicArgs = new Object[0];

				logger.delegate.error(app.log.LogMessages.format("Result Bundle is Null!", publicArgs));
			}
		}
	}

	/**
	 * A null bound leaves that threshold unchanged. Each bound is logged and stored only when
	 * j0.g_2.b on the current value and the new one returns false.
	 */
	@Override
	public void onRangeChanged(RangeSeekBar bar, Number f1, Number f2) {
		ThresholdViewModel viewModel = (ThresholdViewModel) this.target;
		j0.g_2.k(viewModel, "this$0");
		if (f1 != null) {
			float min = f1.floatValue();
			if (!j0.g_2.b(viewModel.minThreshold.getValue(), min)) {
				viewModel.logger.log(viewModel.parameter.label + " threshold min: " + min);
				viewModel.minThreshold.setValue(min);
			}
		}
		if (f2 != null) {
			float max = f2.floatValue();
			if (!j0.g_2.b(viewModel.maxThreshold.getValue(), max)) {
				viewModel.logger.log(viewModel.parameter.label + " threshold max: " + max);
				viewModel.maxThreshold.setValue(max);
			}
		}
	}

	@Override
	public void e(String str, Bundle bundle) {
		((a9.a_2) this.target).b.e(str, bundle);
	}

	@Override
	public void f(BluetoothDevice bluetoothDevice) {
		app.ble2.BleScanner.ScanSession session = (app.ble2.BleScanner.ScanSession) this.target;
		j0.g_2.j(bluetoothDevice, "it");
		app.ble2.BleScanner.ScanSession.handleDevice(session, bluetoothDevice);
	}

	/**
	 * The debug line is written only when the tag is loggable at level 3, Log.DEBUG.
	 */
	@Override
	public void g(x9.b_2 provider) {
		b9.c_2 nativeComponent = (b9.c_2) this.target;
		Objects.requireNonNull(nativeComponent);
		if (Log.isLoggable("FirebaseCrashlytics", 3)) {
			Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
		}
		nativeComponent.b.set((b9.a_2) provider.get());
	}

	/**
	 * Completes taskSource with task.j() when task.n() is true, otherwise with task.i(). A task
	 * that gives no exception then fails here with NullPointerException.
	 */
	@Override
	public Object h(p7.g_2 task) {
		p7.h_2 taskSource = (p7.h_2) this.target;
		ExecutorService executor = e9.j0_2.a;
		if (task.n()) {
			taskSource.b(task.j());
		} else {
			Exception exception = task.i();
			Objects.requireNonNull(exception);
			taskSource.a(exception);
		}
		return null;
	}
}
