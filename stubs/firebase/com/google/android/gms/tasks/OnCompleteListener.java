/*
 * Stand-in for Google Play services' OnCompleteListener (play-services-tasks). Not the real
 * library: only what this app calls.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
