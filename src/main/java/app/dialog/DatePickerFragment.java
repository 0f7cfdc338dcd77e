package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Objects;

import base.BaseDialogFragment;

public final class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

    // ************************************************************************
    //   Fields
    // ************************************************************************

    public DateSelectedListener mDateSelectedListener;

    // ************************************************************************
    //   Lifecycle
    // ************************************************************************

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The picker opens on today's date in the device's default time zone.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and onDateSet reports the month on the same
        // zero-based scale.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Throws NullPointerException if the fragment is not attached to a context.
        return new DatePickerDialog(Objects.requireNonNull(getContext()), this, year, month, day);
    }

    // ************************************************************************
    //   Listeners
    // ************************************************************************

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // mDateSelectedListener must be assigned before the user picks a date; if it is null, this
        // call throws.
        mDateSelectedListener.onDateSelected(year, month, day);
    }

    // ************************************************************************
    //   Interfaces
    // ************************************************************************

    /**
     * Interface used for notifying a listener of the user's choice.
     */
    public interface DateSelectedListener {
        /**
         * Called when the user selects a date.
         *
         * @param year  The chosen year.
         * @param month The month of the year.
         * @param day   The day of month.
         */
        void onDateSelected(int year, int month, int day);
    }

}
