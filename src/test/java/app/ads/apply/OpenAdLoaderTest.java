/*
 * Tests OpenAdLoader's three-unit fallback. A success on the first unit is reported with the ad
 * object. If it fails, unit two and then unit three are tried, with the result reported after a
 * three-second wait. If all fail, a single failure is reported, and release() stops all reports.
 * Each case records its callback calls in reports and compares them with the expected list.
 */
package app.ads.apply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ikeyboard.theme.dark.cross.R;
import com.qisi.plugin.manager.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenAdLoaderTest {

    private final List<String> reports = new ArrayList<>();

    /** A loaded opening ad over three units; a false unit gets an id the ad service refuses. */
    private OpenAdLoader load(boolean one, boolean two, boolean three, boolean release) {
        // A new loader for the "splash" placement. A unit left true keeps its default id from
        // resources.
        OpenAdLoader loader = new OpenAdLoader("splash");
        if (!one) loader.unitOne = new OpenAdUnit("bad-1");
        if (!two) loader.unitTwo = new OpenAdUnit("bad-2");
        if (!three) loader.unitThree = new OpenAdUnit("bad-3");
        loader.setCallback(new OpenAdLoader.OpenAdCallback() {
            @Override
            public void onAdLoaded(Object ad, String unitId) {
                // " with ad" is added only when a non-null ad is passed; fallback loads report
                // without an ad object.
                reports.add("loaded " + unitId + (ad == null ? "" : " with ad"));
            }

            @Override
            public void onAdFailed(String error) {
                reports.add("failed");
            }
        });
        loader.load();
        // release() runs before the looper is idled, so it comes before any pending callback.
        if (release) loader.release();
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }

    private static String unit(int id) {
        return App.getContext().getString(id);
    }

    private void afterFallbackTime() {
        // Moves the main-looper clock forward three seconds and runs the delayed tasks that fall
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void unitOneLoadedIsReportedOnceWithItsUnitId() {
        load(true, true, true, false);
        afterFallbackTime();
        // A success on the first unit gives exactly one report, and waiting longer adds none.
        assertEquals(List.of("loaded " + unit(R.string.admob_native_id_theme_apply_1) + " with ad"), reports);
    }

    @Test
    public void unitOneFailedFallsBackToUnitTwoAfterThreeSeconds() {
        load(false, true, true, false);
        // A failure on unit one reports nothing until the fallback time has passed.
        assertEquals(List.of(), reports);
        afterFallbackTime();
        assertEquals(List.of("loaded " + unit(R.string.admob_native_id_theme_apply_2)), reports);
    }

    @Test
    public void unitThreeIsTheFallbackWhenUnitTwoFailedToo() {
        load(false, false, true, false);
        afterFallbackTime();
        // Unit three's default id is the banner_ad_unit_id string, not an apply unit.
        assertEquals(List.of("loaded " + unit(R.string.banner_ad_unit_id)), reports);
    }

    @Test
    public void allUnitsFailedReportsFailureOnce() {
        load(false, false, false, false);
        afterFallbackTime();
        // All three failures together give one "failed" report, not three.
        assertEquals(List.of("failed"), reports);
    }

    @Test
    public void releaseStopsFurtherReports() {
        // Both loaders, one that succeeds and one that would fall back, are released before
        // idling, and neither reports anything.
        load(true, true, true, true);
        load(false, true, true, true);
        afterFallbackTime();
        assertEquals(List.of(), reports);
    }
}
