/*
 * Handles the panel's close button: a drag moves the panel, and a tap closes it. If
 * hasUnsavedChanges reports edits, it first asks through CaseNoSaveDialog whether to save. Both
 * dialog outcomes end in destroy, so a tap always closes the panel. Saving first stores the
 * entered name as the plan's remark and calls savePlan(true). For a loaded plan, the dialog's name
 * field starts with the current remark.
 */
package app.autoclick.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bz.speedup.plugin.dialog.CaseNoSaveDialog;
import com.bz.speedup.plugin.speedtool.autoclick.AddConfigView;

public class CaseNoSaveTouchListener implements View.OnTouchListener {
    public final AddConfigView configView;

    public CaseNoSaveTouchListener(AddConfigView configView) {
        this.configView = configView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                configView.onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                configView.onDragMove(event, v);
                break;
            case MotionEvent.ACTION_UP:
                // No tapLocked check is made here, unlike the save and settings buttons.
                if (!(configView.dragStarted)) {
                    if (configView.planLoaded) {
                        if (configView.hasUnsavedChanges()) {
                            CaseNoSaveDialog noSaveDialog = new CaseNoSaveDialog(configView.activity);
                            // The chained assignment stores the remark in the dialog's caseName
                            // and reuses the same string to fill nameText.
                            String caseName = noSaveDialog.caseName = configView.autoPlanBean.remark;
                            noSaveDialog.nameText.setText(caseName);
                            noSaveDialog.setOnListener(new CaseNoSaveDialog.OnNoSaveListener() {
                                @Override
                                public void onSave(String name) {
                                    // The typed name replaces the remark before savePlan(true), so
                                    // the saved plan carries the new name.
                                    configView.autoPlanBean.remark = name;
                                    configView.savePlan(true);
                                    configView.destroy();
                                }

                                @Override
                                public void cancel() {
                                    configView.destroy();
                                }
                            });
                            noSaveDialog.show();
                        } else {
                            configView.destroy();
                        }
                    } else {
                        // New-plan branch: the same save-or-discard choice, but the name field is
                        // not prefilled.
                        if (configView.hasUnsavedChanges()) {
                            CaseNoSaveDialog noSaveDialog = new CaseNoSaveDialog(configView.activity);
                            noSaveDialog.setOnListener(new CaseNoSaveDialog.OnNoSaveListener() {
                                @Override
                                public void onSave(String name) {
                                    configView.autoPlanBean.remark = name;
                                    configView.savePlan(true);
                                    configView.destroy();
                                }

                                @Override
                                public void cancel() {
                                    configView.destroy();
                                }
                            });
                            noSaveDialog.show();
                        } else {
                            configView.destroy();
                        }
                    }
                }
                break;
        }
        return true;
    }
}
