/*
 * Binds a device status header to a DeviceViewModel: connection state, battery percentage, an
 * assessment text, the current module's name, manufacturer, firmware version and serial number,
 * and an action button. setHeader stores the model and requests a rebind. executeBindings
 * registers four LiveData fields of the model as local fields 0 to 3 and recomputes only the
 * groups whose dirty bits are set. onFieldChange sets the bit for whichever LiveData changed. A
 * click on the action button posts true to the model's isLoading through the BindingClickListener
 * built in the constructor. The item, actionButton and rootLayout fields come from
 * HeaderBindingBase.
 */
package app.binding;

import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.binding.adapters.ViewBindings;
import callback.BindingClickListener;
import enums.ModeTable;
import app.prefs.HtmlUtils;
import app.log.LogFormatter;
import app.model.Module;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.DeviceViewModel;
import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.communication.ModuleID;

import kotlin.NoWhenBranchMatchedException;

public class DeviceStatusBinding extends HeaderBindingBase implements BindingClickListener.ClickCallback {

    /**
     * Slots 10 to 13 are found by view id; the private constructor casts slots 0 to 9 by position.
     */
    public static final SparseIntArray sViewIds = new SparseIntArray();
    /**
     * Built once in the constructor and attached only on a full refresh, because its target never
     * changes.
     */
    public final View.OnClickListener actionPressedListener;
    public final TextView batteryText;
    public final TextView moduleNameText;
    public final TextView serialText;
    public final TextView statusText;
    public final TextView connectionText;
    /**
     * Shows the module's firmware version, or a not-available string when there is none.
     */
    public final TextView addressText;
    /**
     * Despite its name, this view shows the module's manufacturer name.
     */
    public final TextView versionText;
    public long dirtyFlags = -1;

    static {
        sViewIds.put(R.id.pager_bottom, 10);
        sViewIds.put(R.id.device_image, 11);
        sViewIds.put(R.id.tr_battery, 12);
        sViewIds.put(R.id.tr_tightness, 13);
    }

    public DeviceStatusBinding(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
        // Fourteen slots: the root, nine views in slots 1 to 9, and the four ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewIds));
    }

