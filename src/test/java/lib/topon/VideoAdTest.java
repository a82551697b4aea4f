/*
 * Tests of the video plugin: two shows in a row both reward, and an empty stored placement id
 * makes showing fail with code 404 and no reward.
 */
package lib.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.velritor.extension.GameTest;
import org.velritor.extension.SxkGameSDK;

import java.util.Arrays;

import rentebex.utils.SharedObject;

public class VideoAdTest extends GameTest {

    @Test
    public void theAdReloadedAfterTheCloseRewardsAgain() {
        initAgreed();
        loadPlugins("lib.topon.VideoAd", "video", "lib.topon.Init", "init");
        SxkGameSDK.showVideoAd();
        idle();
        SxkGameSDK.showVideoAd();
        idle();
        assertEquals(Arrays.asList("plugin_inited ", "video_reward ", "video_reward "), events);
    }

    @Test
    public void withoutAPlacementThereIsNoAd() {
        initAgreed();
        // Stored before the plugins load, so the empty value is already in place when they
        // initialize.
        SharedObject.updateKey("TOPON_VIDEOID", "");
        loadPlugins("lib.topon.Init", "init", "lib.topon.VideoAd", "video");
        SxkGameSDK.showVideoAd();
        idle();
        assertEquals("plugin_inited ", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("video_error {\"code\":404,"));
        // No reward may appear anywhere, not only right after the error.
        assertTrue(events.stream().noneMatch(e -> e.startsWith("video_reward")));
    }
}
