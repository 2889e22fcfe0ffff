package app.widget.handler;

import android.view.View;

import app.autoclick.util.ViewUtils;
import app.gesture.replay.RecordConfig;

import com.bz.speedup.plugin.widget.ToolKitNavView;
import com.bz.speedup.plugin.widget.ToolKitNavView.State;

/**
 * Applies the button layout for one recording state. An unmatched state leaves only the shared
 * controls hidden.
 */
public final class StateVisibilityRunnable implements Runnable {
    
    public final ToolKitNavView navView;
    public final ToolKitNavView.State state;
    
    public StateVisibilityRunnable(ToolKitNavView view, ToolKitNavView.State state) {
        this.navView = view;
        this.state = state;
    }

    @Override
    public final void run() {
            // These eight controls are hidden for every state. closeIcon is hidden here, and each
            // matched branch shows it again.
            navView.stopButton.setVisibility(View.GONE);
            navView.executeButton.setVisibility(View.GONE);
            navView.reduceButton.setVisibility(View.GONE);
            navView.addButton.setVisibility(View.GONE);
            navView.pauseButton.setVisibility(View.GONE);
            navView.saveButton.setVisibility(View.GONE);
            navView.settingButton.setVisibility(View.GONE);
            navView.closeIcon.setVisibility(View.GONE);
        if (state == State.REC_NEW_CREATE) {
            // A fresh RecordConfig is created, and isNewRecord makes the next confirmed name
            // insert a new case rather than update one.
            navView.caseInfo = new RecordConfig();
            navView.isNewRecord = true;
            // Only the start button and close icon are visible before recording.
            navView.startRecordButton.setVisibility(View.VISIBLE);
            navView.closeIcon.setVisibility(View.VISIBLE);
            navView.finishRecordButton.setVisibility(View.GONE);
            navView.stopRecordButton.setVisibility(View.GONE);
            navView.pauseRecordButton.setVisibility(View.GONE);
            navView.continueButton.setVisibility(View.GONE);
            navView.executeRecordButton.setVisibility(View.GONE);
            navView.saveRecordButton.setVisibility(View.GONE);
            navView.settingRecordButton.setVisibility(View.GONE);
            navView.timeText.setVisibility(View.GONE);
        } else if (state == State.REC_RECORDING) {
            navView.startRecordButton.setVisibility(View.GONE);
            navView.closeIcon.setVisibility(View.VISIBLE);
            navView.finishRecordButton.setVisibility(View.VISIBLE);
            navView.stopRecordButton.setVisibility(View.GONE);
            navView.pauseRecordButton.setVisibility(View.GONE);
            navView.continueButton.setVisibility(View.GONE);
            navView.executeRecordButton.setVisibility(View.GONE);
            navView.saveRecordButton.setVisibility(View.GONE);
            navView.settingRecordButton.setVisibility(View.GONE);
            navView.timeText.setVisibility(View.VISIBLE);
            // The finish button is shown but starts disabled.
            ViewUtils.setViewEnabled(navView.finishRecordButton, false);
        } else if (state == State.REC_FINISH_RECORD) {
            // After recording, the execute, save and setting buttons are offered, and the elapsed
            // time stays visible.
            navView.startRecordButton.setVisibility(View.GONE);
            navView.finishRecordButton.setVisibility(View.GONE);
            navView.stopRecordButton.setVisibility(View.GONE);
            navView.pauseRecordButton.setVisibility(View.GONE);
            navView.continueButton.setVisibility(View.GONE);
            navView.executeRecordButton.setVisibility(View.VISIBLE);
            navView.saveRecordButton.setVisibility(View.VISIBLE);
            navView.settingRecordButton.setVisibility(View.VISIBLE);
            navView.timeText.setVisibility(View.VISIBLE);
            navView.closeIcon.setVisibility(View.VISIBLE);
        } else if (state == State.REC_EXECUTE) {
            navView.startRecordButton.setVisibility(View.GONE);
            navView.finishRecordButton.setVisibility(View.GONE);
            navView.stopRecordButton.setVisibility(View.VISIBLE);
            navView.pauseRecordButton.setVisibility(View.VISIBLE);
            navView.continueButton.setVisibility(View.GONE);
            navView.executeRecordButton.setVisibility(View.GONE);
            navView.saveRecordButton.setVisibility(View.GONE);
            navView.settingRecordButton.setVisibility(View.GONE);
            navView.closeIcon.setVisibility(View.VISIBLE);
            navView.timeText.setVisibility(View.VISIBLE);
        } else if (state == State.REC_PAUSE) {
            navView.startRecordButton.setVisibility(View.GONE);
            navView.finishRecordButton.setVisibility(View.GONE);
            navView.stopRecordButton.setVisibility(View.VISIBLE);
            navView.pauseRecordButton.setVisibility(View.GONE);
            navView.continueButton.setVisibility(View.VISIBLE);
            navView.executeRecordButton.setVisibility(View.GONE);
            navView.saveRecordButton.setVisibility(View.GONE);
            navView.settingRecordButton.setVisibility(View.GONE);
            navView.closeIcon.setVisibility(View.VISIBLE);
            navView.timeText.setVisibility(View.VISIBLE);
        }
    }
}
