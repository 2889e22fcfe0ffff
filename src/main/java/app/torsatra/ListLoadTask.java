package app.torsatra;

import android.graphics.Bitmap;

import app.autoclick.util.AsyncTaskRunner;
import app.net.RequestUtils;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;

import java.util.List;

/**
 * Downloads the cover and every step bitmap for each bean off the main thread.
 */
public class ListLoadTask implements AsyncTaskRunner.BackgroundTask {
    public final TorsatraManager manager;

    public ListLoadTask(TorsatraManager torsatraManager) {
        manager = torsatraManager;
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public Object compute(Object data) {
        // Downloads run one after another; a bean with a null or empty img_list gets only its
        // cover.
        for (TorsatraInfoBean bean : (List<TorsatraInfoBean>) data) {
            Bitmap cover = RequestUtils.downloadBitmap(bean.getBanner());
            bean.setCoverBitmap(cover);
            if (bean.getImg_list() != null && bean.getImg_list().size() > 0) {
                for (TorsatraInfoBean.ImgListBean imgBean : bean.getImg_list()) {
                    imgBean.setBitmap(RequestUtils.downloadBitmap(imgBean.getImg_url()));
                }
            }
        }
        return manager.torsatraList;
    }
}
