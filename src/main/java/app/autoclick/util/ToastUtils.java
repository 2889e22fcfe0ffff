/*
 * Shows a long toast with a custom view: a rounded, semi-transparent black bubble with white 14sp
 * text, placed 50dp above the bottom edge. Each call cancels the previous toast and replaces the
 * static toast, messageView and bottomOffset, so only the latest message stays on screen. Escaped
 * "\r" and "\n" sequences in the message become real line breaks.
 */
package app.autoclick.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    public static TextView messageView;
    public static Toast toast;
    public static int bottomOffset;

    public static void show(Context context, String message) {
        // Cancelling the previous toast stops messages from queueing behind each other.
        if (toast != null) toast.cancel();

        // dp values are converted to pixels and truncated. At density 2.0, 10dp becomes 20px, 20dp
        // becomes 40px and 8dp becomes 16px.
        int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, context.getResources().getDisplayMetrics());
        int paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, context.getResources().getDisplayMetrics());
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, context.getResources().getDisplayMetrics());

        GradientDrawable backgroundDrawable = new GradientDrawable();
        // In this ARGB color, alpha 0xad is about 68% opaque black.
        backgroundDrawable.setColor(Color.parseColor("#ad000000"));
        backgroundDrawable.setCornerRadius(radius);

        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setBackground(backgroundDrawable);

        // The margins act as the bubble's inner padding around the text.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = paddingHorizontal;
        params.rightMargin = paddingHorizontal;
        params.topMargin = paddingVertical;
        params.bottomMargin = paddingVertical;

        bottomOffset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, context.getResources().getDisplayMetrics()));
        messageView = new TextView(context);
        rootLayout.addView(messageView, params);
        messageView.setTextSize(14);
        messageView.setTextColor(Color.WHITE);
        // The text view is made clickable and focusable so that clicks reach DebugClickListener.
        messageView.setClickable(true);
        messageView.setFocusableInTouchMode(true);
        messageView.setFocusable(true);

        messageView.setOnClickListener(new DebugClickListener());
        String finalMessage = message;

        // This turns the two-character sequences backslash-r and backslash-n into real control
        // characters, so "a\nb" typed literally shows on two lines.
        if (message.contains("\\r") || message.contains("\\n")) {
            finalMessage = message.replace("\\r", "\r").replace("\\n", "\n");
        }

        messageView.setText(finalMessage);
        toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, bottomOffset);
        toast.setView(rootLayout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
