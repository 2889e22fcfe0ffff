/*
 * Builds a rounded dialog in code: a content frame sits above a bottom row of up to three tabs
 * (jiasu, dianji, torsatra), and a hide-float-ball button sits in the top-left corner. Clicking a
 * tab runs onClick. onClick detaches all four container views, resizes the frame and attaches the
 * container for that tab. The constructor picks the starting tab by calling performClick on it.
 * Which tabs show depends on SpeedConfig flags and, on each show, on whether TorsatraManager has
 * entries. The static tabIndex carries the last tab over to the next dialog, and the
 * ToolKitListener passed in is handed to every container.
 */
package com.bz.speedup.plugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.boot.SpeedConfig;
import app.torsatra.TorsatraManager;
import app.autoclick.ui.AutoClickMenuCallback;
import app.autoclick.ui.ClickTaskConfig;
import app.autoclick.util.AutoClickDao;
import app.autoclick.util.AssetUtils;
import app.autoclick.util.DensityHelper;
import app.speed.plugin.core.autoclick.util.DrawableUtils;
import app.gesture.replay.RecordConfig;
import app.ui.drawable.ShapeDrawables;

import com.bz.speedup.plugin.bean.TorsatraInfoBean;
import com.bz.speedup.plugin.speedtool.res.ColorR;
import com.bz.speedup.plugin.speedtool.utils.BaseDialog;
import com.bz.speedup.plugin.speedtool.utils.CacheUtil;
import com.bz.speedup.plugin.widget.ImgTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏加速器 工具样式
 */
