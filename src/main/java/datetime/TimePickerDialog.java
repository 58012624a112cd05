/*
 * Wraps the platform date and time dialogs and returns the choice as text. configure parses the
 * bounds and the first value, then shows either the time dialog alone or the date dialog. A choice
 * in the date dialog either ends the pick or opens the time dialog with the date as a prefix.
 * Cancelling either dialog reports null through the action callback. Each configure call builds
 * new dialogs; only the callback persists between calls.
 */
package datetime;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.ui.ActionCallback;

/**
 * Picks a date and/or a time (one class for the web bridge, the mini programs and the profile
 * screen). Mode 1 picks a date ("yyyy-MM-dd"), mode 2 a time ("HH:mm"), any other mode a date and
 * then a time ("yyyy-MM-dd HH:mm"). Bounds and the first value are given in any of these forms;
 * leaving the picker goes to the action callback.
 */
public class TimePickerDialog {
    public interface OnTimeSelectedListener {
        void onTimeSelected(String time, View v);
    }

    public interface OnDateSelectListener {
        void onDateSelected(String date, View v);
    }

    /**
     * The order matters. parse reads from the start of the text and ignores anything left over, so
     * the full form must come first, or a date-time string would be cut down to its date.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm"};
    private final Context context;
    /**
     * Optional. configure shows the dialog immediately, yet setActionCallback can still be chained
     * after it, because the field is read only when the user cancels.
     */
    private ActionCallback actionCallback;

    public TimePickerDialog(Context context) {
        this.context = context;
    }

    public TimePickerDialog configure(int mode, String minDate, String maxDate, String beginDate, OnTimeSelectedListener listener) {
        // Starts at now and moves to beginDate when that parses; this seeds both the date and the
        // time picker.
        Calendar begin = Calendar.getInstance();
        Date first = parse(beginDate);
        if (first != null) {
            begin.setTime(first);
        }
        if (mode == 2) {
            // Mode 2 shows only the time picker with an empty prefix; minDate and maxDate are not
            // applied.
            pickTime(begin, "", listener);
            return this;
        }
        DatePickerDialog dialog = new DatePickerDialog(context, (picker, year, month, day) -> {
            // DatePicker months are 0-based, hence the +1: month index 0 becomes "01", and day 5
            // becomes "05".
            String date = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, day);
            if (mode == 1) {
                listener.onTimeSelected(date, picker);
            } else {
                // The date plus a space becomes the prefix, so the time picker finishes the
                // "yyyy-MM-dd HH:mm" text.
                pickTime(begin, date + " ", listener);
            }
        }, begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
        Date min = parse(minDate);
        Date max = parse(maxDate);
        // An empty or unparsable bound leaves that side of the date range open.
        if (min != null) {
            dialog.getDatePicker().setMinDate(min.getTime());
        }
        if (max != null) {
            dialog.getDatePicker().setMaxDate(max.getTime());
        }
        dialog.setOnCancelListener(d -> cancelled());
        dialog.show();
        return this;
    }

    public TimePickerDialog setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
        return this;
    }

    /** The same picker for a caller that names its bounds min and max and its first value selected. */
    public void showDatePicker(int mode, String minDate, String maxDate, String selected, OnDateSelectListener listener) {
        // The method reference adapts OnDateSelectListener to OnTimeSelectedListener, so both
        // entry points share one flow.
        configure(mode, minDate, maxDate, selected, listener::onDateSelected);
    }

    private void pickTime(Calendar begin, String datePart, OnTimeSelectedListener listener) {
        // The 24-hour view is set by the final true. The time is zero-padded, so hour 9 and minute
        // 5 become "09:05".
        android.app.TimePickerDialog dialog = new android.app.TimePickerDialog(context, (picker, hour, minute) ->
                listener.onTimeSelected(datePart + String.format(Locale.getDefault(), "%02d:%02d", hour, minute), picker),
                begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE), true);
        dialog.setOnCancelListener(d -> cancelled());
        dialog.show();
    }

    /**
     * A null action signals that no value was chosen; with no callback set, the cancel goes
     * unreported.
     */
    private void cancelled() {
        if (actionCallback != null) {
            actionCallback.onAction(null);
        }
    }

    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                // For example, "10:30" fails both date patterns at the ':' after "10", then parses
                // with HH:mm.
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            } catch (ParseException ignored) {
            }
        }
        // Text that matches no pattern is treated like absent text.
        return null;
    }
}
