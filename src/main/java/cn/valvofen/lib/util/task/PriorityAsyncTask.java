/*
 * Runs doInBackground on an executor thread, then posts the result through the main looper to
 * onPostExecute.
 */
package cn.valvofen.lib.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 后台执行 doInBackground，结果在主线程交给 onPostExecute
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {
    /**
     * Shared static pool used by execute, sized one above the processor count, e.g. 9 threads on 8
     * cores.
     */
    private static final Executor DEFAULT_EXECUTOR = new PriorityExecutor(Runtime.getRuntime().availableProcessors() + 1);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final PriorityAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(DEFAULT_EXECUTOR, params);
    }

    @SafeVarargs
    public final PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // Each call submits a new run, so executing the same instance twice runs doInBackground
        // twice.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                // Posting through the main-looper handler moves onPostExecute onto the UI thread.
                // An exception from doInBackground skips the post.
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
