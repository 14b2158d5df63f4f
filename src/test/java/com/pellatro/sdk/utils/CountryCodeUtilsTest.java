/*
 * Checks that ranking by a server's list of top codes moves each known code to the front of the
 * static list that CountryCodeUtils.init fills, and leaves out codes the list does not hold.
 */
package com.pellatro.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellatro.sdk.entity.CountryCodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryCodeUtilsTest {

    @Test
    public void serverTopCodesMoveTheLocalEntriesFirstAndUnknownCodesAreNotAdded() {
        CountryCodeUtils.init(RuntimeEnvironment.getApplication());
        // The size before ranking is the baseline: code 999, absent from the list, must add no
        // entry.
        int size = CountryCodeUtils.countryCodeBeans.size();
        List<CountryCodeBean> top = new Gson().fromJson("[{\"code\":\"886\"},{\"code\":\"999\"}]",
                new TypeToken<List<CountryCodeBean>>() { }.getType());

        CountryCodeUtils.refreshCountryCodesRank(top);

        assertEquals("Taiwan +886", CountryCodeUtils.countryCodeBeans.get(0).toString());
        // The moved entry goes ahead of the rest, which stays in order behind it; here United
        // States follows.
        assertEquals("United States +1", CountryCodeUtils.countryCodeBeans.get(1).toString());
        assertEquals(size, CountryCodeUtils.countryCodeBeans.size());
    }
}
