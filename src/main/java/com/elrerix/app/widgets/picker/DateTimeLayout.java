/*
 * A horizontal compound view that shows a date label and, optionally, a time label; tapping either
 * one opens a picker dialog through DateFormats. The picked date lives in a Calendar field, while
 * the hour and minute live in separate ints that stay -1 until known. Every change then calls
 * updateLabels, which redraws the labels from this state. init reads the showTime, showDate and
 * allowReset attributes, inflates the layout and wires the click listeners, and the pickers
 * receive whatever activity setActivity stored. State survives recreation through SavedState, and
 * the child views are left out of the save and restore pass.
 */
package com.elrerix.app.widgets.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import base.ActivityContext;

import com.elrerix.app.R;
import com.elrerix.app.widgets.LabelView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import utils.DateFormats;

import java.util.Calendar;

public class DateTimeLayout extends LinearLayout {

    LabelView timeLabel;
    LabelView dateLabel;

    String timeText;
    String dateText;

    boolean showTime;
    boolean showDate;
    boolean allowReset;

    /**
     * A null calendar means no date is known; it stays null when showDate is false until a date is
     * picked, set or restored.
     */
    private Calendar calendar = null;
    /**
     * A value of -1 marks an unknown time, and the date handler and getDateTime copy these into
     * the calendar only when both are >= 0.
     */
    private int hourOfDay = -1, minute = -1;

    View dateView;
    View timeView;

    ActivityContext activity;

