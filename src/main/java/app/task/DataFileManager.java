/*
 * Stores analysis payloads as files under the analysis directory and later encodes and removes
 * them per type. saveData appends to <analysis dir>/.<package><appKey><type>/.<key> and writes a
 * header first when it creates the file. processFiles scans the files StorageDirs.getMatchingFiles
 * finds for a type, deletes expired ones and passes the rest to the word or event encoder.
 * saveInBackground and processInBackground both queue on the single-thread executor, so queued
 * saves and scans run one at a time in submission order.
 */
package app.task;

import app.agent.util.AgentConfig;
import app.agent.util.AgentUtils;
import app.analytics2.EventFilter;
import app.codec.EventEncoder;
import app.codec.WordEncoder;
import app.config.EventConfig;
import app.config.WordConfig;
import app.config2.AppInfo;
import app.config2.ModuleSwitch;
import app.net.http.StreamUtil;
import app.storage.StorageDirs;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Set;

/**
 * 分析数据文件管理器
 */
public class DataFileManager {

    /**
     * 线程：保存数据到analysis文件夹目录下
     *
     * @param context  当前上下文
     * @param key      文件key
     * @param fileType 文件后缀
     * @param data     数据
     */
    public static void saveInBackground (Context context, final String key, final String fileType, final byte[] data) {
        // Runs on the same single thread as queued processing and TempBuffer writes, so a queued
        // save never overlaps a queued scan.
        SaveTask saveTask = new SaveTask(context, key, fileType, data);
        TaskExecutor.executeSingle(saveTask);
    }

    /**
     * 处理analysis文件夹下的文件
     */
    static boolean processFiles (Context context, String type) {
        boolean flag = false;
        BufferedInputStream bin = null;
        try {
            // 获取所有分析目录类型文件
            Set<File> files = StorageDirs.getMatchingFiles(context, type);
            for (File lf : files) {
                if (!lf.exists()) continue; // 文件不存在
                // 删除过期的log文件
                int end = lf.getName().lastIndexOf("_");
                try {
                    // 判断是否过期
                    long time = Long.parseLong(lf.getName().substring(end + 1));
                    // E.g. a name ending in _1000 is removed once the current time passes 1000
                    // plus expireMillis.
                    if ((System.currentTimeMillis() - time) > AgentConfig.expireMillis) {
                        lf.delete();
                        continue;
                    }
                } catch (Exception e) {
                    lf.delete();
                    continue;
                }
                // 判断当前类型是否允许处理
                if (!AppInfo.isProcessAllowed(context, type)) {
                    continue;
                }
                // word 日志
                if (type.equals("word") && !WordConfig.getInstance().isEnabled(context)) { // 配置：关闭 word 日志上传
                    if (WordConfig.getInstance().enabled) {
                        EventFilter.checkOverflow(type, context);
                    }
                    removeFile(lf);
                    flag = true;
                    continue;
                } else
                    // 事件日志
                    if (type.equals("operate") && !EventConfig.getInstance().isEnabled(context)) { // 配置：关闭事件日志上传
                        if (EventConfig.getInstance().enabled) {
                            EventFilter.checkOverflow(type, context);
                        }
                        removeFile(lf);
                        flag = true;
                        continue;
                    } else {
                        // 其他日志
                        bin = new BufferedInputStream(new FileInputStream(lf));
                        // The buffer is sized from the file's length, so the loop below reads the
                        // whole file into memory.
                        byte[] dataBuffer = new byte[(int) lf.length()];
                        int readSize = 0;
                        int totalSize = dataBuffer.length;
                        boolean readok = false;
                        // 把文件内容读取到dataBuffer
                        while (true) {
                            // Each read fills from readSize for the bytes still missing; readok is
                            // set only when exactly the file length was read, so a file that ends
                            // early at -1 is kept for the next run.
                            int ret = bin.read(dataBuffer, readSize, totalSize);
                            if (ret == -1) break;
                            readSize += ret;
                            totalSize -= ret;
                            if (totalSize == 0) {
                                if (readSize == dataBuffer.length) {
                                    readok = true;
                                }
                                break;
                            }
                        }
                        StreamUtil.closeQuietly(bin);
                        if (readok) {   // 读取文件内容成功
                            // 判断当前类型：word 日志
                            if (type.equals("word")) {
                                // 处理 word 日志
                                boolean result = WordEncoder.encode(context, dataBuffer);
                                // flag is overwritten per file, so after the loop it holds the
                                // outcome of the last file handled.
                                if (result) { // 处理成功
                                    removeFile(lf); // 删除文件
                                    flag = true;
                                } else {
                                    flag = false;
                                }
                            } else {
                                // 处理其他日志
                                boolean result = EventEncoder.encode(context, dataBuffer, type);
                                if (result) { // 处理成功
                                    removeFile(lf); // 删除文件
                                    flag = true;
                                } else {
                                    flag = false;
                                }
                            }
                        }
                    }
            }
            // Only when flag is set is the post time stored and the type's success count reset to
            // 0.
            if (flag) {
                AgentUtils.setPostTime(context.getApplicationContext(), type, System.currentTimeMillis());
                AppInfo.setSuccessCount(type, 0);
            }
            // 文件为空时重置模块状态
            Set<File> openFiles = StorageDirs.getMatchingFiles(context, type);
            if (openFiles.isEmpty()) ModuleSwitch.reset(type);
            ModuleSwitch.setFlag(type, openFiles.isEmpty());

        } catch (Exception e) {
            // Any exception ends the scan with false; otherwise true is returned even when no file
            // was processed.
            return false;
        } finally {
            StreamUtil.closeQuietly(bin);
        }
        return true;
    }


