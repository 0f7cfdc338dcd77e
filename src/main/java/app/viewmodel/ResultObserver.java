/*
 * Dispatches LiveData updates to one of eleven handlers chosen by kind, casting target and the new
 * value to that handler's types. Kinds 0 to 9 have their own cases, and any other kind is handled
 * as a USB device change. The longer cases validate a tag name and toggle the dialog's confirm
 * button, build an error dialog for a clicked event, and refresh adapters with a new list. The
 * rest forward the value or log it.
 */
package app.viewmodel;

import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.text.Html;
import android.text.Spanned;
import android.widget.Button;

import app.banner.BluetoothEnableCallback;
import app.banner.EventBannerController;
import app.banner.LocationPermissionCallback;
import app.banner.MainActivityCallback;
import app.banner.ShowDeviceSelectionCallback;
import app.binding.adapters.ExceptionResourceMapper;
import app.binding.adapters.MerlinExceptionResource;
import app.chart.scale.ConnectionState;
import app.dialog.AlertDialogFragment;
import app.events.MerlinEvent;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.sessionlist.ProfileAdapter;
import app.sessionlist.TagAdapter;
import app.util.AppUtils;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.fragment.DeviceInfoFragment;
import com.dalvono.merlin.ui.fragment.ProfileListFragment;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningState;
import com.dalvono.swallow.core.models.viewmodel.HandshakeState;
import com.dalvono.swallow.core.ui.dialog.SelectBTDeviceDialogFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.DalvonoPatientMonitorFindingFragement;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.USBFindingFragment;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import kotlin.NoWhenBranchMatchedException;

/**
 * Shared observer; {@code kind} selects which callback runs on {@code target}.
 */
public final class ResultObserver implements androidx.lifecycle.Observer {
    /**
     * Fixed at construction; kinds outside 0 to 9 go to the default USB case.
     */
    public final int kind;
    public final Object target;

