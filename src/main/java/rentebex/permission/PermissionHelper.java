/*
 * Runtime permissions from a model list are requested one at a time. applyPermissions asks for the
 * first ungranted model and returns. The activity must forward its callbacks to
 * onRequestPermissionsResult and onActivityResult. A result may continue the chain, drop a denied
 * model, show an explanation or send the user to the app settings page. The listener fires when
 * every model still in the list is granted. It also fires when handling a result throws.
 */
package rentebex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import rentebex.dialog.Alert;
import rentebex.events.AlertListener;
import rentebex.utils.SDKLog;

/**
 * 动态请求权限共用帮助类
 **/
public class PermissionHelper {

    //region 预定义常量

    /**
     * WRITE_EXTERNAL_STORAGE 权限常量
     */
    public static final int WRITE_EXTERNAL_STORAGE_CODE = 100;

    /**
     * READ_PHONE_STATE 权限常量
     */
    public static final int READ_PHONE_STATE_CODE = 101;

    /**
     * INTERNET 权限常量
     */
    public static final int INTERNET_CODE = 102;
    //endregion

    /**
     * 需要申请的权限列表
     */
    private ArrayList<PermissionModel> mPermissionModels = null;
    private Activity mActivity = null;
    private OnApplyPermissionListener mOnApplyPermissionListener = null;

    /**
     * The list reference is kept as given, so removals made after a denial also shrink the
     * caller's list.
     */
    public PermissionHelper(Activity activity,ArrayList<PermissionModel> permissionModel) {

        mActivity = activity;
        mPermissionModels = permissionModel;
    }

    /**
     * 设置权限申请完成监听器
     */
    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {

        mOnApplyPermissionListener = listener;
    }


    /**
     * 弹窗提示后再申请权限
     */
    public void applyPermissionsByTips() {
        applyPermissions();
    }

    /**
     * When true (the default), a denied permission is removed from the list and the chain moves on
     * to the rest. The rationale and settings dialogs below are then never reached.
     */
    public Boolean allowNotApplyPermission = true;
    /**
     * 请求权限
     */
    public void applyPermissions() {

        // A null model list throws inside the loop; the Throwable is logged, and the listener is
        // not called.
        try {
            //遍历权限列表，筛选未获取的权限
            for (PermissionModel model : mPermissionModels) {

                SDKLog.log("权限申请", model.name);

                //android 6.0
                if (ContextCompat.checkSelfPermission(mActivity, model.permission)
                        != PackageManager.PERMISSION_GRANTED) {

                   // Only one permission is requested per call; each later call scans again from
                   // the start and skips granted entries. Example: with [storage granted, phone
                   // not granted], only phone is requested, with its model's code, and the method
                   // returns without calling the listener.
                   ActivityCompat.requestPermissions(mActivity, new String[]{model.permission}, model.requestCode);
                   return;

                }

            }

            //如果全部权限都获取了，则调用时间接口。
            if (mOnApplyPermissionListener != null) {

                // An empty list also reaches this point, so the listener runs at once.
                mOnApplyPermissionListener.onAfterApplyAllPermission();
            }
        } catch (Throwable th) {
            SDKLog.log("权限申请抛出异常："+th.getMessage());
        }
    }


    /**
     *用户申请权限 点了 不再提醒后，等待用户返回请求的结果
     */
    public static final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 12345;

