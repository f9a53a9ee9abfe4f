package utils;

import androidx.fragment.app.FragmentActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time labels, e.g. "14 Feb 2025" and "07:30 PM", in the device's time zone, and the
 * date / time pickers behind them.
 */
public class DateFormats {

    private static final String DATE_PATTERN = "dd MMM yyyy";
    private static final String TIME_PATTERN = "hh:mm a";

    public static String format(Calendar calendar) {
        return formatMillis(calendar.getTimeInMillis());
    }

    public static String format(long millis) {
        return formatMillis(millis);
    }

    public static String formatDate(Calendar calendar) {
        return formatMillis(calendar.getTimeInMillis());
    }

    public static String formatDate(long millis) {
        return formatMillis(millis);
    }

    public static String formatMillis(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(millis);
    }

    public static String formatTime(Calendar calendar) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.ENGLISH).format(calendar.getTime());
    }

    public static String formatTimeOfDay(Calendar calendar) {
        return formatTime(calendar);
    }

    /**
     * Formats an hour (0-23) and minute. A time not picked yet (-1) is shown as "--:--".
     */
    public static String formatTime(int hourOfDay, int minute) {
        if (hourOfDay < 0 || minute < 0) {
            return "--:--";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return formatTime(calendar);
    }

    /**
     * Opens the date picker at the given date, or today when it is null.
     */
    public static void showDatePicker(FragmentActivity activity, Calendar calendar,
                                      DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog dialog = DatePickerDialog.newInstance(listener,
                calendar != null ? calendar : Calendar.getInstance());
        dialog.show(activity.getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * Opens the time picker at the given time, or now when none is picked yet (-1).
     */
    public static void showTimePicker(FragmentActivity activity, int hourOfDay, int minute,
                                      TimePickerDialog.OnTimeSetListener listener) {
        if (hourOfDay < 0 || minute < 0) {
            Calendar now = Calendar.getInstance();
            hourOfDay = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
        }
        TimePickerDialog dialog = TimePickerDialog.newInstance(listener, hourOfDay, minute, false);
        dialog.show(activity.getSupportFragmentManager(), "TimePickerDialog");
    }
}
