/*
 * A clickable text span, drawn in red, whose click opens one of two ZSDK pages chosen by the type
 * number given at construction.
 */
package rentebex.dialog;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import rentebex.ZSDK;

class ClickEvent extends ClickableSpan {

    private int jumpType = 0;

    public ClickEvent(int type) {
        jumpType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.RED);
    }

    @Override
    public void onClick(View widget) {
        // Type 1 calls showPublic and type 2 calls showPrivate; any other type leaves the click
        // doing nothing.
        switch(jumpType) {
            case 1:
                ZSDK.getInstance().showPublic();
                break;
            case 2:
                ZSDK.getInstance().showPrivate();
                break;
            default: break;
        }
    }
}
