/*
 * An IInit plugin that exposes hot-update helpers, taking and returning strings and delegating to
 * SoManager and SharedObject. init only logs the ABI, the native library directory and the cache
 * directory, then reports success with a null bundle. resetApp restarts the app from its launch
 * activity and ends the current process.
 */
package solib;

import android.content.Intent;
import android.os.Build;

import rentebex.ZSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.IInit;
import rentebex.utils.SDKLog;
import rentebex.utils.SharedObject;

public class SoPlugin implements IInit {

    /**
     * 检测游戏热更新
     *
     * @param url zip 链接
     * @param password zip包密码 可为NULL
     */
    public void checkUrl(String url,String password) {
        // The literal string "null" is turned into an empty password before it is passed on.
        SoManager.checkUpdate(url,"null".equals(password)?"":password);
    }


    public String canUpdate(String url){
        String downloaded = SoManager.getDownloadedZipFile();
        // Returns "true" when url differs from the recorded download. Both null gives "false", and
        // a null url with a recorded value gives "true". For example, recorded "a.zip" and url
        // "a.zip" give "false".
        return (url != null ? !url.equals(downloaded) : downloaded != null) ? "true":"false";
    }

    public String getBuildABI() {
        return SoManager.getCPUABI();
    }

    public String getApplicationMainSoPath() {
        return SoManager.getApplicationMainSoPath();
    }

    /**
     * Returns the folder that checkUpdate extracted the recorded version into, or "" when no
     * version has been recorded.
     */
    public String getApplicationCache() {
        String lastver = SharedObject.getString("lastver");
        if(lastver == null){
            return "";
        }
        return  ZSDK.getInstance().activity.getCacheDir().getAbsolutePath()+"/"+ lastver;
    }
    public void resetApp(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE){
            Intent intent = ZSDK.getInstance().activity.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(ZSDK.getInstance().activity.getApplication().getPackageName());
            // The flags start the launch activity as a fresh task and clear the old one before the
            // current process is killed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ZSDK.getInstance().activity.getApplication().startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // This line runs whatever the API level is, so the process always ends here.
        System.exit(0);
    }


    public void cacheSo(String url, String lastVersion, String mainSoPath,String lastCodeVersion) {
        SoManager.cacheSo(url,lastVersion,mainSoPath,lastCodeVersion);
    }

    @Override
    public void init(SDKListener listener) {
        // The diagnostics are logged only on API 9 and later. Success is reported with a null
        // bundle in every case.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            SDKLog.error("项目运行架构：" , getBuildABI());
            SDKLog.error("nativeLibraryDir=",ZSDK.getInstance().activity.getApplicationInfo().nativeLibraryDir);
            SDKLog.error("absolutePath=",ZSDK.getInstance().activity.getCacheDir().getAbsolutePath());
        }

        listener.onSuccess(null);
    }
}
