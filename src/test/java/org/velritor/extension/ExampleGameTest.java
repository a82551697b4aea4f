/*
 * Runs a whole start as a game would: init, accepting the privacy prompt, registering and loading
 * five plugins, one video, and a purchase query. It then checks the events in order.
 */
package org.velritor.extension;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.CheckBox;

import org.junit.Test;

import java.util.Arrays;

import sxk.game.sdk.R;

/**
 * The example game, and the test of the start: the game activity is up (GameTest), and the game
 * calls the SDK as a game does. Each event it receives is printed.
 */
public class ExampleGameTest extends GameTest {

    @Test
    public void exampleGame() {
        SxkGameSDK.init(game);
        SxkGameSDK.permissionAccess();
        idle();
        // The permission call leaves the privacy prompt as the latest dialog; its checkbox is
        // ticked before ok is clicked.
        Dialog prompt = latestDialog();
        ((CheckBox) prompt.findViewById(R.id.cheakbox)).setChecked(true);
        prompt.findViewById(R.id.ok).performClick();
        idle();

        SxkGameSDK.registeringSDKPlugins("core.wechat.WechatSDK", "init");
        SxkGameSDK.registeringSDKPlugins("lib.topon.Init", "init");
        SxkGameSDK.registeringSDKPlugins("solib.SoPlugin", "plugin");
        SxkGameSDK.registeringSDKPlugins("core.wechat.WechatPay", "pay");
        SxkGameSDK.registeringSDKPlugins("lib.topon.VideoAd", "video");
        SxkGameSDK.loadRegisteringPlugins();
        idle();

        SxkGameSDK.showVideoAd();
        idle();
        String canBuy = SxkGameSDK.cheakCanBuy(30, 0);
        System.out.println("cheakCanBuy(30, 0) " + canBuy);

        assertEquals(Arrays.asList("inited ", "plugin_inited ", "video_reward "), events);
        // No authentication step runs here, and AddictionUtils.cheakCanBuy refuses unauthenticated
        // players before any amount check.
        assertEquals("false", canBuy);
    }
}
