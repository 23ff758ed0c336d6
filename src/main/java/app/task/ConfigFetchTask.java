package app.task;

import android.content.Context;

/**
 * 线程：从服务器拉取最佳实践配置
 * <p>
 * Runnable that performs one fetchConfig call with the given type off the caller's thread.
 */
final class ConfigFetchTask implements Runnable {
    final Context context;
    final String type;

    ConfigFetchTask (Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void run () {
        // 拉取服务器最佳实践配置
        ConfigFetcher.fetchConfig(context, type);
    }
}
