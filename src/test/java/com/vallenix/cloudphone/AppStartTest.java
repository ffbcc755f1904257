package com.vallenix.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortetec.commonplaysdk.BgsSdk;
import com.vallenix.cloudphone.helper.mAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class AppStartTest {
    @Test
    public void applicationStartsWithSettingsAndChannel() {
        assertEquals(StandInApp.server.baseUrl(), mAppData.urlHomePage);
        assertEquals("ace_通用_", mAppData.channelName);
        assertEquals("", mAppData.userToken);
        assertTrue(mAppData.urlSoftwareInfo.startsWith(StandInApp.server.baseUrl()));
    }
}
