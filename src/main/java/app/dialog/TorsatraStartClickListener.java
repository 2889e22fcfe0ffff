/*
 * Starts the chosen tool from its row's start button. When no editor or replay bar is open, the
 * main dialog is closed first. If ScreenMatcher then reports stopped, a LoadingDialog appears and
 * a signed orc_click_event request is sent carrying the game id and the tool id. The response goes
 * to a StringCallback bound to the icon's activity, while TorsatraDismissListener reacts when the
 * loading dialog closes.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import app.autoclick.ui.AutoClickMenuCallback;
import app.autoclick.ui.TorsatraDismissListener;
import app.autoclick.util.ToastUtils;
import app.boot.SpeedConfig;
import app.torsatra.ScreenMatcher;
import app.net.BaseCallback;
import app.net.RequestUtils;
import app.net.SignUtils;
import app.net.StringCallback;
import app.util.TextBuilder;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;
import com.bz.speedup.plugin.bean.ServiceInterface;
import com.bz.speedup.plugin.dialog.TorsatraContainerView;
import com.bz.speedup.plugin.dialog.ToolKitMainDialog2;
import com.bz.speedup.plugin.speedtool.autoclick.AutoDefaultIcon2;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the chosen Torsatra tool. It refuses while an editor or replay bar is open or TorsatraManager
 * is busy; otherwise it shows a loading dialog and sends a signed request.
 */
public final class TorsatraStartClickListener implements View.OnClickListener {
    public final TorsatraContainerView.TorsatraAdapter owner;
    public final TorsatraInfoBean torsatraInfo;

    public TorsatraStartClickListener(TorsatraContainerView.TorsatraAdapter owner, TorsatraInfoBean torsatraInfo) {
        this.owner = owner;
        this.torsatraInfo = torsatraInfo;
    }

    @Override
    public final void onClick(View view) {
        ToolKitMainDialog2.ToolKitListener callback = owner.container.listener;
        if (callback != null) {
            AutoClickMenuCallback menuCallback = (AutoClickMenuCallback) callback;
            AutoDefaultIcon2 icon = menuCallback.icon;
            // Unlike the plan and case start paths, the main dialog is cancelled before the
            // running check, so a start refused for a running plan still closes it.
            if (icon.addConfigView == null && icon.navView == null) {
                icon.mainDialog.cancel();
                if (!ScreenMatcher.ScreenMatcherHolder.INSTANCE.stopped) {
                    ToastUtils.show(icon.activity,
                            "\u65b9\u6848\u8fd0\u884c\u4e2d, \u8bf7\u5148\u5173\u95ed\u5f53\u524d\u65b9\u6848");
                } else {
                    LoadingDialog dialog = new LoadingDialog(icon.getContext());
                    // Whatever follows the loading dialog closing is left to TorsatraDismissListener,
                    // which receives this tool's info.
                    dialog.setOnDismissListener(new TorsatraDismissListener(menuCallback, torsatraInfo));
                    dialog.show();
                    // game_id comes from the global SpeedConfig and tool_id from the clicked tool;
                    // these are the only fields put in before signing.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("game_id", SpeedConfig.gameId);
                    params.put("tool_id", torsatraInfo.getId());
                    Activity activity = icon.activity;
                    ServiceInterface service = ServiceInterface.orc_click_event;
                    BaseCallback requestCallback = new StringCallback(icon.activity);
                    HashMap headers = new HashMap<>();
                    // The common headers and the callback's apiName both come from the same
                    // service value, so they match the endpoint being called.
                    RequestUtils.putCommonHeaders(headers, service);
                    requestCallback.apiName = RequestUtils.getApiName(service);
                    // prepare is called on the raw params first. sign then returns the map that is
                    // passed to the request, built from params and the headers.
                    SignUtils.prepare(params);
                    Map signedParams = SignUtils.sign(params, headers);
                    // the signature travels as a header, not as a form field
                    headers.put("sign", signedParams.remove("sign"));
                    b.e.a.a.d.c_2 builder = new b.e.a.a.d.c_2();
                    builder.c = headers;
                    // The address is the gateway base (RequestUtils.gatewayBase()) followed by the
                    // service model, a slash and the service action.
                    String url = builder.a = TextBuilder.of(RequestUtils.gatewayBase())
                            .append(service.getModel()).append("/").append(service.getAction())
                            .toString();
                    builder.d = signedParams;
                    builder.b_3 = activity;
                    b.e.a.a.f.e request = new b.e.a.a.f.e(url, activity, signedParams, builder.c, builder.e, 0);
                    new b.e.a.a.f.f(request).a(requestCallback);
                }
            } else {
                // Reached when an editor or replay bar is already open. Nothing is sent and the
                // main dialog stays open.
                ToastUtils.show(icon.activity, "\u5f53\u524d\u5df2\u6709\u65b9\u6848\u8fd0\u884c\u4e2d");
            }
        }
    }
}
