package app.task;

import android.content.Context;

/**
 * 线程：保存分析数据到内存
 * <p>
 * Runnable that adds one key/value record to TempBuffer on the single-thread executor.
 */
final class TempWriteTask implements Runnable {
    final Context context;
    final String key; // 记录key
    final byte[] value; // 记录数据

    TempWriteTask (Context context, String key, byte[] value) {
        this.context = context;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run () {
        TempBuffer.addRecord(context, key, value);
    }
}
