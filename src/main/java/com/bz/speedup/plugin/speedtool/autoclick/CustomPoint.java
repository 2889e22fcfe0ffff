/*
 * Shows a numbered marker: a 30dp image with the index drawn as bold text, both centered on top of
 * each other. setImg swaps the image between the light (selected) and default bitmaps. The text
 * color depends on the global AssetUtils.assetMode.
 */
package com.bz.speedup.plugin.speedtool.autoclick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.autoclick.util.AssetUtils;
import app.autoclick.util.DensityHelper;

public class CustomPoint extends RelativeLayout {

    public Activity activity;
    public int index;

    public CustomPoint(Context context,int index) {
        super(context);
        // The context is cast to Activity, so it must be one.
        activity=(Activity) context;

        this.index=index;

        Bitmap image= AssetUtils.loadBitmap("ic_continue_click_btn_light.webp");

        ImageView customPointImg = new ImageView(activity);
        customPointImg.setId(image.hashCode());
        customPointImg.setImageBitmap(image);
        customPointImg.setScaleType(ImageView.ScaleType.FIT_XY); //拉伸图片填充整个视图
        LayoutParams relativeParams= new LayoutParams(DensityHelper.dpToPx(30f), DensityHelper.dpToPx(30f));
        relativeParams.addRule(CENTER_IN_PARENT);
        addView(customPointImg,relativeParams);

        TextView code = new TextView(activity);
        code.setTypeface(null, Typeface.BOLD);
        code.setTextSize(12);
        code.setTextColor(Color.parseColor("#FFF5F7FA"));
        // In asset mode 2 the text turns dark; in every other mode it stays near-white.
        if (AssetUtils.assetMode == 2) code.setTextColor(0xff333333);
        // Shows the index as plain decimal text, for example 3 shows as "3".
        code.setText(index+"");
        LayoutParams codeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        codeParams.addRule(CENTER_IN_PARENT);

        addView(code, codeParams);

    }


    /**
     * Reloads the bitmap for each ImageView child, light when selected and default otherwise; the
     * TextView child is left as it is.
     */
    public void setImg(boolean isSelect){

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                Bitmap image;
                if (isSelect) image = AssetUtils.loadBitmap("ic_continue_click_btn_light.webp");
                else image = AssetUtils.loadBitmap("ic_continue_click_btn_def.webp");

                ((ImageView) child).setImageBitmap(image);
            }
        }



    }

}
