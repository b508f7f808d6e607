/* Stand-in for HMS Core's task library (not available here): failure callback of a Task. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
