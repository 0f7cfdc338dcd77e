/*
 * Drives a status banner: one TextView that slides down into view (open) or up out of it (close),
 * whose text and popup description updateView picks from device features, the type of the
 * service's connection and flags. Listener callbacks, broadcasts and reset set the flags
 * mHasUsbError, mHardwareError, mIsConnectingSensor and mException and then post updateView to a
 * static Handler. setService registers the view as the service's connection listener; until a
 * service with a connection is set, updateView changes nothing on a compatible device. Tapping the
 * banner shows the current description in a dialog, requests device permission or opens BLE
 * pairing. The broadcast receiver is registered only while the view is attached to a window.
 */
package com.dalvono.merlin.library.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvono.harrier.library.classes.BluetoothLEConnection;
import com.dalvono.harrier.library.classes.ExceptionBuilder;
import com.dalvono.harrier.library.classes.IConnection;
import com.dalvono.harrier.library.classes.IProtocol;
import com.dalvono.harrier.library.classes.DalvonoService;
import com.dalvono.harrier.library.classes.USBConnection;
import com.dalvono.merlin.library.MerlinApplication;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.activities.BLEPairingActivity;

public class SensorStatusView extends ViewGroup implements IProtocol.SensorStatusListener, View.OnClickListener, DialogInterface.OnDismissListener,
        DalvonoService.ConnectionChangeListener, DalvonoService.DeviceListener {

    /**
     * Banner text size as a fraction of the smallest screen width, e.g. 360 dp gives 21.6 dp.
     */
    private final static float TEXT_SIZE_PERCENT = 0.06f;
    private final static int PADDING = 10;
    private final static long ANIM_DURATION = 500;

    private TextView mTextStatus;
    /**
     * Static, so every instance posts its updates to the same looper.
     */
    private static Handler mHandler = new Handler();

    /**
     * Sticky flags: mHasUsbError is cleared by reset or onNewDataSet, mHardwareError only by
     * reset, and mIsConnectingSensor by setData.
     */
    private boolean mHasUsbError, mIsConnectingSensor, mHardwareError;
    private DalvonoService mService;
    private AlertDialog mDialog;
    private CharSequence mPopupTitle, mPopupDescription;
    private boolean mIsCompatible;
    /**
     * Last status from the protocol; null until setData is called and again after reset.
     */
    private ExceptionBuilder mException;
    private boolean mIsDeviceConnected;

    public SensorStatusView(Context context) {
        this(context, null);
    }

    public SensorStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SensorStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        MerlinApplication application = (MerlinApplication) context.getApplicationContext();
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        // Banner spans the full width and takes only its text height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mTextStatus = new TextView(context);
        mTextStatus.setTypeface(application.FRUTIGER_LIGHT);
        mTextStatus.setGravity(Gravity.CENTER);
        mTextStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_PERCENT * config.smallestScreenWidthDp);
        mTextStatus.setBackgroundResource(R.drawable.status_bg);
        mTextStatus.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING, dm);
        mTextStatus.setPadding(0, padding, 0, padding);
        addView(mTextStatus, lp);

        setClipChildren(true);
        // At least one transport (USB host or BLE) must exist, or updateView shows only the
        // incompatible-device message.
        mIsCompatible = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST) ||
                getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        // Both the banner and the group itself forward clicks here, and onClick tells them apart
        // by comparing ids.
        mTextStatus.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Bluetooth on, off and pairing broadcasts only trigger a fresh evaluation; the hardware-error
     * broadcast also sets a flag that stays until reset.
     */
    private final BroadcastReceiver mBluetoothStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(context.getResources().getString(R.string.action_bluetooth_on))
                    || action.equals(context.getResources().getString(R.string.action_bluetooth_off))) {
                postUpdateView();
            } else if (action.equals(context.getResources().getString(R.string.action_ble_device_paired))) {
                postUpdateView();
            } else if (action.equals(context.getResources().getString(R.string.action_usb_hardware_error))) {
                mHardwareError = true;
                postUpdateView();
            }
        }
    };

    /**
     * Registered here and unregistered in onDetachedFromWindow, so the two calls always pair up.
     */
    @Override
    protected void onAttachedToWindow() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getContext().getResources().getString(R.string.action_bluetooth_on));
        filter.addAction(getContext().getResources().getString(R.string.action_bluetooth_off));
        filter.addAction(getContext().getResources().getString(R.string.action_ble_device_paired));
        filter.addAction(getContext().getResources().getString(R.string.action_usb_hardware_error));
        getContext().registerReceiver(mBluetoothStatusReceiver, filter);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(mBluetoothStatusReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * Marks a connection attempt and resets, so the banner reads "initiating" until the first
     * setData arrives.
     */
    public void setService(DalvonoService service) {
        mService = service;
        if (mService != null) {
            mService.setConnectionStateChangeListener(this);
            mIsConnectingSensor = true;
            reset();
        }
    }

    /**
     * Clears the listener before dropping the reference so the service stops calling back into
     * this view.
     */
    public void removeService() {
        if (mService != null) {
            mService.setConnectionStateChangeListener(null);
            mService = null;
        }
    }

    /**
     * Holds the running slide; open and close end it first, which jumps it to its final position
     * and clears this field through onAnimationEnd.
     */
    private ValueAnimator currentAnim = null;
    /**
     * Refreshes the text of any open dialog, then slides the banner from its current negative y to
     * 0; if it is already at 0 it does not move.
     */
    public synchronized void open() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setMessage(mPopupDescription);
        }
        if (currentAnim != null) {
            currentAnim.end();
        }
        if (mTextStatus.getY() < 0) {
            currentAnim = ObjectAnimator.ofFloat(mTextStatus, "y", new float[] { mTextStatus.getY(), 0 });
            currentAnim.setDuration(ANIM_DURATION);
            currentAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    currentAnim = null;
                }
            });
            currentAnim.start();
        }
    }

    /**
     * Dismisses any open dialog and slides the banner to y = -getHeight(), just above the top
     * edge, where clipChildren hides it.
     */
    public synchronized void close() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (currentAnim != null) {
            currentAnim.end();
        }
        if (mTextStatus.getY() > -getHeight()) {
            currentAnim = ObjectAnimator.ofFloat(mTextStatus, "y", new float[] { mTextStatus.getY(), -getHeight() });
            currentAnim.setDuration(ANIM_DURATION);
            currentAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    currentAnim = null;
                }
            });
            currentAnim.start();
        }
    }

    // SensorStatusListener
    @Override
    public void setData(ExceptionBuilder exception) {
        mIsConnectingSensor = false;
        mException = exception;
        postUpdateView();
    }

    @Override
    public void reset() {
        if (mService != null) {
            mIsConnectingSensor = true;
        }
        mHasUsbError = false;
        mHardwareError = false;
        mException = null;
        postUpdateView();
    }

    /**
     * Acts only on a real change: it resets and also runs updateView at once, on top of the update
     * reset posted.
     */
    public void setIsDeviceConnected(boolean isDeviceConnected) {
        if (mIsDeviceConnected != isDeviceConnected) {
            mIsDeviceConnected = isDeviceConnected;
            reset();
            updateView();
        }
    }

    /**
     * Checks run in priority order and the first failing one sets the message; e.g. on USB, an
     * unsupported host wins over a hardware error, which wins over no device, no permission and a
     * run error.
     */
    private void updateView() {
        Resources res = getResources();

        if (!mIsCompatible) {    // device has neither USB host nor BLE support
            mTextStatus.setText(res.getString(R.string.popup_incompatible_device_title));
            mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
            mPopupDescription = Html.fromHtml(res.getString(R.string.popup_incompatible_device_description));
            open();

        } else {
            IConnection connection = null;
            if (mService != null) {
                connection = mService.getConnection();
            }

            if (connection != null) {
                ////////////////////////////////////////////////////////////////////////////// USB
                if (connection instanceof USBConnection) {

                    // A non-null connection already implies mService is set, so the null checks in
                    // this chain never fail here.
                    if (mService != null && !mService.getConnection().isUSBHostSupported()) {
                        mTextStatus.setText(res.getString(R.string.usb_host_not_supported));
                        mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
                        mPopupDescription = Html.fromHtml(res.getString(R.string.popup_usb_host_not_supported));
                        open();
                    } else if (mHardwareError) {
                        mTextStatus.setText(res.getString(R.string.hardware_error));
                        mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
                        mPopupDescription = Html.fromHtml(res.getString(R.string.popup_hardware_error));
                        open();
                    } else if (mService != null && !mService.hasDevice()) {
                        mTextStatus.setText(res.getString(R.string.usb_not_connected));
                        mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
                        mPopupDescription = Html.fromHtml(res.getString(R.string.popup_usb_not_connected));
                        open();
                    } else if (mService != null && !mService.hasPermission()) {
                        mTextStatus.setText(res.getString(R.string.usb_has_no_permission));
                        mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
                        mPopupDescription = Html.fromHtml(res.getString(R.string.popup_usb_not_connected));
                        open();
                    } else if (mHasUsbError) {
                        mTextStatus.setText(res.getString(R.string.usb_error));
                        mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
                        mPopupDescription = Html.fromHtml(res.getString(R.string.popup_usb_error));
                        open();
                    } else {
                        //general connectivity issues
                        commonConnectionMessage();
                    }
                    ////////////////////////////////////////////////////////////////////////////// BLE
                } else if (connection instanceof BluetoothLEConnection) {
                    if (mService != null && !mService.getConnection().isBLESupported()) {
                        mTextStatus.setText(res.getString(R.string.ble_not_supported));
                        mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
                        mPopupDescription = Html.fromHtml(res.getString(R.string.popup_ble_not_supported_desc));
                        open();
                    } else if (mService != null && !mService.getConnection().isEnabled()) {
                        mTextStatus.setText(res.getString(R.string.turn_on_bluetooth));
                        mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
                        mPopupDescription = Html.fromHtml(res.getString(R.string.popup_turn_on_bluetooth));
                        open();

                    } else if (mService != null && !mService.getConnection().hasPairedDevice()) {
                        mTextStatus.setText(res.getString(R.string.tap_to_pair));
                        mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
                        mPopupDescription = Html.fromHtml(res.getString(R.string.popup_device_not_paired));
                        open();


                    } else if (mService != null && !mService.hasDevice()) {
                        mTextStatus.setText(res.getString(R.string.scanning_paired_modue));
                        mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
                        mPopupDescription = Html.fromHtml(res.getString(R.string.popup_scanning_ble));
                        open();
                    } else {  // do the same for both BLE and USB otherwise
                        commonConnectionMessage();
                    }
                }
            }
        }
    }
    /**
     * When connecting it shows the initiating text; otherwise a non-empty status from the protocol
     * is shown and opens the banner, and an empty one clears the text and hides it; with no status
     * yet, nothing changes.
     */
    public void commonConnectionMessage(){
        Resources res = getResources();
        if (mIsConnectingSensor) {
            mTextStatus.setText(res.getString(R.string.initiating_usb));
            mPopupTitle = Html.fromHtml(res.getString(R.string.popup_status_title));
            mPopupDescription = Html.fromHtml(res.getString(R.string.popup_initiating_usb));
            open();

        } else if (mException != null) {
            if (mException.getStatus().equals("")) {
                mTextStatus.setText("");
                close();
            } else {
                mTextStatus.setText(Html.fromHtml(mException.getStatus()));
                mPopupTitle = Html.fromHtml(mException.getTitle());
                mPopupDescription = Html.fromHtml(mException.getDescription());
                open();
            }
        }

    }
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // View Updating
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-evaluates on resize because close slides to the negative of the current height.
        super.onSizeChanged(w, h, oldw, oldh);
        updateView();
    }

    public void postUpdateView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // DalvonoService.DeviceListener
    @Override
    public void onRunError(Exception e) {
        mHasUsbError = true;
        postUpdateView();
    }

    @Override
    public void onNewDataSet() {
        if (mHasUsbError) {
            mHasUsbError = false;
            postUpdateView();
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // SENSORSTATUS DISPLAY
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthMeasureSpec, childHeightMeasureSpec;
        // The banner is forced to the full width and may take at most the available height.
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
        mTextStatus.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        final Context context = getContext();
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (v.getId() == mTextStatus.getId()) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (!mIsCompatible) {
                builder.setMessage(mPopupDescription);
                builder.setNeutralButton(res.getString(R.string.dismiss), null);
                mDialog = builder.create();
                mDialog.setOnDismissListener(this);
                mDialog.show();
            } else if (mService != null && mService.hasDevice() && !mService.hasPermission()) {
                mService.requestDevicePermission();
            } else if (mService != null && mService.getConnection() != null && mService.getConnection().isBLESupported()
                    && mService.getConnection().isEnabled() && !mService.getConnection().hasPairedDevice()) {
                Intent i = new Intent(context, BLEPairingActivity.class);
                // SINGLE_TOP keeps repeated taps from stacking pairing screens when one is already
                // on top.
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            } else {
                builder.setMessage(mPopupDescription);
                builder.setNeutralButton(res.getString(R.string.dismiss), null);
                mDialog = builder.create();
                mDialog.setOnDismissListener(this);
                mDialog.show();
            }
        } else {
            builder.setTitle(Html.fromHtml(res.getString(R.string.popup_waveform_title))).setMessage(Html.fromHtml(res.getString(R.string.popup_waveform_desc)));
            builder.setNeutralButton(res.getString(R.string.dismiss), null);
            builder.create().show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mDialog = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Laid out at the top at full width and its measured height; the y animation in open and
        // close moves it from there.
        mTextStatus.layout(0, 0, r - l, mTextStatus.getMeasuredHeight());
    }

    // ConnectionChangeListener
    @Override
    public void onIsDeviceConnected(boolean isDeviceConnected) {
        // Service connection callbacks feed the same path as direct calls, so a change resets the
        // flags and redraws.
        setIsDeviceConnected(isDeviceConnected);
    }

    @Override
    public void onConnectionChanged() {
        reset();
    }
}
