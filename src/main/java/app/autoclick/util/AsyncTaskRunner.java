/*
 * Runs a BackgroundTask's compute on a worker thread and delivers its result to onResult on the
 * Android main thread. Each runner owns one single-thread executor, so tasks given to the same
 * runner compute one at a time in submission order. The result goes back by posting a
 * CallbackRunnable to the main looper.
 */
package app.autoclick.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskRunner {

    private AsyncTaskRunner() {
    }

    public static AsyncTaskRunner create() {
        return new AsyncTaskRunner();
    }

    public <T, E> void execute(E args, BackgroundTask<T, E> task) {
        executor.execute(new TaskRunnable<>(task, args));
    }

    public interface BackgroundTask<T, E> {
        T compute(E args);

        void onResult(T result);
    }

    public static class TaskRunnable<T, E> implements Runnable {

        public final AsyncTaskRunner.BackgroundTask<T, E> task;
        public final E input;

        public TaskRunnable(AsyncTaskRunner.BackgroundTask<T, E> task, E input) {
            this.task = task;
            this.input = input;
        }

        @Override
        public void run() {
            // If compute throws, nothing is posted, so onResult is not called for that task.
            T result = task.compute(input);

            new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, result));
        }

    }

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
