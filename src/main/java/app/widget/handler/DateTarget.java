/*
 * Abstract receiver of one picked value, together with the view that triggered it.
 */
package app.widget.handler;

import android.view.View;

/**
 * Receives a picked time. The subclass's type argument chooses its form (see DateFormatDispatcher):
 * String for "yyyy-MM-dd HH:mm:ss", Date for the date, any other for epoch milliseconds.
 */
public abstract class DateTarget<T> {
    public abstract void accept(Object value, View v);
}
