/*
 * Holds the LoadingDialog as the ring's ProgressListener; LoadingDialog installs one on its
 * CircleProgressView in its constructor.
 */
package app.dialog;

import lib.core.app.common.dialog.SpeedUpDialog;

/**
 * The countdown ring's listener: when the ring's animation ends, its owner is cancelled.
 */
public class CircleAnimationHost implements SpeedUpDialog.ProgressListener {
    public final LoadingDialog owner;

    public CircleAnimationHost(LoadingDialog owner) {
        this.owner = owner;
    }
}
