/*
 * An EditText that shows a clear icon at its end while it holds text and empties itself when that
 * icon is tapped. A text watcher added in the constructor calls applyShowClear on every change,
 * which swaps the right compound drawable between clearIcon and nothing. setClearIcon scales a
 * bitmap into clearIcon, onSizeChanged turns the icon width into clearBounds, and
 * dispatchTouchEvent tests each press against those bounds. clearBounds reflects only the icon
 * that was set before the last size change, so setClearIcon belongs before layout.
 */
package com.bz.speedup.plugin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import app.autoclick.util.SimpleTextWatcher;
import app.widget.handler.EditClearFocusListener;

/**
 * 编辑框带清空图标
 */
public class EditClearView extends AppCompatEditText {
    /**
     * Scaled icon used as the right compound drawable; while null, no icon is shown even when
     * there is text.
     */
    public Drawable clearIcon;
    /**
     * Hit area for the clear icon in view coordinates; it stays empty until the first size change.
     */
    public Rect clearBounds;

    /**
     * Rechecks the current text, so the icon appears only when show is true and the field is
     * non-empty.
     */
    private void setShowClear(boolean show) {
        Editable editable = getText();
        // show false or empty text removes all compound drawables, including any left one.
        if (editable == null || editable.toString().isEmpty() || !show)
            this.setCompoundDrawablesWithIntrinsicBounds(
                    null
                    , null
                    , null
                    , null
            );
        else
            this.setCompoundDrawablesWithIntrinsicBounds(
                    null
                    , null
                    , clearIcon
                    , null
            );
    }

    public EditClearView(Context context) {
        super(context);
        this.clearBounds = new Rect();
        // Each edit re-evaluates the icon: the first typed character shows it, and deleting the
        // last one or calling setText("") hides it.
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applyShowClear(EditClearView.this, s != null && s.length() > 0);
            }
        });

        // Keeps the IME from opening its full-screen extracted editor, so the field and its icon
        // stay in view.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setFocusable(true);
        setClickable(true);
        requestFocus();
        setOnClickListener(new EditClearFocusListener(this));
    }

    /**
     * Turns a bitmap into clearIcon with its longer side set to width dp. A null bitmap clears the
     * icon, and a width of 0 keeps the bitmap's own size.
     */
    public void setClearIcon(Bitmap bitmap, int width) {
        BitmapDrawable bitmapDrawable;
        if (bitmap == null)
            bitmapDrawable = null;
        else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            int scaleWidth = Math.round(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            width,
                            getResources().getDisplayMetrics()
                    )
            );//2. 计算缩放多少倍
            int scaleHeight;

            // Example: width 0 dp converts to 0 px, so the bitmap keeps its pixel size and the
            // matrix below scales by 1.
            if (scaleWidth == 0) {
                scaleWidth = bitmapWidth;
                scaleHeight = bitmapHeight;
            } else {
                // The longer side takes the target size and the other keeps the aspect ratio.
                float ratio = ((1.0f * bitmapWidth) / bitmapHeight);
                // Example at density 2 with width 20: a 100x50 bitmap gives scaleWidth 40, ratio
                // 2.0 and scaleHeight 20; a 50x100 bitmap gives ratio 0.5, scaleHeight 40 and
                // scaleWidth 20.
                if (bitmapWidth > bitmapHeight) {
                    scaleHeight = (int) (scaleWidth / ratio);
                } else if (bitmapWidth < bitmapHeight) {
                    scaleHeight = scaleWidth;
                    scaleWidth = (int) (ratio * scaleWidth);
                } else {
                    scaleHeight = scaleWidth;
                }
            }

            // 3. 创建一个矩阵，用来compose bitmap
            Matrix matrix = new Matrix();
            matrix.postScale(   //缩放
                    (float) scaleWidth / bitmapWidth,
                    (float) scaleHeight / bitmapHeight);

            // 4. 生成新的bitmap
            Bitmap newBitmap = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    bitmapWidth,
                    bitmapHeight,
                    matrix,
                    true);
            // The new drawable is only stored here, not applied, so the view shows it after the
            // next text change.
            bitmapDrawable = new BitmapDrawable(getResources(), newBitmap);
        }

        clearIcon = bitmapDrawable;
    }

    public static void applyShowClear(EditClearView view, boolean show) {
        view.setShowClear(show);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined; moves and ups always reach the normal EditText handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float positionX = event.getX();
            float positionY = event.getY();

            // Index 2 is the right drawable, present only while the icon is shown, and the strict
            // bounds test leaves out the edges. setText("") fires the watcher, which hides the
            // icon again.
            if (getCompoundDrawables()[2] != null && positionX > clearBounds.left && positionX < clearBounds.right && positionY > clearBounds.top && positionY < clearBounds.bottom) {
                this.setText("");
                return true;
            }

            // Index 0 is the left drawable; presses within its width are consumed and never reach
            // the EditText's own touch handling.
            Drawable left = getCompoundDrawables()[0];
            //点击左图标时消费事件
            if (left != null && positionX < left.getIntrinsicWidth())
                return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = getContext();
        this.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Drops focus and hides the soft keyboard for this window once the view is removed.
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = this.getWidth();
        int height = this.getHeight();

        int end = this.getPaddingEnd();
        // Falls back to right padding when the end padding is 0. Example: width 300, padding 10
        // and an icon 40 wide give left 250, so the hit area runs from 250 to 300 over the full
        // height, padding included.
        end = end == 0 ? this.getPaddingRight() : end;

        int left = width - end - (clearIcon == null ? 0 : clearIcon.getIntrinsicWidth());
        this.clearBounds = new Rect(left, 0, width, height);
    }

}
