/*
 * Keeps a counter label under the name field of CaseRECSettingDialog up to date after every edit.
 * It relies on SimpleTextWatcher for the two callbacks it ignores.
 */
package app.dialog;

import android.text.Editable;
import android.widget.TextView;

import app.autoclick.util.SimpleTextWatcher;

import com.bz.speedup.plugin.dialog.CaseRECSettingDialog;

/**
 * Shows the name length against the field's 15-character limit, e.g. "3/15".
 */
public final class RecSettingCounterWatcher extends SimpleTextWatcher {
    public final CaseRECSettingDialog dialog;
    public final TextView counterView;

    public RecSettingCounterWatcher(CaseRECSettingDialog dialog, TextView counterView) {
        this.dialog = dialog;
        this.counterView = counterView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length of the whole text after the edit, e.g. "Hello" shows "5/15". The 15 is fixed
        // text and is not read from the field.
        counterView.setText(s.length() + "/15");
    }
}
