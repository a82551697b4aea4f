/*
 * Tests the SDK state that survives a restart, the purchase limits by age, and the supervision of
 * minors by weekday and hour. The supervision tests move Robolectric's clock with
 * SystemClock.setCurrentTimeMillis and idle, then count the dialogs shown. time() gives clock
 * values on a chosen weekday and hour at half past.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.velritor.extension.GameTest;
import org.velritor.extension.SxkGameSDK;
import org.velritor.lime.GameActivity;

import java.util.Calendar;

import rentebex.utils.SharedObject;
import sxk.game.sdk.R;

/** Instrumenting rentebex.utils lets AddictionUtils read Robolectric's clock. */
@Config(instrumentedPackages = "rentebex.utils")
public class UtilsTest extends GameTest {

    @Test
    public void storedValuesOutliveTheStart() {
        initAgreed();
        // These values are stored before a new GameActivity is built and init runs again. The
        // assertions then show that agreement, authentication and age are read back from storage.
        ZSDK.getInstance().authenticate(16, false);
        SharedObject.updateKey("lastvercode", "7");

        Robolectric.buildActivity(GameActivity.class).setup();
        SxkGameSDK.init(game);

        assertTrue(ZSDK.getInstance().getIsAgreeToPrivacyAgreement());
        assertTrue(ZSDK.getInstance().getIsAuthenticate());
        assertEquals(16, ZSDK.getInstance().getAuthenticationAge());
        // updateKey stores the string "7", yet getInt reads it as 7. A key that was never stored
        // gives null from getString and 0 from getInt.
        assertEquals(7, SharedObject.getInt("lastvercode"));
        assertEquals("7", SharedObject.getString("lastvercode"));
        assertNull(SharedObject.getString("never_stored"));
        assertEquals(0, SharedObject.getInt("never_stored"));
    }

    @Test
    public void purchaseRuleByAge() {
        initAgreed();
        // No age has been authenticated yet in this test, and even a payment of 1 is expected to
        // be refused.
        assertEquals("false", SxkGameSDK.cheakCanBuy(1, 0));
        // The rows trace the limits. Under 8, nothing is allowed. From 8 to 15, the per-payment
        // limit is 50 and the month total including the payment may reach 200: 50+150 is allowed,
        // 50+151=201 is refused. From 16 to 17, the limits are 100 and 400: 100+300 is allowed,
        // 100+301 is refused. At 18, 5000 is allowed.
        int[][] cases = {
                // age, money, month so far, 1 when allowed
                {7, 1, 0, 0},
                {8, 50, 150, 1}, {8, 51, 0, 0}, {8, 50, 151, 0},
                {15, 50, 150, 1}, {15, 51, 0, 0},
                {16, 100, 300, 1}, {16, 101, 0, 0}, {17, 100, 301, 0},
                {18, 5000, 100000, 1},
        };
        for (int[] c : cases) {
            ZSDK.getInstance().authenticate(c[0], false);
            assertEquals("age " + c[0] + " money " + c[1] + " month " + c[2],
                    c[3] == 1 ? "true" : "false", SxkGameSDK.cheakCanBuy(c[1], c[2]));
        }
    }

    @Test
    public void minorOutsideAllowedHoursIsStopped() {
        initAgreed();
        // Wednesday 15:30 is expected to be outside the allowed hours for age 15, so one
        // anti-addiction dialog is shown.
        SystemClock.setCurrentTimeMillis(time(Calendar.WEDNESDAY, 15));
        ZSDK.getInstance().authenticate(15, true);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        TextView title = latestDialog().findViewById(R.id.title);
        assertEquals("防沉迷提示", title.getText().toString());

        // Friday 20:30 is expected to be allowed, so the dialog count stays at 1.
        SystemClock.setCurrentTimeMillis(time(Calendar.FRIDAY, 20));
        ZSDK.getInstance().authenticate(15, true);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // the check that runs each minute sees the allowed hour end
        SystemClock.setCurrentTimeMillis(time(Calendar.FRIDAY, 21));
        // Moving the clock to 21:30 and idling lets the periodic check run, which is expected to
        // show a second dialog.
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adultIsNotSupervised() {
        initAgreed();
        SystemClock.setCurrentTimeMillis(time(Calendar.WEDNESDAY, 15));
        ZSDK.getInstance().authenticate(18, true);
        idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    /** A time this week or later on the given day and hour. */
    private static long time(int dayOfWeek, int hour) {
        Calendar c = Calendar.getInstance();
        // Starting a week ahead matters because setting DAY_OF_WEEK stays within the same calendar
        // week and can move the date back up to six days. The result therefore does not fall
        // before the current clock.
        c.setTimeInMillis(System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        c.set(Calendar.HOUR_OF_DAY, hour);
        // Setting the minute to 30 puts each time half an hour past the chosen hour, so 21 gives
        // 21:30.
        c.set(Calendar.MINUTE, 30);
        return c.getTimeInMillis();
    }
}
