package com.bz.speedup.plugin.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.autoclick.ui.ClickTaskConfig;
import app.autoclick.util.AutoClickDao;
import app.autoclick.util.DensityHelper;
import app.dialog.CaseRenameClickListener;
import app.dialog.HolderClickListener;
import app.dialog.PlanStartClickListener;
import app.dialog.ScrollAnimatorListener;
import app.dialog.SlideVisibilityListener;
import app.gesture.replay.RecordConfig;
import app.ui.drawable.ShapeDrawables;

import com.bz.speedup.plugin.widget.AbsViewHolder;
import com.bz.speedup.plugin.widget.LinearSpaceItemDecoration;
import com.bz.speedup.plugin.widget.RVBaseAdapter;
import com.bz.speedup.plugin.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The clicker tab once anything is saved: saved click plans, then recorded cases, one row each.
 * Sliding a row left (or tapping it) shows its menu with rename and start; the buttons below the
 * list start a new plan or a new recording. The list is read again on every attach.
 */
public class DianjiCaseContainerView extends AbsViewHolder implements View.OnClickListener {

    public ToolKitMainDialog2.ToolKitListener callback;
    public SlideRecyclerView slideRecyclerView;
    public CaseAdapter adapter;
    public TextView newPlanButton;
    public TextView newRecordButton;
    /**
     * Each row's type label and more button, keyed by adapter position; hidden while that row's
     * menu shows.
     */
    public final Map<Integer, View> typeViews = new HashMap<>();
    public final Map<Integer, View> moreViews = new HashMap<>();

    public DianjiCaseContainerView(Context context, ViewGroup parent, Object... args) {
        super(context, parent, args);
    }

