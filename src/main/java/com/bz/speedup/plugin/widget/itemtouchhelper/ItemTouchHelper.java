/*
 * Subclasses the support library's ItemTouchHelper without adding behaviour, so callers must pass
 * a DragCallback, an empty abstract subclass of the library's Callback whose abstract methods they
 * implement.
 */
package com.bz.speedup.plugin.widget.itemtouchhelper;

/**
 * Drag and swipe support for RecyclerView rows; the support library's ItemTouchHelper does the
 * work.
 */
public class ItemTouchHelper extends android.support.v7.widget.helper.ItemTouchHelper {

    public ItemTouchHelper(DragCallback callback) {
        super(callback);
    }

    public abstract static class DragCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {
    }
}
