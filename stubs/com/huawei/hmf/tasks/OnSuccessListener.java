/* Stand-in for HMS Core's task library (not available here): success callback of a Task. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
