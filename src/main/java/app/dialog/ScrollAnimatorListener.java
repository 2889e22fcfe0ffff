/*
 * Drives a row's horizontal slide. Each animated float becomes the row view's scroll offset, and
 * on every frame the type and more buttons registered for that position in the container's maps
 * are hidden.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.view.View;

import com.bz.speedup.plugin.dialog.DianjiCaseContainerView;

public final class ScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final DianjiCaseContainerView.CaseAdapter owner;
    public final View view;
    public final int position;

    public ScrollAnimatorListener(DianjiCaseContainerView.CaseAdapter owner, View view, int position) {
        this.owner = owner;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Float values. The cast to int drops the fraction, so 12.9
        // becomes a scroll of 12.
        view.setScrollX((int) ((Float) animator.getAnimatedValue()).floatValue());
        View typeView = owner.container.typeViews.get(position);
        if (typeView != null) {
            typeView.setVisibility(View.GONE);
        }
        View moreView = owner.container.moreViews.get(position);
        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
    }
}
