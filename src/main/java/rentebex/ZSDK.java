/*
 * Gives the game a single entry point that holds the host Activity and wraps platform services:
 * fullscreen setup, vibration, toasts, deep links and web pages, plus stored flags for privacy
 * consent and identity authentication. init must run first, because almost every method reads the
 * activity field, and SharedObject must be initialised before any flag is read or written. Policy
 * pages come from manifest meta-data through getMetaDataKey and fall back to bundled assets.
 * permissionAccess ties consent and runtime permissions together: it calls the listener only once
 * the internet permission is granted, and it shows the consent prompt first when consent is not
 * yet stored.
 */
package rentebex;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sxk.game.sdk.R;

import rentebex.activitys.EditActivity;
import rentebex.activitys.WebViewActivity;
import rentebex.dialog.Alert;
import rentebex.dialog.PermissionPrompt;
import rentebex.dialog.WebViewAlert;
import rentebex.events.AlertListener;
import rentebex.events.InputListener;
import rentebex.events.PermissionListener;
import rentebex.permission.PermissionHelper;
import rentebex.permission.PermissionModel;
import rentebex.plugins.PluginsManager;
import rentebex.utils.AddictionUtils;
import rentebex.utils.SDKLog;
import rentebex.utils.SharedObject;

public class ZSDK {
	private static ZSDK _sdk;

	private ZSDK() {

	}

	/**
	 * Creates the single instance lazily on the first call; later calls return that same object.
	 */
	public static ZSDK getInstance() {
		if (_sdk == null) {
			_sdk = new ZSDK();
		}
		return _sdk;
	}

	public PluginsManager plugins = new PluginsManager();
	public Activity activity;
	private PermissionHelper myPermission;

