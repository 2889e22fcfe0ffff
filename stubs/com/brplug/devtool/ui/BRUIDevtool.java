// Stand-in for the devtool panel of the login and payment SDK's debug build (the SDK is not rebuilt
// here): it needs an activity, keeps every logged call in the order it receives it, and show()
// lists them in a dialog over that activity, one line each: time (ms), type, name, arguments.
package com.brplug.devtool.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BRUIDevtool {

    private final Activity activity;
    private final List<String> lines = new ArrayList<>();

    public BRUIDevtool(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("the devtool needs an activity");
        }
        this.activity = activity;
    }

    public void onInvoke(String type, String name, long time, Object... args) {
        invoke(true, type, name, time, args);
    }

    /** live is false for a call that is replayed from before the devtool existed. */
    public synchronized void invoke(boolean live, String type, String name, long time, Object... args) {
        lines.add(time + " " + type + " " + name + " " + Arrays.deepToString(args));
    }

    public synchronized void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Devtool")
                .setMessage(TextUtils.join("\n", lines))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