    /**
     * activity 的回调函数
     * @param requestCode 请求代码
     * @param permissions 权限列表
     * @param grantResults 结果列表
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {

        // Results with any other code, including INTERNET_CODE, return here. The chain is not
        // continued and the listener is not called.
        if(requestCode != WRITE_EXTERNAL_STORAGE_CODE && requestCode != READ_PHONE_STATE_CODE)
        {
            return;
        }

        try {

            // Only index 0 is read, because applyPermissions requests a single permission at a
            // time. An empty result array throws, and the catch below then finishes the chain.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                //允许不申请时，跳过被拒绝的权限并继续申请
                if (allowNotApplyPermission) {
                    for (int i = 0; i < mPermissionModels.size(); i++) {
                        // Drops the denied permission before requesting the rest.
                        if (mPermissionModels.get(i).permission.equals(permissions[0])) {
                            mPermissionModels.remove(i);
                            break;
                        }
                    }
                    // If the remaining models are all granted, this calls the listener even though
                    // the removed permission stays denied.
                    applyPermissions();
                    return;
                }

                // The explanation text is the matching model's explain field, or null when no
                // model matches.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
                    //未勾选不再提醒：说明用途后重新申请
                    Alert.show("权限申请", findPermissionExplain(permissions[0]), "确定", null, new AlertListener() {
                        @Override
                        public Boolean onOk(Alert dialog) {
                            // Restarts the scan, which asks for the same denied permission again.
                            applyPermissions();
                            return true;
                        }

                        @Override
                        public Boolean onCannel(Alert dialog) {
                            // Closing this way stops the chain: nothing is requested again and the
                            // listener is not called.
                            return true;
                        }
                    });
                } else {
                    //已勾选不再提醒：引导前往设置界面
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                            .setTitle("权限申请")
                            .setMessage("请在打开的窗口的权限中开启" + findPermissionName(permissions[0]) + "权限，以正常使用本应用")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Started for a result, so returning from the settings page
                                    // reaches onActivityResult with this code.
                                    openApplicationSettings(REQUEST_OPEN_APPLICATION_SETTINGS_CODE);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining the settings page closes the host activity.
                                    mActivity.finish();
                                }
                            });
                    // Not cancellable, so the dialog ends only through one of its two buttons.
                    builder.setCancelable(false);
                    builder.show();
                }
                // A denial never reaches the completion check below.
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();

            //捕获改为直接完成
            SDKLog.error("PermissionHelper catch:Enter app");
            // Any failure while handling the result ends the chain as if every permission were
            // granted.
            if (mOnApplyPermissionListener != null) {
                mOnApplyPermissionListener.onAfterApplyAllPermission();
            }
            return;
        }

        //全部权限都获取完成，调用监听
        if (isAllRequestedPermissionGranted()) {
            if (mOnApplyPermissionListener != null) {
                mOnApplyPermissionListener.onAfterApplyAllPermission();
            }
        } else {
            applyPermissions();
        }
    }

    /**
     * 设置界面返回后的回调
     * requestCode 请求标识
     * resultCode 结果代码
     * data 包含数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes are ignored, so the activity can forward every result here.
        if (requestCode == REQUEST_OPEN_APPLICATION_SETTINGS_CODE) {

            // 设置返回
            if (isAllRequestedPermissionGranted()) {
                if (mOnApplyPermissionListener != null) {

                    //模拟点击完成申请
                    mOnApplyPermissionListener.onAfterApplyAllPermission();
                }
            } else {

                // 说明用户取消了APP的某项权限的开启。
				mActivity.finish();
            }
        }
    }

    /**
     * 通知是否所有权限都通过了
     * @return
     */
    public boolean isAllRequestedPermissionGranted() {

        //遍历权限列表，筛选未获取的权限
        for (PermissionModel permissionModel : mPermissionModels) {

            // Only models still in the list are checked; entries removed after a denial no longer
            // count.
            if (ContextCompat.checkSelfPermission(mActivity, permissionModel.permission)
                    != PackageManager.PERMISSION_GRANTED) {

                //有权限没有通过，需要申请
                return false;
            }
        }

        return true;
    }

    /**
     * 打开 APP 的详情设置
     */
    private boolean openApplicationSettings(int requestCode) {
        try {
            // Opens this package's app details screen, identified by a package: URI.
            Intent localIntent = new Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mActivity.getPackageName())
            );
            localIntent.addCategory("android.intent.category.DEFAULT");

            mActivity.startActivityForResult(localIntent, requestCode);
        } catch (Throwable th) {
            SDKLog.log("打开设置界面抛出异常："+th.getMessage());
            // On failure the chain stops: the prompt has already closed, and no settings result
            // will arrive.
            return false;
        }

        return true;
    }

    /**
     * 查找中文说明
     * @param permission
     * @return
     */
    private String findPermissionExplain(String permission) {

        if (mPermissionModels != null) {

            for (PermissionModel permissionModel : mPermissionModels) {

                if (permissionModel != null && permissionModel.permission != null &&
                        permissionModel.permission.equals(permission)) {

                    // The first model whose permission string matches wins; the result is null
                    // when none match.
                    return permissionModel.explain;
                }
            }
        }

        return null;
    }

    /**
     * 查找中文名称
     * @param permission
     * @return
     */
    private String findPermissionName(String permission) {

        if (mPermissionModels != null) {

            for (PermissionModel permissionModel : mPermissionModels) {

                if (permissionModel != null && permissionModel.permission != null &&
                        permissionModel.permission.equals(permission)) {

                    // The same lookup as findPermissionExplain, returning the display name placed
                    // in the settings prompt message.
                    return permissionModel.name;
                }
            }
        }

        return null;
    }

    /**
     * 申请权限完毕 监听器
     */
    public interface OnApplyPermissionListener {


        /**
         * 请求所有权限完毕之后
         */
         void onAfterApplyAllPermission();
    }
}
