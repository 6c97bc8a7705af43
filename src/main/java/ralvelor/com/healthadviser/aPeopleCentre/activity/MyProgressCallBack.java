package ralvelor.com.healthadviser.aPeopleCentre.activity;

import org.xutils.common.Callback;

/**
 * An xUtils download callback with empty steps, so a caller overrides only the ones it needs.
 */
public class MyProgressCallBack<T> implements Callback.ProgressCallback<T> {

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
