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
        String str = TrackSerializer.toJson(new ConcurrentLinkedQueue<>(navCallback.navView.trackView.getDrawPathQueue()));
        // Seconds become milliseconds; for example, 12 seconds is stored as 12000.
        navCallback.navView.caseInfo = new RecordConfig(name, str, navCallback.navView.recordSeconds * 1000L);
        // isEditingCase is set when entering REC_NEW_CREATE. The first confirmed name inserts the
        // case and clears the flag, and later saves update it.
        if (navCallback.navView.isEditingCase) {
            navCallback.navView.isEditingCase = false;
            // The DAO context is assigned before each DAO call in both branches.
            AutoClickDao.context = navCallback.navView.activity;
            AutoClickDao.Holder.INSTANCE.insertCase(navCallback.navView.caseInfo);
        } else {
            AutoClickDao.context = navCallback.navView.activity;
            AutoClickDao.Holder.INSTANCE.updateCase(navCallback.navView.caseInfo);
        }
        ToastUtils.show(navCallback.navView.activity, "保存成功");
    }
}
