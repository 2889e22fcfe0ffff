/*
 * Mirrors one JSON entry, with snake_case fields that only have getters. Transient bitmap and
 * counter fields are filled through setters. Marking them transient keeps them out of Java
 * serialization and out of JSON mappers that skip transient fields. A parser therefore fills only
 * the text and number fields, and the images stay null until they are set.
 */
package com.bz.speedup.plugin.bean;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One script of the orc_list answer: its cover, texts and the steps (img_list) to find and tap.
 * The bitmaps are downloaded after parsing and never come from the JSON.
 */
public class TorsatraInfoBean {
    private int id;
    private String banner;
    private String title;
    private String tips;
    private String video_url;
    /**
     * Kept as text, not as a boolean, so any check on it compares strings.
     */
    private String is_sort;
    /**
     * Null when the answer has no img_list, so code that iterates it must check for null first.
     */
    private List<ImgListBean> img_list;
    /**
     * Set only through setCoverBitmap; it is never read from or written to JSON.
     */
    private transient Bitmap coverBitmap;

    public int getId() {
        return id;
    }

    public String getBanner() {
        return banner;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getIs_sort() {
        return is_sort;
    }

    public List<ImgListBean> getImg_list() {
        return img_list;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    /**
     * One step: the image to tap (and an optional bigger image that must be on screen first),
     * the screen size the images were taken at, the similarities in percent, the waits in
     * milliseconds and how often the step repeats (0: forever).
     */
    public static class ImgListBean {
        private String img_url;
        private String big_img_url;
        private int width;
        private int height;
        /**
         * Whole percentages held as int, so 85 means 85 percent, not 0.85.
         */
        private int similarity;
        private int big_similarity;
        private int click_ms;
        private int identify_ms;
        private int loop_num;
        /**
         * A runtime counter with no JSON source; it starts at 0 on a new object and changes only
         * through setNowTime.
         */
        private transient int nowTime;
        /**
         * bitmap holds the tap image and bigBitmap the optional larger one; both stay null until
         * their setters run.
         */
        private transient Bitmap bitmap;
        private transient Bitmap bigBitmap;

        public String getImg_url() {
            return img_url;
        }

        public String getBig_img_url() {
            return big_img_url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getSimilarity() {
            return similarity;
        }

        public int getBig_similarity() {
            return big_similarity;
        }

        public int getClick_ms() {
            return click_ms;
        }

        public int getIdentify_ms() {
            return identify_ms;
        }

        public int getLoop_num() {
            return loop_num;
        }

        public int getNowTime() {
            return nowTime;
        }

        public void setNowTime(int nowTime) {
            this.nowTime = nowTime;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBigBitmap() {
            return bigBitmap;
        }

        public void setBigBitmap(Bitmap bigBitmap) {
            this.bigBitmap = bigBitmap;
        }
    }
}
