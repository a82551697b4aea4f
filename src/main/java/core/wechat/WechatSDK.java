/*
 * Creates the shared WeChat API object from the WXAPPID manifest metadata key and registers the
 * app id. It registers the id again whenever WeChat broadcasts its refresh action. The static api
 * field set here is used by WechatPay and by the customer service call below, so init has to run
 * before either. Customer service opens through WeChat when the installed app's API level allows;
 * otherwise a toast is shown.
 */
package core.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rentebex.ZSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.IInit;
import rentebex.utils.SDKLog;

public class WechatSDK implements IInit {
    public static IWXAPI api;
    @Override
    public void init(final SDKListener sdkListener) {
        final String wxappid = ZSDK.getInstance().getMetaDataKey("WXAPPID");
        api = WXAPIFactory.createWXAPI(ZSDK.getInstance().activity, wxappid,true);
        api.registerApp(wxappid);

        // Registering again on this broadcast keeps the app id known to WeChat after WeChat itself
        // refreshes.
        ZSDK.getInstance().activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(wxappid);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        sdkListener.onSuccess(null);
    }

    public void openWechatCustomerService(String corpid, String url){
        // The version the installed WeChat app reports. The check below only sends the request
        // when it is at least Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT.
        int wxSdkVersion = api.getWXAppSupportAPI();
        // 微信客服所需的最低微信API版本
        if (wxSdkVersion >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            //拉起微信客户
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            SDKLog.log("Jump",corpid,url);
            req.corpId = corpid; // 企业ID
            req.url = url; // URL地址
            api.sendReq(req);
        } else {
            //微信版本太低，不支持客服功能
            ZSDK.getInstance().showLongToast("需要升级或安装微信才能打开客服");
        }
    }

    public void openWechatCustomerServiceByWebView(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW; no WebView is created here.
        ZSDK.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
