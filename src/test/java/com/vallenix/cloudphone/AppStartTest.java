package com.vallenix.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallenix.cloudphone.helper.mAppData;
import com.vallenix.cloudphone.net.HomePageProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import common.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class AppStartTest {
    @Test
    public void startReadsSettingsAndChannelAndKeepsReachableHomePage() throws Exception {
        assertNotNull(AppContext.uiHandler);
        assertNotNull(mAppData.setting);
        assertEquals("ace_通用_", mAppData.channelName);
        assertEquals("", mAppData.userToken);
        assertEquals(StandInApp.server.baseUrl() + "api/SoftwareInfo", mAppData.urlSoftwareInfo);

        CountDownLatch probed = new CountDownLatch(1);
        HomePageProbe.start(probed::countDown);
        assertTrue(probed.await(10, TimeUnit.SECONDS));
        assertEquals(StandInApp.server.baseUrl(), mAppData.urlHomePage);
    }
}
