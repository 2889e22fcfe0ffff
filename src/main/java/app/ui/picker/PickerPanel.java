/*
 * Builds a horizontal row of six equal-width WheelViews and hands them to a WheelDatePicker, which
 * holds the range bounds and the current year. setRange stores the bounds, refills the year wheel
 * and positions every wheel. After that, each wheel change reaches SelectionHandler, which runs
 * updateMonths and then updateDays. That order matters because updateDays reads the currentYear
 * that updateMonths stores. getTime parses the picker's date string back into a Date with the
 * shared dateFormat.
 */
package app.ui.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.listener.SelectionListener;
import app.util.TextBuilder;

import com.contrarywind.view.WheelView;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The six date-time wheels and their ranges. The year, month and day wheels cover the range
 * given to setRange; hour, minute and second always run from 0, as WheelDatePicker reads them.
 */
public class PickerPanel {
    /**
     * Month numbers as the wheel shows them; clampDayOfMonth uses them to pick 31 or 30 days, and
     * February is in neither list.
     */
    public static final List<String> LONG_MONTHS = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
    public static final List<String> SHORT_MONTHS = Arrays.asList("4", "6", "9", "11");

    public final LinearLayout layout;
    public final WheelDatePicker picker;

    public PickerPanel(Context context) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        picker = new WheelDatePicker(layout, new boolean[]{true, true, true, true, true, true}, 0, 18);
        // The call order fixes the column order from left to right, which wheels() and setLabels
        // depend on.
        picker.yearWheel = addWheel(context, 0, 9999);
        picker.monthWheel = addWheel(context, 1, 12);
        picker.dayWheel = addWheel(context, 1, 31);
        picker.hourWheel = addWheel(context, 0, 23);
        picker.minuteWheel = addWheel(context, 0, 59);
        picker.secondWheel = addWheel(context, 0, 59);
        picker.applyTextSize();
        picker.selectionListener = new SelectionHandler();
        // All six wheels, hour to second included, report to the same handler, so any change
        // re-limits the month and day wheels.
        for (WheelView wheel : wheels()) picker.bindSelectionListener(wheel);
    }

    private WheelView addWheel(Context context, int start, int end) {
        WheelView wheel = new WheelView(context);
        TextBuilder.setWheelRange(start, end, wheel);
        layout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public WheelView[] wheels() {
        return new WheelView[]{picker.yearWheel, picker.monthWheel, picker.dayWheel, picker.hourWheel, picker.minuteWheel, picker.secondWheel};
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels()) wheel.setCyclic(cyclic);
    }

    public void setLabels(String... labels) {
        WheelView[] wheels = wheels();
        // Stops at the shorter of the two arrays: missing labels leave the later wheels
        // unlabelled, and extra labels are ignored.
        for (int i = 0; i < wheels.length && i < labels.length; i++) wheels[i].setLabel(labels[i]);
    }

    /**
     * Limits the date wheels to start..end and selects the given time.
     */
    public void setRange(Calendar start, Calendar end, Calendar selected) {
        picker.minYear = start.get(Calendar.YEAR);
        // Calendar months are 0-based; adding 1 matches the 1 to 12 text on the month wheel.
        picker.minMonth = start.get(Calendar.MONTH) + 1;
        picker.minDay = start.get(Calendar.DAY_OF_MONTH);
        picker.maxYear = end.get(Calendar.YEAR);
        picker.maxMonth = end.get(Calendar.MONTH) + 1;
        picker.maxDay = end.get(Calendar.DAY_OF_MONTH);
        TextBuilder.setWheelRange(picker.minYear, picker.maxYear, picker.yearWheel);
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        // A wheel index is an offset from the wheel's first value: with minYear 2020 and a
        // selected 2023, the year wheel moves to item 3.
        picker.yearWheel.setCurrentItem(year - picker.minYear);
        // Must follow the year selection, because updateMonths reads the year from the year
        // wheel's index.
        updateMonths();
        // In the first year the month wheel starts at minMonth. With minMonth 5 and month 7 the
        // index is 2; in any later year it is 6.
        picker.monthWheel.setCurrentItem(month - (year == picker.minYear ? picker.minMonth : 1));
        updateDays();
        int firstDay = year == picker.minYear && month == picker.minMonth ? picker.minDay : 1;
        picker.dayWheel.setCurrentItem(selected.get(Calendar.DAY_OF_MONTH) - firstDay);
        // The hour, minute and second wheels start at 0, so each index equals its value.
        picker.hourWheel.setCurrentItem(selected.get(Calendar.HOUR_OF_DAY));
        picker.minuteWheel.setCurrentItem(selected.get(Calendar.MINUTE));
        picker.secondWheel.setCurrentItem(selected.get(Calendar.SECOND));
    }

    /**
     * Month wheel of the selected year: from minMonth in the first year, up to maxMonth in the
     * last. The wheel keeps its index where it still fits.
     */
    public void updateMonths() {
        // Also stores currentYear, which updateDays reads instead of the wheel.
        int year = picker.yearWheel.getCurrentItem() + picker.minYear;
        picker.currentYear = year;
        // The old index is applied again after the refill. With minMonth 5, going from a later
        // year with March (index 2) picked to the first year gives July.
        int index = picker.monthWheel.getCurrentItem();
        TextBuilder.setWheelRange(year == picker.minYear ? picker.minMonth : 1,
                year == picker.maxYear ? picker.maxMonth : 12, picker.monthWheel);
        picker.monthWheel.setCurrentItem(index);
    }

    /**
     * Day wheel of the selected month, capped by the month's length and, in the last month, by
     * maxDay.
     */
    public void updateDays() {
        int year = picker.currentYear;
        boolean firstYear = year == picker.minYear;
        // Same offset rule as in setRange: index 0 is minMonth in the first year and January in
        // any other year.
        int month = picker.monthWheel.getCurrentItem() + (firstYear ? picker.minMonth : 1);
        int firstDay = firstYear && month == picker.minMonth ? picker.minDay : 1;
        // 31 is only an upper cap here; clampDayOfMonth gets the year and the month lists to cut
        // it to the month's real length.
        int lastDay = year == picker.maxYear && month == picker.maxMonth ? picker.maxDay : 31;
        WheelDatePicker.clampDayOfMonth(picker, year, month, firstDay, lastDay, LONG_MONTHS, SHORT_MONTHS);
    }

    public Date getTime() {
        try {
            // Parses the picker's own text; on a ParseException the result is the current time,
            // not a picked one.
            return WheelDatePicker.dateFormat.parse(picker.getDateString());
        } catch (ParseException e) {
            return new Date();
        }
    }

    public View getView() {
        return layout;
    }

    /**
     * A turned wheel re-limits the wheels below it.
     */
    public class SelectionHandler implements SelectionListener {
        @Override
        public void onSelectionChanged() {
            // The order matters: updateDays uses the currentYear that updateMonths has just
            // stored.
            updateMonths();
            updateDays();
        }
    }
}
