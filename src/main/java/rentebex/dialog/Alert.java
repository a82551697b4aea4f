/*
 * Builds a dialog from the rentebex_alert layout through BaseDialog's builder: the constructor
 * fills title and message, wires the ok and cannel buttons to the listener, and calls
 * onBuilderDisplay once every view is set.
 */
package rentebex.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sxk.game.sdk.R;

import rentebex.events.AlertListener;

/**
 * 提示对话框：标题、消息、内容容器 box、确定与取消按钮。按钮回调返回 true 时关闭对话框。
 */
public class Alert extends BaseDialog {

    /**
     * 显示一个对话框
     */
    public static Alert show(String title, String msg, String ok, String cannel, AlertListener listener) {
        // The constructor creates the dialog; the returned reference lets the caller dismiss it
        // later.
        return new Alert(title, msg, ok, cannel, listener);
    }

    /**
     * @param msg 为 null 时不显示消息
     * @param cannel 为 null 时不显示取消按钮
     * @param listener 为 null 时按钮直接关闭对话框
     */
    public Alert(String title, String msg, String ok, String cannel, final AlertListener listener) {
        builder(R.layout.rentebex_alert);
        findTextViewById(R.id.title).setText(title);
        TextView message = findTextViewById(R.id.message);
        if (msg == null) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(msg);
        }
        Button okButton = findButtonById(R.id.ok);
        okButton.setText(ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning false keeps the dialog open, so the callback can check input and
                // dismiss it later itself.
                if (listener == null || listener.onOk(Alert.this)) {
                    dismiss();
                }
            }
        });
        Button cannelButton = findButtonById(R.id.cannel);
        if (cannel == null) {
            cannelButton.setVisibility(View.GONE);
        } else {
            cannelButton.setText(cannel);
            cannelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || listener.onCannel(Alert.this)) {
                        dismiss();
                    }
                }
            });
        }
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers and constructor body.
        onBuilderDisplay();
    }

    /**
     * 对话框显示后调用，子类在此向 box 中加入内容
     */
    protected void onBuilderDisplay() {
    }
}
