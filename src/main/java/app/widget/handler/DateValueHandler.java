package app.widget.handler;

import app.autoclick.util.ValueUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateValueHandler
{
    public final DateTarget callback;

    public DateValueHandler(DateTarget callback)
    {
        this.callback = callback;
    }

    /**
     * Returns early on a null callback or an unresolved type. A Date type never reads date; String
     * and other types need a non-null date.
     */
    public final void handleDate(Date date)
    {
        if (callback == null) return;
        Class<?> type = ValueUtils.superTypeArgument(callback.getClass());
        if (type == null) return;
        // The converted value is computed but not passed to the callback.
        if (type.equals(String.class)) {
            new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
            ).format(new Date(date.getTime()));
        } else if (!type.equals(Date.class)) {
            date.getTime();
        }
    }
}
