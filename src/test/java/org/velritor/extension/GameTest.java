/*
 * Base for SDK tests: before each test it clears ZSDK's singleton by reflection, grants INTERNET
 * and starts the game activity. Helpers run main-looper tasks, do the agreed init, load plugins
 * from pairs, and poll for events posted from other threads.
 */
package org.velritor.extension;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.velritor.lime.GameActivity;
import org.velritor.lime.HaxeObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rentebex.ZSDK;

/**
 * Does the engine's part for a test: a fresh SDK core, INTERNET granted as at install, the game
 * activity started, and a game object that collects each event as "name json".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected final List<String> events = new ArrayList<>();
    protected final HaxeObject game = new HaxeObject() {
        @Override
        public void call2(String method, Object a, Object b) {
            super.call2(method, a, b);
            // Only call2 is recorded; e.g. call2(m, "pay_check", "") adds "pay_check ", hence the
            // trailing spaces in assertions.
            events.add(a + " " + b);
        }
    };
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGame() throws Exception {
        Field sdk = ZSDK.class.getDeclaredField("_sdk");
        sdk.setAccessible(true);
        // Nulling the private static _sdk keeps one test's ZSDK state from reaching the next.
        sdk.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    protected static void idle() {
        // Runs the tasks due now on the main looper; tasks delayed into the future, like a
        // one-minute repost, stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's init with the privacy agreement given on an earlier start. */
    protected void initAgreed() {
        SxkGameSDK.init(game);
        // Agreement is set directly, instead of by clicking the prompt as ExampleGameTest does.
        ZSDK.getInstance().agreeToPrivacyAgreement();
        idle();
    }

    protected void loadPlugins(String... classAndType) {
        // An odd count makes the last read of classAndType[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < classAndType.length; i += 2) {
            SxkGameSDK.registeringSDKPlugins(classAndType[i], classAndType[i + 1]);
        }
        SxkGameSDK.loadRegisteringPlugins();
        idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Idles the main looper until an event that starts with the prefix arrives from other threads. */
    protected String waitFor(String prefix) throws InterruptedException {
        // Up to 500 rounds of idle followed by a 10 ms sleep, about five seconds, before failing
        // with the events seen.
        for (int i = 0; i < 500; i++) {
            idle();
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        fail("no " + prefix + " in " + events);
        return null;
    }
}
