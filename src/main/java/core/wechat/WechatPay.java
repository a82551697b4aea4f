/*
 * Starts a WeChat payment for order data that must first be parsed from JSON by
 * parserWechatObject. pay then either opens PaymentActivity with the url and referer from that
 * data ("webview" mode), or sends a PayReq through the static api created by WechatSDK.init ("app"
 * mode, the default). The caller's listener is held until the payment is handed off and is
 * answered on the next onResume. Each failure path instead answers with onError(-1, ...) and drops
 * it. After a successful hand-off the order data is cleared, so each parsed order is paid at most
 * once.
 */
package core.wechat;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.ZSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.ActivityLifeCycle;
import rentebex.plugins.IPay;
import rentebex.utils.SDKLog;

public class WechatPay implements IPay, ActivityLifeCycle {

    private String payMode = "app";
    private JSONObject wechatObject;
    private SDKListener sdkListener;

    @Override
    public void pay(String name, String desc, String orderId, int amt, SDKListener sdkListener) {
        SDKLog.log("wechat pay", name, desc, orderId);
        this.sdkListener = sdkListener;
        // Also reached when a second pay follows a completed one without a new parserWechatObject
        // call, since the data is cleared after each hand-off.
        if (wechatObject == null) {
            this.sdkListener.onError(-1, "缺少微信订单数据");
            this.sdkListener = null;
            return;
        }
        //模式
        if ("webview".equals(payMode)) {
            webviewPay();
        } else if ("app".equals(payMode)) {
            appPay();
        }
    }

    public void parserWechatObject(String jsonStr) {
        SDKLog.log("parserWechatObject", jsonStr);

        // On malformed JSON only the stack trace is printed, and any earlier order data is kept.
        try {
            wechatObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void webviewPay() {
        Intent intent = new Intent(ZSDK.getInstance().activity, PaymentActivity.class);
        try {
            intent.putExtra("url", wechatObject.getString("url"));
            intent.putExtra("referer", wechatObject.getString("referer"));
        } catch (JSONException e) {
            e.printStackTrace();
            sdkListener.onError(-1, e.getMessage());
            sdkListener = null;
            return;
        }

        // NEW_TASK lets the start work from whatever context the SDK's activity field holds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZSDK.getInstance().activity.startActivity(intent);
        wechatObject = null;
    }

    private void appPay() {

        PayReq req = new PayReq();
        try {
            req.appId = wechatObject.getString("appid");
            req.partnerId = wechatObject.getString("mchid");
            req.packageValue = "Sign=WXPay";

            req.prepayId = wechatObject.getString("prepayId");
            req.nonceStr = wechatObject.getString("noncestr");
            // timestamp must be numeric in the JSON; for example 12345 becomes the string "12345".
            req.timeStamp = String.valueOf(wechatObject.getInt("timestamp"));
            req.sign = wechatObject.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
            sdkListener.onError(-1, e.getMessage());
            sdkListener = null;
            return;
        }
        // Requires WechatSDK.init to have run first, because api is only assigned there.
        WechatSDK.api.sendReq(req);
        wechatObject = null;

    }

    @Override
    public void init(SDKListener sdkListener) {
        sdkListener.onSuccess(null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }


    @Override
    public void onResume() {
        // Reports success whenever a payment is pending, whatever happened in WeChat or on the
        // page. The listener is then cleared so it is answered once.
        SDKLog.log("WxPay onResume");

        if (sdkListener != null) {
            sdkListener.onSuccess(null);
        }
        sdkListener = null;
    }

    @Override
    public void onPause() {
        SDKLog.log("WxPay onPause");
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

}
