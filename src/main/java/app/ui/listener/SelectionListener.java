/*
 * Notified, without arguments, when a picker wheel's selection changes.
 */
package app.ui.listener;

public interface SelectionListener {
    void onSelectionChanged();
}
