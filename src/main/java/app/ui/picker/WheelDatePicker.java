/*
 * Holds the year, month, day, hour, minute and second wheels of a picker and reads their positions
 * back as a date string. The wheels are not created here; they must be assigned before
 * applyTextSize, clampDayOfMonth or getDateString run. For solar dates getDateString adds the min
 * bounds to wheel positions. For lunar dates it decodes bit fields of LunarTable.lunarInfo into a
 * day count, then walks LunarTable.cumulativeDays to get a solar month and day. clampDayOfMonth
 * rebuilds the day wheel after a year or month change.
 */
package app.ui.picker;

import android.view.View;
import android.widget.LinearLayout;

import app.ui.listener.SelectionListener;
import app.ui.lunar.LunarTable;
import app.ui.lunar.LunarUtils;
import app.util.TextBuilder;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class WheelDatePicker {

    public int minYear = 1900;
    public int maxYear = 2100;
    public int minMonth = 1;
    public int maxMonth = 12;
    public int minDay = 1;
    public int maxDay = 31;
    /**
     * Chooses the lunar-to-solar path in getDateString.
     */
    public boolean isLunar = false;

    /**
     * Compared with minYear in getDateString to decide whether month and day start at their min
     * bounds.
     */
    public int currentYear;
    public LinearLayout parentLayout;
    public WheelView dayWheel;
    public WheelView monthWheel;

    public boolean[] enabledFields;
    public int textSize;
    public SelectionListener selectionListener;
    public WheelView yearWheel;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public WheelView secondWheel;

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public WheelDatePicker(View linearLayout, boolean[] enabledFields, int dateType, int textSize) {

        // The view must be a LinearLayout, else the cast throws ClassCastException.
        this.parentLayout = (LinearLayout) linearLayout;
        this.enabledFields = enabledFields;
        this.textSize = textSize;
    }

    /**
     * Rebuilds the day wheel from firstDay. month is looked up as a string in longMonth (cap 31)
     * and shortMonth (cap 30). Otherwise the cap is 29 or 28 by the leap-year rule on year.
     * lastDay never exceeds the cap.
     */
    public static void clampDayOfMonth(WheelDatePicker picker, int year,
                                       int month, int firstDay,
                                       int lastDay, List longMonth, List shortMonth) {

        // Saved before the range is rebuilt so the old position can be clamped afterwards.
        int dayIndex = picker.dayWheel.getCurrentItem();
        // The lists are searched for the month as a String, so they must hold strings like "4",
        // not Integers.
        if (longMonth.contains(String.valueOf(month))) {
            TextBuilder.setWheelRange(firstDay, lastDay > 31 ? 31 : lastDay, picker.dayWheel);
        } else if (shortMonth.contains(String.valueOf(month))) {
            TextBuilder.setWheelRange(firstDay, lastDay > 30 ? 30 : lastDay, picker.dayWheel);
        } else {
            // Gregorian leap rule: 2000 passes the 400 test and gets 29, while 1900 fails the 100
            // test and gets 28.
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                TextBuilder.setWheelRange(firstDay, lastDay > 29 ? 29 : lastDay, picker.dayWheel);
            } else {
                TextBuilder.setWheelRange(firstDay, lastDay > 28 ? 28 : lastDay, picker.dayWheel);
            }
        }

        // A position past the new end moves to the last item; for example index 30 with 30 items
        // becomes 29, while smaller indices stay.
        if (dayIndex > picker.dayWheel.getAdapter().getItemsCount() - 1) {
            dayIndex = picker.dayWheel.getAdapter().getItemsCount() - 1;
            picker.dayWheel.setCurrentItem(dayIndex);
        }
    }

    /**
     * All six wheels must be set, or this throws NullPointerException.
     */
    public final void applyTextSize() {
        dayWheel.setTextSize(textSize);
        monthWheel.setTextSize(textSize);
        yearWheel.setTextSize(textSize);
        hourWheel.setTextSize(textSize);
        minuteWheel.setTextSize(textSize);
        secondWheel.setTextSize(textSize);
    }

    /**
     * Binds nothing while selectionListener is null, so it must be assigned first.
     */
    public final void bindSelectionListener(WheelView wheelView) {
        if (selectionListener == null) return;
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The selected index is not passed on, so the callback must read the wheels
                // itself.
                selectionListener.onSelectionChanged();
            }
        });
    }


    /**
     * @return the selected date and time as year-month-day hour:minute:second
     */
    public String getDateString() {

        StringBuilder sb = new StringBuilder();
        int selectedYear;
        int selectedMonth;
        int selectedDay;
        boolean isLeap = false;

        if (isLunar) {
            // Lunar year, month and day come from wheel positions; month positions after the
            // year's leap month are shifted down by one.
            selectedYear = yearWheel.getCurrentItem() + minYear;
            if (LunarUtils.leapMonth(selectedYear) == 0) {
                selectedMonth = monthWheel.getCurrentItem() + 1;
            } else {
                // With leap month 4, item 3 gives month 4, item 4 gives month 4 with isLeap set,
                // and item 5 gives month 5.
                if (monthWheel.getCurrentItem() + 1 - LunarUtils.leapMonth(selectedYear) > 0) {
                    if (monthWheel.getCurrentItem() + 1 - LunarUtils.leapMonth(selectedYear) == 1) {
                        selectedMonth = monthWheel.getCurrentItem();
                        isLeap = true;
                    } else
                        selectedMonth = monthWheel.getCurrentItem();
                } else {
                    selectedMonth = monthWheel.getCurrentItem() + 1;
                }
            }
            selectedDay = dayWheel.getCurrentItem() + 1;

            // Only years 1900 to 2099, months 1 to 12 and days 1 to 30 pass, which also keeps the
            // lunarInfo index between 0 and 199.
            if (selectedYear < 1900 || selectedYear > 2099 || selectedMonth < 1 || selectedMonth > 12
                    || selectedDay < 1 || selectedDay > 30) {
                throw new IllegalArgumentException("Illegal lunar date, must be like that:\n\t"
                        + "year : 1900~2099\n\t"
                        + "month : 1~12\n\t"
                        + "day : 1~30");
            }
            // day offset of the lunar date counted from the start of the solar year
            int offset = (LunarTable.lunarInfo[selectedYear - 1900] & 0x0000001F) - 1;

            // The count starts at the low five bits minus one; bits 5 and 6 equal to 2 add another
            // 31 days.
            if (((LunarTable.lunarInfo[selectedYear - 1900] & 0x00000060) >> 5) == 2)
                offset += 31;

            // Each earlier month adds 29 or 30 days by its bit: 524288 is 1 << 19, so month 1
            // tests bit 19 and month 3 tests bit 17.
            for (int i = 1; i < selectedMonth; i++) {
                if ((((524288 >> (i - 1)) & (LunarTable.lunarInfo[selectedYear - 1900]))) == 0)
                    offset += 29;
                else
                    offset += 30;
            }
            offset += selectedDay;

            // add the leap month when it lies before the selected month
            if ((LunarTable.lunarInfo[selectedYear - 1900] & 0x00F00000) >> 20 != 0) {
                // Bits 20 to 23 give the leap month, whose days are added when the selected month
                // comes after it, or is it with isLeap set.
                if (selectedMonth > ((LunarTable.lunarInfo[selectedYear - 1900] & 0x00F00000) >> 20)
                        || (selectedMonth == (LunarTable.lunarInfo[selectedYear - 1900] & 0x00F00000) >> 20 && isLeap)) {
                    if ((((524288 >> (selectedMonth - 1)) & (LunarTable.lunarInfo[selectedYear - 1900]))) == 0) {
                        offset += 29;
                    } else {
                        offset += 30;
                    }
                }
            }

            // An offset past the year's length rolls into the next year: from 2020 with offset 370
            // the year becomes 2021, and since 2021 % 4 is 1, 366 is removed, leaving 4.
            if (offset > 366 || (selectedYear % 4 != 0
                    && offset > 365)) {
                selectedYear += 1;
                if (selectedYear % 4 == 1) {
                    offset -= 366;
                } else
                    offset -= 365;
            }

            // turn the day offset into a solar month and day
            int[] solarArray = new int[3];
            // Finds the first month i whose running total, plus one after February in years
            // divisible by 4, reaches the offset.
            for (int i = 1; i < 13; i++) {
                int days = LunarTable.cumulativeDays[i];
                if (selectedYear % 4 == 0 && i > 2)
                    days += 1;
                // In a year divisible by 4, an offset one past February's running total is the
                // leap day, found as offset minus 31.
                if (selectedYear % 4 == 0 && i == 2 && (days + 1) == offset) {
                    solarArray[1] = i;
                    offset = offset - 31;
                    solarArray[2] = offset;
                    break;
                }
                if (days >= offset) {
                    solarArray[1] = i;
                    int enddays = LunarTable.cumulativeDays[i - 1];
                    if (selectedYear % 4 == 0 && i > 2)
                        enddays += 1;
                    // The day is the offset minus the previous total; an offset equal to that
                    // total instead takes the difference of the two totals, plus one when i is 2
                    // in a year divisible by 4.
                    if (offset > enddays) {
                        solarArray[2] = offset - enddays;
                    } else if (offset == enddays) {
                        if (selectedYear % 4 == 0 && i == 2) {
                            solarArray[2] = LunarTable.cumulativeDays[i] - LunarTable.cumulativeDays[i - 1] + 1;
                        } else
                            solarArray[2] = LunarTable.cumulativeDays[i] - LunarTable.cumulativeDays[i - 1];
                    } else {
                        solarArray[2] = offset;
                    }
                    break;
                }
            }
            selectedMonth = solarArray[1];
            selectedDay = solarArray[2];

            // Hour, minute and second are raw wheel positions with no offset.
            return sb.append(selectedYear)
                    .append("-")
                    .append(selectedMonth)
                    .append("-")
                    .append(selectedDay)
                    .append(" ")
                    .append(hourWheel.getCurrentItem())
                    .append(":")
                    .append(minuteWheel.getCurrentItem())
                    .append(":")
                    .append(secondWheel.getCurrentItem()).toString();
        }

        // When currentYear is minYear, the month counts from minMonth, and the day from minDay
        // only while the first month is selected: minYear 2020, minMonth 5, minDay 10 with both
        // wheels at 0 gives 2020-5-10.
        if (this.currentYear == minYear) {
            // Holds exactly when the month wheel is at position 0.
            if (monthWheel.getCurrentItem() + minMonth == minMonth) {
                sb.append(yearWheel.getCurrentItem() + minYear);
                sb.append("-");
                sb.append(monthWheel.getCurrentItem() + minMonth);
                sb.append("-");
                sb.append(dayWheel.getCurrentItem() + minDay);
                sb.append(" ");
                sb.append(hourWheel.getCurrentItem());
                sb.append(":");
                sb.append(minuteWheel.getCurrentItem());
                sb.append(":");
                sb.append(secondWheel.getCurrentItem());
            } else {
                sb.append(yearWheel.getCurrentItem() + minYear);
                sb.append("-");
                sb.append(monthWheel.getCurrentItem() + minMonth);
                sb.append("-");
                sb.append(dayWheel.getCurrentItem() + 1);
                sb.append(" ");
                sb.append(hourWheel.getCurrentItem());
                sb.append(":");
                sb.append(minuteWheel.getCurrentItem());
                sb.append(":");
                sb.append(secondWheel.getCurrentItem());
            }
        } else {
            // Other years number month and day from 1; the year always adds minYear to its wheel
            // position.
            sb.append(yearWheel.getCurrentItem() + minYear);
            sb.append("-");
            sb.append(monthWheel.getCurrentItem() + 1);
            sb.append("-");
            sb.append(dayWheel.getCurrentItem() + 1);
            sb.append(" ");
            sb.append(hourWheel.getCurrentItem());
            sb.append(":");
            sb.append(minuteWheel.getCurrentItem());
            sb.append(":");
            sb.append(secondWheel.getCurrentItem());
        }
        return sb.toString();
    }
}
