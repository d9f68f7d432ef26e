/*
 * Keeps each task in a caller-supplied shared list while it runs. The list constructor adds the
 * task under the list's own lock, and onPostExecute or onCancelled removes it under the same lock.
 */
package com.evsara.aiyep.asynctask;

import android.os.AsyncTask;

import java.util.List;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private       List<AsyncTask> mTaskList;

    public BaseAsyncTask() {

    }

    public BaseAsyncTask(List<AsyncTask> mAsyncTasks) {
        mTaskList = mAsyncTasks;
        if(mTaskList != null) {
            synchronized (mTaskList) {
                mAsyncTasks.add(this);
            }
        }
    }


    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if(mTaskList != null) {
            synchronized (mTaskList) {
                mTaskList.remove(this);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(mTaskList != null) {
            synchronized (mTaskList) {
                mTaskList.remove(this);
            }
        }
    }

    /**
     * Runs on AsyncTask's shared thread pool instead of the default serial executor, so several
     * tasks can run at the same time.
     */
    public AsyncTask<Params, Progress, Result> start(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
