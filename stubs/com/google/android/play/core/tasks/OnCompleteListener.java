// Stand-in for Play Core 1.x tasks, which no registry here serves.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
