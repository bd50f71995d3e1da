package com.zentelin.iphone.util;

import com.zentelin.iphone.launcher.ParallelTaskListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a task's background work on a pool thread. */
public class TaskExecutor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static <A, B, C, D> void execute(final ParallelTaskListener<A, B, C, D> task) {
        sExecutor.execute(() -> task.doInBackground());
    }
}
