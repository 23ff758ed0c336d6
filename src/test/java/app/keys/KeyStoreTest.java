/*
 * Tests KeyStore's handling of a "|"-separated payload: the first part becomes the sync key and
 * the remaining parts the saved key list. assertStored checks both through getSyncKey and
 * loadState. BoolFlags.KEY_SYNC_ENABLED is static, so any test that changes it restores it in
 * finally.
 */
package app.keys;

import static org.junit.Assert.*;

import android.content.Context;

import app.sync.BoolFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final KeyStore store = KeyStore.getInstance();

    private void assertStored(String key, String... keys) {
        assertEquals(key, store.getSyncKey(ctx));
        assertEquals(Arrays.asList(keys), store.loadState(ctx).keys);
    }

    @Test
    public void restoreKeysStoresFirstKeyAndSavesTheRest() {
        // "a|b|c" stores "a" as the key and saves ["b", "c"].
        store.restoreKeys("a|b|c");
        assertStored("a", "b", "c");
        // A later single key, an empty payload and a payload sent while sync is off all leave the
        // stored state as it was, as the final assertion shows.
        store.restoreKeys("x");
        store.restoreKeys("");
        BoolFlags.KEY_SYNC_ENABLED = false;
        try {
            store.restoreKeys("y|z");
        } finally {
            BoolFlags.KEY_SYNC_ENABLED = true;
        }
        assertStored("a", "b", "c");
    }

    @Test
    public void removeKeyClearsOnlyMatchingKeyAndDropsItFromList() {
        store.restoreKeys("a|b|c");
        // Removing a listed key only shortens the list; removing the current sync key clears it to
        // null.
        store.removeKey("b");
        assertStored("a", "c");
        store.removeKey("a");
        assertStored(null, "c");
    }

    @Test
    public void payloadRestoresAndMarksThisAppInstalled() {
        // buildPayload joins the key and the id with "|".
        assertEquals("k|id", store.buildPayload(ctx, "k", "id"));
        assertFalse(store.isInstalled(ctx));
        // A payload whose key is this app's package marks the app installed; removing that key
        // clears the mark and leaves only ["id"] in the list.
        store.restoreKeys(store.buildPayload(ctx, ctx.getPackageName(), "id"));
        assertTrue(store.isInstalled(ctx));
        store.removeKey(ctx.getPackageName());
        assertFalse(store.isInstalled(ctx));
        assertEquals(Collections.singletonList("id"), store.loadState(ctx).keys);
    }
}
