package app.task;

import android.content.Context;

/**
 * 线程：发送analysis文件夹下的文件
 * <p>
 * Runnable that runs DataFileManager.processFiles for one type on the executor thread.
 */
final class ProcessTask implements Runnable {
    final Context context;
    final String type;

    ProcessTask (Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void run () {
        // 处理Log文件
        DataFileManager.processFiles(context, type);
    }
}
