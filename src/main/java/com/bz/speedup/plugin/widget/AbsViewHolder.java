/*
 * Base for holders that build their view in the constructor and then add it to, or remove it from,
 * a parent on request. The constructor calls beforeInit, then createView, then initView. It also
 * registers the holder with the context's lifecycle when the context is a LifecycleOwner.
 * onDestroy drops the context, view and parent references, after which attachView does nothing.
 */
package com.bz.speedup.plugin.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bz.speedup.plugin.simulation.ILifeCycleListener;

public abstract class AbsViewHolder<V extends Context> implements ILifeCycleListener {

    public V context;
    public View view;
    public ViewGroup parentView;

    public LifecycleOwner lifecycleOwner;

    public AbsViewHolder(V context, ViewGroup parentView, Object... args) {
        // Runs before context and parentView are assigned, so overrides see both as null.
        beforeInit();
        this.context = context;
        this.parentView = parentView;
        view = createView();
        initView();
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    public void beforeInit() {

    }

    public abstract View createView();

    public abstract void initView();

    public void attachView() {
        if (parentView != null && view != null) parentView.addView(view);
    }

    public void detachView() {
        // Needs view to be non-null, so it must run before onDestroy clears it.
        ViewParent viewParent = view.getParent();
        if (viewParent != null) ((ViewGroup) viewParent).removeView(view);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        context = null;
        view = null;
        parentView = null;
    }
}
