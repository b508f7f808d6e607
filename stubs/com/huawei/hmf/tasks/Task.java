/* Stand-in for HMS Core's task library (not available here): the result of an asynchronous call. */
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** The result once the task has succeeded; null before that or after a failure. */
    public abstract TResult getResult();

    /** The failure once the task has failed; null otherwise. */
    public abstract Exception getException();
}
