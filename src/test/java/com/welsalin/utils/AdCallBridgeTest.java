/*
 * Checks that AdCallBridge keeps a single pending int callback: a new call settles the older one
 * with 0, and the next result goes to the newest.
 */
package com.welsalin.utils;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCallBridgeTest {
    @Test
    public void oneCallWaitsAndANewCallSettlesTheOldWithZero() {
        UnityPlayer.sent.clear();
        List<String> results = new ArrayList<>();
        AdCallBridge.CallIntMethod("GetCoins", "a", value -> results.add("first:" + value));
        AdCallBridge.CallIntMethod("GetGems", "b", value -> results.add("second:" + value));
        // 7 goes to the second callback because the first was already settled with 0. The 9 finds
        // no pending callback and is not recorded.
        AdCallBridge.setIntResult(7);
        AdCallBridge.setIntResult(9);
        assertEquals(List.of("first:0", "second:7"), results);
        // Index 1 is the second sent message; index 0 belongs to the GetCoins call.
        assertEquals("GetGems", UnityPlayer.sent.get(1)[1]);
        assertEquals("b", UnityPlayer.sent.get(1)[2]);
    }
}
