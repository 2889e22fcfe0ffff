/*
 * Supplies the body of a panel that lists the selectable plans under a bold heading, one row per
 * TorsatraInfoBean from TorsatraManager. createView builds the heading and a vertical RecyclerView
 * and creates the adapter. attachView then hands the manager's current list to that adapter, so
 * createView must have run first or adapter is still null. TorsatraItemViewHolder lays out each
 * row, and bindItem fills it and attaches start and cover click listeners that receive the adapter
 * and the row's bean.
 */
package com.bz.speedup.plugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.TorsatraCoverClickListener;
import app.dialog.TorsatraStartClickListener;
import app.torsatra.TorsatraManager;
import app.ui.drawable.ShapeDrawables;
import app.autoclick.util.AssetUtils;
import app.autoclick.util.DensityHelper;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;
import com.bz.speedup.plugin.widget.AbsViewHolder;
import com.bz.speedup.plugin.widget.RVBaseAdapter;
import com.bz.speedup.plugin.widget.ZQImageViewRoundOval;

/**
 * Row container for the list of selectable plans. The list is filled from TorsatraManager's torsatraList
 * whenever this view is attached.
 */
public class TorsatraContainerView extends AbsViewHolder {
    
    /**
     * One id per kind of view, generated once per process. Every row reuses the same item ids;
     * this works because each row is its own ConstraintLayout, and constraints resolve among that
     * layout's own children.
     */
    public enum ViewId{
        TV_TITLE(View.generateViewId()),
        IV_COVER(View.generateViewId()),
        IV_TYPE_ICON(View.generateViewId()),
        TV_ITEM_TITLE(View.generateViewId()),
        TV_DES(View.generateViewId()),
        TV_START(View.generateViewId());
    
        private final int id;
    
        ViewId(int id) {
            this.id = id;
        }
    }

    public TorsatraContainerView(Context context, ViewGroup parent, Object... args) {
        super(context, parent, args);
    }
    public TorsatraAdapter adapter;
    
    
    @Override
    public void attachView() {
        super.attachView();
        // The list is read again on every attach, so the adapter gets whatever the manager holds
        // at that moment.
        adapter.setData(TorsatraManager.TorsatraManagerHolder.INSTANCE.torsatraList);
    }
    