    public DateTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The date picker opens on the current calendar and the time picker on the stored hour and
     * minute, which may still be -1.
     */
    private void setupClickListeners() {
            dateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateFormats.showDatePicker(activity,
                            calendar, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    // A fresh Calendar is built, so seconds and milliseconds come
                                    // from now, and the time fields keep the clock unless a time
                                    // was already picked. For example, picking 5 March at 14:07
                                    // with hourOfDay 9 and minute 30 stored gives 5 March 9:30.
                                    calendar = Calendar.getInstance();
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    calendar.set(Calendar.MONTH, monthOfYear);
                                    calendar.set(Calendar.YEAR,  year);
                                    if (hourOfDay >= 0 && minute >= 0) {
                                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        calendar.set(Calendar.MINUTE, minute);
                                    }
                                    updateLabels();
                                }
                            });
                }
            });

            timeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateFormats.showTimePicker(activity,
                            hourOfDay, minute, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    // The qualified this is required because the listener
                                    // parameters shadow the fields.
                                    DateTimeLayout.this.hourOfDay = hourOfDay;
                                    DateTimeLayout.this.minute = minute;
                                    // With no date yet, the time is held only in the fields and is
                                    // applied once a date is picked.
                                    if (calendar != null) {
                                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        calendar.set(Calendar.MINUTE, minute);
                                    }
                                    updateLabels();
                                }
                            });
                }
            });
    }

    /**
     * The date label changes only when a calendar exists, so otherwise it keeps its old text; the
     * time label is formatted from the fields, so -1 values reach formatTime when no time is
     * known.
     */
    private void updateLabels() {
        if (calendar != null) {
            dateText = DateFormats.formatDate(calendar);
            dateLabel.setText(dateText);
        }
        if (showTime) {
            timeText = DateFormats.formatTime(hourOfDay, minute);
            timeLabel.setText(timeText);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Child views are skipped, so several instances that share the same inflated child ids do
        // not restore each other's state; the labels are rebuilt from SavedState instead.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * Returns the field as is, without applying the separately stored hour and minute, unlike
     * getDateTime.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Returns the stored calendar, not a copy, or null before a date exists. A picked hour and
     * minute set here also change this view's state.
     */
    public Calendar getDateTime() {
        Calendar calendar = this.calendar;
        // The hour and minute are applied only when showTime is on and both are set; otherwise the
        // calendar's own time fields come back unchanged.
        if (showTime && calendar != null && hourOfDay >= 0 && minute >= 0) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
        }
        return calendar;
    }

    void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        // 加载时间和日期布局
        View viewGroup = LayoutInflater.from(getContext()).inflate(
                        R.layout.widget_date_time_view, this, true);
        // 关联相应的View
        dateView = viewGroup.findViewById(R.id.date_view);
        timeView = viewGroup.findViewById(R.id.time_view);
        dateLabel = viewGroup.findViewById(R.id.date);
        timeLabel = viewGroup.findViewById(R.id.time);
        // 如果使用 DateTimeLayout，你一手布置 xml 属性来决定使用日期ui还是时间ui。
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateTimeLayout);
        // When an attribute is absent, both date and time are shown and reset is off.
        showTime = a.getBoolean(R.styleable.DateTimeLayout_showTime, true);
        showDate = a.getBoolean(R.styleable.DateTimeLayout_showDate, true);
        allowReset = a.getBoolean(R.styleable.DateTimeLayout_allowReset, false);
        // 如果设置为显示时间，则显示时间栏目
        if (showTime) {
            // The separator is touched only in this branch, so when time is hidden it keeps
            // whatever visibility the layout file gives it.
            viewGroup.findViewById(R.id.separator_view).setVisibility(VISIBLE);
            timeView.setVisibility(VISIBLE);
        } else {
            timeView.setVisibility(GONE);
        }
        // With showDate false, calendar stays null, the date label keeps its inflated text, and
        // the time fields stay -1.
        if (showDate) {
            // Assume current Date
            calendar = Calendar.getInstance();
            dateText = DateFormats.formatDate(calendar);
            dateLabel.setText(dateText);
            if (showTime) {
                hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                // The first time text comes from formatTimeOfDay on the calendar, while later
                // updates use formatTime on the fields.
                timeText = DateFormats.formatTimeOfDay(calendar);
                timeLabel.setText(timeText);
            }
        }
        setupClickListeners();
        // The attributes are released only after every attribute has been read.
        a.recycle();
    }

    public void setTimeMillis(long timeMillis) {
        // 获取一个 Calendar 实例
        calendar = Calendar.getInstance();
        // The date and time are replaced together, and the fields are copied from the calendar so
        // that getDateTime later reapplies the same hour and minute.
        calendar.setTimeInMillis(timeMillis);
        this.hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        updateLabels();
    }

    public void setActivity(ActivityContext activity) {
        this.activity = activity;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a SavedState is handed to the superclass untouched.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        // An exception here is printed and dropped, leaving any fields already assigned in place.
        try {
            SavedState ss = (SavedState)state;
            super.onRestoreInstanceState(ss.getSuperState());
            calendar = ss.calendar;
            hourOfDay = ss.hourOfDay;
            minute = ss.minute;
            updateLabels();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // The calendar is stored by reference and is only written out as a Serializable when the
        // state is parcelled.
        ss.calendar = calendar;
        ss.hourOfDay = hourOfDay;
        ss.minute = minute;
        return ss;
    }

    /**
     * The fields are written and read in the same order, calendar, hour and then minute; changing
     * one side alone would misread the parcel.
     */
    static class SavedState extends View.BaseSavedState {
        Calendar calendar;
        int hourOfDay, minute;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // A null calendar written by writeSerializable comes back as null, which restores the
            // no-date state.
            calendar = (Calendar) in.readSerializable();
            hourOfDay = in.readInt();
            minute = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(calendar);
            out.writeInt(hourOfDay);
            out.writeInt(minute);
        }

        /**
         * Parcelable requires this static CREATOR so the framework can rebuild the state from a
         * parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * 修改控件状态使得视觉上显示它是启用或禁用状态
     *   {@link View#setEnabled(boolean)}
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        // 获取布局中的日期和时间图标
        ImageView dateIcon = findViewById(R.id.icon_date_view);
        // The icons are looked up on every call rather than being kept from init.
        ImageView timeIcon = findViewById(R.id.icon_time_view);

        if (isEnabled) {
            dateLabel.setTextColor(ResourcesCompat.getColor(getResources(), R.color.utils_primary_text, getContext().getTheme()));
            timeLabel.setTextColor(ResourcesCompat.getColor(getResources(), R.color.utils_primary_text, getContext().getTheme()));
            dateIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.utils_icon_color, getContext().getTheme()));
            timeIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.utils_icon_color, getContext().getTheme()));
        } else {
            dateLabel.setTextColor(ResourcesCompat.getColor(getResources(), R.color.utils_disabled_widget, getContext().getTheme()));
            timeLabel.setTextColor(ResourcesCompat.getColor(getResources(), R.color.utils_disabled_widget, getContext().getTheme()));
            dateIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.utils_disabled_widget, getContext().getTheme()));
            timeIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.utils_disabled_widget, getContext().getTheme()));
        }
        // The clickable children are disabled as well, so their listeners do not open pickers
        // while the view is disabled.
        dateView.setEnabled(isEnabled);
        timeView.setEnabled(isEnabled);
        // 调用父类 setEnabled 方法：以更改此视图是否可以接受单击。
        super.setEnabled(isEnabled);
    }
}
