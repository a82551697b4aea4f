/*
 * Drives the SDK's screens under Robolectric: the privacy prompt, runtime permission requests,
 * bundled web pages, the web view activity, deep links and the text input activity. Each test
 * reads its outcome through Robolectric shadows (shown dialogs, the latest toast, started intents,
 * loaded URLs) and through the event strings in events.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velritor.extension.GameTest;
import org.velritor.extension.SxkGameSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import rentebex.activitys.EditActivity;
import rentebex.activitys.WebViewActivity;
import rentebex.permission.PermissionHelper;
import rentebex.permission.PermissionModel;
import rentebex.web.ZJsObject;
import sxk.game.sdk.R;

public class ScreensTest extends GameTest {

    @Test
    public void privacyPromptNeedsTheTickedBox() {
        // Here init is called directly instead of initAgreed, and no agreement is recorded before
        // the prompt. The first permissionAccess is expected to show the privacy prompt.
        SxkGameSDK.init(game);
        SxkGameSDK.permissionAccess();
        idle();
        Dialog prompt = latestDialog();

        // The label opens a second dialog showing the bundled SDK list page. The prompt variable
        // still holds the first dialog.
        prompt.findViewById(R.id.sdk_label).performClick();
        assertEquals("file:///android_asset/sxk_sdklist.html", loadedUrl(latestDialog()));

        // With the box unticked, ok only shows the toast. The prompt stays open and the agreement
        // flag stays false.
        prompt.findViewById(R.id.ok).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast);
        assertEquals("需要先同意《用户协议》与《隐私政策》内的所有内容", toast.getText().toString());
        assertTrue(prompt.isShowing());
        assertFalse(ZSDK.getInstance().getIsAgreeToPrivacyAgreement());

        ((CheckBox) prompt.findViewById(R.id.cheakbox)).setChecked(true);
        prompt.findViewById(R.id.ok).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertTrue(ZSDK.getInstance().getIsAgreeToPrivacyAgreement());
        assertEquals(Collections.singletonList("inited "), events);

        // After agreement, a second permissionAccess is expected to send inited again without
        // showing any new dialog. So the prompt appears only while agreement is missing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SxkGameSDK.permissionAccess();
        idle();
        assertEquals(Arrays.asList("inited ", "inited "), events);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aDeniedPermissionIsSkippedAndTheRestGoOn() {
        initAgreed();
        // READ_PHONE_STATE is granted beforehand, so applyPermissions is expected to request only
        // WRITE_EXTERNAL_STORAGE, the one still missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ArrayList<PermissionModel> models = new ArrayList<>(Arrays.asList(
                new PermissionModel("电话", Manifest.permission.READ_PHONE_STATE, "", PermissionHelper.READ_PHONE_STATE_CODE),
                new PermissionModel("存储", Manifest.permission.WRITE_EXTERNAL_STORAGE, "", PermissionHelper.WRITE_EXTERNAL_STORAGE_CODE)));
        PermissionHelper helper = new PermissionHelper(activity, models);
        helper.setOnApplyPermissionListener(() -> events.add("applied"));
        helper.applyPermissions();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is fed back by hand. The test expects the denied model to be removed from the
        // list the helper was given, leaving only the phone model, and the listener to fire once
        // with nothing left to ask.
        helper.onRequestPermissionsResult(PermissionHelper.WRITE_EXTERNAL_STORAGE_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("applied"), events);
        assertEquals(Manifest.permission.READ_PHONE_STATE, models.get(0).permission);
        assertEquals(1, models.size());
    }

    @Test
    public void showPrivateOpensTheBundledPage() {
        initAgreed();
        SxkGameSDK.showPrivate();
        idle();
        assertEquals("file:///android_asset/sxk_private.html", loadedUrl(latestDialog()));
    }

    @Test
    public void webViewLoadsTheUrlAndClosesFromThePage() {
        initAgreed();
        ZSDK.getInstance().openWebView("https://example.com/event.html");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.v_a_e_web);
        assertEquals("https://example.com/event.html", shadowOf(webView).getLastLoadedUrl());
        // The web view's settings are expected to keep universal access from file URLs turned off.
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        ((ZJsObject) shadowOf(webView).getJavascriptInterface("kengsdk")).close();
        assertTrue(web.isFinishing());
    }

    @Test
    public void deeplinkIsCheckedThenOpened() {
        initAgreed();
        String link = "weixin://dl/business";
        // While no activity resolves an ACTION_VIEW intent for the link, the check answers false.
        // Once a ResolveInfo is registered for that same intent, it answers true.
        assertFalse(ZSDK.getInstance().cheakDeeplink(link));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.app";
        app.activityInfo.name = "com.example.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, app);
        assertTrue(ZSDK.getInstance().cheakDeeplink(link));

        // Opening the link is expected to start an activity whose data is the link itself.
        ZSDK.getInstance().openDeeplink(link);
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void keyboardReportsTheTextAndTheClose() {
        initAgreed();
        // The effect of 5 is traced by the expected event. "abc" plus the appended "defg" is 7
        // characters, yet input_changed carries "abcde", so the text is held to 5 characters.
        SxkGameSDK.showKeyboard("abc", 5);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        EditText text = edit.findViewById(R.id.edit_text);
        assertEquals("abc", text.getText().toString());

        text.append("defg");
        // The done action is expected to report the text, then input_close, and to finish the
        // activity.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(Arrays.asList("input_changed {\"text\":\"abcde\"}", "input_close "), events);
        assertTrue(edit.isFinishing());
    }

    /**
     * Reads the last URL loaded into the view with id webview inside a dialog. Both the SDK list
     * and the private page dialogs show their pages there.
     */
    private static String loadedUrl(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
