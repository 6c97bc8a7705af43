/*
 * Callback contract for an EMMessage send: success, failure with a code and error text, and
 * progress updates.
 */
package com.easemob.easeui.ui;

import com.easemob.chat.EMMessage;

public interface SendmessgeListener {
    void onSuccess(final EMMessage message);
    void onError(final EMMessage message,int code, String error);
    void onProgress(EMMessage message,int progress, String status);
}
