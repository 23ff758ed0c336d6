/*
 * Tests feature targeting. FeatureConfig.load joins rules shipped with the app and a stored online
 * set. LocalFeatureConfig parses property rules and keeps only the features whose targeting
 * matches the device for a given event. The SIM country is set to "us" so that country rules can
 * match. Feature ids come back as name, a colon, then the value.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.agent.util.AgentUtils;
import app.config2.AppInfo;
import app.net.http.ObjectStorage;
import app.task.StatsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FeatureConfigTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StatsTestSupport.prepareAgent(context);
        // Fixes the SIM country so that nation rules have a known value to match.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
    }

    @Test
    public void loadJoinsAssetRulesAndOnlineStore() {
        // Stores an online feature with value 2 for the theme_apply event, read back by load().
        ObjectStorage.saveObject(context, "feature.bak", "{\"online_x\":{\"value\":\"2\",\"events\":[\"theme_apply\"]}}");
        FeatureConfig.getInstance().load(context);
        // The result holds the shipped rule for the country and the stored online feature, both in
        // the name:value form.
        assertEquals(new HashSet<>(Arrays.asList("apply_country:us", "online_x:2")),
                FeatureConfig.getInstance().getFeatureIds("theme_apply"));
    }

    /** One rule per line: feature name, then its targeting properties. */
    private Set<String> legalFeatures(String... rules) throws Exception {
        // Builds one property block per rule. For example, "nation_no nation=fr" becomes
        // featuredef.dark_cross.nation_no.eventlist=t, then its expiration line, then
        // featuredef.dark_cross.nation_no.nation=fr.
        StringBuilder properties = new StringBuilder();
        for (String rule : rules) {
            String[] parts = rule.split(" ");
            String prefix = "featuredef.dark_cross." + parts[0] + ".";
            properties.append(prefix).append("eventlist=t\n").append(prefix).append("expiration=4102444800000\n");
            for (int i = 1; i < parts.length; i++) {
                properties.append(prefix).append(parts[i]).append('\n');
            }
        }
        // The rules are parsed from the built text, and the features legal for event "t" are read
        // back.
        LocalFeatureConfig config = new LocalFeatureConfig();
        config.parseProperties(context, new ByteArrayInputStream(properties.toString().getBytes("UTF-8")));
        Set<String> ids = config.getEventFeatures("t");
        // When no feature passes, the result may be null, and it is turned into an empty set.
        return ids == null ? new HashSet<String>() : ids;
    }

    @Test
    public void rulesTargetCountryLanguageOsVendorBucketExpiryAndNewUsers() throws Exception {
        String os = AgentUtils.getOsVersion();
        // Reads characters 8 to 15 of the user key as one hex number and takes it modulo 3, giving
        // the bucket 0, 1 or 2.
        long bucket = Long.parseLong(AppInfo.getUserKey().substring(8, 16), 16) % 3;
        // Each _yes rule matches this device and each _no rule does not. For example, with bucket
        // 2, mod_yes has mod=2 and mod_no has (2+1)%3 = 0. nation lists its countries separated by
        // colons.
        Set<String> legal = legalFeatures(
                "nation_yes nation=gb:us", "nation_no nation=fr",
                "lang_yes lang=" + AgentUtils.getLocaleString(), "lang_no lang=xx_yy",
                "os_yes osversion=gte" + os, "os_no osversion=lt" + os,
                "vendor_yes vendor=" + AgentUtils.getManufacturer(), "vendor_no vendor=acme",
                "mod_yes divisor=3 mod=" + bucket, "mod_no divisor=3 mod=" + (bucket + 1) % 3,
                "expired expiration=1000", "new_yes newuser=1");
        // Only the matching rules are left, and since none of them sets a value, each id ends in a
        // bare colon.
        assertEquals(new HashSet<>(Arrays.asList("nation_yes:", "lang_yes:", "os_yes:", "vendor_yes:", "mod_yes:",
                "new_yes:")), legal);

        // Setting a last version makes the user count as not new, so a newuser=1 rule fails while
        // a newuser=0 rule still matches.
        AppInfo.lastVersion = "0.9";
        assertFalse(legalFeatures("new_no newuser=1").contains("new_no:"));
        assertTrue(legalFeatures("any_user newuser=0").contains("any_user:"));
    }

    @Test
    public void anAppIdWithCapitalsMatchesItsRules() throws Exception {
        String appId = AppInfo.appId;
        // The app id is set with capitals, but the rules still use "dark_cross", and the rule must
        // still match.
        AppInfo.appId = "Dark_Cross";
        try {
            assertEquals(new HashSet<>(Arrays.asList("nation_yes:")), legalFeatures("nation_yes nation=us"));
        } finally {
            // AppInfo.appId is shared across tests, so it is restored even when the assertion
            // fails.
            AppInfo.appId = appId;
        }
    }
}
