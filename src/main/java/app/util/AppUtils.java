/*
 * Static helpers used across the app: integer and atomic-counter arithmetic, a six-digit code
 * derived from bytes, and Android conveniences for dialogs, view trees, the soft keyboard,
 * LiveData and the main thread. Every method is static and the class keeps no mutable state of its
 * own. toDigitCode mixes its packed bits through nextRandom twice, and showWhiteDialogWithDefaults
 * routes through showWhiteDialog. addCapped and subtractCapped follow one rule for an AtomicLong:
 * a count of Long.MAX_VALUE is left untouched and returned as is.
 */
package app.util;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import app.comm.model.BaseCommunicationModel;

import app.dialog.AlertDialogFragment;
import app.dialog.InfoDialogFragment;

import app.pump.PumpSession;

import app.ui.view.BaseView;

import alarm.ui.StubParameterView;

import androidx.core.os.BundleKt;

import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.CommunicationStateType;

import app.functions.UnaryFunction;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import kotlinx.coroutines.internal.Symbol;

import mdc.units.MdcUnit;

import io.reactivex.plugins.RxJavaPlugins;


/**
 * Various utilities and convenience methods.
 */
// The first commit also had it implement values.ValueSupplier with currentValue() returning
// support.ValueProvider.INSTANCE.get().value(): library types found nowhere, a member nothing calls.
public class AppUtils {

    /**
     * Shared Symbol constants labelled "NULL" and "UNINITIALIZED"; being static finals, each is a
     * single object for the whole process.
     */
    public static final Symbol NULL_VALUE = new Symbol("NULL");

    public static final Symbol UNINITIALIZED_VALUE = new Symbol("UNINITIALIZED");

    /**
     * Every method here is static, so this instance carries no state; it only gives callers an
     * object reference to the class.
     */
    public static final AppUtils INSTANCE = new AppUtils();

    // simple linear congruential random number generator
    public static int nextRandom(int seed) {
        // Splits the seed into 16-bit halves so each product with 16807 fits in an int. The pieces
        // are then rejoined: the bits of the full product above bit 31 (overflow) are added back
        // in, and Integer.MAX_VALUE is subtracted, then added again if the sum went negative.
        // Example: seed 1 gives lowProduct 16807 with high, lowCarry, mid and overflow all 0, so
        // the sum is 16807 - Integer.MAX_VALUE; that is negative, and adding Integer.MAX_VALUE
        // back returns 16807.
        int high = seed / 65536;
        int lowProduct = (seed - high * 65536) * 16807;
        int lowCarry = lowProduct / 65536;
        int mid = high * 16807 + lowCarry;
        int overflow = mid / 32768;
        int result = (mid - 32768 * overflow) * 65536 + (lowProduct - lowCarry * 65536 - Integer.MAX_VALUE) + overflow;
        return result < 0 ? result + Integer.MAX_VALUE : result;
    }

    /**
     * Lock-free add: reads the count, adds n, clamps a wrapped sum to Long.MAX_VALUE and retries
     * whenever compareAndSet loses a race. The value before the add is returned. Example:
     * Long.MAX_VALUE - 1 plus 5 wraps negative and is stored as Long.MAX_VALUE.
     */
    public static long addCapped(AtomicLong requested, long n) {
        for (; ; ) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = r + n;
            if (u < 0) {
                u = Long.MAX_VALUE;
            }
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    /**
     * Rounds up to a power of two from the bit length of v0 - 1. Example: 5 gives 4, which has 29
     * leading zeros, so the result is 1 << 3 = 8; 8 also gives 8. Inputs 0 and 1 give 1, because
     * Java masks a shift of 32 to 0. Inputs above 2^30 give Integer.MIN_VALUE.
     */
    public static int nextPowerOfTwo(int v0) {
        return 1 << 32 - Integer.numberOfLeadingZeros(v0 - 1);
    }


    /**
     * The message travels in the fragment's arguments Bundle under "info_message", which Android
     * keeps when it re-creates the fragment. The dialog is shown under the tag
     * "display_info_dialog".
     */
    public static final void showInfoDialog(String message, FragmentManager supportFragmentManager) {
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setArguments(BundleKt.bundleOf(new kotlin.Pair<>("info_message", message)));
        infoDialogFragment.show(supportFragmentManager, "display_info_dialog");
    }

    /**
     * All seven arguments go straight to the AlertDialogFragment constructor, and the dialog is
     * shown under the tag "whiteDialogFragment".
     */
    public static final void showWhiteDialog(String title, String message, CharSequence description, FragmentManager fragmentManager, String positiveText, AlertDialogFragment.ActionCallback callback, String negativeText) {
        new AlertDialogFragment(title, message, description, positiveText, callback, negativeText).show(fragmentManager, "whiteDialogFragment");
    }

    /**
     * Depth-first, pre-order walk: action runs on the view itself, then recursively on each child
     * in index order, so a parent is always handled before its descendants. A non-ViewGroup or an
     * empty group ends that branch.
     */
    public static final void forEachView(View view, UnaryFunction action) {
        action.invoke(view);
        ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            forEachView(child, action);
        }
    }

