/*
 * Network result callback that shows a fetched speed in the speed bar of the controller's main
 * dialog and stores it in the static JiasuContainerView.currentSpeed. The error and failure
 * callbacks have empty bodies.
 */
package autoclick.ui;

import android.content.Context;

import app.net.ResultCallback2;

import com.bz.speedup.plugin.bean.SpeedBean;
import com.bz.speedup.plugin.dialog.JiasuContainerView;
import com.bz.speedup.plugin.dialog.ToolKitMainDialog2;

import java.lang.reflect.Type;

public class SpeedProgressBinder extends ResultCallback2 {
    public final FloatController controller;

    public SpeedProgressBinder(FloatController floatController, Context context, Type type) {
        super(context, type);
        this.controller = floatController;
    }

    @Override
    public void showError(int code, String msg) {
    }

    @Override
    public void showFailure(int code, String msg) {
    }

    @Override
    public void onSuccess(Object data, int code) {
        // The cast requires data to be a SpeedBean and throws ClassCastException for anything
        // else.
        SpeedBean speedBean = (SpeedBean) data;
        int speed = speedBean.getSpeed();
        ToolKitMainDialog2 mainDialog = controller.icon.mainDialog;
        // With no dialog or container open, the result is dropped and currentSpeed stays
        // unchanged.
        if (mainDialog != null) {
            JiasuContainerView jiasuContainerView = mainDialog.jiasuContainer;
            if (jiasuContainerView != null) {
                // currentSpeed is static, so every container shares the same value.
                JiasuContainerView.currentSpeed = speed;
                jiasuContainerView.speedBar.setProgress(speed);
            }
        }
    }
}
