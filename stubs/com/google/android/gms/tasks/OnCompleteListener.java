// Stand-in for Google Play services Tasks: finished tasks.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
