/*
 * Robolectric tests that drive the payment plugin through SxkGameSDK. They cover app pay through a
 * proxy API that records sendReq, including what pause and resume bring; web pay through the
 * payment page; and customer service when WeChat is absent.
 */
package core.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velritor.extension.GameTest;
import org.velritor.extension.SxkGameSDK;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WechatTest extends GameTest {

    @Before
    public void loadWechat() {
        initAgreed();
        loadPlugins("core.wechat.WechatPay", "pay", "core.wechat.WechatSDK", "init");
    }

    @Test
    public void appPaySendsThePayReqAndChecksOnResume() throws Exception {
        List<Object> sent = new ArrayList<>();
        // The proxy answers every IWXAPI method with false for boolean results and null otherwise,
        // and keeps each sendReq argument for inspection.
        WechatSDK.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        JSONObject order = new JSONObject().put("appid", "wx_example_appid").put("mchid", "1900000109")
                .put("prepayId", "wx201410272009395522657a690389285100").put("noncestr", "5K8264ILTKCH16CQ")
                .put("timestamp", 1414561699).put("sign", "C380BEC2BFD727A4B6845133519F3AD6");
        // callPlugin takes its arguments as a JSON array string, here one element holding the
        // order object as text.
        SxkGameSDK.callPlugin("parserWechatObject", new JSONArray().put(order.toString()).toString());
        SxkGameSDK.pay("order-1", "gems", "60 gems", 600);

        PayReq req = (PayReq) sent.get(0);
        assertEquals("wx_example_appid", req.appId);
        assertEquals("1900000109", req.partnerId);
        // packageValue is fixed, as the order has no such key; the numeric timestamp is checked as
        // a string below.
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("wx201410272009395522657a690389285100", req.prepayId);
        assertEquals("5K8264ILTKCH16CQ", req.nonceStr);
        assertEquals("1414561699", req.timeStamp);
        assertEquals("C380BEC2BFD727A4B6845133519F3AD6", req.sign);
        idle();
        // Events read "name payload", and an empty payload leaves the trailing space. Sending the
        // request adds no event of its own.
        assertEquals(Arrays.asList("plugin_inited "), events);

        // After pause and resume, the next pay must yield pay_check and then a pay_error with code
        // -1. sent staying at size 1 shows no second request went out.
        controller.pause().resume();
        idle();
        SxkGameSDK.pay("order-1", "gems", "60 gems", 600);
        idle();
        assertEquals("pay_check ", events.get(1));
        assertTrue(events.get(2), events.get(2).startsWith("pay_error {\"code\":-1,"));
        assertEquals(1, sent.size());
        // A second pause and resume must add no event, keeping the count at 3.
        controller.pause().resume();
        idle();
        assertEquals(3, events.size());
    }

    @Test
    public void webPayOpensThePageWithTheReferer() throws Exception {
        // The webview mode makes pay start PaymentActivity instead of sending a request.
        SxkGameSDK.callPlugin("setPayMode", "[\"webview\"]");
        JSONObject order = new JSONObject().put("url", "https://pay.example.com/h5?order=1").put("referer", "https://game.example.com");
        SxkGameSDK.callPlugin("parserWechatObject", new JSONArray().put(order.toString()).toString());
        SxkGameSDK.pay("order-1", "gems", "60 gems", 600);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        // Built as a real activity from the captured intent, so its WebView's loaded URL and
        // Referer header can be read.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        WebView webView = payment.findViewById(com.sxk.wechatsdk.R.id.web_view);
        assertEquals("https://pay.example.com/h5?order=1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://game.example.com", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        // A non-web scheme goes to the system as an intent, and the payment screen finishes.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(payment.isFinishing());

        // With checkActivities on, starting an intent that nothing resolves throws. So this checks
        // that the override still returns true when no app handles the scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"));
    }

    @Test
    public void customerServiceWithoutWechat() {
        // Without the app installed, the plugin shows a custom toast view instead.
        SxkGameSDK.callPlugin("openWechatCustomerService", "[\"ww0001\", \"https://work.weixin.qq.com/kfid/kf01\"]");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(sxk.game.sdk.R.id.tvTextToast);
        assertEquals("需要升级或安装微信才能打开客服", toast.getText().toString());

        SxkGameSDK.callPlugin("openWechatCustomerServiceByWebView", "[\"https://work.weixin.qq.com/kfid/kf01\"]");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://work.weixin.qq.com/kfid/kf01", intent.getDataString());
    }
}
