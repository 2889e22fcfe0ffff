/*
 * Puts a PickerPanel of date-time wheels in the base dialog's content area and sends clicks from
 * both bar buttons to one handler. Callers configure the wheels through setOptions, setLabels and
 * setRange before showing the dialog. On confirm, the handler reads the panel's time and passes it
 * through DateFormatDispatcher, which converts it for the listener. On any other click it reports
 * onCancel. In both cases the handler then closes the dialog.
 */
package app.toolkit.core.main.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.picker.view.widget.PickerView;
import app.ui.picker.PickerPanel;
import app.widget.handler.DateFormatDispatcher;
import app.widget.handler.DateTarget;

import java.util.Calendar;

/**
 * Date-time picker dialog. Confirm hands the picked time to the listener in the form its type
 * argument asks for; cancel tells it onCancel.
 */
public class TimePickerDialog<T> extends PickerView implements View.OnClickListener {
    public final TimeSelectListener<T> listener;
    public final PickerPanel pickerPanel;

    public TimePickerDialog(Context context, TimeSelectListener<T> listener) {
        super(context);
        this.listener = listener;
        pickerPanel = new PickerPanel(context);
        contentContainer.addView(pickerPanel.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * @param cyclic          whether the wheels wrap around
     * @param cancelOutside   whether a touch outside the panel closes the dialog
     */
    public void setOptions(boolean cyclic, boolean cancelOutside) {
        pickerPanel.setCyclic(cyclic);
        // The first option is passed as true in every case; only the outside-touch behaviour
        // varies with the argument.
        setCancelOptions(true, cancelOutside);
    }

    /**
     * Units shown after year, month, day, hour, minute and second.
     */
    public void setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
        pickerPanel.setLabels(year, month, day, hours, minutes, seconds);
    }

    /**
     * All three arguments are epoch milliseconds, each turned into a Calendar in the default time
     * zone. The panel derives wheel indexes from them on the assumption that start is not after
     * end and that selected lies between the two.
     */
    public void setRange(long start, long end, long selected) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(start);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(end);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(selected);
        pickerPanel.setRange(startDate, endDate, selectedDate);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // With a null listener, confirm only closes the dialog.
            if (listener != null) new DateFormatDispatcher(listener).dispatchValue(pickerPanel.getTime(), v);
        } else if (listener != null) {
            listener.onCancel(this);
        }
        // Runs after either branch, so the listener has its value or onCancel before the dialog
        // closes.
        cancel();
    }

    /**
     * Subclass it with a type argument (String, Date or Long): the picked time arrives in
     * onSelected in that form.
     */
    public abstract static class TimeSelectListener<T> extends DateTarget<T> {
        public abstract void onSelected(Object time, View v);

        public abstract void onCancel(PickerView pickerView);

        @Override
        public void accept(Object value, View v) {
            // Sends the dispatcher's converted value on to onSelected unchanged, together with the
            // clicked view.
            onSelected(value, v);
        }
    }
}
