/*
 * Downloads an APK and opens the system installer for it. downloadApk enqueues a download, and on
 * completion it passes the file path to installApk and remembers it in downloadedFilePath; later
 * calls reuse that path and skip the network. installApk builds an ACTION_VIEW intent with the APK
 * MIME type. It uses a FileProvider content URI from Android 7.0 and a plain file URI before that.
 */
package solib;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;

import java.io.File;

import rentebex.ZSDK;
import rentebex.utils.SDKLog;

public class ApkManager {
    public static void downloadApk(String url){
        // Once a download has finished in this process, every later call reinstalls from the
        // stored path and ignores url, even when url is different.
        if(downloadedFilePath!=null){
            installApk(downloadedFilePath);
            return;
        }
        DownloadImpl.getInstance()
                .with(url)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);

                    }

                    @Override
                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                        super.onProgress(url, downloaded, length, usedTime);
                        SDKLog.log( " progress:" + downloaded + "/" + length+" url:"+url);
                    }

                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                        // On failure nothing is installed or remembered.
                        if (throwable != null) {
                            return super.onResult(throwable, path, url, extra);
                        }
                        SDKLog.warring("Downloaded: path:"+path +" url:"+url+" length:"+new File(path.getPath()).length());
                        // The installer is started before the path is stored.
                        installApk(path.getPath());
                        downloadedFilePath = path.getPath();
                        return super.onResult(throwable, path, url, extra);
                    }

                });
    }


    /**
     * This is only a static field, so it is lost when the process ends.
     */
    public static String downloadedFilePath;
    public static void installApk(String fullPath) {
        File file = new File(fullPath);

        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        //判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //临时添加一个调取查看的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            uri = FileProvider.getUriForFile(ZSDK.getInstance().activity, ZSDK.getInstance().activity.getPackageName() + ".DownloadFileProvider", file);
        } else {
            // Before Android 7.0 a direct file URI is used, with no grant flag.
            uri = Uri.fromFile(file);
        }
        //设置安装的路径
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // The intent is started from ZSDK's activity, not from an Application context.
        ZSDK.getInstance().activity.startActivity(intent);
    }
}
