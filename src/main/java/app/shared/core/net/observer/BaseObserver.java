/*
 * Implements the RxJava Observer contract with empty subscribe and complete hooks; the Disposable
 * passed to onSubscribe is not kept, so nothing here can cancel a request.
 */
package app.shared.core.net.observer;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求回调：子类只需实现 onNext；出错默认只记日志（不设 TAG 字段：子类里的 TAG 是调用方自己的）
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseObserver", "request error: " + e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
