/*
 * Stand-in for HMS Core's task library (not available here): creates a Task and completes it.
 * Listeners are never run inside the call that adds them or completes the task; they are posted
 * to the main looper.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final SourceTask<TResult> task = new SourceTask<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        if (e == null) {
            throw new IllegalArgumentException("exception must not be null");
        }
        task.complete(null, e);
    }

    private static final class SourceTask<T> extends Task<T> {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
        private final List<OnFailureListener> failureListeners = new ArrayList<>();
        private boolean complete;
        private T result;
        private Exception exception;

        void complete(T newResult, Exception newException) {
            List<OnSuccessListener<T>> successes;
            List<OnFailureListener> failures;
            synchronized (this) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                result = newResult;
                exception = newException;
                successes = new ArrayList<>(successListeners);
                failures = new ArrayList<>(failureListeners);
                successListeners.clear();
                failureListeners.clear();
            }
            for (OnSuccessListener<T> listener : successes) {
                postSuccess(listener);
            }
            for (OnFailureListener listener : failures) {
                postFailure(listener);
            }
        }

        @Override
        public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
            synchronized (this) {
                if (!complete) {
                    successListeners.add(listener);
                    return this;
                }
            }
            postSuccess(listener);
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            synchronized (this) {
                if (!complete) {
                    failureListeners.add(listener);
                    return this;
                }
            }
            postFailure(listener);
            return this;
        }

        private void postSuccess(final OnSuccessListener<T> listener) {
            final T value;
            synchronized (this) {
                if (exception != null) {
                    return;
                }
                value = result;
            }
            mainHandler.post(() -> listener.onSuccess(value));
        }

        private void postFailure(final OnFailureListener listener) {
            final Exception error;
            synchronized (this) {
                error = exception;
            }
            if (error != null) {
                mainHandler.post(() -> listener.onFailure(error));
            }
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized T getResult() {
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }
    }
}
