/*
 * Applies minor-protection rules from ZSDK's authentication state: cheakCanBuy limits a top-up by
 * age band. start schedules a main-thread check that reposts every minute while play is allowed,
 * and otherwise raises an alert whose ok button calls ZSDK's close. Handler and Runnable are
 * static and shared by all callers.
 */
package rentebex.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

import rentebex.ZSDK;
import rentebex.dialog.Alert;
import rentebex.events.AlertListener;

/**
 * 未成年人防沉迷规则，依据 ZSDK.authenticate 保存的实名认证信息
 */
public class AddictionUtils {
    private static final long CHECK_INTERVAL = 60 * 1000;
    private static Handler handler;
    /**
     * Reposts itself only while play is allowed. Once outside the window it shows the alert and
     * stops rescheduling, so each running chain raises one alert.
     */
    private static final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (canPlayNow()) {
                handler.postDelayed(this, CHECK_INTERVAL);
                return;
            }
            Alert.show("防沉迷提示", "未成年人仅可在周五、周六、周日的20时至21时进行游戏，当前不在可游戏时间内。", "确定", null, new AlertListener() {
                @Override
                public Boolean onOk(Alert dialog) {
                    ZSDK.getInstance().close();
                    return true;
                }

                @Override
                public Boolean onCannel(Alert dialog) {
                    return false;
                }
            });
        }
    };

    /**
     * 防沉迷充值检查。money 为本次充值金额（元），count 为本月已充值金额（元）。
     * <ul>
     * <li>未实名认证：不能充值</li>
     * <li>未满8周岁：不能充值</li>
     * <li>8周岁以上未满16周岁：单次不超过50元，每月累计不超过200元</li>
     * <li>16周岁以上未满18周岁：单次不超过100元，每月累计不超过400元</li>
     * <li>18周岁以上：不限制</li>
     * </ul>
     */
    public static boolean cheakCanBuy(int money, int count) {
        if (!ZSDK.getInstance().getIsAuthenticate()) {
            return false;
        }
        int age = ZSDK.getInstance().getAuthenticationAge();
        if (age >= 18) {
            return true;
        }
        if (age < 8) {
            return false;
        }
        // e.g. age 15, money 40, count 170: 40 is within 50 but 210 exceeds 200, so false; ages 16
        // and 17 fall through to the next line.
        if (age < 16) {
            return money <= 50 && count + money <= 200;
        }
        return money <= 100 && count + money <= 400;
    }

    /**
     * 开始游戏时长监管：已认证的未成年人现在并在游戏期间每分钟检查一次，
     * 不在周五、周六、周日20时至21时内即提示并关闭游戏。成年人不检查。
     */
    public static void start() {
        if (!ZSDK.getInstance().getIsAuthenticate() || ZSDK.getInstance().getAuthenticationAge() >= 18) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing first keeps repeated start calls from running two chains at once.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    private static boolean canPlayNow() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int day = now.get(Calendar.DAY_OF_WEEK);
        boolean weekend = day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        // Only hour 20 passes, so 20:00 to 20:59 local time on those three days; e.g. Friday 21:00
        // already fails.
        return weekend && now.get(Calendar.HOUR_OF_DAY) == 20;
    }
}
