/*
 * Tests the hot update plugin against a local HTTP server. serveFiles starts the server on a free
 * port, answers each path with its bytes from files (or 404), logs every path in requests, and
 * then loads solib.SoPlugin. One test feeds a password-protected zip and checks extraction per CPU
 * ABI, the cached choice of library, and that no URL is fetched twice. The other downloads an apk
 * and expects an install intent through a FileProvider. passwordZip builds the zip with zip4j and
 * returns its bytes.
 */
package solib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.velritor.extension.GameTest;
import org.velritor.extension.SxkGameSDK;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HotUpdateTest extends GameTest {
    /**
     * These are concurrent collections because the handler runs on the server's threads while the
     * test thread reads them.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void serveFiles() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = files.get(path);
            // A length of -1 tells HttpServer there is no body, so unknown paths answer with an
            // empty 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        initAgreed();
        loadPlugins("solib.SoPlugin", "plugin");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void passwordZipIsExtractedCachedAndNotFetchedAgain() throws Exception {
        files.put("/update_2.zip", passwordZip("secret"));
        String url = base + "/update_2.zip";

        // This first try uses the wrong password. The loop idles about a second so the download
        // and its callbacks can run. One request is expected, and no so_extracted event comes of
        // it, since only one such event exists in the end.
        SxkGameSDK.callPlugin("checkUrl", "[\"" + url + "\", \"wrong\"]");
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(1, requests.size());
        // The same URL with the right password is expected to reuse the downloaded file rather
        // than fetch it again, so requests still holds one path.
        SxkGameSDK.callPlugin("checkUrl", "[\"" + url + "\", \"secret\"]");
        JSONObject update = new JSONObject(waitFor("so_extracted").substring("so_extracted ".length()));
        assertEquals(1, events.stream().filter(e -> e.startsWith("so_extracted")).count());
        File mainSo = new File(update.getString("mainSoPath"));
        // The main library is expected at update_2/<ABI>/libApplicationMain.so under the cache
        // dir, with the folder named after the zip's file name without extension.
        assertEquals(new File(activity.getCacheDir(), "update_2/" + SoManager.getCPUABI() + "/libApplicationMain.so").getCanonicalPath(),
                mainSo.getCanonicalPath());
        assertEquals("so for " + SoManager.getCPUABI(), new String(Files.readAllBytes(mainSo.toPath()), StandardCharsets.UTF_8));
        assertEquals("update_2", update.getString("lastVersion"));

        // A new SoPlugin instance is used here, so the change in canUpdate after cacheSo shows the
        // state is kept beyond the instance the loader made.
        SoPlugin plugin = new SoPlugin();
        assertEquals("true", plugin.canUpdate(url));
        // The fourth argument is traced by the results. With "1", getApplicationMainSoPath still
        // answers ApplicationMain. With "2", it answers the extracted path, and
        // getApplicationCache answers the update folder.
        SxkGameSDK.callPlugin("cacheSo", new JSONArray().put(url).put("update_2").put(mainSo.getPath()).put("1").toString());
        assertEquals("false", plugin.canUpdate(url));
        assertEquals("ApplicationMain", plugin.getApplicationMainSoPath());
        SxkGameSDK.callPlugin("cacheSo", new JSONArray().put(url).put("update_2").put(mainSo.getPath()).put("2").toString());
        assertEquals(mainSo.getPath(), plugin.getApplicationMainSoPath());
        assertEquals(new File(activity.getCacheDir(), "update_2").getPath(), plugin.getApplicationCache());

        // A cached URL is not fetched again. update_3.txt is not served, yet its 404 still counts,
        // which brings requests to 2.
        SxkGameSDK.callPlugin("checkUrl", "[\"" + url + "\", null]");
        SxkGameSDK.callPlugin("checkUrl", "[\"" + base + "/update_3.txt\", null]");
        assertEquals(2, requests.size());
    }

    @Test
    public void apkIsDownloadedOnceAndInstalledThroughTheFileProvider() throws Exception {
        // Clearing this static field keeps a file downloaded by another test from letting this one
        // skip the fetch.
        ApkManager.downloadedFilePath = null;
        files.put("/game_2.apk", "apk".getBytes(StandardCharsets.UTF_8));
        String checkApk = "[\"" + base + "/game_2.apk\", null]";

        SxkGameSDK.callPlugin("checkUrl", checkApk);
        Intent install = null;
        // Polls up to 500 times, 10 ms apart, idling each time so the download's main-thread
        // callbacks can run and start the install.
        for (int i = 0; i < 500 && install == null; i++) {
            idle();
            Thread.sleep(10);
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is offered through the DownloadFileProvider authority under the download path,
        // rather than as a file URI.
        assertEquals("content://sxk.game.sdk.DownloadFileProvider/download/game_2.apk", install.getDataString());

        // A second check of the same URL is expected to start the install again at once with the
        // same URI, making no new request and emitting no so_extracted.
        SxkGameSDK.callPlugin("checkUrl", checkApk);
        assertEquals(install.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, requests.size());
        assertFalse(events.stream().anyMatch(e -> e.startsWith("so_extracted")));
        assertTrue(new File(ApkManager.downloadedFilePath).exists());
    }

    private static byte[] passwordZip(String password) throws Exception {
        File file = File.createTempFile("update", ".zip");
        // The empty temp file is deleted so zip4j creates a new archive, instead of opening a
        // zero-length file as an existing zip.
        file.delete();
        try (ZipFile zip = new ZipFile(file, password.toCharArray())) {
            // One entry is written per ABI, each containing "so for " plus the ABI name. That lets
            // the test see which entry the plugin picked for SoManager.getCPUABI().
            for (String abi : new String[]{"arm64-v8a", "armeabi-v7a"}) {
                ZipParameters parameters = new ZipParameters();
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                parameters.setFileNameInZip(abi + "/libApplicationMain.so");
                zip.addStream(new ByteArrayInputStream(("so for " + abi).getBytes(StandardCharsets.UTF_8)), parameters);
            }
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }
}
