package rentebex.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import sxk.game.sdk.R;

import rentebex.ZSDK;
import rentebex.events.AlertListener;

public class PermissionPrompt extends Alert {

    /**
     * Each prompt's own box; the listener built in the constructor call reads it through the
     * dialog it is given. onBuilderDisplay sets it during the super constructor, so it has no
     * initializer, which would run afterwards and clear it.
     */
    public CheckBox check;

    public PermissionPrompt(final AlertListener listener) {
        super("个人信息保护指引", null, "同意", "不同意", new AlertListener() {
            @Override
            public Boolean onOk(final Alert dialog) {
                // Until the box is ticked, OK returns false without calling the listener and shows
                // a toast.
                if(((PermissionPrompt) dialog).check.isChecked()) return listener.onOk(dialog);
                ZSDK.getInstance().showLongToast("需要先同意《用户协议》与《隐私政策》内的所有内容");
                return false;
            }

            @Override
            public Boolean onCannel(Alert dialog) {
                return listener.onCannel(dialog);
            }
        });
    }

    @Override
    protected void onBuilderDisplay() {
        // The prompt content is inflated into the base layout's box container.
        LayoutInflater.from(ZSDK.getInstance().activity).inflate(R.layout.v3_permission_prompt, findViewGroupById(R.id.box));
        findTextViewById(R.id.private_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZSDK.getInstance().showPrivate();
            }
        });
        findTextViewById(R.id.user_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZSDK.getInstance().showPublic();
            }
        });
        findTextViewById(R.id.sdk_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZSDK.getInstance().showSDKProfile();
            }
        });
        // Found through the TextView finder and then cast, which works because CheckBox is a
        // TextView subclass.
        check = (CheckBox) findTextViewById(R.id.cheakbox);
    }
}
