/*
 * Opens a preview dialog when a script's cover is tapped in TorsatraContainerView. It builds a 300
 * x 169 dp rounded layout holding either a VideoTextureView for the script's video address or a
 * rounded image of its cover bitmap. That layout goes into a new untitled, transparent Dialog that
 * closes on an outside tap. Nothing is cached: each tap builds a fresh dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.autoclick.util.DensityHelper;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;
import com.bz.speedup.plugin.dialog.TorsatraContainerView;
import com.bz.speedup.plugin.widget.RoundConstraintLayout;
import com.bz.speedup.plugin.widget.VideoTextureView;
import com.bz.speedup.plugin.widget.ZQImageViewRoundOval;

/**
 * A cover tap previews the script in a dialog: its video when it has one (the play icon), else
 * the cover enlarged (the zoom icon).
 */
public final class TorsatraCoverClickListener implements View.OnClickListener {
    public final TorsatraContainerView.TorsatraAdapter adapter;
    public final TorsatraInfoBean info;
    public final TorsatraContainerView.TorsatraItemViewHolder holder;

    public TorsatraCoverClickListener(TorsatraContainerView.TorsatraAdapter adapter, TorsatraInfoBean info,
                                      TorsatraContainerView.TorsatraItemViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The context comes from the row's view, so the dialog belongs to the same window context
        // as the list.
        Context context = holder.itemView.getContext();
        RoundConstraintLayout layout = new RoundConstraintLayout(context);
        layout.setRoundRadius(5);
        // About 16:9; at density 2 this is 600 x 338 px for the video or the cover alike.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityHelper.dp(300), DensityHelper.dp(169));
        // A null or empty video address falls through to the cover.
        if (!TextUtils.isEmpty(info.getVideo_url())) {
            VideoTextureView video = new VideoTextureView(context);
            video.setVideoPath(info.getVideo_url());
            layout.addView(video, params);
        } else {
            ZQImageViewRoundOval cover = new ZQImageViewRoundOval(context);
            cover.setRoundRadius(DensityHelper.dp(5));
            // A null cover bitmap leaves the image view empty.
            cover.setImageBitmap(info.getCoverBitmap());
            layout.addView(cover, params);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside closes the preview; a playing video view goes with it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
