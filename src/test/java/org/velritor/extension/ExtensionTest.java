/*
 * Checks device helpers the SDK offers the game after an agreed init: manifest version, clipboard
 * copy, a memory report as JSON, and vibration start and cancel. Each result is read back through
 * Robolectric shadows.
 */
package org.velritor.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;

import org.json.JSONObject;
import org.junit.Test;

public class ExtensionTest extends GameTest {

    @Test
    public void versionComesFromTheManifest() {
        initAgreed();
        // Values come from the test build's manifest, so they change with it.
        assertEquals(1, SxkGameSDK.getVersionCode());
        assertEquals("1.0", SxkGameSDK.getVersionName());
    }

    @Test
    public void copyTextFillsTheClipboard() {
        initAgreed();
        SxkGameSDK.copyText("gift-code-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void memoryIsReported() throws Exception {
        initAgreed();
        JSONObject memory = new JSONObject(SxkGameSDK.getApplictionMemory());
        // Only key presence is checked, not the reported values.
        assertTrue(memory.has("availMem"));
        assertTrue(memory.has("totalMem"));
    }

    @Test
    public void vibrateStartsAndStops() {
        initAgreed();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        SxkGameSDK.vibrate(50);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The shadow keeps the requested duration, so 50 ms must reach the vibrator unchanged.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        SxkGameSDK.cannelVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