	/**
	 * The fullscreen change touches the window, so it is posted to the UI thread instead of
	 * running on the calling thread.
	 */
	public void init(final Activity activity) {
		this.activity = activity;
		// 初始化SharedPreferences
		SharedObject.init(activity);
		// 初始化设置全屏
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZSDK.this.resetToFullScreen(activity);
			}
		});
	}

	public void showInput(String hinttext, int textsize,
			InputListener inputListener) {
		// EditActivity reads these static fields when it starts, so they must be set before
		// startActivity.
		EditActivity.inputListener = inputListener;
		EditActivity.hinttext = hinttext;
		EditActivity.textsize = textsize;
		Intent it = new Intent(activity, EditActivity.class);
		activity.startActivity(it);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			activity.overridePendingTransition(R.anim.activityopen_anim, 0);
		}
	}

	public void vibrate(long milliseconds) {
		// Does nothing below API 26; 5 is the amplitude argument to the one-shot effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Vibrator v = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(VibrationEffect.createOneShot(milliseconds, 5));
		}
	}

	public void resetToFullScreen(Activity activity) {
		if (activity == null) {
			return;
		}
		// Between Honeycomb and KitKat a raw visibility flag value is applied; from KitKat on,
		// sticky immersive mode hides both the status and navigation bars.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			activity.getWindow().getDecorView()
					.setSystemUiVisibility(8);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 防止内容区域大小发生变化
									| View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏
		}
		// 沉浸式状态栏

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// From API 28 the window is laid out into the display cutout on short edges, so the
			// game also fills the notch area.
			WindowManager.LayoutParams mWindowAttributes = activity.getWindow()
					.getAttributes();
			mWindowAttributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			activity.getWindow().setAttributes(mWindowAttributes);
		}
	}

	public void cannelVibrate() {
		Vibrator v = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.cancel();

	}

	/**
	 * 当前屏幕是否横屏
	 *
	 * @return true表示横屏，false表示竖屏
	 */
	public Boolean getIsLandScape() {
		// Only the exact LANDSCAPE constant counts, so sensor or reverse landscape requests report
		// false.
		return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	/**
	 * 是否是调试模式
	 *
	 * @return 是否是调试模式
	 */
	public Boolean getIsPhoneDebug() {
		// Always reports true.
		return true;
	}

	/**
	 * 是否同意隐私协议
	 * 
	 * @return 是否同意隐私协议
	 */
	public Boolean getIsAgreeToPrivacyAgreement() {
		// Consent is stored as the int 1, and any other stored value reads as not agreed.
		return SharedObject.getInt("agree_privacy_agreement") == 1;
	}

	/**
	 * 同意隐私协议
	 * 
	 */
	public void agreeToPrivacyAgreement() {
		SharedObject.updateKey("agree_privacy_agreement", 1);
	}
	private ApplicationInfo applicationInfo = null;

	/**
	 * 显示公共协议
	 * 
	 */
	public void showPublic() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A meta-data or stored value overrides the bundled asset page.
				String url = ZSDK.this.getMetaDataKey("SXK_PUBLIC");
				if (url == null) {
					url = "file:///android_asset/sxk_public.html";
				}
				WebViewAlert.show(url, "游戏用户协议");
			}
		});
	}

	/**
	 * 显示隐私政策
	 * 
	 */
	public void showPrivate() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = ZSDK.this.getMetaDataKey("SXK_PRIVATE");
				if (url == null) {
					url = "file:///android_asset/sxk_private.html";
				}
				WebViewAlert.show(url, "游戏隐私政策");
			}
		});
	}

	/**
	 * 显示一个长的Toast
	 * 
	 * @param tip
	 *            要显示的内容
	 */
	public void showLongToast(String tip) {
		// Uses a custom layout so the toast gets the SDK's own styling, shown 60 pixels above the
		// bottom edge.
		View toast_view = activity.getLayoutInflater().inflate(
				R.layout.rentebex_toast, null);
		TextView toast_text = toast_view
				.findViewById(R.id.tvTextToast);
		toast_text.setText(tip);

		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 60);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toast_view);
		toast.show();
	}

	/**
	 * 申请网络权限，只有在真的申请到权限才会触发后续操作
	 * 
	 * @param listener
	 */
	public void permissionAccess(final PermissionListener listener) {
		// Below API 23 permissions are granted at install time, so the listener fires at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			listener.onAccessed();
		} else {
			ArrayList<PermissionModel> neededPermissions = new ArrayList<>();
			neededPermissions
					.add(new PermissionModel(
							"网络请求",
							Manifest.permission.INTERNET,
							"为保障您正常使用游戏的服务，确保游戏服务功能的正常运行，我们需要您允许我们访问网络，使应用得到完整的游戏网络服务（不限于网络存档、网络下载）。",
							PermissionHelper.INTERNET_CODE));

			// Kept in a field so the prompt callback below can reach the same helper after the
			// user answers.
			myPermission = new PermissionHelper(activity, neededPermissions);
			myPermission
					.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {

						@Override
						public void onAfterApplyAllPermission() {
							SDKLog.log("权限已应用！");
							listener.onAccessed();
						}
					});
			// With consent already stored, the prompt is skipped: the listener fires at once if
			// the permission is granted, or the helper requests it and fires the listener after
			// applying.
			if (getIsAgreeToPrivacyAgreement()) {
				if (myPermission.isAllRequestedPermissionGranted()) {
					SDKLog.log("已获得基本权限！");
					listener.onAccessed();
				} else {
					SDKLog.log("正在申请基本权限！");
					myPermission.applyPermissionsByTips();
				}
			} else {
				new PermissionPrompt(new AlertListener() {
					@Override
					public Boolean onOk(Alert a) {
						// Runs the same grant check as the consented path, then records consent so
						// the prompt is not shown again.
						if (myPermission.isAllRequestedPermissionGranted()) {
							SDKLog.log("已获得基本权限！");
							listener.onAccessed();
						} else {
							SDKLog.log("正在申请基本权限！");
							myPermission.applyPermissionsByTips();
						}

						agreeToPrivacyAgreement();
						return true;
					}

					@Override
					public Boolean onCannel(Alert a) {
						// Declining the prompt finishes the activity and ends the process.
						close();
						return false;
					}
				});
			}
		}
	}


	/**
	 * 关闭拓展库
	 */
	public void close() {
		activity.finish();
		System.exit(0);
	}

	/**
	 * 重启游戏
	 */
	public void resetApp() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
			// The launch intent with CLEAR_TASK starts the app in a fresh task, and killing this
			// process afterwards ensures no old state survives into the restart.
			Intent intent = activity.getApplication().getPackageManager()
					.getLaunchIntentForPackage(activity.getApplication().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		System.exit(0);
	}

	/**
	 * 从AndroidManifest.xml中获取metaData中对应key的值
	 * @param key 键Key
	 * @return 返回key对应的值
	 */
	public String getMetaDataKey(String key) {
		// A value stored in SharedObject under the same key wins over the manifest meta-data.
		String v = SharedObject.getString(key);
		if (v != null)
			return v;
		// Application info is fetched once and cached in the field for later lookups.
		if (applicationInfo == null) {
			try {
				applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		try {
			if (applicationInfo != null) {
				v = applicationInfo.metaData.getString(key);
				// Integer meta-data is converted to text; for example, 5 becomes "5". An absent
				// key also goes through getInt and yields "0", which the check below turns into
				// null, so an integer 0 and a missing key look the same.
				if (v == null && !(applicationInfo.metaData.get(key) instanceof Boolean)) {
					v = String.valueOf(applicationInfo.metaData.getInt(key));
				}
				if (v == null) {
					// Only boolean entries reach this point, giving "true" or "false".
					v = String.valueOf(applicationInfo.metaData.getBoolean(key));

				}
				if (v.equals("0"))
					return null;
				return v;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * 玩家是否认证
	 *
	 * @return 是否认证
	 */
	public Boolean getIsAuthenticate() {
		return SharedObject.getInt("authenticate") == 1;
	}

	/**
	 * 玩家认证年龄
	 *
	 * @return 年龄
	 */
	public int getAuthenticationAge() {
		return SharedObject.getInt("authenticate_age");
	}

	/**
	 * 玩家身份认证进行游戏
	 *
	 * @param age
	 *            年龄
	 * @param isGame
	 *            是否在游戏
	 */
	public void authenticate(int age, boolean isGame) {
		SharedObject.updateKey("authenticate_age", age);
		SharedObject.updateKey("authenticate", 1);
		// The AddictionUtils timer starts only when the player is already in a game.
		if (isGame) {
			AddictionUtils.start();
		}
	}

	public void openWebView(String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public void openWebView(String url, int color) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		// WebViewActivity uses this extra as the page background and falls back to transparent
		// without it.
		intent.putExtra("color", color);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public Boolean cheakDeeplink(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Returns true when at least one installed activity can handle a VIEW intent for the URL.
		List<ResolveInfo> activities = activity.getPackageManager()
				.queryIntentActivities(intent, 0);
		return !activities.isEmpty();
	}

	public void openDeeplink(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 获取进程名
	 */
	public String getProcessName(Context context, int pid) {
		// Without stored privacy consent, running processes are not queried and null is returned.
		if (!getIsAgreeToPrivacyAgreement()) {
			return null;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
			runningApps = am.getRunningAppProcesses();
		}

		if (runningApps == null) {
			return null;
		}
		// Returns the name of the first process whose pid matches, or null if none does.
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
				if (procInfo.pid == pid) {
					return procInfo.processName;
				}
			}

		}
		return null;
	}

	/**
	 * 显示第三方信息共享清单
	 *
	 */
	public void showSDKProfile() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = ZSDK.this.getMetaDataKey("SXK_SDK_PROFILE");
				if (url == null) {
					url = "file:///android_asset/sxk_sdklist.html";
				}
				WebViewAlert.show(url, "第三方信息共享清单");
			}
		});
	}
}