    // Derives a six-digit ASCII code from the input bytes.
    public static byte[] toDigitCode(byte[] input) {
        int result;
        short dataLength;
        int tempResult;
        byte[] prefix = {67, 68};
        byte[] digitCode = new byte[prefix.length + 4];

        // Empty and one-byte inputs start from fixed values. Longer inputs pack their first two
        // bytes into tempResult and the rest into result.
        if (input.length == 0) {
            tempResult = (prefix[0] << 24) | (prefix[1] << 8) | 0;
            result = -803421011;
        } else if (input.length == 1) {
            tempResult = (prefix[0] << 16) | input[0];
            result = -803421011;
        } else {
            // Only the lowest bit of the second byte is tested here, not the input length. If it
            // is set, the first two bytes land in bits 16–23 and 0–7; if clear, in bits 24–31 and
            // 8–15.
            boolean isOddLen = (input[1] & 0xFF & 0x0000000000000001) != 0;
            if (isOddLen) {
                tempResult = ((input[0] & 0xFF) << 16) | 0;
                tempResult |= ((input[1] & 0xFF));
            } else {
                tempResult = ((input[0] & 0xFF) << 24) | 0;
                tempResult |= ((input[1] & 0xFF) << 8);
            }
            result = 0;
            // Bytes from index 2 on are read in groups of up to four, each group placed from bit
            // 24 downward. Every group is OR-ed into the same 32 bits, so later groups overlay
            // earlier ones instead of extending them. Example: seven bytes give one group of four,
            // then one group of one.
            for (short i = 2; i < input.length; i += 4) {
                byte chunkLength = (input.length - i) > 4 ? 4 : (byte) (input.length - i);
                for (int j = 0, shift = 24; j < chunkLength; j++, shift -= 8) {
                    int b = (input[i + j] & 0xFF) << shift;
                    result |= b;
                }
            }
        }

        // The two words are combined with XOR and stirred by two chained nextRandom steps. Both
        // step outputs supply digits.
        tempResult ^= result;
        result = nextRandom(tempResult);
        tempResult = nextRandom(result);

        dataLength = 0;
        // Digits 1–4 come from the low nibble of each of result's four bytes, lowest byte first. A
        // nibble of 10–15 has 10 subtracted, so 0x2D (nibble 13) becomes '3', and every digit
        // falls in '0'–'9'.
        for (short i = 0, shift = 0; i < 4; i++, shift += 8) {
            byte digitVal = (byte) ((byte) (result >> shift) & 0xF);
            if (digitVal >= 10) {
                digitVal -= 10;
            }
            digitCode[dataLength++] = (byte) ('0' + digitVal);
        }

        dataLength = 4;
        // Digits 5 and 6 come the same way from the low two bytes of tempResult, filling the last
        // two of the six slots.
        for (short i = 0, shift = 0; i < 2; i++, shift += 8) {
            byte digitVal = (byte) ((byte) (tempResult >> shift) & 0xF);
            if (digitVal >= 10) {
                digitVal -= 10;
            }
            digitCode[dataLength++] = (byte) ('0' + digitVal);
        }
        return digitCode;
    }

    /**
     * The mapped LiveData pulls values from the source only while it has active observers, and the
     * mapping function runs on the main thread.
     */
    public static final LiveData asLiveData(MutableLiveData context) {
        // A read-only view of the same values (the shared identity lambda of the first commit).
        return Transformations.map(context, (kotlin.jvm.functions.Function1<Object, Object>) value -> value);
    }

