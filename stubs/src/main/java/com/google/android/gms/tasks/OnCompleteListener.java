// Stand-in for Play services Tasks (com.google.android.gms.tasks), written from the push library's calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
