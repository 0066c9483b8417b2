package com.google.android.gms.tasks;

/**
 * Stand-in for play-services-tasks (not served here without AndroidX): called once a Task is done.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
