/*
 * Tests ApplyAdLoader: one reload readies three units, which are handed out one by one in
 * first-second-third order. When all three fail to load, a single fallback unit is loaded instead.
 * The loader is a shared singleton, so ready units are cleared before each test and the unit-id
 * fields are restored from resources afterwards.
 */
package app.ads.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.manager.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyAdLoaderTest {

    private final ApplyAdLoader loader = ApplyAdLoader.getInstance();

    @Before
    public void clearReadyUnits() {
        loader.applyAdTypes.clear();
        AdManager.getInstance().loadedAds.clear();
    }

    @After
    public void restoreUnitIds() {
        // The failure test overwrites these fields on the shared loader, so they are reset to the
        // resource ids.
        loader.firstUnitId = App.getContext().getString(R.string.admob_native_id_theme_apply_1);
        loader.secondUnitId = App.getContext().getString(R.string.admob_native_id_theme_apply_2);
        loader.thirdUnitId = App.getContext().getString(R.string.admob_native_id_theme_apply);
    }

    @Test
    public void reloadFillsTheUnitsAndEachIsHandedOutOnceFirstPreferred() {
        loader.reload();
        // Idling runs the load callbacks that mark each unit ready.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(loader.firstUnitId, loader.takeApplyAdId());
        assertEquals(loader.secondUnitId, loader.takeApplyAdId());
        assertEquals(loader.thirdUnitId, loader.takeApplyAdId());
        // After three takes the queue is empty, so each unit is handed out only once.
        assertNull(loader.takeApplyAdId());
    }

    @Test
    public void threeFailuresLoadTheFallbackUnitOnce() {
        // Ids that fail to load, so all three loads fail.
        loader.firstUnitId = "bad-1";
        loader.secondUnitId = "bad-2";
        loader.thirdUnitId = "bad-3";
        String fallbackUnit = App.getContext().getString(R.string.admob_native_id_theme_apply);

        loader.reload();
        shadowOf(Looper.getMainLooper()).idle();

        // The fallback is loaded from the real apply unit id, not from any of the bad ids.
        assertTrue(AdManager.getInstance().isLoaded(fallbackUnit));
        // The fallback is kept under key "3", named by the third unit id.
        assertEquals("bad-3", loader.takeApplyAdId());
        // Only one id is handed out, so the fallback counts as a single ready unit.
        assertNull(loader.takeApplyAdId());
    }
}