    private DeviceStatusBinding(@Nullable DataBindingComponent bindingComponent,
                                @NonNull View root, Object[] bindings) {
        // Four local fields, one for each observed LiveData: battery level, connection, assessment
        // string id and current module. The arguments follow the HeaderBindingBase parameter
        // order, not the slot order.
        super(bindingComponent, root, 4, (Button) bindings[2],
                (ImageView) bindings[11], (ConstraintLayout) bindings[1],
                (Guideline) bindings[10], (TableRow) bindings[12],
                (TableRow) bindings[13]);
        this.actionButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.connectionText = (TextView) bindings[3];
        this.connectionText.setTag(null);
        this.batteryText = (TextView) bindings[4];
        this.batteryText.setTag(null);
        this.statusText = (TextView) bindings[5];
        this.statusText.setTag(null);
        this.moduleNameText = (TextView) bindings[6];
        this.moduleNameText.setTag(null);
        this.versionText = (TextView) bindings[7];
        this.versionText.setTag(null);
        this.addressText = (TextView) bindings[8];
        this.addressText.setTag(null);
        this.serialText = (TextView) bindings[9];
        this.serialText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Source id 1 is the only click source here, so _internalCallbackOnClick does not branch
        // on sourceId.
        this.actionPressedListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {

        DeviceViewModel item = this.item;
        // Despite its name, this flag is true when an item is present; with no item, a click does
        // nothing.
        boolean javaLangObjectNull = (item) != null;
        if (javaLangObjectNull) {
            // postValue hands the value to observers on the main thread later, so the flag is not
            // yet visible when this method returns.
            item.isLoading.postValue(Boolean.valueOf(true));
        }
    }

    @Override
    public void setHeader(@Nullable DeviceViewModel item) {
        this.item = item;
        synchronized(this) {
            // Marks the header itself as changed. All four group masks include 0x10, so every
            // group reruns.
            dirtyFlags |= 0x10L;
        }
        // 92 matches the id that setVariable routes here.
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LiveData item0BatteryLevel1 = null;
        int androidxLifecycleLiveDataLiveDataValue = 0;
        Boolean itemConnected1 = null;
        DeviceViewModel item = this.item;
        LiveData item0Connected1 = null;
        LiveData item0AssessmentStringId1 = null;
        int androidxDatabindingViewDataBindingSafeUnboxItemAssessmentStringId = 0;
        LiveData item0CurrentModule1 = null;
        String itemCurrentModuleManufacturerName = null;
        Module itemCurrentModule = null;
        String itemCurrentModuleSerialNumber = null;

        // 0x3f covers every bit, so the reads are skipped only when nothing is dirty.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 is the battery bit 0x1 plus the header bit 0x10 and the full-refresh bit 0x20.
            // The later masks 0x32, 0x34 and 0x38 each pair one LiveData bit with the same two.
            if ((dirtyFlags & 0x31L) != 0) {

                if (item != null) {
                    // read header.batteryLevel
                    item0BatteryLevel1 = item.batteryLevel;
                }
                // Re-registering on each pass follows a replaced header's new LiveData, and
                // unregisters the slot when the item or field is null.
                updateLiveDataRegistration(0, item0BatteryLevel1);


                // safeUnbox turns a missing value into 0, so with no battery data the text reads
                // "0%".
                androidxLifecycleLiveDataLiveDataValue = ViewDataBinding.safeUnbox(item0BatteryLevel1 != null ? (Integer) item0BatteryLevel1.getValue() : null);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                if (item != null) {
                    // read header.connected
                    item0Connected1 = item.isConnected;
                }
                updateLiveDataRegistration(1, item0Connected1);


                // A null value is kept as null, so the connection text can show ellipses instead
                // of disconnected.
                if (item0Connected1 != null) {
                    // read header.connected.getValue()
                    itemConnected1 = (Boolean) item0Connected1.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                if (item != null) {
                    // read header.assessmentStringId
                    item0AssessmentStringId1 = item.assessmentStringId;
                }
                updateLiveDataRegistration(2, item0AssessmentStringId1);


                // A missing id becomes 0, which the status step treats as having no text.
                androidxDatabindingViewDataBindingSafeUnboxItemAssessmentStringId = ViewDataBinding.safeUnbox(item0AssessmentStringId1 != null ? (Integer) item0AssessmentStringId1.getValue() : null);
            }
            if ((dirtyFlags & 0x38L) != 0) {

                if (item != null) {
                    // read header.currentModule
                    item0CurrentModule1 = item.currentModule;
                }
                updateLiveDataRegistration(3, item0CurrentModule1);


                if (item0CurrentModule1 != null) {
                    // read header.currentModule.getValue()
                    itemCurrentModule = (Module) item0CurrentModule1.getValue();
                }


                // With no module, both strings stay null and are passed on as null to the text
                // adapters.
                if (itemCurrentModule != null) {
                    // read header.currentModule.getValue().serialNumber
                    itemCurrentModuleSerialNumber = itemCurrentModule.serialNumber;
                    // read header.currentModule.getValue().manufacturerName
                    itemCurrentModuleManufacturerName = itemCurrentModule.manufacturerName;
                }
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Only the full-refresh bit attaches the listener, and it stays attached afterwards.
            this.actionButton.setOnClickListener(actionPressedListener);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // Three states: null shows the ellipses string, true shows connected and false shows
            // disconnected.
            if (itemConnected1 == null) {
                this.connectionText.setText(R.string.ellipses);
            } else {
                this.connectionText.setText(itemConnected1.booleanValue() ? R.string.connected : R.string.disconnected);
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // For example, a battery value of 85 shows "85%".
            this.batteryText.setText(androidxLifecycleLiveDataLiveDataValue + "%");
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // 0 is never a valid resource id, so it marks the no-assessment case and clears the
            // text instead of calling getString.
            if (androidxDatabindingViewDataBindingSafeUnboxItemAssessmentStringId == 0) {
                this.statusText.setText("");
            } else {
                this.statusText.setText(this.statusText.getContext().getString(androidxDatabindingViewDataBindingSafeUnboxItemAssessmentStringId));
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {
            if (itemCurrentModule == null) {
                LogFormatter.log("BINDER", "module = null");
                this.moduleNameText.setText("");
            } else {
                Spanned moduleName;
                // the module type is stored as an int and mapped to its position first
                switch (ModeTable.ordinal(itemCurrentModule.moduleType)) {
                    case 0:
                    case 1:
                        // modelType 2 picks the _rx string; any other value picks the plain one.
                        moduleName = HtmlUtils.fromHtml(this.moduleNameText.getContext(), itemCurrentModule.modelType == 2 ? R.string.ispo2_rx : R.string.ispo2);
                        break;
                    case 2:
                        moduleName = HtmlUtils.fromHtml(this.moduleNameText.getContext(), R.string.mightysat);
                        break;
                    case 3:
                        moduleName = HtmlUtils.fromHtml(this.moduleNameText.getContext(), R.string.airspo2);
                        break;
                    case 4:
                        moduleName = HtmlUtils.fromHtml(this.moduleNameText.getContext(), ModuleID.STK.getNameRes());
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                this.moduleNameText.setText(moduleName);
                // Logs the text actually shown, read back from the view.
                LogFormatter.log("BINDER", "module = " + this.moduleNameText.getText());
            }
            TextViewBindingAdapter.setText(this.versionText, itemCurrentModuleManufacturerName);
            // firmwareVersion is read here because the earlier block extracted only the serial
            // number and manufacturer.
            String itemCurrentModuleFirmwareVersion = itemCurrentModule != null ? itemCurrentModule.firmwareVersion : null;
            // TextUtils.isEmpty covers both null and "", so a missing module or a blank version
            // shows the not-available string.
            if (TextUtils.isEmpty(itemCurrentModuleFirmwareVersion)) {
                this.addressText.setText(R.string.not_available_lower);
            } else {
                this.addressText.setText(itemCurrentModuleFirmwareVersion);
            }
            TextViewBindingAdapter.setText(this.serialText, itemCurrentModuleSerialNumber);
            // Passes the module, which may be null, to the adapter that decides the root layout's
            // visibility.
            ViewBindings.setVisibility(this.rootLayout, itemCurrentModule);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full refresh sets only 0x20. Every group mask includes it, and it also attaches
            // the click listener.
            this.dirtyFlags = 0x20L;
        }
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Local field ids match the updateLiveDataRegistration indices (0 battery, 1 connection, 2
        // assessment, 3 module), and each case sets the matching bit from 0x1 to 0x8.
        switch (localFieldId) {
            case 0 : {
                final androidx.lifecycle.MutableLiveData item0BatteryLevel = (androidx.lifecycle.MutableLiveData) object;

                // Only field id 0, the LiveData's own value, counts; returning true asks for a
                // rebind.
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
            }
            case 1 : {
                final androidx.lifecycle.MutableLiveData item0Connected = (androidx.lifecycle.MutableLiveData) object;

                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x2L;
                    }
                    return true;
                }
                return false;
            }
            case 2 : {
                final androidx.lifecycle.MutableLiveData item0AssessmentStringId = (androidx.lifecycle.MutableLiveData) object;

                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x4L;
                    }
                    return true;
                }
                return false;
            }
            case 3 : {
                final androidx.lifecycle.MutableLiveData item0CurrentModule = (androidx.lifecycle.MutableLiveData) object;

                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x8L;
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // 92 is the header variable; any other id returns false.
        if (92 == variableId) {
            setHeader((DeviceViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /* flag mapping
        flag 0 (0x1L): header.batteryLevel
        flag 1 (0x2L): header.connected
        flag 2 (0x4L): header.assessmentStringId
        flag 3 (0x8L): header.currentModule
        flag 4 (0x10L): header
        flag 5 (0x20L): null
    flag mapping end*/
}
