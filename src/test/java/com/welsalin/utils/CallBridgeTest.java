package com.welsalin.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CallBridgeTest {
    @Test
    public void deviceNameJoinsBrandOnceAndTimeZoneIsTheDefault() {
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 8");
        assertEquals("google pixel 8", CallBridge.getDeviceName());
        ShadowBuild.setModel("Google Pixel 8");
        assertEquals("google pixel 8", CallBridge.getDeviceName());

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("Asia/Tokyo", CallBridge.getTimeZone());
    }
}
