/*
 * Checks how SxkGameSDK loads plugins and then reaches them. Plugins are given as pairs of class
 * name and role, and each outcome is read from the event strings in events. GameLogin is a login
 * plugin on the game's side. Its static fields record what the SDK did to it, so the test can
 * check them even though the loader, not the test, builds the instance from its class name.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.velritor.extension.GameTest;
import org.velritor.extension.SxkGameSDK;

import java.util.Arrays;
import java.util.Collections;

import core.wechat.WechatSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.ILogin;

public class PluginsTest extends GameTest {

    /** The game's own login plugin, handed in by class name. */
    public static class GameLogin implements ILogin {
        /**
         * This is static because the test never holds the instance. It records whether
         * WechatSDK.api was already set when this plugin's init ran.
         */
        static boolean wechatReadyAtInit;
        static String called;
        private boolean loggedIn;

        @Override
        public void init(SDKListener listener) {
            wechatReadyAtInit = WechatSDK.api != null;
            listener.onSuccess(null);
        }

        @Override
        public void login(SDKListener listener) {
            loggedIn = true;
            try {
                listener.onSuccess(new JSONObject().put("user", "player1"));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void logout(SDKListener listener) {
            loggedIn = false;
            listener.onSuccess(null);
        }

        @Override
        public boolean hasUserInfo() {
            return loggedIn;
        }

        /**
         * This is reached only through SxkGameSDK.callPlugin with a JSON array of arguments. The
         * test expects a JSON null to arrive as a Java null, so the stored value reads "x,null".
         */
        public void remember(String a, String b) {
            called = a + "," + b;
        }
    }

    @Test
    public void loadStopsAtAPluginThatCannotBeCreated() {
        initAgreed();
        // The first pair loads and the second names a class that does not exist. The test expects
        // exactly one event: plugin_error with code -1 naming that class. No plugin_inited
        // follows, so loading stops at the failed plugin.
        loadPlugins("solib.SoPlugin", "plugin", "game.NoSuchPlugin", "plugin");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("plugin_error {\"code\":-1,"));
        assertTrue(events.get(0), events.get(0).contains("game.NoSuchPlugin"));
    }

    @Test
    public void initPluginsLoadFirstAndTheGameReachesItsPlugins() {
        initAgreed();
        // Clearing api means wechatReadyAtInit can come out true only if WechatSDK, listed last
        // with role init, set api before GameLogin.init ran. That shows init plugins are set up
        // first.
        WechatSDK.api = null;
        loadPlugins(GameLogin.class.getName(), "login", "core.wechat.WechatPay", "pay", "core.wechat.WechatSDK", "init");
        assertEquals(Collections.singletonList("plugin_inited "), events);
        assertTrue(GameLogin.wechatReadyAtInit);

        SxkGameSDK.callPlugin("remember", "[\"x\", null]");
        assertEquals("x,null", GameLogin.called);

        // login records loggedIn at once, so hasUserInfo is true straight away. The login_success
        // and login_out events appear in events only after idle.
        SxkGameSDK.login();
        assertTrue(SxkGameSDK.hasUserInfo());
        SxkGameSDK.logout();
        idle();
        assertEquals(Arrays.asList("plugin_inited ", "login_success {\"user\":\"player1\"}", "login_out "), events);
        assertFalse(SxkGameSDK.hasUserInfo());
    }

    @Test
    public void loginWithoutALoginPluginFails() {
        initAgreed();
        // Only a plugin role is loaded, so there is no login plugin. Login is expected to end in
        // login_error with code -1, and hasUserInfo stays false.
        loadPlugins("solib.SoPlugin", "plugin");
        SxkGameSDK.login();
        idle();
        assertFalse(SxkGameSDK.hasUserInfo());
        assertEquals("plugin_inited ", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("login_error {\"code\":-1,"));
    }
}