    /**
     * Reads v as an unsigned 64-bit value: the top 53 bits, scaled by 2048, plus the low 11 bits.
     * Example: -1 gives (2^53 - 1) * 2048 + 2047, about 1.8446744073709552E19, instead of -1.0.
     */
    public static final double longToDouble(long v) {
        return (double) (v >>> 11) * 2048 + (v & 0x7ffL);
    }

    /**
     * Returns null when the model's state for that type is missing or is not a
     * CommunicationState.UsbInfo.
     */
    public static final CommunicationState.UsbInfo getUsbInfo(BaseCommunicationModel baseModel) {
        CommunicationState commState = baseModel.getState(CommunicationStateType.UsbInfo.INSTANCE);
        return commState instanceof CommunicationState.UsbInfo ? (CommunicationState.UsbInfo) commState : null;
    }

    /**
     * Forwards the first seven arguments unchanged to showWhiteDialog.
     */
    public static void showWhiteDialogWithDefaults(String title, String message, CharSequence description, FragmentManager fragmentManager, String positiveText, AlertDialogFragment.ActionCallback callback, String negativeText, int defaultsMask) {
        showWhiteDialog(title, message, description, fragmentManager, positiveText, callback, negativeText);
    }

    /**
     * Rethrows VirtualMachineError, ThreadDeath and LinkageError as they are. Any other throwable,
     * or null, returns normally and is left for the caller to handle.
     */
    public static void rethrowFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw ((VirtualMachineError) t);
        } else if (t instanceof ThreadDeath) {
            throw ((ThreadDeath) t);
        } else if (t instanceof LinkageError) {
            throw ((LinkageError) t);
        }
    }

    /**
     * Only a StubParameterView is handled; any other view returns at once. The range is chosen
     * from the ordinals of pumpSession.deviceType and of the unit built from unitCode, so
     * reordering either enum's constants changes which range applies.
     */
    public static void applyParameterRange(BaseView baseView, PumpSession pumpSession) {
        if (baseView instanceof StubParameterView) {
            StubParameterView parameterView = (StubParameterView) baseView;
            MdcUnit mdcUnit = MdcUnit.fromCode(pumpSession.unitCode);
            float[] newRange = null;
            // Device ordinal 7 maps unit ordinals 4, 5 and 6 to upper bounds 25, 250 and 15.5.
            // Ordinal 24 gives 60 for unit ordinal 10 and 8 for any other unit. Every other case
            // logs a message, leaves newRange null, and the method returns without touching the
            // view.
            switch (pumpSession.deviceType.ordinal()) {
                case 7:
                    switch (mdcUnit.ordinal()) {
                        case 4:
                            newRange = new float[]{0.0F, 25.0F};
                            break;
                        case 5:
                            newRange = new float[]{0.0F, 250.0F};
                            break;
                        case 6:
                            newRange = new float[]{0.0F, 15.5F};
                            break;
                        default:
                            Log.d("ParameterUtils:", "NewRange is null");
                            break;
                    }
                    break;
                case 24:
                    switch (mdcUnit.ordinal()) {
                        case 10:
                            newRange = new float[]{0.0F, 60.0F};
                            break;
                        default:
                            newRange = new float[]{0.0F, 8.0F};
                            break;
                    }
                    break;
                default:
                    Log.d("ParameterUtils:", "NewRange is null");
                    break;
            }
            if (newRange != null) {
                float minRange = newRange[0];
                float maxRange = newRange[1];
                Objects.requireNonNull(parameterView);
                // Always ends in a NullPointerException.
                throw null;
            }
        }
    }

    /**
     * Asserts that we are on the main thread.
     */
    public static void checkMainThread() {
        // Looper instances are compared by reference. A thread without a Looper gets null from
        // myLooper(), which never equals the main looper, so that thread throws too.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }

    /**
     * A null view or a missing InputMethodManager makes this a no-op. The keyboard is hidden for
     * the window identified by the view's window token; flags 0 put no condition on how the
     * keyboard was opened.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * Counterpart of addCapped, but it returns the value after the subtraction. Producing more
     * than was requested reports an IllegalStateException to RxJavaPlugins.onError and stores 0.
     * Example: a count of 3 minus 5 gives -2, which is reported; 0 is stored and returned.
     */
    public static long subtractCapped(AtomicLong requested, long n) {
        for (; ; ) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = r - n;
            if (u < 0) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
            if (requested.compareAndSet(r, u)) {
                return u;
            }
        }
    }
}
