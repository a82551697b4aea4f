/*
 * Text input screen configured through static fields: set inputListener, hinttext and textsize
 * before starting it. Each edit reports the whole text, and the Done action or the back key both
 * report onClose and finish.
 */
package rentebex.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import sxk.game.sdk.R;

import rentebex.events.InputListener;

/**
 * 文本输入界面：每次修改回调全部文本，完成或返回时关闭
 */
public class EditActivity extends BaseActivitiy {
    /**
     * Static, so the values outlive the activity and are shared by every instance. inputListener
     * must be set before creation, because every edit and every close calls it.
     */
    public static InputListener inputListener;
    public static String hinttext;
    public static int textsize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentebex_edit);
        EditText editText = findViewById(R.id.edit_text);
        // Zero or below leaves the length unlimited; e.g. 20 caps the field at 20 characters.
        if (textsize > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textsize)});
        }
        // Runs after the filter is installed, so a hinttext longer than textsize is cut to that
        // length; the caret then moves to the end.
        editText.setText(hinttext);
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputListener.onTextChanged(s.toString());
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    close();
                    return true;
                }
                return false;
            }
        });
        editText.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        inputListener.onClose();
        finish();
    }
}
