/*
 * Handles hot-update packages. checkUpdate hands .apk URLs to ApkManager and rejects anything else
 * that is not a .zip. It skips a URL equal to the last recorded download; otherwise it downloads
 * the zip, extracts it into a cache folder named after the file, and sends so_extracted to Haxe.
 * Recording is a separate step: cacheSo writes the URL, main library path, version name and
 * version code to SharedObject. getApplicationMainSoPath later reads these values to choose
 * between the cached library and "ApplicationMain".
 */
package solib;

import android.net.Uri;
import android.os.Build;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;

import java.io.File;

import org.velritor.extension.SxkGameSDK;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.ZSDK;
import rentebex.utils.SDKLog;
import rentebex.utils.SharedObject;

public class SoManager {
    public static void checkUpdate(String url,final String password) {
        // The suffix checks are case-sensitive, so "pack.ZIP" is rejected as not being a zip.
        if(url.endsWith(".apk")){
            SDKLog.log("正在下载APK包体");
            ApkManager.downloadApk(url);
            return;
        }else if(!url.endsWith(".zip")){
            SDKLog.error("提供的热更新包需要为.zip格式");
            return;
        }

        // download_zip is written only by cacheSo. The same URL is therefore downloaded again on
        // every call until Haxe records it after so_extracted.
        if(url.equals(SoManager.getDownloadedZipFile())){
            SDKLog.warring("OpenFLSoManager","so文件已下载");
            return;
        }

        DownloadImpl.getInstance()
                .with(url)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                        SDKLog.log("OpenFLSoManager","onStart");
                    }

                    @Override
                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                        super.onProgress(url, downloaded, length, usedTime);
                        // Logs the finished fraction, for example 512 of 2048 logs 0.25.
                        SDKLog.log("OpenFLSoManager" , "" + downloaded * 1.0 / length * 1.0 ," progress:" + downloaded + "/" + length);
                    }

                    @Override
                    public boolean onResult(Throwable throwable, Uri path, final String url, Extra extra) {
                        if (throwable != null) {
                            return super.onResult(throwable, path, url, extra);
                        }

                        SDKLog.warring("OpenFLSoManager" , "Downloadeded");
                        // For ".../v1.2.zip", fileName is "v1.2.zip" and lastVersionName is
                        // "v1.2". Only the last extension is removed, and the .zip check above
                        // guarantees a dot exists.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        final String lastVersionName =  fileName.substring(0,fileName.lastIndexOf("."));
                        //开始解压ZIP
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE){
                            // The target is cacheDir/<lastVersionName>. Any existing folder with
                            // that name is deleted first, so extraction starts from an empty
                            // folder.
                            String fullPath = ZSDK.getInstance().activity.getCacheDir().getAbsolutePath()+"/"+  lastVersionName;
                            File file = new File(fullPath);
                            if(file.exists()){
                                deleteFile(file);
                            }
                            ZipExtractorTask zipExtractorTask = new ZipExtractorTask(ZSDK.getInstance().activity,path.getPath(),fullPath,password);
                            zipExtractorTask.setOnExtractListener(new ZipExtractorTask.OnExtractListener() {
                                @Override
                                public void onExtract(boolean isSuccess, String mainSoPath) {
                                    // Only successful extraction is reported; a failed one sends
                                    // no event. The payload gives Haxe the values it needs to pass
                                    // back to cacheSo.
                                    if(isSuccess){
                                        JSONObject jsonObject = new JSONObject();

                                        try {
                                            jsonObject.put("url",url);
                                            jsonObject.put("lastVersion",lastVersionName);
                                            jsonObject.put("mainSoPath",mainSoPath);
                                            jsonObject.put("zipFile", path.getPath());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        SxkGameSDK.callHaxeObject("so_extracted", jsonObject);
                                    }
                                }
                            });
                            zipExtractorTask.execute();
                        }
                        return super.onResult(throwable, path, url, extra);
                    }

                });
    }

    /**
     * Deletion is depth-first, so each directory is emptied before it is deleted. A null listing
     * is treated as empty, and the results of delete are ignored.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }

        }
        file.delete();
    }

    public static String getDownloadedZipFile() {
        return SharedObject.getString("download_zip");
    }

    public static void cacheSo(String url, String lastVersion, String mainSoPath,String lastVersionCode) {
        // Each "//" becomes "/" in one pass, so "/a//b.so" becomes "/a/b.so", while a run of three
        // slashes leaves two.
        if(mainSoPath.contains("//")){
            mainSoPath = mainSoPath.replaceAll("//","/");
        }
        // This key also stops checkUpdate from downloading the same URL again.
        SharedObject.updateKey("download_zip",url);
        SharedObject.updateKey("lastso",mainSoPath);
        SharedObject.updateKey("lastver",lastVersion);
        SharedObject.updateKey("lastvercode",lastVersionCode);
    }

    /**
     * Any CPU_ABI containing arm64-v8a maps to that value. Everything else, including x86, is
     * reported as armeabi-v7a.
     */
    public static String getCPUABI(){
        String cpuInfo = android.os.Build.CPU_ABI;
        if (cpuInfo.contains("arm64-v8a")) {
            return "arm64-v8a";
        } else {
            return "armeabi-v7a";
        }
    }


    public static String getApplicationMainSoPath() {
        String lastSo = SharedObject.getString("lastso");
        if(lastSo!=null){

            // The cached path is used only when the installed versionCode is below the recorded
            // one and the file still exists. With 5 installed and 6 recorded, the cached path is
            // returned. After version 6 itself is installed, the default "ApplicationMain" is
            // returned.
            if(SxkGameSDK.getVersionCode() < SharedObject.getInt("lastvercode")){
                //新包体大于之前包体
                File file = new File(lastSo);
                if(file.exists()){
                    return lastSo;
                }
            }
        }
        return "ApplicationMain";
    }


    /**
     * Builds the string {"code": state, "msg": msg}.
     */
    public static String callBackMessage(int state,String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",state);
            jsonObject.put("msg",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
