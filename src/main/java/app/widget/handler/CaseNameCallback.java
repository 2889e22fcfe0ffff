package app.widget.handler;

import app.autoclick.util.AutoClickDao;
import app.autoclick.util.ToastUtils;
import app.gesture.replay.RecordConfig;
import app.gesture.replay.TrackSerializer;

import com.bz.speedup.plugin.dialog.CaseNameDialog;
import com.bz.speedup.plugin.widget.ToolKitNavView;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class CaseNameCallback implements CaseNameDialog.OnNameConfirmedListener {
    public final ToolKitNavView.NavCallback navCallback;

    public CaseNameCallback(ToolKitNavView.NavCallback callback) {
        this.navCallback = callback;
    }

    @Override
    public final void onNameConfirmed(String name) {
        navCallback.navView.caseSaved = true;
        // The draw queue is copied into a new queue before serializing.
        String json = TrackSerializer.toJson(new ConcurrentLinkedQueue<>(navCallback.navView.trackView.getDrawPathQueue()));
        RecordConfig saved = navCallback.navView.caseInfo;
        // Seconds become milliseconds; for example, 12 seconds is stored as 12000.
        navCallback.navView.caseInfo = new RecordConfig(name, json, navCallback.navView.recordSeconds * 1000L);
        // A case that already has a row keeps its id and settings, so the update finds the row.
        if (!navCallback.navView.isNewRecord && saved != null) {
            RecordConfig config = navCallback.navView.caseInfo;
            config.caseId = saved.caseId;
            config.isInfinite = saved.isInfinite;
            config.cycleTimes = saved.cycleTimes;
            config.intervalTime = saved.intervalTime;
            config.launchType = saved.launchType;
            config.launchTime = saved.launchTime;
        }
        // isNewRecord is set when entering REC_NEW_CREATE. The first confirmed name inserts the
        // case and clears the flag, and later saves update it.
        if (navCallback.navView.isNewRecord) {
            navCallback.navView.isNewRecord = false;
            // The DAO activity is assigned before each DAO call in both branches.
            AutoClickDao.activity = navCallback.navView.activity;
            AutoClickDao.InstanceHolder.instance.insertCase(navCallback.navView.caseInfo);
        } else {
            AutoClickDao.activity = navCallback.navView.activity;
            AutoClickDao.InstanceHolder.instance.updateCase(navCallback.navView.caseInfo);
        }
        ToastUtils.show(navCallback.navView.activity, "保存成功");
    }
}
