/*
 * Carries the resource ids and gravities that describe one exception dialog, with field-by-field
 * equality. The constructor takes every field plus defaultsMask. Each set bit replaces the
 * matching argument with a fixed default before the fields are assigned, so callers pass 0 for any
 * field they want defaulted. equals, hashCode and toString all cover the same eight fields.
 */
package app.binding.adapters;

import android.view.Gravity;


import com.dalvono.merlin.consumer.R;


public final class MerlinExceptionResource {

    public int titleRes;

    public final int messageRes;

    public final int imageResourceId;

    public final int dialogTitle;

    public final int subTitleRes;

    public final int labelTitleGravity;

    public final int labelMessageGravity;

    public final int actionButton2Background;

    /**
     * Bits 1 and 2 of defaultsMask are not read, and titleRes and messageRes have no default.
     * Example: mask 236 sets 4, 8, 32, 64 and 128, so image, dialog title, both gravities and
     * button background are defaulted while subTileRes is stored as passed.
     */
    public MerlinExceptionResource(int titleRes, int messageRes, int imageResourceId,
                                   int dialogTitle, int subTileRes,
                                   int labelTitleGravity, int labelMessageGravity,
                                   int actionButton2Background, int defaultsMask) {
        imageResourceId = (defaultsMask & 4) != 0 ?
                R.drawable.ic_cancel_red_bg : imageResourceId;
        // The default for dialogTitle and subTileRes is -1 rather than 0, so a stored 0 means the
        // caller passed 0 with the bit clear.
        dialogTitle = (defaultsMask & 8) != 0 ? -1 : dialogTitle;
        subTileRes = (defaultsMask & 16) != 0 ? -1 : subTileRes;
        labelTitleGravity = (defaultsMask & 32) != 0 ?
                Gravity.CENTER : labelTitleGravity;
        labelMessageGravity = (defaultsMask & 64) != 0 ?
                Gravity.CENTER_HORIZONTAL : labelMessageGravity;
        actionButton2Background = (defaultsMask & 128) != 0 ?
                R.drawable.bg_dialog_action_2 : actionButton2Background;

        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.imageResourceId = imageResourceId;
        this.dialogTitle = dialogTitle;
        this.subTitleRes = subTileRes;
        this.labelTitleGravity = labelTitleGravity;
        this.labelMessageGravity = labelMessageGravity;
        this.actionButton2Background = actionButton2Background;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order, labelling the subtitle with the constructor
        // parameter's spelling.
        StringBuilder b = new StringBuilder("MerlinExceptionResource(titleRes=");
        b.append(this.titleRes);
        b.append(", messageRes=");
        b.append(this.messageRes);
        b.append(", imageResourceId=");
        b.append(this.imageResourceId);
        b.append(", dialogTitle=");
        b.append(this.dialogTitle);
        b.append(", subTileRes=");
        b.append(this.subTitleRes);
        b.append(", labelTitleGravity=");
        b.append(this.labelTitleGravity);
        b.append(", labelMessageGravity=");
        b.append(this.labelMessageGravity);
        b.append(", actionButton2Background=");
        b.append(this.actionButton2Background);
        b.append(')');
        return b.toString();
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order as (h + field) * 31, adding the last field without
        // a multiply. Because equals compares exactly these eight fields, equal objects always
        // hash equal.
        int result = Integer.hashCode(this.titleRes) * 31;
        result = (result + Integer.hashCode(this.messageRes)) * 31;
        result = (result + Integer.hashCode(this.imageResourceId)) * 31;
        result = (result + Integer.hashCode(this.dialogTitle)) * 31;
        result = (result + Integer.hashCode(this.subTitleRes)) * 31;
        result = (result + Integer.hashCode(this.labelTitleGravity)) * 31;
        result = (result + Integer.hashCode(this.labelMessageGravity)) * 31;
        return Integer.hashCode(this.actionButton2Background) + result;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity returns true at once. Otherwise any non-MerlinExceptionResource, including
        // null, is unequal, and fields are compared in order, with the first difference returning
        // false.
        if (this != obj) {
            if (!(obj instanceof MerlinExceptionResource)) {
                return false;
            } else {
                MerlinExceptionResource that = (MerlinExceptionResource)obj;
                if (this.titleRes != that.titleRes) {
                    return false;
                } else if (this.messageRes != that.messageRes) {
                    return false;
                } else if (this.imageResourceId != that.imageResourceId) {
                    return false;
                } else if (this.dialogTitle != that.dialogTitle) {
                    return false;
                } else if (this.subTitleRes != that.subTitleRes) {
                    return false;
                } else if (this.labelTitleGravity != that.labelTitleGravity) {
                    return false;
                } else if (this.labelMessageGravity != that.labelMessageGravity) {
                    return false;
                } else {
                    return this.actionButton2Background == that.actionButton2Background;
                }
            }
        } else {
            return true;
        }
    }
}