    @Override
    public View createView() {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        slideRecyclerView = new SlideRecyclerView(context);
        slideRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        slideRecyclerView.addItemDecoration(new LinearSpaceItemDecoration(8));
        slideRecyclerView.setOnListener(new SlideVisibilityListener(this));
        adapter = new CaseAdapter();
        slideRecyclerView.setAdapter(adapter);
        // The rows are ROW_WIDTH wide, so the list keeps 20dp on each side of the 300dp tab.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        listParams.leftMargin = DensityHelper.dp(20);
        listParams.rightMargin = DensityHelper.dp(20);
        listParams.topMargin = DensityHelper.dp(12);
        rootLayout.addView(slideRecyclerView, listParams);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER);
        newPlanButton = createButton(context, "新建点击方案");
        newRecordButton = createButton(context, "录制手势");
        buttonLayout.addView(newPlanButton);
        buttonLayout.addView(newRecordButton);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DensityHelper.dp(10);
        buttonParams.bottomMargin = DensityHelper.dp(10);
        rootLayout.addView(buttonLayout, buttonParams);
        return rootLayout;
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setBackground(ShapeDrawables.create().gradientPill);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityHelper.dp(100), DensityHelper.dp(30));
        params.leftMargin = DensityHelper.dp(8);
        params.rightMargin = DensityHelper.dp(8);
        button.setLayoutParams(params);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void initView() {
    }

    /**
     * Reads the saved plans and cases again, plans first. context must be an Activity, because the
     * DAO takes it from AutoClickDao.activity.
     */
    @Override
    public void attachView() {
        super.attachView();
        List<Object> items = new ArrayList<>();
        AutoClickDao.activity = (Activity) context;
        items.addAll(AutoClickDao.InstanceHolder.instance.queryPlans());
        items.addAll(AutoClickDao.InstanceHolder.instance.queryCases());
        typeViews.clear();
        moreViews.clear();
        adapter.setData(items);
    }

    public void setOnListener(ToolKitMainDialog2.ToolKitListener listener) {
        this.callback = listener;
    }

    /**
     * The buttons below the list: createPlan refuses with a toast while another plan runs.
     */
    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.createPlan(view == newRecordButton);
        }
    }

    /**
     * Rows of ClickTaskConfig (plans) and RecordConfig (cases). Each row is the visible content
     * followed by the menu, the two children that SlideRecyclerView slides.
     */
    public class CaseAdapter extends RVBaseAdapter<CaseViewHolder, Object> {
        public final DianjiCaseContainerView container;

        public CaseAdapter() {
            container = DianjiCaseContainerView.this;
        }

        @Override
        public CaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
            LinearLayout itemLayout = new LinearLayout(parent.getContext());
            itemLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new CaseViewHolder(itemLayout);
        }

        @Override
        public void bindItem(CaseViewHolder holder, int position, Object data) {
            // A recycled row may still be slid open.
            holder.itemView.scrollTo(0, 0);
            if (data instanceof ClickTaskConfig) {
                holder.nameText.setText(((ClickTaskConfig) data).remark);
                holder.typeText.setText("点击方案");
            } else if (data instanceof RecordConfig) {
                holder.nameText.setText(((RecordConfig) data).caseName);
                holder.typeText.setText("手势录制");
            }
            holder.typeText.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.VISIBLE);
            // A recycled row drops the key of the position it showed before.
            typeViews.values().remove(holder.typeText);
            moreViews.values().remove(holder.moreView);
            typeViews.put(position, holder.typeText);
            moreViews.put(position, holder.moreView);
            holder.itemView.setOnClickListener(new HolderClickListener(CaseAdapter.this, holder, position));
            holder.moreView.setOnClickListener(new HolderClickListener(CaseAdapter.this, holder, position));
            holder.renameButton.setOnClickListener(new CaseRenameClickListener(CaseAdapter.this, data, position));
            holder.startButton.setOnClickListener(new PlanStartClickListener(CaseAdapter.this, data));
        }

        /**
         * Slides the row open to show its whole menu; the row becomes the one the list closes.
         */
        public void animateExpand(View view, int position) {
            slideRecyclerView.slidingView = (ViewGroup) view;
            slideRecyclerView.slidingPosition = position;
            int menuWidth = ((ViewGroup) view).getChildAt(1).getWidth();
            ValueAnimator animator = ValueAnimator.ofFloat(view.getScrollX(), menuWidth);
            animator.setDuration(200);
            animator.addUpdateListener(new ScrollAnimatorListener(CaseAdapter.this, view, position));
            animator.start();
        }
    }

    /**
     * One row: name, type label and more button, then the menu with rename and start.
     */
    public class CaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * The content is as wide as the list (300dp tab minus the 20dp margins), so the menu starts
         * just past the list's right edge.
         */
        public static final int ROW_WIDTH = 260;

        public TextView nameText;
        public TextView typeText;
        public TextView moreView;
        public TextView renameButton;
        public TextView startButton;

        public CaseViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout itemLayout = (LinearLayout) itemView;
            Context context = itemView.getContext();

            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setGravity(Gravity.CENTER_VERTICAL);
            contentLayout.setBackgroundColor(0xFFF2F4F3);
            contentLayout.setPadding(DensityHelper.dp(10), 0, 0, 0);
            itemLayout.addView(contentLayout, new LinearLayout.LayoutParams(DensityHelper.dp(ROW_WIDTH), DensityHelper.dp(44)));

            nameText = new TextView(context);
            nameText.setLines(1);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            nameText.setTextColor(0xFF333333);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            nameText.setTypeface(Typeface.DEFAULT_BOLD);
            contentLayout.addView(nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            typeText = new TextView(context);
            typeText.setTextColor(0xFF999999);
            typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            contentLayout.addView(typeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            moreView = new TextView(context);
            moreView.setText("···");
            moreView.setGravity(Gravity.CENTER);
            moreView.setTextColor(0xFF666666);
            moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentLayout.addView(moreView, new LinearLayout.LayoutParams(DensityHelper.dp(36), ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout menuLayout = new LinearLayout(context);
            itemLayout.addView(menuLayout, new LinearLayout.LayoutParams(DensityHelper.dp(120), DensityHelper.dp(44)));
            renameButton = createMenuButton(menuLayout, "重命名", 0xFFB0B0B0);
            startButton = createMenuButton(menuLayout, "启动", 0xFF23BA6F);
        }

        private TextView createMenuButton(LinearLayout menuLayout, String text, int color) {
            TextView button = new TextView(menuLayout.getContext());
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            button.setBackgroundColor(color);
            menuLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            return button;
        }
    }
}
