/* Stand-in for the Easemob chat SDK (not served): the answer to a chat operation. */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
