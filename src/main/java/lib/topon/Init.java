/*
 * Initializes the TopOn ad SDK with the app id and key from manifest metadata. Before that, it
 * turns off direct download for the Toutiao network and, on Android 9 and later, gives WebView a
 * per-process data directory. The listener is told success once ATSDK.init returns.
 */
package lib.topon;

import android.os.Build;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.anythink.network.toutiao.TTATInitManager;

import rentebex.ZSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.IInit;
import rentebex.utils.SDKLog;

public class Init implements IInit {
    @Override
    public void init(SDKListener sdkListener) {
        SDKLog.log("Topon Application初始化", ZSDK.getInstance().getMetaDataKey("TOPON_APPID"));
        //控制 SDK 在返回广告之前，是否开启直接下载功能
        TTATInitManager.getInstance().setIsOpenDirectDownload(false);
        //多进程的情况下使用webview前需要做以下设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ZSDK.getInstance().getProcessName(ZSDK.getInstance().activity.getApplicationContext(), android.os.Process.myPid());
            // Android 9 forbids processes sharing one WebView data directory. Any process other
            // than the main one, named after the package, gets its own name as the suffix, and
            // this must happen before that process uses a WebView.
            if (!ZSDK.getInstance().activity.getApplicationContext().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        ATSDK.setNetworkLogDebug(false);
        ATSDK.init(ZSDK.getInstance().activity.getApplicationContext(), ZSDK.getInstance().getMetaDataKey("TOPON_APPID"), ZSDK.getInstance().getMetaDataKey("TOPON_APPKEY"));
        sdkListener.onSuccess(null);
    }
}
