/*
 * Extracts a zip into outDir on a background thread, using a password when one is given. It then
 * searches the output for libApplicationMain.so and hands its path to the listener on the main
 * thread. A null path means extraction failed or no such file was found.
 */
package solib;

import android.content.Context;
import android.os.AsyncTask;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.io.IOException;

import rentebex.utils.SDKLog;

/**
 * 在后台解压热更新 zip（可带密码），完成后在主线程回调 libApplicationMain.so 的路径
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, String> {
    private static final String MAIN_SO = "libApplicationMain.so";

    private final String zipPath;
    private final String outDir;
    private final String password;
    private OnExtractListener listener;

    public ZipExtractorTask(Context context, String zipPath, String outDir, String password) {
        this.zipPath = zipPath;
        this.outDir = outDir;
        this.password = password;
    }

    public void setOnExtractListener(OnExtractListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // A null or empty password opens the zip without one; try-with-resources closes it on
        // every path.
        try (ZipFile zip = password == null || password.isEmpty() ? new ZipFile(zipPath) : new ZipFile(zipPath, password.toCharArray())) {
            zip.extractAll(outDir);
        } catch (IOException e) {
            SDKLog.error("解压失败", zipPath, e.toString());
            return null;
        }
        return findMainSo(new File(outDir));
    }

    /**
     * 有多个时取本机架构目录下的那个
     */
    private static String findMainSo(File dir) {
        String found = null;
        File[] files = dir.listFiles();
        // listFiles gives null when dir is missing or not a directory.
        if (files == null) {
            return null;
        }
        for (File file : files) {
            // Depth-first: a nested result is judged by its own parent folder. A path whose folder
            // name equals SoManager.getCPUABI() returns at once; otherwise the first one met wins.
            // e.g. with a/libApplicationMain.so found before b/libApplicationMain.so and only b
            // matching, b's path is returned.
            String path = file.isDirectory() ? findMainSo(file) : (MAIN_SO.equals(file.getName()) ? file.getAbsolutePath() : null);
            if (path == null) {
                continue;
            }
            if (SoManager.getCPUABI().equals(new File(path).getParentFile().getName())) {
                return path;
            }
            if (found == null) {
                found = path;
            }
        }
        return found;
    }

    @Override
    protected void onPostExecute(String mainSoPath) {
        if (listener != null) {
            // Success is inferred from the path alone.
            listener.onExtract(mainSoPath != null, mainSoPath);
        }
    }

    public interface OnExtractListener {
        void onExtract(boolean isSuccess, String mainSoPath);
    }
}
