/*
 * When a dialog closes, starts an image-matching run for the given TorsatraInfoBean. It resets the
 * shared ScreenMatcher singleton's flags, installs the image list and sort mode, creates a
 * TorsatraFloatView and starts TorsatraManager. Clearing stopped here makes
 * AutoClickMenuCallback.createPlan refuse new plans while the run lasts.
 */
package app.autoclick.ui;

import android.content.DialogInterface;

import app.torsatra.TorsatraManager;
import app.torsatra.ScreenMatcher;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;
import com.bz.speedup.plugin.simulation.TorsatraFloatView;

import java.util.List;

public final class TorsatraDismissListener implements DialogInterface.OnDismissListener {
    public final AutoClickMenuCallback callback;
    public final TorsatraInfoBean info;

    public TorsatraDismissListener(AutoClickMenuCallback callback, TorsatraInfoBean info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TorsatraManager manager = TorsatraManager.TorsatraManagerHolder.INSTANCE;
        List<TorsatraInfoBean.ImgListBean> imgList = this.info.getImg_list();
        String isSort = this.info.getIs_sort();
        // reset the matcher for the new image list
        ScreenMatcher matcher = ScreenMatcher.ScreenMatcherHolder.INSTANCE;
        matcher.paused = false;
        matcher.running = false;
        matcher.stopped = false;
        matcher.imgList = imgList;
        // Matching restarts from the first image of the new list.
        matcher.index.set(0);
        int frameInterval = imgList.isEmpty() ? 0 : 1000 / imgList.size();
        matcher.mode = isSort;
        new TorsatraFloatView(this.callback.icon.activity);
        manager.start();
    }
}
