package app.torsatra;

import android.content.Context;
import android.util.Log;

import app.autoclick.util.AsyncTaskRunner;
import app.net.ResultCallback2;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Handles the torsatra list request; errors and empty results are only logged and leave torsatraList
 * unchanged.
 */
public class TorsatraListCallback extends ResultCallback2 {
    public final TorsatraManager manager;

    public TorsatraListCallback(TorsatraManager manager, Context context, Type type) {
        super(context, type);
        this.manager = manager;
    }

    @Override
    public void showError(int code, String errorMessage) {
        Log.d("TorsatraManager", "onFaild: " + code + "-" + errorMessage);
    }

    @Override
    public void showFailure(int code, String errorMessage) {
        Log.d("TorsatraManager", "onNoData: " + code + "-" + errorMessage);
    }

    @Override
    public void onSuccess(Object data, int code) {
        List<TorsatraInfoBean> list = (List<TorsatraInfoBean>) data;
        Log.d("TorsatraManager", "onSuccess");
        // The list is stored before its images load, so readers may see beans whose bitmaps are
        // still null.
        manager.torsatraList = list;
        AsyncTaskRunner.create().execute(manager.torsatraList, new ListLoadTask(manager));
    }
}