public class ToolKitMainDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * Shared with all four containers. The hide-ball paths also cast it to AutoClickMenuCallback,
     * so there it must be that type or null.
     */
    public ToolKitListener listener;

    /**
     * Id of the tab view now selected. -1 means none yet, so the same-tab check in onClick never
     * skips the first performClick from the constructor.
     */
    public int selectedTabId = -1;
    /**
     * 0 is jiasu, 1 is dianji and 2 is torsatra. onClick writes it; the constructor and show read
     * it.
     */
    public static int tabIndex = 0;

    public TextView jiasuText;
    public View jiasuIndicator;
    public TextView dianjiText;
    public View dianjiIndicator;
    public RelativeLayout torsatraTab;
    public TextView torsatraText;
    public View torsatraIndicator;
    /**
     * Every container is built with this frame. Its height switches between 134dp and 254dp
     * depending on the tab.
     */
    public FrameLayout containerLayout;

    public JiasuContainerView jiasuContainer;
    public DianjiCaseContainerView dianjiCaseContainer;
    public DianjiChooseContainerView dianjiChooseContainer;
    public TorsatraContainerView torsatraContainer;


    /**
     * Read only by the hide-ball branch of onClick. No shown code sets it to false.
     */
    public boolean cancelable = true;

    public ToolKitMainDialog2(Context context, ToolKitListener listener) {
        super(context);
        this.listener = listener;
        Resources r = context.getResources();
        ConstraintLayout rootLayout = new ConstraintLayout(context);
        rootLayout.setBackground(ShapeDrawables.create().whiteRounded15);
        containerLayout = new FrameLayout(context);
        containerLayout.setId(ViewId.FL_CONTAINER.id);
        // Starts at 134dp, which is the jiasu height. onClick resizes it through
        // updateContainerHeight for whichever tab is chosen.
        ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams(DensityHelper.dp(300), DensityHelper.dp(134));
        containerParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        containerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // The frame is held between the parent top and the tab row, so it sits above the tabs. The
        // constraint matches the row's id, which is set below, because ViewId ids are fixed once
        // the enum loads.
        containerParams.bottomToTop = ViewId.LL_TAB.id;
        rootLayout.addView(containerLayout, containerParams);
        LinearLayout tabLayout = new LinearLayout(context);
        ConstraintLayout.LayoutParams tabLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityHelper.dp(40));
        tabLayout.setId(ViewId.LL_TAB.id);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setBackground(ShapeDrawables.create().ringIndicator);
        tabLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        rootLayout.addView(tabLayout, tabLayoutParams);
        RelativeLayout jiasuTabLayout = new RelativeLayout(context);
        // The RelativeLayout, not its text, carries the TV_JIASU id and the click listener,
        // because onClick compares the clicked view's id.
        jiasuTabLayout.setId(ViewId.TV_JIASU.id);
        LinearLayout.LayoutParams jiasuTabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each tab has weight 1, so the visible tabs split the row equally. A GONE tab takes no
        // space, so with one tab hidden the other two get half each.
        jiasuTabParams.weight = 1f;
        tabLayout.addView(jiasuTabLayout, jiasuTabParams);
        jiasuTabLayout.setOnClickListener(this);

        jiasuIndicator = new View(context);
        jiasuIndicator.setBackgroundColor(0xFF23BA6F);
        // A 20dp by 3dp bar. It has only a horizontal-centre rule inside its RelativeLayout, so it
        // sits at the top of the tab.
        RelativeLayout.LayoutParams jiasuIndicatorParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics()));
        jiasuIndicator.setVisibility(View.GONE);
        jiasuIndicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        jiasuIndicator.setLayoutParams(jiasuIndicatorParams);
        jiasuTabLayout.addView(jiasuIndicator);

        jiasuText = new TextView(context);
        RelativeLayout.LayoutParams jiasuTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        jiasuText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        jiasuText.setText("加速器");
        // Each label gets the same colour list, and onClick toggles setSelected on the labels, so
        // the colour can follow the selected state.
        jiasuText.setTextColor(ColorR.SelectedTextColors);
        jiasuTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        jiasuText.setLayoutParams(jiasuTextParams);
        jiasuTabLayout.addView(jiasuText);

        RelativeLayout dianjiTabLayout = new RelativeLayout(context);
        dianjiTabLayout.setId(ViewId.TV_DIANJI.id);
        LinearLayout.LayoutParams dianjiTabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dianjiTabParams.weight = 1f;
        dianjiTabLayout.setLayoutParams(dianjiTabParams);
        tabLayout.addView(dianjiTabLayout);
        dianjiTabLayout.setOnClickListener(this);

        dianjiIndicator = new View(context);
        dianjiIndicator.setBackgroundColor(0xFF23BA6F);
        RelativeLayout.LayoutParams dianjiIndicatorParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics()));
        dianjiIndicator.setVisibility(View.GONE);
        dianjiIndicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        dianjiIndicator.setLayoutParams(dianjiIndicatorParams);
        dianjiTabLayout.addView(dianjiIndicator);

        dianjiText = new TextView(context);
        RelativeLayout.LayoutParams dianjiTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dianjiText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dianjiText.setText("点击器");
        dianjiText.setTextColor(ColorR.SelectedTextColors);
        dianjiTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        dianjiText.setLayoutParams(dianjiTextParams);
        dianjiTabLayout.addView(dianjiText);

        torsatraTab = new RelativeLayout(context);
        torsatraTab.setId(ViewId.TV_TORSATRA.id);
        torsatraTab.setOnClickListener(this);
        LinearLayout.LayoutParams torsatraTabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        torsatraTabParams.weight = 1f;
        torsatraTab.setLayoutParams(torsatraTabParams);
        tabLayout.addView(torsatraTab);

        torsatraIndicator = new View(context);
        RelativeLayout.LayoutParams torsatraIndicatorParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics()));
        torsatraIndicator.setBackgroundColor(0xFF23BA6F);
        torsatraIndicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        torsatraIndicator.setVisibility(View.GONE);
        torsatraIndicator.setLayoutParams(torsatraIndicatorParams);
        torsatraTab.addView(torsatraIndicator);

        torsatraText = new TextView(context);
        RelativeLayout.LayoutParams torsatraTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        torsatraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        torsatraText.setTextColor(ColorR.SelectedTextColors);
        torsatraText.setText("自动挂机");
        torsatraTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        torsatraText.setLayoutParams(torsatraTextParams);
        torsatraTab.addView(torsatraText);


        // Overlaid on the top-left corner of the root rather than placed in the tab row. onClick
        // handles its clicks before any tab logic.
        ImgTextView hideFloatBallView = new ImgTextView(context);
        hideFloatBallView.setId(ViewId.ITV_HIDE_FLOAT_BALL.id);
        hideFloatBallView.addImage(AssetUtils.loadBitmap("ic_tool_kit_main_hide_float_ball.webp"), 12, 12);
        hideFloatBallView.addText("隐藏悬浮球", 10, 0xFF999999);
        hideFloatBallView.setChildMargin(DensityHelper.dp(1));
        hideFloatBallView.setPadding(0, 0, DensityHelper.dp(3), DensityHelper.dp(8));
        hideFloatBallView.setBackground(DrawableUtils.createBackground(context, AssetUtils.loadBitmap("ic_main_tool_hide_float_bg.png")));
        ConstraintLayout.LayoutParams hideLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hideLayoutParams.width = DensityHelper.dp(86);
        hideLayoutParams.height = DensityHelper.dp(32);
        hideLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        hideLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        rootLayout.addView(hideFloatBallView, hideLayoutParams);
        hideFloatBallView.setOnClickListener(this);

        // All four containers are created up front on the same frame. onClick attaches only the
        // one for the chosen tab.
        jiasuContainer = new JiasuContainerView(context, containerLayout);
        dianjiCaseContainer = new DianjiCaseContainerView(context, containerLayout);
        dianjiChooseContainer = new DianjiChooseContainerView(context, containerLayout);
        torsatraContainer = new TorsatraContainerView(context, containerLayout);

        jiasuContainer.setOnListener(listener);
        dianjiCaseContainer.setOnListener(listener);
        dianjiChooseContainer.setListener(listener);
        torsatraContainer.setListener(listener);

        // tabIndex is static, so it keeps the last chosen tab across dialog instances. It is only
        // forced here when a tab is hidden. With both flags 0, only the torsatra tab is left.
        if (SpeedConfig.enabledFlag == 0 && SpeedConfig.modeFlag == 0) {
            tabIndex = 2;
            jiasuTabLayout.setVisibility(View.GONE);
            dianjiTabLayout.setVisibility(View.GONE);
        } else if (SpeedConfig.enabledFlag == 0) {
            // With only jiasu hidden, the dialog starts on dianji; with only dianji hidden, it
            // starts on jiasu. With both flags nonzero, tabIndex keeps its earlier value.
            jiasuTabLayout.setVisibility(View.GONE);
            tabIndex = 1;
        } else if (SpeedConfig.modeFlag == 0) {
            dianjiTabLayout.setVisibility(View.GONE);
            tabIndex = 0;
        }

        // performClick runs onClick synchronously, so the starting container is attached before
        // setContentView. For example, a tabIndex of 2 left by a previous dialog clicks the
        // torsatra tab here.
        if (tabIndex == 0) {
            jiasuTabLayout.performClick();
        } else if (tabIndex == 1) {
            dianjiTabLayout.performClick();
        } else {
            torsatraTab.performClick();
        }
        setContentView(rootLayout);
        setCancelOptions(false, true);
        setGravity(Gravity.CENTER);
    }

    /**
     * Only delegates to BaseDialog. onHideBallConfirmed and onClick call super.cancel() directly,
     * so code added to this override would not run on those paths.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * true gives 134dp and false gives 254dp. The jiasu tab passes true; the dianji and torsatra tabs
     * pass false.
     */
    public final void updateContainerHeight(boolean isExpand) {
        // The cast holds because the frame was added with ConstraintLayout.LayoutParams, a
        // MarginLayoutParams subclass. Setting the params back is what makes the view lay out
        // again with the new height.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) containerLayout.getLayoutParams();
        layoutParams.height = DensityHelper.dp(isExpand ? 134 : 254);
        containerLayout.setLayoutParams(layoutParams);
    }

    /**
     * True when there are neither saved click plans nor recorded cases.
     */
    public final boolean isDianjiEmpty() {
        // The two lists are merged only to test for emptiness: 0 plans and 2 cases give false, and
        // 0 and 0 give true.
        List<Object> dianjiList = new ArrayList<>();
        // AutoClickDao.activity is set before each query. The cast needs the dialog's context to
        // be an Activity, or it throws ClassCastException.
        AutoClickDao.activity = (Activity) context;
        List<ClickTaskConfig> planList = AutoClickDao.InstanceHolder.instance.queryPlans();

        AutoClickDao.activity = (Activity) context;
        List<RecordConfig> caseList = AutoClickDao.InstanceHolder.instance.queryCases();

        dianjiList.addAll(planList);
        dianjiList.addAll(caseList);
        if (dianjiList.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * HideFloatBallTipDialog calls this with the user's choice. A false answer leaves both the
     * icon and this dialog as they are.
     */
    public void onHideBallConfirmed(boolean confirmed) {
        if (confirmed) {
            if (listener != null) {
                ((AutoClickMenuCallback) listener).icon.setVisibility(View.GONE);
            }
            super.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // The hide-ball button is handled before the tab logic, so its id never reaches
        // selectedTabId.
        final int id = view.getId();
        if (id == ViewId.ITV_HIDE_FLOAT_BALL.id) {
            // When cancelable is false, the dialog just closes: the ball stays visible and no tip
            // is shown.
            if (!cancelable) {
                super.cancel();
                return;
            }
            // The tip dialog is shown unless the "HIDE_FLOAT_BALL_NO_PROMPT" key is stored as true.
            // Without the tip, the icon is hidden and the dialog closes at once.
            if (!CacheUtil.storage.readBoolean("HIDE_FLOAT_BALL_NO_PROMPT")) {
                HideFloatBallTipDialog dialog = new HideFloatBallTipDialog(context);
                // The answer comes back through onHideBallConfirmed, and this dialog stays open
                // while the tip is up.
                dialog.setOnListener(this::onHideBallConfirmed);
                dialog.show();
                return;
            } else {
                if (listener != null) {
                    ((AutoClickMenuCallback) listener).icon.setVisibility(View.GONE);
                }
                super.cancel();
                return;
            }
        }
        // Clicking the tab that is already selected does nothing, so its container is not detached
        // and attached again.
        if (selectedTabId == id) {
            return;
        }
        selectedTabId = id;
        // Every label and indicator is reset before one is selected, so afterwards exactly one tab
        // looks selected.
        jiasuText.setSelected(false);
        jiasuIndicator.setVisibility(View.GONE);
        dianjiText.setSelected(false);
        dianjiIndicator.setVisibility(View.GONE);
        torsatraText.setSelected(false);
        torsatraIndicator.setVisibility(View.GONE);
        // This check is true for every click that gets here, since only the three tabs and the
        // hide-ball button use this listener. All four containers are detached, both dianji ones
        // included, whichever was attached.
        if (id == ViewId.TV_JIASU.id || id == ViewId.TV_DIANJI.id || id == ViewId.TV_TORSATRA.id) {
            jiasuContainer.detachView();

            dianjiChooseContainer.detachView();
            dianjiCaseContainer.detachView();

            torsatraContainer.detachView();
        }
        if (id == ViewId.TV_JIASU.id) {
            jiasuText.setSelected(true);
            jiasuIndicator.setVisibility(View.VISIBLE);
            updateContainerHeight(true);
            jiasuContainer.attachView();
            tabIndex = 0;
        } else if (id == ViewId.TV_DIANJI.id) {
            dianjiText.setSelected(true);
            dianjiIndicator.setVisibility(View.VISIBLE);
            updateContainerHeight(false);
            // A non-empty dianji list shows the case container; an empty one shows a freshly built
            // choose container.
            if (!isDianjiEmpty()) {
                dianjiCaseContainer.attachView();
            } else {
                // The choose container is rebuilt on each visit to an empty dianji tab. The field
                // then points at the new instance, which gets the listener again before it is
                // attached.
                dianjiChooseContainer = new DianjiChooseContainerView(context, containerLayout);
                dianjiChooseContainer.setListener(listener);
                dianjiChooseContainer.attachView();
            }
            tabIndex = 1;
        } else if (id == ViewId.TV_TORSATRA.id) {
            torsatraText.setSelected(true);
            torsatraIndicator.setVisibility(View.VISIBLE);
            updateContainerHeight(false);
            tabIndex = 2;
            torsatraContainer.attachView();
        }
    }

    /**
     * The torsatra tab's visibility is rechecked on every show, because the torsatra list can change
     * between shows.
     */
    @Override
    public void show() {
        super.show();
        // Read from the TorsatraManager singleton. A null list and an empty list both hide the
        // tab.
        List<TorsatraInfoBean> torsatraInfoBeanList = TorsatraManager.TorsatraManagerHolder.INSTANCE.torsatraList;
        if (torsatraInfoBeanList != null && torsatraInfoBeanList.size() > 0) {
            torsatraTab.setVisibility(View.VISIBLE);
        } else {
            torsatraTab.setVisibility(View.GONE);
        }

        // When the dianji tab is current and plans or cases now exist, the case container takes
        // the place of whichever dianji container was attached. This covers a list that was empty
        // when the tab was first shown. Both are detached before the case one is attached.
        if (dianjiChooseContainer != null && tabIndex == 1 && !isDianjiEmpty()) {
            dianjiChooseContainer.detachView();
            dianjiCaseContainer.detachView();
            dianjiCaseContainer.attachView();
        }

    }

    /**
     * Ids are generated once, when the enum is first loaded, and are unique within the process.
     * They do not clash with the ids in TorsatraFloatView.ViewId, which come from the same generator.
     */
    public enum ViewId {
        FL_CONTAINER(View.generateViewId()),
        TV_JIASU(View.generateViewId()),
        TV_DIANJI(View.generateViewId()),
        TV_TORSATRA(View.generateViewId()),
        ITV_HIDE_FLOAT_BALL(View.generateViewId()),
        LL_TAB(View.generateViewId());

        private final int id;

        ViewId(int id) {
            this.id = id;
        }
    }

    /**
     * This class calls neither method. It only passes the listener on to the four containers.
     */
    public interface ToolKitListener {
        void forwardOption(int speed, boolean enabled);

        void createPlan(boolean isRecord);
    }
}
