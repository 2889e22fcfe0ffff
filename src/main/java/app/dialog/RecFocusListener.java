/*
 * Focus handler for the count and interval fields of CaseRECSettingDialog. When an EditText gains
 * focus it moves the cursor to the end of the text, so typing appends.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;

import com.bz.speedup.plugin.dialog.CaseRECSettingDialog;

/**
 * Shared by the count and interval fields: a field that gains focus puts the cursor after its
 * text.
 */
public final class RecFocusListener implements View.OnFocusChangeListener {
    public final CaseRECSettingDialog dialog;

    public RecFocusListener(CaseRECSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus, or a view that is not an EditText, leaves the selection as it is.
        if (hasFocus && v instanceof EditText) {
            EditText edit = (EditText) v;
            // Example: with text "120" the cursor goes to index 3.
            edit.setSelection(edit.getText().length());
        }
    }
}
