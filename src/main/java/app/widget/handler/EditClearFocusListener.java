package app.widget.handler;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bz.speedup.plugin.widget.EditClearView;

public final class EditClearFocusListener implements View.OnClickListener
{
    public final EditClearView editView;

    public EditClearFocusListener(EditClearView editView)
    {
        this.editView = editView;
    }

    @Override
    public final void onClick(View v)
    {
        Context context = editView.getContext();
        // Touch-mode focusability must be on before requestFocus, or the focus request is refused
        // while in touch mode and the keyboard has no target.
        editView.setFocusableInTouchMode(true);
        editView.setFocusable(true);
        editView.requestFocus();
        InputMethodManager imm =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editView, 0);
    }
}
