/*
 * Exercises WheelDatePicker through a TimePickerDialog built on a MainActivity. picker() sets a
 * range from the given start to the last second of the year two years later, and the start is also
 * the initial selection. select() moves one wheel and then fires the picker's selection listener,
 * the way a scroll would, so the dependent wheels are recomputed. getDateString() joins fields
 * without zero padding, while the value confirmed to the listener is padded.
 */
package app.ui.picker;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.picker.view.widget.PickerView;
import app.toolkit.core.main.widget.TimePickerDialog;
import app.util.TextBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bz.speedup.plugin.MainActivity;

/** The picker's date string: month lengths, the range's first year, and lunar dates. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
    /**
     * Collects what onSelected hands over when the confirm button is clicked.
     */
    private final List<Object> picked = new ArrayList<>();

    private TimePickerDialog<String> picker(int year, int month, int day, int hour) {
        TimePickerDialog<String> dialog = new TimePickerDialog<>(Robolectric.buildActivity(MainActivity.class).setup().get(),
                new TimePickerDialog.TimeSelectListener<String>() {
                    @Override
                    public void onSelected(Object time, View v) {
                        picked.add(time);
                    }

                    @Override
                    public void onCancel(PickerView pickerView) {
                    }
                });
        Calendar start = Calendar.getInstance();
        // Calendar months count from 0, so picker(2023, 3, 10, 12) starts at 10 March 2023,
        // 12:00:00.
        start.set(year, month - 1, day, hour, 0, 0);
        Calendar end = Calendar.getInstance();
        // Month 11 is December, so the range ends on 31 December two years after the start year,
        // at 23:59:59.
        end.set(year + 2, 11, 31, 23, 59, 59);
        dialog.setRange(start.getTimeInMillis(), end.getTimeInMillis(), start.getTimeInMillis());
        return dialog;
    }

    private static void select(WheelDatePicker p, com.contrarywind.view.WheelView wheel, int index) {
        wheel.setCurrentItem(index);
        p.selectionListener.onSelectionChanged();
    }

    @Test
    public void februaryHas29DaysInALeapYearAnd28Otherwise() {
        TimePickerDialog<String> dialog = picker(2023, 1, 15, 0);
        WheelDatePicker p = dialog.pickerPanel.picker;
        // The 2023 range starts in January, so month index 1 is February, with 28 days; year index
        // 1 is the leap year 2024, with 29.
        select(p, p.monthWheel, 1);
        assertEquals(28, p.dayWheel.getAdapter().getItemsCount());
        select(p, p.yearWheel, 1);
        assertEquals(29, p.dayWheel.getAdapter().getItemsCount());
        select(p, p.dayWheel, 28);
        assertEquals("2024-2-29 0:0:0", p.getDateString());
        // Back in a common year the day snaps to the 28th.
        select(p, p.yearWheel, 2);
        assertEquals("2025-2-28 0:0:0", p.getDateString());
        dialog.confirmButton.performClick();
        assertEquals("2025-02-28 00:00:00", picked.get(0));
    }

    @Test
    public void theFirstYearStartsAtTheRangesMonthAndDay() {
        TimePickerDialog<String> dialog = picker(2023, 3, 10, 12);
        WheelDatePicker p = dialog.pickerPanel.picker;
        assertEquals("2023-3-10 12:0:0", p.getDateString());
        // The first year offers only March to December (10 months), and March only from the 10th
        // to the 31st (22 days).
        assertEquals(10, p.monthWheel.getAdapter().getItemsCount());
        assertEquals(22, p.dayWheel.getAdapter().getItemsCount());
        select(p, p.monthWheel, 1);
        select(p, p.dayWheel, 0);
        assertEquals("2023-4-1 12:0:0", p.getDateString());
        // In 2024 all 12 months return; month index 1 is now February, and day index 0 keeps the
        // 1st.
        select(p, p.yearWheel, 1);
        assertEquals(12, p.monthWheel.getAdapter().getItemsCount());
        assertEquals("2024-2-1 12:0:0", p.getDateString());
    }

    /** Lunar dates: the new year, a leap month and the month after it, and the table's first year. */
    @Test
    public void lunarDatesConvertToTheirSolarDates() {
        WheelDatePicker p = picker(2023, 1, 1, 0).pickerPanel.picker;
        // Switches to lunar mode with wheels widened to 1900–2099, month slots 1–13 for a leap
        // month, and days 1–30.
        p.isLunar = true;
        p.minYear = 1900;
        TextBuilder.setWheelRange(1900, 2099, p.yearWheel);
        TextBuilder.setWheelRange(1, 13, p.monthWheel);
        TextBuilder.setWheelRange(1, 30, p.dayWheel);
        // Each case is year, month index and day index; a leap month takes the slot right after
        // its ordinary month, so in 2023 index 2 is the leap month starting 2023-3-22 and index 3
        // the next month.
        int[][] cases = {{2024, 0, 0}, {2023, 2, 0}, {2023, 3, 0}, {2020, 4, 0}, {2020, 5, 14}, {1900, 0, 0}, {2033, 11, 0}};
        String[] solar = {"2024-2-10", "2023-3-22", "2023-4-20", "2020-5-23", "2020-7-5", "1900-1-31", "2033-12-22"};
        for (int i = 0; i < cases.length; i++) {
            // The year wheel starts at minYear 1900, so its index is the year minus 1900.
            p.yearWheel.setCurrentItem(cases[i][0] - 1900);
            p.monthWheel.setCurrentItem(cases[i][1]);
            p.dayWheel.setCurrentItem(cases[i][2]);
            assertEquals(solar[i] + " 0:0:0", p.getDateString());
        }
    }
}
