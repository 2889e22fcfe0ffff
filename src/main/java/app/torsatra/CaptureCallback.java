package app.torsatra;

import android.app.Activity;
import android.graphics.Bitmap;

import app.autoclick.util.AsyncTaskRunner;

import com.bz.speedup.plugin.bean.ResultCallback;

/**
 * Receives each captured screen bitmap and hands it to a background match-and-click task.
 */
public final class CaptureCallback implements ResultCallback {
  public final Activity activity;
  public final ScreenMatcher screenMatcher;

  public CaptureCallback(ScreenMatcher screenMatcher, Activity activity) {
    this.screenMatcher = screenMatcher;
    this.activity = activity;
  }

  @Override
  public final void onResult(Object data, int resultCode) {
    Bitmap bitmap = (Bitmap) data;
    // Only code 200 starts a task; otherwise nothing calls captureScreen again, so the loop ends
    // here.
    if (resultCode == 200) {
      AsyncTaskRunner runner = AsyncTaskRunner.create();
      MatchClickTask task = new MatchClickTask(screenMatcher, activity, bitmap);
      runner.executor.execute(new AsyncTaskRunner.TaskRunnable<>(task, bitmap));
    }
  }
}
