package app.torsatra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;

import app.autoclick.util.ActivityUtils;
import app.autoclick.util.AsyncTaskRunner;
import app.autoclick.util.DensityHelper;
import app.net.RequestUtils;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;

/**
 * One round: match the current step's image on the screenshot, tap its centre if similar enough,
 * move index by mode. onResult then captures again.
 */
public class MatchClickTask implements AsyncTaskRunner.BackgroundTask {
    public final Activity activity;
    public final ScreenMatcher matcher;
    public final Bitmap screenshot;

    public MatchClickTask(ScreenMatcher matcher, Activity activity, Bitmap screenshot) {
        this.matcher = matcher;
        this.activity = activity;
        this.screenshot = screenshot;
    }

    @Override
    public void onResult(Object result) {
        // Chains the next capture. The loop ends when captureScreen sees paused, stopped or an
        // empty imgList.
        matcher.captureScreen(ActivityUtils.getTopActivity());
    }

    @Override
    public Object compute(Object data) {
        boolean clickAction = false;
        // index only grows; the modulo wraps it over imgList, e.g. index 7 with 3 images picks
        // image 1.
        int position = matcher.index.get() % matcher.imgList.size();
        TorsatraInfoBean.ImgListBean imgBean = matcher.imgList.get(position);
        int wScreen = DensityHelper.getScreenWidth(activity);
        int hScreen = DensityHelper.getScreenHeight(activity);
        // Scales the step images to this screen: width ratio in landscape, height ratio in
        // portrait. For example, a bean width of 1280 on a 1920-wide screen gives 1.5.
        float bRate = DensityHelper.isLandscape() ? (float) wScreen / imgBean.getWidth() : (float) hScreen / imgBean.getHeight();
        if (!TextUtils.isEmpty(imgBean.getBig_img_url())) {
            if (imgBean.getBigBitmap() == null || imgBean.getBigBitmap().isRecycled()) {
                imgBean.setBigBitmap(RequestUtils.downloadBitmap(imgBean.getBig_img_url()));
            }
        }
        Mat sourceMat = OpenCvHelper.OpenCvHelperHolder.INSTANCE.toMat(this.screenshot);
        /**
         * 判断是否有设置大图
         */
        if (imgBean.getBigBitmap() != null && !imgBean.getBigBitmap().isRecycled() && matcher.mode.equals("1")) {
            float bigWidth = imgBean.getBigBitmap().getWidth() * bRate;
            float bigHeight = imgBean.getBigBitmap().getHeight() * bRate;
            // Clamping keeps the scaled template below the screenshot size, which matchTemplate's
            // result size needs. For example, a width equal to the source becomes source minus 10.
            if (bigWidth >= sourceMat.cols()) {
                bigWidth = sourceMat.cols() - 10;
            }
            if (bigHeight >= sourceMat.rows()) {
                bigHeight = sourceMat.rows() - 10;
            }
            Bitmap bitmapBig = Bitmap.createScaledBitmap(imgBean.getBigBitmap(), (int) bigWidth, (int) bigHeight, true);
            Mat templateBigMat = OpenCvHelper.OpenCvHelperHolder.INSTANCE.toMat(bitmapBig);
            Core.MinMaxLocResult locBig = OpenCvHelper.OpenCvHelperHolder.INSTANCE.matchTemplate(sourceMat, templateBigMat, null);
            bitmapBig.recycle();
            // The big bitmap is recycled and cleared after every use, so each round that needs it
            // downloads it again.
            imgBean.getBigBitmap().recycle();
            imgBean.setBigBitmap(null);
            templateBigMat.release();

            Log.d("OpencvManager", "onChildThread: " + matcher.index + " big --" + locBig.maxVal + "--" + locBig.minVal);
            /**
             * 没有识别到大图暂停 线程
             */
            if (locBig.maxVal * 100 < imgBean.getBig_similarity()) {
                try {
                    // 重复识别
                    matcher.index.addAndGet(0);
                    Thread.sleep(1000);
                    sourceMat.release();
                    screenshot.recycle();
                    return null;
                } catch (Exception e) {
                }
            }
        }


        Bitmap template = imgBean.getBitmap();
        // The click bitmap may be null or already recycled; it is fetched again before scaling.
        if (imgBean.getBitmap() == null || imgBean.getBitmap().isRecycled()) {
            Log.d("OpencvManager", "点击图片无效，重新获取点击图片");
            imgBean.setBitmap(RequestUtils.downloadBitmap(imgBean.getImg_url()));
            template = imgBean.getBitmap();
        }

        float targetWidth = template.getWidth() * bRate;
        float targetHeight = template.getHeight() * bRate;

        if (targetWidth >= sourceMat.cols()) {
            targetWidth = sourceMat.cols() - 10;
        }
        if (targetHeight >= sourceMat.rows()) {
            targetHeight = sourceMat.rows() - 10;
        }
        Log.d("OpencvManager", "onChildThread: -- targetWidth " + (int) targetWidth + " targetHeight--" + (int) targetHeight);
        Bitmap scaledTemplate = Bitmap.createScaledBitmap(template, (int) targetWidth, (int) targetHeight, true);

        Mat templateMat = OpenCvHelper.OpenCvHelperHolder.INSTANCE.toMat(scaledTemplate);

        Core.MinMaxLocResult loc = OpenCvHelper.OpenCvHelperHolder.INSTANCE.matchTemplate(sourceMat, templateMat, null);
        Log.d("OpencvManager", "onChildThread: " + matcher.index + "--" + loc.maxVal + "--" + loc.minVal);
        //判断识别的相似度是否大于设置的值
        if ((loc.maxVal * 100) > imgBean.getSimilarity()) {
            Point max = loc.maxLoc;
            // Moves the tap from the match corner to the template centre; integer division drops
            // the half pixel for odd sizes.
            float x = (float) (max.x + templateMat.cols() / 2);
            float y = (float) (max.y + templateMat.rows() / 2);
            Log.d("OpencvManager", "startOrc: x:" + x + "--y:" + y);
            // If the activity is gone the tap is skipped, but the round still counts as a click.
            if (ActivityUtils.isAlive(activity)) {
                int metaState = 0;
                // Down and up go out back to back at the same point, giving a single tap in window
                // coordinates.
                MotionEvent motionEventDown = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 100L,
                        MotionEvent.ACTION_DOWN,
                        x,
                        y,
                        metaState
                );
                motionEventDown.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                MotionEvent motionEventUp = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 100L,
                        MotionEvent.ACTION_UP,
                        x,
                        y,
                        metaState
                );
                motionEventUp.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                activity.getWindow().injectInputEvent(motionEventDown);//轻触，ACTION_DOWN
                activity.getWindow().injectInputEvent(motionEventUp);//抬起，ACTION_UP
            }
            try {
                // Waits click_ms after the tap before choosing the next step.
                Thread.sleep(imgBean.getClick_ms());
            } catch (Exception ignored) {
            }
            clickAction = true;
        }
        try {
            // Mode "1" advances only after a click; any other mode advances every round, matched
            // or not.
            if (matcher.mode.equals("1")) {
                // 识别到图片再执行下一张
                Log.d("OpencvManager", "有识别到图片才执行下一张的方式");
                if (clickAction) {
                    // 处理循环次数的问题 0无限循环 大于0点击到指定的次数
                    if (imgBean.getLoop_num() == 0) {
                        Log.d("OpencvManager", "无限循环");
                        matcher.index.addAndGet(0);
                        Thread.sleep(imgBean.getIdentify_ms());
                    } else {
                        imgBean.setNowTime(imgBean.getNowTime() + 1);
                        if (imgBean.getNowTime() >= imgBean.getLoop_num()) {
                            Log.d("OpencvManager", "执行下一张图片");
                            matcher.index.addAndGet(1);
                            Thread.sleep(imgBean.getIdentify_ms());
                            imgBean.setNowTime(0);
                        } else {
                            Log.d("OpencvManager", "循环次数" + imgBean.getNowTime());
                            matcher.index.addAndGet(0);
                            Thread.sleep(imgBean.getIdentify_ms());
                        }
                    }
                } else {
                    Log.d("OpencvManager", "没识别到就重复识别");
                    matcher.index.addAndGet(0);
                    Thread.sleep(1000);
                }
            } else {
                Log.d("OpencvManager", "不管有没有识别到都去执行下一张的方案");
                Log.d("OpencvManager", "执行下一张图片");
                matcher.index.addAndGet(1);
                Thread.sleep(imgBean.getIdentify_ms());
                imgBean.setNowTime(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Frees the native Mats and bitmaps; the screenshot is recycled, so every round needs a
        // fresh capture.
        sourceMat.release();
        templateMat.release();
        scaledTemplate.recycle();
        screenshot.recycle();
        return null;
    }
}
