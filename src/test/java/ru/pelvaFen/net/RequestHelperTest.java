/*
 * Checks the request parameters that RequestHelper.getSearchData builds for a search and for a top
 * listing, and the resolution string SettingsHelper gives for each quality index. The has helper
 * compares keys and values in pairs, where a null value means the key must be absent.
 */
package ru.pelvaFen.net;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.ui.settings.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    /** Each key of the pairs has its value in params (null: left out). */
    private static void has(Map<String, String> params, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals(pairs[i], pairs[i + 1], params.get(pairs[i]));
        }
    }

    @Test
    public void searchDataRules() {
        // The "0" strings for size, sort and rate send none of size, sort, rate, top or hrate,
        // while nrzr and spn come from the numbers 7 and 100.
        has(RequestHelper.getSearchData("sch", 3, "tiger", 100, "animals", null, 7, "0", "0", "0"),
                "tip", "rand", "sch", "tiger", "rzr", "animals", "nrzr", "7", "spn", "100",
                "size", null, "sort", null, "rate", null, "top", null, "hrate", null);

        // Turning the hrate setting on adds hrate=1 to the next request.
        SettingsHelper.saveHRate(RuntimeEnvironment.getApplication(), true);
        has(RequestHelper.getSearchData("sch", 1, "tiger", 0, null, null, 0, "1920", "0", "4"),
                "tip", "sch", "top", "1", "size", "1920", "sort", null, "rate", "4", "hrate", "1",
                "market", ConfigHelper.getMarket(), "va", String.valueOf(Build.VERSION.SDK_INT), "v", "319",
                "vn", "5.6.02", "lang", FonApplication.Lang, "dev", "tel");
    }

    @Test
    public void resolutionOfEachQuality() {
        // Quality indices 0, 1 and 7 give no resolution, and indices 2 to 6 give the listed
        // strings.
        String[] expected = {null, null, "1024", "1280", "1440", "1600", "1900", null};
        for (int quality = 0; quality < expected.length; quality++) {
            assertEquals(expected[quality], SettingsHelper.getResolution(quality));
        }
    }
}
