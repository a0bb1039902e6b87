/*
 * A single shared instance holds a cached pool, which creates threads as needed and reuses idle
 * ones.
 */
package app.lib.third.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 第三方任务（支付宝支付、微信请求）的后台线程池
 */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    public ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