    public ResultObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        Button button;
        int kind = this.kind;
        AlertDialogFragment.ActionCallback actionCallback = null;
        Integer num = null;
        switch (kind) {
            case 0:
                DeviceViewModel deviceViewModel = (DeviceViewModel) this.target;
                app.chart.scale.Pair2 pair = (app.chart.scale.Pair2) value;
                // A null pair posts nothing; otherwise only the pair's first element becomes the
                // battery level.
                if (pair != null) {
                    ((androidx.lifecycle.MutableLiveData) deviceViewModel.batteryLevel).postValue(pair.first);
                }
                return;
            case 1:
                LiveDataViewModel liveDataViewModel = (LiveDataViewModel) this.target;
                ConnectionState connectionState = (ConnectionState) value;
                // Any state other than CONNECTED, null included, posts null to clear the devices.
                // While connected, the devices value is left as it is.
                if (connectionState != ConnectionState.CONNECTED) {
                    liveDataViewModel.devices.postValue(null);
                    return;
                }
                return;
            case 2:
                NewTagViewModel newTagViewModel = (NewTagViewModel) this.target;
                String str = (String) value;
                // Holding the tagNameData lock keeps validation passes that share this lock from
                // interleaving their writes to tagText, the error field and the button.
                synchronized (newTagViewModel.tagNameData) {
                    // tagText is cleared first and set again only when the name passes every
                    // check, so a rejected name never leaves an older valid one in place.
                    newTagViewModel.tagText = null;
                    newTagViewModel.logger.debug("tag: " + str);
                    // A null value becomes the empty string, which then fails the pattern because
                    // the pattern needs at least one character.
                    if (str == null || (str = kotlin.text.StringsKt.trim((CharSequence) str).toString()) == null) {
                        str = "";
                    }
                    newTagViewModel.logger.debug("validating " + str);
                    Dialog dialog = newTagViewModel.tagDialog;
                    if (dialog == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
                        throw null;
                    }
                    Context context = dialog.getContext();
                    // Pattern.CASE_INSENSITIVE lets letters of either case pass, along
                    // with digits, space, hyphen, underscore and dot.
                    Pattern compile = Pattern.compile("^[a-z0-9 \\-_.]+$", Pattern.CASE_INSENSITIVE);
                    // A pattern failure shows the invalid-name error; for example, "tag#1" is
                    // rejected because # is not an allowed character.
                    if (!compile.matcher(str).matches()) {
                        newTagViewModel.tagNameField.set(context.getString(R.string.invalid_tag_name));
                        button = newTagViewModel.tagButton;
                        if (button == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("positiveButton");
                            throw null;
                        }
                    } else {
                        int length = str.length();
                        // Names shorter than 3 characters, such as "ab" from "  ab ", clear the
                        // error text but still leave the button disabled.
                        if (length < 3) {
                            newTagViewModel.logger.delegate.debug(LogFormatter.format("tag name too short", new Object[0]));
                            newTagViewModel.tagNameField.set(null);
                            button = newTagViewModel.tagButton;
                            if (button == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("positiveButton");
                                throw null;
                            }
                        } else {
                            // Only lengths 3 to 20 are accepted. "my tag" (6 characters) stores
                            // tagText, clears the error and enables the button, while a
                            // 21-character name falls through to the length error, which shows the
                            // limits 3 and 20.
                            if (3 <= length && length < 21) {
                                newTagViewModel.logger.delegate.debug(LogFormatter.format("tag name valid", new Object[0]));
                                newTagViewModel.tagText = str;
                                newTagViewModel.tagNameField.set(null);
                                Button button2 = newTagViewModel.tagButton;
                                if (button2 != null) {
                                    button2.setEnabled(true);
                                    return;
                                } else {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("positiveButton");
                                    throw null;
                                }
                            }
                            newTagViewModel.logger.debug("tag name bad length " + length);
                            newTagViewModel.tagNameField.set(context.getString(R.string.invalid_tag_length, 3, 20));
                            button = newTagViewModel.tagButton;
                            if (button == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("positiveButton");
                                throw null;
                            }
                        }
                    }
                    // Every rejected path reaches here with button assigned, so the confirm button
                    // ends up disabled.
                    button.setEnabled(false);
                    return;
                }
            case 3:
                EventBannerController eventBannerController = (EventBannerController) this.target;
                MerlinEvent merlinEvent = (MerlinEvent) value;
                eventBannerController.log.debug("Event clicked: " + merlinEvent);
                ExceptionResourceMapper mapper = ExceptionResourceMapper.INSTANCE;
                MerlinExceptionResource merlinExceptionResource = ExceptionResourceMapper.resourceForEvent(merlinEvent);
                // The event's ordinal picks the dialog type: 20 gives 2, 23 gives 3, 26 gives 4,
                // 28 gives 5, and any other ordinal stays at type 1.
                int ordinal = merlinEvent.getMerlinEventID().ordinal();
                // dialog type 1 has no action button
                int dialogType = 1;
                if (ordinal == 20) {
                    dialogType = 2;
                } else if (ordinal == 23) {
                    dialogType = 3;
                } else if (ordinal == 26) {
                    dialogType = 4;
                } else if (ordinal == 28) {
                    dialogType = 5;
                }
                String string = eventBannerController.activity.getString(merlinExceptionResource.titleRes);
                Spanned fromHtml = Html.fromHtml(eventBannerController.activity.getString(merlinExceptionResource.messageRes), 0);
                androidx.fragment.app.FragmentManager supportFragmentManager = eventBannerController.activity.getSupportFragmentManager();
                // The action button label reuses the title string; type 1 passes null, so that
                // dialog gets no button text.
                String buttonText = dialogType == 1 ? null : eventBannerController.activity.getString(merlinExceptionResource.titleRes);
                // typeIndex maps types 2 to 5 onto the four callbacks. For example, ordinal 23
                // gives type 3, index 2 and a ShowDeviceSelectionCallback, while type 1 keeps a
                // null callback. Because dialogType is only ever 1 to 5, the throw is not reached.
                int typeIndex = dialogType - 1;
                if (typeIndex != 0) {
                    if (typeIndex == 1) {
                        actionCallback = new BluetoothEnableCallback(eventBannerController);
                    } else if (typeIndex == 2) {
                        actionCallback = new ShowDeviceSelectionCallback(eventBannerController);
                    } else if (typeIndex == 3) {
                        actionCallback = new LocationPermissionCallback(eventBannerController);
                    } else if (typeIndex == 4) {
                        actionCallback = new MainActivityCallback(eventBannerController);
                    } else {
                        throw new NoWhenBranchMatchedException();
                    }
                }
                // The message resource is parsed with Html.fromHtml, so markup in that string is
                // rendered in the dialog.
                AppUtils.showWhiteDialog(string, null, fromHtml, supportFragmentManager, buttonText, actionCallback, null);
                return;
            case 4:
                DeviceInfoFragment deviceInfoFragment = (DeviceInfoFragment) this.target;
                app.chart.scale.Pair2 pair2 = (app.chart.scale.Pair2) value;
                int infoState = DeviceInfoFragment.INITIAL_STATE;
                TaggedLogger taggedLogger = deviceInfoFragment.logger;
                StringBuilder sb = new StringBuilder("got value - ");
                if (pair2 != null) {
                    // The log shows the pair's first element, or the text "null" when no pair was
                    // posted.
                    num = (Integer) pair2.first;
                }
                sb.append(num);
                taggedLogger.debug(sb.toString());
                return;
            case 5:
                ProfileListFragment profileListFragment = (ProfileListFragment) this.target;
                List list = (List) value;
                int listState = ProfileListFragment.DEFAULT_VALUE;
                ProfileAdapter profileAdapter = profileListFragment.adapter;
                // Without an adapter the list is dropped, and it is not kept for a later adapter.
                if (profileAdapter != null) {
                    androidx.recyclerview.widget.AsyncListDiffer differ = profileAdapter.differ;
                    differ.submitList(list);
                    return;
                }
                return;
            case 6:
                TagAdapter tagAdapter = (TagAdapter) this.target;
                List tagList = (List) value;
                Set set = kotlin.collections.CollectionsKt.toSet(tagList);
                // previousTags takes the old selection before selectedTags is replaced, so it
                // holds the selection from before this update.
                tagAdapter.previousTags = tagAdapter.selectedTags;
                // The new list becomes the selection as a set, so duplicate tags collapse to one
                // entry.
                tagAdapter.selectedTags = kotlin.collections.CollectionsKt.toSet(set);
                tagAdapter.notifyDataSetChanged();
                tagAdapter.differ.submitList(tagList);
                // tags is cleared and refilled to mirror the submitted list, replacing its
                // contents rather than merging.
                tagAdapter.tags.clear();
                tagAdapter.tags.addAll(tagList);
                return;
            case 7:
                ((SelectBTDeviceDialogFragment) this.target).onBleScanningStateChanged((BLEScanningState) value);
                return;
            case 8:
                DalvonoPatientMonitorFindingFragement.Companion.getHandleHandshakeState().invoke((DalvonoPatientMonitorFindingFragement) this.target, (HandshakeState) value);
                return;
            case 9:
                OmronFindingFragment.onHandshakeStateChanged((OmronFindingFragment) this.target, (HandshakeState) value);
                return;
            // Reached by every kind other than 0 to 9.
            default:
                ((USBFindingFragment) this.target).onUsbDeviceChanged((UsbDevice) value);
                return;
        }
    }
}
