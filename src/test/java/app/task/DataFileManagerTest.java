/*
 * Follows DataFileManager's path from records to uploads. Records go through TempBuffer or
 * straight into saveData and land as files under StorageDirs. processFiles then sends each record
 * to the local StatsServer and deletes the files it has handled. The tests cover the file layout,
 * expiry, a disabled section, the daily size limit, a failing server and a save whose header could
 * not be written. Files are written on the data-file executor, so StatsTestSupport.drain must run
 * after a flush.
 */
package app.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.agent.util.AgentConfig;
import app.agent.util.AgentUtils;
import app.config.EventConfig;
import app.config.WordConfig;
import app.config2.AppInfo;
import app.storage.StorageDirs;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import stubs.server.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class DataFileManagerTest {

    private static StatsServer server;
    private Context context;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = StatsServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StatsTestSupport.prepareAgent(context);
        server.records.clear();
    }

    /**
     * Takes alternating keys and values, buffers each pair as UTF-8 bytes, flushes the "word"
     * buffer and waits for the write, expecting exactly one word file.
     */
    private File flushWordFile(String... keyValues) throws Exception {
        for (int i = 0; i < keyValues.length; i += 2) {
            assertTrue(TempBuffer.addRecord(context, keyValues[i], keyValues[i + 1].getBytes("UTF-8")));
        }
        assertTrue(TempBuffer.flush(context, "word"));
        StatsTestSupport.drain();
        assertEquals(1, StorageDirs.getMatchingFiles(context, "word").size());
        return StorageDirs.getMatchingFiles(context, "word").iterator().next();
    }

    private void saveOperate(String record) {
        assertTrue(DataFileManager.saveData(context, "_" + AppInfo.getFileSuffix("operate"), "operate",
                AgentUtils.encodeData(record, 1)));
    }

    @Test
    public void bufferedRecordsAreFiledUploadedAndExpiredFilesDropped() throws Exception {
        File file = flushWordFile("k1", "v1", "k2", "v2");
        // The file starts with two length-prefixed blocks. The first is a short length and the
        // encrypted key; the second is a short length and a JSON header whose app_key is checked.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] key = new byte[in.readShort()];
            in.readFully(key);
            assertArrayEquals(AgentUtils.encryptedKey, key);
            byte[] header = new byte[in.readShort()];
            in.readFully(header);
            assertEquals("dark_cross", new JSONObject(new String(header, "UTF-8")).getString("app_key"));
        }
        // The copy's name carries a time one minute past the AgentConfig.expireMillis limit.
        // processFiles must drop it unsent, so each record reaches the server only once.
        File expired = new File(file.getParentFile(),
                "._word_" + (System.currentTimeMillis() - AgentConfig.expireMillis - 60_000));
        Files.copy(file.toPath(), expired.toPath());

        assertTrue(DataFileManager.processFiles(context, "word"));
        assertEquals(Arrays.asList("word k1=v1", "word k2=v2"), server.records);
        assertTrue(StorageDirs.getMatchingFiles(context, "word").isEmpty());
        assertTrue(AppInfo.getTotalSize() > 0);
    }

    @Test
    public void switchedOffOrOverDailyLimitFilesAreDroppedUnsent() throws Exception {
        // With the word section disabled, processFiles deletes the file unsent, and that is not
        // counted as a daily overflow.
        WordConfig.getInstance().enabled = false;
        flushWordFile("k", "v");
        assertTrue(DataFileManager.processFiles(context, "word"));
        assertTrue(StorageDirs.getMatchingFiles(context, "word").isEmpty());
        assertFalse(AgentUtils.getBooleanPref(context, false, "DAY_WORD_OVER_FLOW"));

        saveOperate("first");
        assertTrue(DataFileManager.processFiles(context, "operate"));
        assertEquals(Collections.singletonList("operate first"), server.records);
        assertTrue(AppInfo.getDailyTotal() > 0);
        // Operate files fall under EventConfig's limit. Setting the threshold to the amount
        // already sent today leaves no room, so the second file is deleted unsent and the event
        // overflow flag is set.
        EventConfig.getInstance().sizeThreshold = AppInfo.getDailyTotal();
        saveOperate("second");
        assertTrue(DataFileManager.processFiles(context, "operate"));
        assertEquals(Collections.singletonList("operate first"), server.records);
        assertTrue(StorageDirs.getMatchingFiles(context, "operate").isEmpty());
        assertTrue(AgentUtils.getBooleanPref(context, false, "DAY_EVENT_OVER_FLOW"));
    }

    @Test
    public void filesStayUntilTheServerTakesThemAndEachIsClosedAfterReading() throws Exception {
        saveOperate("kept");
        // The pause keeps the two saves apart so they end up in two files, which the count of 2
        // below checks.
        Thread.sleep(2);
        saveOperate("also kept");
        // Points uploads at port 1 on the loopback address, where the test expects them to fail.
        // The finally block puts the server's URL back for the later steps and tests.
        System.setProperty(StatsServer.PROPERTY, "http://127.0.0.1:1");
        int openBefore;
        try {
            // Counts this process's open descriptors through the Linux path /proc/self/fd. An
            // equal count afterwards shows that every file opened for reading was closed.
            openBefore = new File("/proc/self/fd").list().length;
            // A failed upload still returns true and leaves both files for the next run.
            assertTrue(DataFileManager.processFiles(context, "operate"));
        } finally {
            System.setProperty(StatsServer.PROPERTY, server.baseUrl());
        }
        assertEquals(openBefore, new File("/proc/self/fd").list().length);
        assertEquals(2, StorageDirs.getMatchingFiles(context, "operate").size());
        assertTrue(DataFileManager.processFiles(context, "operate"));
        assertEquals(new HashSet<>(Arrays.asList("operate kept", "operate also kept")), new HashSet<>(server.records));
        assertTrue(StorageDirs.getMatchingFiles(context, "operate").isEmpty());
    }

    @Test
    public void aFileWhoseHeaderFailedGetsItOnTheNextSave() throws Exception {
        String key = "_" + AppInfo.getFileSuffix("operate");
        // Clearing the key makes the save fail. The key is put back in finally so later saves and
        // tests have it.
        byte[] sessionKey = AgentUtils.encryptedKey;
        AgentUtils.encryptedKey = null;
        try {
            assertFalse(DataFileManager.saveData(context, key, "operate", AgentUtils.encodeData("lost", 1)));
        } finally {
            AgentUtils.encryptedKey = sessionKey;
        }
        // With the key back, the next save succeeds and only its record is uploaded; "lost" never
        // reaches the server.
        assertTrue(DataFileManager.saveData(context, key, "operate", AgentUtils.encodeData("later", 1)));
        assertTrue(DataFileManager.processFiles(context, "operate"));
        assertEquals(Collections.singletonList("operate later"), server.records);
    }
}
