package app.task;

import android.content.Context;

/**
 * 线程：保存数据到文件
 * <p>
 * Runnable that writes one payload through DataFileManager.saveData; the byte array is kept as
 * given.
 */
final class SaveTask implements Runnable {
    final Context context;
    final String key;
    final String fileType;
    final byte[] content;

    SaveTask (Context context, String key, String fileType, byte[] content) {
        this.context = context;
        this.key = key;
        this.fileType = fileType;
        this.content = content;
    }

    @Override
    public void run () {
        // 保存数据
        DataFileManager.saveData(context, key, fileType, content);
    }
}
