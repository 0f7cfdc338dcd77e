/*
 * Holds the shared logger, tagged WheelPickerDialogFragment, that WheelPickerDialogFragment uses
 * to report an unhandled picker type.
 */
package app.dialog;

import android.annotation.SuppressLint;

import app.log.TaggedLogger;
import app.share.ShareUtils;

public final class PickerLog {
    @SuppressLint("Range")
    public static final TaggedLogger LOG = ShareUtils.createLogger("WheelPickerDialogFragment");
}
