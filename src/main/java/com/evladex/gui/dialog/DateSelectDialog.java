/*
 * Alert dialog with four scrolling pickers, each paired with a label showing its current value.
 * onCreate inflates the layout and fills the pickers with zero-padded number strings: 01 to 12,
 * the days of a month, 00 to 23 and 00 to 59. It preselects each picker from the supplied time, or
 * from fixed indices when time is 0. Select listeners copy choices into the labels. A choice in
 * the first picker is used as the month to rebuild the second picker's day list, and its selection
 * is clamped through monthIndex.
 */
package com.evladex.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.gui.widgets.PickerView;
import com.evladex.util2.CityCoordinates;
import com.evladex.util2.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class DateSelectDialog extends AlertDialog implements CityCoordinates {

    TextView hourText;
    TextView dayText;
    TextView monthText;
    TextView yearText;

    Calendar calendar;
    int monthIndex;
    PickerView yearPicker;
    PickerView monthPicker;
    PickerView dayPicker;
    PickerView hourPicker;
    ItemClickListener submitHandler;
    DialogUtils callback;
    private Button cancelButton;
    private Button confirmButton;
    private long time;

    /**
     * Stores the initial time (0 means no preset), the DialogUtils read by the cancel listener,
     * and the submit listener; views and pickers are built later in onCreate.
     */
    public DateSelectDialog(Context context, int type, DialogUtils callback, long time, ItemClickListener listener) {
        super(context, R.style.Theme_Holo_Light_Dialog_NoActionBar);
        this.time = time;
        this.callback = callback;
        this.submitHandler = listener;
    }

    // Two-digit strings from start (inclusive) to end (exclusive)
    private static List buildNumberList(int start, int end) {
        ArrayList list = new ArrayList();
        int i = start;
        while (true) {
            // Returns once i reaches end, so start >= end yields an empty list; for example, (1,
            // 4) gives "01", "02", "03".
            if (i >= end)
                return list;
            if (i < 10)
                list.add(String.valueOf("0" + i));
            else
                list.add(String.valueOf(i));
            i = i + 1;
            continue;
        }
    }

    /**
     * month must be a two-digit string. Anything other than "02" and the four 30-day months,
     * including null or an unpadded "2", gets 31 days. The end bound is exclusive, so 31 yields
     * "01" to "30".
     */
    List buildDayList(int year, String month) {
        if ("02".equals(month)) {
            int i = 30;
            // A year is not a leap year when it is not divisible by 400 and is either not
            // divisible by 4 or divisible by 100. February then ends at "28"; otherwise it ends at
            // "29".
            if (year % 400 != 0 && (year % 4 != 0 || year % 100 == 0))
                i = 29;
            return buildNumberList(1, i);
        }
        if ("04".equals(month) || "06".equals(month) || "09".equals(month) || "11".equals(month))
            return buildNumberList(1, 31);
        return buildNumberList(1, 32);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // These are the starting picker indices used when time is 0; in that case the labels keep
        // whatever the layout gives them.
        int y = 4;
        int M = 19;
        int d = 13;
        int h = 14;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_picker, null));

        // calendar holds time, or the current moment when time is 0, and is read only for its YEAR
        // field.
        long timestamp = this.time != 0 ? this.time : System.currentTimeMillis();
        this.calendar = Calendar.getInstance();
        this.calendar.setTimeInMillis(timestamp);
        this.yearPicker = (PickerView) findViewById(R.id.year_pv);
        this.monthPicker = (PickerView) findViewById(R.id.month_pv);
        this.dayPicker = (PickerView) findViewById(R.id.day_pv);
        this.hourPicker = (PickerView) findViewById(R.id.hour_pv);
        this.yearText = (TextView) findViewById(R.id.year_text);
        this.monthText = (TextView) findViewById(R.id.month_text);
        this.dayText = (TextView) findViewById(R.id.day_text);
        this.hourText = (TextView) findViewById(R.id.hour_text);
        this.confirmButton = (Button) findViewById(R.id.enter_btn);
        this.cancelButton = (Button) findViewById(R.id.cancel_btn);

        // Parsed fields become picker indices. Lists starting at "01" need minus 1 and lists
        // starting at "00" do not, so a field 1 of "03" selects index 2 and a field 3 of "07"
        // selects index 7.
        if (this.time != 0) {
            y = Integer.valueOf(DateFormatter.formatTimeField(this.time, 1)) - 1;
            M = Integer.valueOf(DateFormatter.formatTimeField(this.time, 2)) - 1;
            d = Integer.valueOf(DateFormatter.formatTimeField(this.time, 3));
            h = Integer.valueOf(DateFormatter.formatTimeField(this.time, 4));

            this.yearText.setText(DateFormatter.formatTimeField(this.time, 1));
            this.monthText.setText(DateFormatter.formatTimeField(this.time, 2));
            this.dayText.setText(DateFormatter.formatTimeField(this.time, 3));
            this.hourText.setText(DateFormatter.formatTimeField(this.time, 4));
        }

        // monthIndex tracks monthPicker's selection so YearSelectListener can clamp it when the
        // day list shrinks.
        this.monthIndex = M;
        // yearPicker lists "01" to "12"; its choice is the month string passed to buildDayList.
        this.yearPicker.setItems(buildNumberList(1, 13));
        this.yearPicker.setSelectedIndex(y);
        this.yearPicker.setOnSelectListener(new YearSelectListener(this));

        // Field 1 of Calendar is YEAR, the year from the calendar set above.
        this.monthPicker.setItems(buildDayList(this.calendar.get(1), DateFormatter.formatTimeField(this.time, 1)));
        this.monthPicker.setSelectedIndex(M);
        this.monthPicker.setOnSelectListener(new MonthSelectListener(this));

        // dayPicker lists "00" to "23", so a value's index equals its number.
        this.dayPicker.setItems(buildNumberList(0, 24));
        this.dayPicker.setSelectedIndex(d);
        this.dayPicker.setOnSelectListener(new DaySelectListener(this));

        // hourPicker lists "00" to "59", also indexed by value.
        this.hourPicker.setItems(buildNumberList(0, 60));
        this.hourPicker.setSelectedIndex(h);
        this.hourPicker.setOnSelectListener(new HourSelectListener(this));
        this.confirmButton.setOnClickListener(new OwnerClickListener(this));
        this.cancelButton.setOnClickListener(new ConfirmClickListener(this));
    }
}
