/*
 * Carries one computed result back to the main thread, where run passes it to the originating
 * task's onResult.
 */
package app.autoclick.util;

public final class CallbackRunnable implements Runnable {
    @Override
    public final void run() {
        runner.task.onResult(result);
    }

    public CallbackRunnable(AsyncTaskRunner.TaskRunnable runner, Object result) {
        this.runner = runner;
        this.result = result;
    }

    public final AsyncTaskRunner.TaskRunnable runner;
    public final Object result;
}
