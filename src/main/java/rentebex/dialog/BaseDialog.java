package rentebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import sxk.game.sdk.R;

import rentebex.ZSDK;

/**
 * Wraps an android Dialog built from one layout. Subclasses call builder() once and then look up
 * views inside currentView.
 */
public class BaseDialog {

    private Dialog dialog; // android dialog 对象
    protected int widthPixels; // 系统返回屏幕宽度
    protected int heightPixels; // 系统返回屏幕高度
    protected View currentView; // 加载后的 对话框 对象

    /**
     * @param layoutResID R.layout.???
     * @description 加载 dialog
     */
    protected BaseDialog builder(int layoutResID) {
        // The screen size is read before inflating because show() sizes the content from these
        // values.
        WindowManager manager = (WindowManager) ZSDK.getInstance().activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        widthPixels = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;
        // Inflated without a parent, so show() sets the layout params itself, and its width
        // replaces any root width given in the XML.
        currentView = LayoutInflater.from(ZSDK.getInstance().activity).inflate(layoutResID, null);
        dialog = new Dialog(ZSDK.getInstance().activity, R.style.AlertDialogStyle);
        // Back and outside taps cannot close the dialog; it closes only through dismiss().
        dialog.setCancelable(false);
        dialog.setContentView(currentView);
        // builder() shows the dialog at once, so callers always get a dialog that is already
        // visible.
        show();
        return this;
    }

    /**
     * @description 监听 dialog 是否隐藏状态栏
     */
    protected void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  // 隐藏虚拟按键
            // Hides the navigation bar on show. The listener below sets the flags again each time
            // the system changes UI visibility, for example after the user swipes the bar back.
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    int flag = 0;
                    // Immersive sticky needs KITKAT; older versions fall back to low profile.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    else
                        flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

                    dialog.getWindow().getDecorView().setSystemUiVisibility(flag);
                }

            });
        }
        // The width is 85% of one screen side. In landscape it is based on the height, for example
        // 1920x1080 gives (int)(1080 * 0.85) = 918 px.
        if(ZSDK.getInstance().getIsLandScape()) // 横屏
            currentView.setLayoutParams(new FrameLayout.LayoutParams((int)(heightPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            currentView.setLayoutParams(new FrameLayout.LayoutParams((int)(widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * @param id R.id.???
     * @return 按钮 控件
     * @description 寻找按钮
     */
    public Button findButtonById(int id) {
        // Every typed finder casts the result, so an id of a different view type throws
        // ClassCastException, and an unknown id gives null.
        return (Button) findViewById(id);
    }

    /**
     * @param id R.id.???
     * @return 视图 控件
     * @description 寻找视图控件
     */
    public View findViewById(int id) {
        // Searches only the inflated dialog content, so builder() must have run first.
        return currentView.findViewById(id);
    }

    /**
     * @param id R.id.???
     * @description 寻找视图 群组
     */
    public ViewGroup findViewGroupById(int id) {
        return (ViewGroup) findViewById(id);
    }

    /**
     * @param id R.id.???
     * @return 复选框 控件
     * @description 寻找复选框
     */
    public CheckBox findCheckBoxById(int id) {
        return (CheckBox) findViewById(id);
    }

    /**
     * @param id R.id.???
     * @return 滚动视图 控件
     * @description 寻找滚动视图
     */
    public ScrollView findScrollViewById(int id) {
        return (ScrollView) findViewById(id);
    }

    /**
     * @param id R.id.???
     * @return 网页视图 控件
     * @description 寻找网页视图
     */
    public WebView findWebViewById(int id) {
        return (WebView) findViewById(id);
    }

    /**
     * @param id R.id.???
     * @return 文本视图 控件
     * @description 寻找文本视图
     */
    public TextView findTextViewById(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * @param id R.id.???
     * @return 列表视图 控件
     * @description 寻找列表视图
     */
    public ListView findListViewById(int id) {
        return (ListView) findViewById(id);
    }

    /**
     * @param id R.id.???
     * @return 输入框 控件
     * @description 寻找输入框
     */
    public EditText findEditTextById(int id) {
        return (EditText) findViewById(id);
    }

    /**
     * @description 隐藏 dialog 并且将 对象 销毁
     */
    public void dismiss() {
        // Repeated calls do nothing. show() must not be called after this point, because it uses
        // dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
