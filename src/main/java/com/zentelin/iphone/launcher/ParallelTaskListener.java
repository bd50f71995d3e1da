package com.zentelin.iphone.launcher;

/** A task for TaskExecutor: its work, done off the main thread. */
public abstract class ParallelTaskListener<A, B, C, D> {
    /**
     * params arrives as varargs of arrays of A; the result is of type C.
     */
    public abstract C doInBackground(A[]... params);
}
