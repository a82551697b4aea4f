/*
 * Callbacks from EditActivity: the whole text after each edit, and closing.
 */
package rentebex.events;

/**
 * 输入界面回调
 */
public interface InputListener {
    void onClose();

    void onTextChanged(String text);
}
