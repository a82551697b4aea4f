/*
 * Button callbacks for Alert; a true result closes the dialog.
 */
package rentebex.events;

import rentebex.dialog.Alert;

/**
 * 对话框按钮回调，返回 true 时关闭对话框
 */
public interface AlertListener {
    Boolean onOk(Alert dialog);

    Boolean onCannel(Alert dialog);
}
