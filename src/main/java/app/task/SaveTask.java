package app.task;

import android.content.Context;

/**
 * 线程：保存数据到文件
 */
final class SaveTask implements Runnable {

    /**
     * Runnable that writes one payload through DataFileManager.saveData; the byte array is kept as
     * given.
     */
    final Context context;
    final String type;
    final String fileType;
    final byte[] content;

    SaveTask (Context context, String type, String fileType, byte[] content) {
        this.context = context;
        this.type = type;
        this.fileType = fileType;
        this.content = content;
    }

    @Override
    public void run () {
        // 保存数据
        DataFileManager.saveData(context, type, fileType, content);
    }
}
