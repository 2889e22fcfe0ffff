package app.torsatra;

import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Used through OpenCvHelperHolder, so the native library loads once, on first use of INSTANCE.
 */
public class OpenCvHelper {

    public OpenCvHelper() {
        Log.d("OpenCV/StaticHelper", "First attempt to load libs");
        Log.d("OpenCV/StaticHelper", "Trying to load library opencv_java4");
        boolean libraryLoaded;
        // A failed load is only logged; the constructor still returns normally.
        try {
            System.loadLibrary("opencv_java4");
            Log.d("OpenCV/StaticHelper", "Library opencv_java4 loaded");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.d("OpenCV/StaticHelper", "Cannot load library \"opencv_java4\"");
            e.printStackTrace();
            libraryLoaded = false;
        }
        boolean initialized;
        if (libraryLoaded) {
            Log.d("OpenCV/StaticHelper", "First attempt to load libs is OK");
            String lineSeparator = System.getProperty("line.separator");
            for (String line : Core.getBuildInformation().split(lineSeparator)) {
                Log.i("OpenCV/StaticHelper", line);
            }
            initialized = true;
        } else {
            Log.d("OpenCV/StaticHelper", "First attempt to load libs fails");
            initialized = false;
        }
        if (initialized) {
            Log.d("OpencvWrapper", "init: OpenCV loaded successfully");
        } else {
            Log.d("OpencvWrapper", "init: OpenCV load failed");
        }
    }

    public static class OpenCvHelperHolder {
        public static final OpenCvHelper INSTANCE = new OpenCvHelper();

        private OpenCvHelperHolder() {
        }
    }

    public Mat toMat(Bitmap bitmap) {
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        // cvtColor writes its result over mat in place.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
        return mat;
    }

    public Core.MinMaxLocResult matchTemplate(Mat src, Mat template, Mat mask) {
        // Each result dimension is source minus template plus one, e.g. 1080 and 200 give 881. The
        // template must be smaller than the source, or a dimension reaches zero or below;
        // MatchClickTask clamps to source minus 10.
        int result_rows = src.rows() - template.rows() + 1;
        int result_cols = src.cols() - template.cols() + 1;
        Mat result = Mat.zeros(result_rows, result_cols, CvType.CV_32FC1);
        Imgproc.matchTemplate(src, template, result, Imgproc.TM_CCORR_NORMED);
        Core.MinMaxLocResult loc = Core.minMaxLoc(result);
        result.release();
        return loc;
    }

}