    @Override
    public View createView(){
        ViewGroup itemLayout = new ConstraintLayout(context);
    
        TextView tv_title = new TextView(context);
        tv_title.setId(ViewId.TV_TITLE.id);
        tv_title.setTextColor(0xFF333333);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextSize(15);
        tv_title.setTypeface(null, Typeface.BOLD);
        tv_title.setText("可选挂机方案");
        // Width 0 stretches the heading across the parent, less 12dp on each side, and CENTER
        // gravity centres the text within that span.
        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.leftMargin = DensityHelper.dp(12);
        titleParams.rightMargin = DensityHelper.dp(12);
        itemLayout.addView(tv_title,titleParams);
        
        RecyclerView recyclerView = new RecyclerView(context);
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    
        // Adds 15dp above every item, the first one included, so the same gap also separates the
        // heading from the first row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityHelper.dp(15);
            }
        });
    
        // Zero width and height make the list fill the space from the heading's bottom down to the
        // parent's bottom, inset 20dp on each side.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToBottom = ViewId.TV_TITLE.id;
        layoutParams.leftMargin = DensityHelper.dp(20);
        layoutParams.rightMargin = DensityHelper.dp(20);
        itemLayout.addView(recyclerView, layoutParams);
    
        // The adapter is created here rather than in a field initializer, so it exists only once
        // createView has run.
        adapter = new TorsatraAdapter();
        recyclerView.setAdapter(adapter);
        return itemLayout;
    }

    @Override
    public void initView() {
    }
    
    public ToolKitMainDialog2.ToolKitListener listener;

    public void setListener(ToolKitMainDialog2.ToolKitListener listener) {
        this.listener = listener;
    }
    public class TorsatraAdapter extends RVBaseAdapter{
        /**
         * Exposes the enclosing view to any code that holds the adapter, such as the click
         * listeners created in bindItem.
         */
        public final TorsatraContainerView container = TorsatraContainerView.this;
    
        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, int position, Object data) {
            // Both casts assume the holder came from createItemHolder and the data item is a
            // TorsatraInfoBean; anything else throws ClassCastException.
            TorsatraItemViewHolder itemHolder = (TorsatraItemViewHolder) viewHolder;
            TorsatraInfoBean torsatraInfoBean = (TorsatraInfoBean) data;
            itemHolder.cover.setImageBitmap(torsatraInfoBean.getCoverBitmap());
            itemHolder.title.setText(torsatraInfoBean.getTitle());
            itemHolder.description.setText(torsatraInfoBean.getTips());
            // The background and both click listeners are set on every bind. Recycled holders
            // still carry the previous item's listeners, and each new listener captures this
            // item's bean.
            itemHolder.startButton.setBackground(ShapeDrawables.create().gradientPill);
            itemHolder.startButton.setOnClickListener(new TorsatraStartClickListener(TorsatraAdapter.this,torsatraInfoBean));
            
            // items without a video show a zoom icon, others a play icon
            if (TextUtils.isEmpty(torsatraInfoBean.getVideo_url())) {
                itemHolder.typeIcon.setImageBitmap(AssetUtils.loadBitmap("ic_torsatra_zoom_in.png"));
            }else{
                itemHolder.typeIcon.setImageBitmap(AssetUtils.loadBitmap("ic_torsatra_play.png"));
            }
            itemHolder.cover.setOnClickListener(new TorsatraCoverClickListener(TorsatraAdapter.this,torsatraInfoBean,itemHolder));
        }
    
        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Each row gets a fresh ConstraintLayout that spans the list's width and wraps its
            // height; the holder constructor then adds the child views.
            ViewGroup itemLayout = new ConstraintLayout(parent.getContext());
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayout.setLayoutParams(layoutParams);
            return new TorsatraItemViewHolder(itemLayout);
        }
    }
    
    public class TorsatraItemViewHolder extends RecyclerView.ViewHolder {
        
        public ImageView typeIcon;
        public ZQImageViewRoundOval cover;
        public TextView title;
        public TextView description;
        public TextView startButton;
        
        public TorsatraItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast relies on createItemHolder always passing a ConstraintLayout.
            final ConstraintLayout itemLayout = (ConstraintLayout) itemView;
            final Context context = itemView.getContext();
            cover = new ZQImageViewRoundOval(context);
            cover.setRoundRadius(DensityHelper.dp(5));
            // The cover is 89x50dp at the row's top left, with corners rounded to 5dp.
            ConstraintLayout.LayoutParams coverParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(89),DensityHelper.dp(50));
            cover.setId(ViewId.IV_COVER.id);
            coverParams.startToStart  = ConstraintLayout.LayoutParams.PARENT_ID;
            coverParams.topToTop  = ConstraintLayout.LayoutParams.PARENT_ID;
            cover.setLayoutParams(coverParams);
            itemLayout.addView(cover);
            
            typeIcon = new ImageView(context);
            // A 14dp icon pinned to the row's bottom left with 4dp insets. It is added after the
            // cover, so it draws on top wherever the two overlap.
            ConstraintLayout.LayoutParams typeIconParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(14),DensityHelper.dp(14));
            typeIcon.setId(ViewId.IV_TYPE_ICON.id);
            typeIconParams.leftMargin = DensityHelper.dp(4);
            typeIconParams.bottomMargin = DensityHelper.dp(4);
            typeIconParams.startToStart  = ConstraintLayout.LayoutParams.PARENT_ID;
            typeIconParams.bottomToBottom  = ConstraintLayout.LayoutParams.PARENT_ID;
            typeIcon.setLayoutParams(typeIconParams);
            itemLayout.addView(typeIcon);
            
            
            title = new TextView(context);
            ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            title.setId(ViewId.TV_ITEM_TITLE.id);
            title.setLines(1);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setLineSpacing(DensityHelper.dp(2), 1.0f);
            title.setEllipsize(TextUtils.TruncateAt.END);
            titleParams.leftMargin = DensityHelper.dp(6);
            // Sits right of the cover, aligned to its top, and ends at the start button, which is
            // added later; that id reference resolves at layout time. One line with an end
            // ellipsis keeps long titles from making the row taller.
            titleParams.topToTop  = ViewId.IV_COVER.id;
            titleParams.startToEnd  = ViewId.IV_COVER.id;
            titleParams.endToStart  = ViewId.TV_START.id;
            title.setLayoutParams(titleParams);
            itemLayout.addView(title);
    
    
            startButton = new TextView(context);
            ConstraintLayout.LayoutParams startButtonParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(40),DensityHelper.dp(20));
            startButton.setId(ViewId.TV_START.id);
            startButton.setGravity(Gravity.CENTER);
            startButton.setText("启动");
            startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            startButton.setTextColor(Color.parseColor("#FFFFFF"));
            // The button is fixed at 40x20dp, 12dp below the row's top, at the right edge.
            startButtonParams.topMargin = DensityHelper.dp(12);
            startButtonParams.topToTop  = ConstraintLayout.LayoutParams.PARENT_ID;
            startButtonParams.endToEnd  = ConstraintLayout.LayoutParams.PARENT_ID;
            startButton.setLayoutParams(startButtonParams);
            itemLayout.addView(startButton);
    
            description = new TextView(context);
            ConstraintLayout.LayoutParams descriptionParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            description.setId(ViewId.TV_DES.id);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setMaxLines(2);
            descriptionParams.leftMargin = DensityHelper.dp(6);
            description.setTextColor(Color.parseColor("#999999"));
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            descriptionParams.startToEnd  = ViewId.IV_COVER.id;
            descriptionParams.bottomToBottom  = ConstraintLayout.LayoutParams.PARENT_ID;
            // startButton.getId() returns the same value as ViewId.TV_START.id set above. The 10dp
            // right margin keeps up to two ellipsized lines clear of the button, and the bottom
            // anchor lines the text up with the row's bottom edge.
            descriptionParams.endToStart  = startButton.getId();
            descriptionParams.rightMargin = DensityHelper.dp(10);
            description.setLayoutParams(descriptionParams);
            itemLayout.addView(description);
        }
    }
    
    
}
