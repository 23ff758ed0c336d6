/*
 * Packs key/value records into a static in-memory buffer of AgentConfig.smallFileLimit bytes. When
 * the buffer is full or holds enough records, its contents are compressed, encrypted,
 * length-prefixed and saved as a data file. The buffer and record count are shared static state
 * guarded by the class lock that every public method takes. addRecord saves full buffers as word
 * data directly through saveData, while flush empties the buffer on demand under a given type via
 * the background save.
 */
package app.task;

import app.agent.util.AgentConfig;
import app.agent.util.AgentUtils;
import app.config.ConfigConstants;
import app.config.WordConfig;
import app.config2.AppInfo;
import app.net.http.DeflateUtil;

import android.content.Context;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 内存临时缓冲区，写满后压缩、加密并保存到文件
 */
public class TempBuffer {

    private static ByteBuffer buffer = ByteBuffer.wrap(new byte[AgentConfig.smallFileLimit]);
    private static int count = 0; // 记录条数

    /**
     * Each record is a 2-byte key length, then the UTF-8 key plus line separator when the word
     * config content contains the word tag (length 0 otherwise), then a 4-byte value length and
     * the value.
     */
    public synchronized static boolean addRecord (Context context, String key, byte[] values) {
        if (key == null) return false;
        // A limit that changed since the buffer was made is applied only while the buffer is
        // empty, so buffered records are not lost by the resize.
        if (buffer.position() == 0 && buffer.capacity() != AgentConfig.smallFileLimit) buffer = ByteBuffer.wrap(new byte[AgentConfig.smallFileLimit]);
        String content = key + AgentConfig.lineSeparator;
        if (values == null) values = new byte[0];

        try {
            byte[] bytes = content.getBytes("UTF8");
            boolean withUniqueKey = false;
            int length = 2; // 两个字节控制unique key的长度
            boolean hasKey = WordConfig.getInstance().content.contains(ConfigConstants.wordTag);
            if (hasKey) { // 配置内容包含 wordTag 时才保存 key
                length += bytes.length;
                withUniqueKey = true;
            }
            // E.g. a key stored as 3 bytes with a 10-byte value needs 2 + 3 + 4 + 10 = 19 bytes.
            length += 4; // length再多四个字节控制value的长度
            boolean hasValue = false;
            if (values.length > 0) { // value的长度>0
                hasValue = true;
                length += values.length;
            }
            // 判断：达到条数最大值、达到长度最大值
            if (count >= WordConfig.getInstance().memLines || (length > buffer.remaining())) {
                int writeCount = buffer.position();
                count = 0; // 条数归零
                ((Buffer) buffer).flip(); // limit=position,position=0
                byte[] temp_rec;
                temp_rec = new byte[buffer.remaining()];
                buffer.get(temp_rec); // to byte[]
                buffer = ByteBuffer.wrap(new byte[AgentConfig.smallFileLimit]); // 重置Buffer
                // With nothing buffered there is nothing to save, and the record is rejected.
                if (writeCount != 0) { // 保存到文件
                    if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("tempController", "temp is full, save to file");
                    byte[] temp = DeflateUtil.compress(temp_rec);
                    if (temp == null) return false;
                    temp = AgentUtils.encryptBytes(temp);
                    if (temp == null) return false;
                    // The block is prefixed by its length as a 2-byte short; a length that casts
                    // to a negative short returns false.
                    short len = (short) temp.length;
                    if (len < 0) return false;
                    ByteBuffer tempBuffer = ByteBuffer.wrap(new byte[len + 2]);
                    tempBuffer.putShort(len);
                    tempBuffer.put(temp);
                    temp_rec = tempBuffer.array();
                    DataFileManager.saveData(context, "_" + AppInfo.getFileSuffix("word"), "word", temp_rec);
                } else {
                    if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("tempController", "pos==0");
                    return false;
                }
            }
            // 写入unique key
            if (length > AgentConfig.smallFileLimit || bytes.length > Short.MAX_VALUE) { // 内容长度超出限制
                return false;// 直接跳出
            } else {
                // key.length + key
                if (withUniqueKey) {
                    buffer.putShort((short) bytes.length);
                    buffer.put(bytes);
                } else {
                    buffer.putShort((short) 0);
                }
                // value.length + value
                if (hasValue) {
                    buffer.putInt(values.length);
                    buffer.put(values);
                } else {
                    buffer.putInt(0);
                }
            }
            count++;
            return true;
        } catch (Exception e) {
            if (AgentUtils.isDebugLogEnabled()) AgentUtils.logInfoPair("tempController", "saveInfoToFile while content get byte unsupport encoding UTF8");
        }
        return false;
    }

    /**
     * The lock covers only queuing; the record is added later on the single-thread executor, after
     * earlier queued tasks.
     */
    public synchronized static void addRecordAsync (Context context, String key, byte[] values) {
        TempWriteTask writeTask = new TempWriteTask(context, key, values);
        TaskExecutor.executeSingle(writeTask);
    }

    public synchronized static boolean flush (Context context, String type) {
        int pos = buffer.position(); // 待写入字节数
        // The count and buffer are reset before pos is checked, so an empty buffer is still
        // replaced.
        count = 0; // 条数归零
        ((Buffer) buffer).flip(); // limit=position,position=0
        byte[] temp; // byte[]
        temp = new byte[buffer.remaining()];
        buffer.get(temp);
        buffer = ByteBuffer.wrap(new byte[AgentConfig.smallFileLimit]); // 重置buffer
        if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("FileHelper", "try to flush , pos:" + pos);
        if (pos == 0) {
            return false;
        }
        temp = DeflateUtil.compress(temp); // 压缩
        if (temp == null) {
            if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("FileHelper", "compress failed");
            return false;
        }
        temp = AgentUtils.encryptBytes(temp); // 加密
        if (temp == null) {
            if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("FileHelper", "safetyWrap failed");
            return false;
        }
        short len = (short) temp.length;
        if (len < 0) return false;
        ByteBuffer tempBuffer = ByteBuffer.wrap(new byte[len + 2]);
        tempBuffer.putShort(len);
        tempBuffer.put(temp);
        temp = tempBuffer.array();
        // 写入文件
        DataFileManager.saveInBackground(context, "_" + AppInfo.getFileSuffix(type), type, temp);
        return true;
    }
}
