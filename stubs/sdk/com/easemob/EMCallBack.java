// Replacement for Easemob chat 2.x: callback of the in-app chat manager (login, sending).
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
