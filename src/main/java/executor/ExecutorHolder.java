package executor;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Owns a background executor and the work that a broadcast on MultiReceiver's kind 4 route starts
 * there.
 */
public abstract class ExecutorHolder {
    public final Executor executor;

    /**
     * The executor is kept as given; its threads and shutdown stay with the caller.
     */
    protected ExecutorHolder(Executor executor) {
        this.executor = executor;
    }

    /** Runs on the executor, once for each broadcast, with the context that received it. */
    public abstract void onBroadcast(Context context);
}