    /**
     * 保存数据到analysis文件夹目录下
     *
     * @param context  当前上下文
     * @param key      文件key
     * @param fileType 文件后缀
     * @param data     要保存到文件数据
     * @return 保存是否成功
     */
    public static boolean saveData (Context context, String key, String fileType, byte[] data) {
        BufferedOutputStream out = null;
        boolean ret = true;
        ByteArrayOutputStream dout = null;
        try {
            File dirFile = StorageDirs.getAnalysisDir(context);
            // ${dirFile}/.${packageName}${appKey}${fileType}/.${key}
            StringBuilder fileBuffer = new StringBuilder();
            // E.g. package p, app key K and type word give <dir>/.pKword, a directory that
            // getMatchingFiles later selects by type and app key.
            fileBuffer.append(dirFile.getAbsolutePath()).append("/.").append(context.getPackageName()).append(AppInfo.appKey).append(fileType);
            File flogdir = new File(fileBuffer.toString());
            // If the directory cannot be created, createNewFile below throws and the save returns
            // false.
            if (flogdir.exists()) {
                if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("IO", flogdir.getAbsolutePath() + "dir exists");
            } else {
                if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("IO", "No dir, get " + flogdir.getAbsolutePath());
                // 创建文件夹
                flogdir.mkdirs();
            }
            // Header and data are built in memory first so they reach the file in one appended
            // write.
            dout = new ByteArrayOutputStream();
            // TempBuffer passes keys of the form "_" plus a suffix, so processFiles parses the
            // part after the last underscore as a time.
            final String logFileName = fileBuffer.append("/.").append(key).toString();
            File flog = new File(logFileName);
            if (flog.exists()) {
                if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("IO", flog.getAbsolutePath() + " exists");
            } else {
                if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("IO", "No file, get" + flog.getAbsolutePath());
                // A new file gets its header before the data; if the header fails, the created
                // file is deleted, so the next save starts it again with a header.
                flog.createNewFile();
                // 第一次创建
                ret = AppInfo.writeHeader(dout, fileType, null);
                if (!ret) {
                    flog.delete();
                    if (dout != null) try {
                        dout.close();
                    } catch (Exception e2) {
                    }
                    return false;
                }
            }
            // 更新对应模块信息
            AppInfo.recordWritten(fileType, flog.length());
            dout.write(data);
            // Opened in append mode, so each save adds to the end of an existing file.
            out = new BufferedOutputStream(new FileOutputStream(flog, true));
            out.write(dout.toByteArray());
            out.flush();
            ModuleSwitch.setCount(fileType, 1);
        } catch (Exception e) {
            if (AgentUtils.isDebugLogEnabled()) AgentUtils.logDebugPair("IO", e.getMessage());
            ret = false;
        } finally {
            if (dout != null) try {
                dout.close();
            } catch (Exception e1) {
            }
            if (out != null) try {
                out.close();
            } catch (Exception e3) {
            }
        }
        return ret;
    }


    /**
     * 线程：发送analysis文件夹下的文件
     *
     * @param context 当前上下文
     * @param type    类型
     */
    public static void processInBackground (Context context, final String type) {
        // Queued on the single-thread executor behind any pending saves, so files saved earlier
        // are on disk when the scan runs.
        ProcessTask processTask = new ProcessTask(context, type);
        TaskExecutor.executeSingle(processTask);
    }

    /**
     * 删除文件；删除失败时先以系统当前时间戳重命名再删除
     *
     * @param file 删除文件
     */
    private static void removeFile (File file) {
        // If delete fails, the file is renamed to the current time in milliseconds in the same
        // directory and that copy is deleted; if the rename also fails, the file stays.
        if (!file.delete()) {
            File tempFile = new File(file.getParent(), String.valueOf(System.currentTimeMillis()));
            if (file.renameTo(tempFile)) tempFile.delete();
        }
    }

}
