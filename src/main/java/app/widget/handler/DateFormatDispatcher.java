package app.widget.handler;

import android.view.View;

import app.autoclick.util.ValueUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatDispatcher
{
    public final DateTarget callback;

    public DateFormatDispatcher(DateTarget callback)
    {
        this.callback = callback;
    }

    public final void dispatchValue(Date date, View target)
    {
        // With no callback, or an unresolved type argument, nothing is dispatched.
        if (callback == null) return;
        // The callback's type argument picks the form: String gets "yyyy-MM-dd HH:mm:ss", Date
        // gets the object, anything else gets epoch milliseconds.
        Class<?> type = ValueUtils.superTypeArgument(callback.getClass());
        if (type == null) return;
        Object value;
        if (type.equals(String.class)) {
            value = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
            ).format(new Date(date.getTime()));
        } else if (type.equals(Date.class)) {
            value = date;
        } else {
            callback.accept(date.getTime(), target);
            return;
        }
        callback.accept(value, target);
    }
}
