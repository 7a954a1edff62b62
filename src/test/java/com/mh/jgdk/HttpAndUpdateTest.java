/*
 * Checks the app's HTTP layer and update prompt against an in-process HttpServer that answers from
 * a map keyed by path. The server starts once for the class on a free port and becomes the JVM's
 * HTTP proxy, so requests for any http host reach it with their path. Each test first fills
 * replies and then starts a request. It waits with VendorServerTestBase.await, which also runs the
 * main looper, and checks what the callback stored. The proxy properties are cleared after the
 * class so they do not reach other tests.
 */
package com.mh.jgdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.mh.jgdk.base.MyApplication;
import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.ErrorInfo;
import com.mh.utils.bean.KeyValue;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.StringUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xuexiang.xupdate.widget.UpdateDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's HTTP jobs (OkUtil + JsonCallback, file download) and its update check against a local
 * server, which the JVM's proxy settings put in place of the app's host names.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpAndUpdateTest {
    /**
     * One server serves all tests of the class; replies changes between tests and within them.
     */
    private static HttpServer server;
    /** path -> {status, body} */
    private static final Map<String, Object[]> replies = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // OkUtil joins its host and a path that starts with '/' with another '/'.
                Object[] reply = replies.get(exchange.getRequestURI().getPath().replaceAll("/+", "/"));
                // A path with no entry gets status 404 and an empty body; a length of 0 makes the
                // exchange send a chunked body with nothing in it.
                byte[] body = reply == null ? new byte[0] : (byte[]) reply[1];
                exchange.sendResponseHeaders(reply == null ? 404 : (Integer) reply[0], body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is known only once the server is bound, so the property is set from getAddress.
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private static void reply(String path, int status, String body) {
        // Bodies are encoded with the platform charset; every string body here is ASCII.
        replies.put(path, new Object[]{status, body.getBytes()});
    }

    /**
     * Turns a reference into an await condition that holds once a callback has stored anything.
     */
    private static <T> Callable<Boolean> isSet(final AtomicReference<T> ref) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ref.get() != null;
            }
        };
    }

    /**
     * Keeps the outcome in one slot: the body on success, or "error: " plus the message on error,
     * so a test waits once whichever callback runs.
     */
    private static class Recorder<T> extends JsonCallback<T> {
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onSuccess(Response<T> response) {
            result.set(response.body());
        }

        @Override
        public void onError(String error, ErrorInfo errInfo) {
            result.set("error: " + error);
        }
    }

    @Test
    public void jsonReplyReachesOnSuccessAsItsBean() throws Exception {
        // A one-element JSON array whose Key and Value fields fill one KeyValue.
        reply("/api/list", 200, "[{\"Key\":\"a\",\"Value\":\"1\"}]");
        final AtomicReference<List<KeyValue>> result = new AtomicReference<>();
        OkUtil.request("/api/list", false, null, new JsonCallback<List<KeyValue>>() {
            @Override
            public void onSuccess(Response<List<KeyValue>> response) {
                result.set(response.body());
            }
        });
        VendorServerTestBase.await(isSet(result));
        assertEquals("a", result.get().get(0).Key);
        assertEquals("1", result.get().get(0).Value);
    }

    @Test
    public void errorRepliesReachOnErrorWithTheirMessage() throws Exception {
        reply("/token", 400, "{\"error\":\"invalid_grant\",\"error_description\":\"wrong password\"}");
        // The empty braces make an anonymous subclass, so Boolean stays recorded at runtime as the
        // type argument of its superclass.
        Recorder<Boolean> login = new Recorder<Boolean>() {
        };
        // The login call posts a form body; its 400 reply holds error_description, whose text is
        // the expected message.
        OkUtil.postRequestN(1, "username=a&password=b&grant_type=password", login, OkUtil.Modular.Login);
        VendorServerTestBase.await(isSet(login.result));
        assertEquals("error: wrong password", login.result.get());

        // A 500 reply with a Message field; the text of that field is expected as the error.
        reply("/api/fails", 500, "{\"Message\":\"server broke\"}");
        Recorder<Boolean> failing = new Recorder<Boolean>() {
        };
        OkUtil.request("/api/fails", false, null, failing);
        VendorServerTestBase.await(isSet(failing.result));
        assertEquals("error: server broke", failing.result.get());
    }

    @Test
    public void a404OrAnHtmlErrorPageShowsOneMessage() throws Exception {
        Recorder<Boolean> missing = new Recorder<Boolean>() {
        };
        OkUtil.request("/api/missing", false, null, missing); // a path the server does not know: 404
        VendorServerTestBase.await(isSet(missing.result));
        // An empty 404 body is expected to give the generic server-exception text.
        assertEquals("error: " + StringUtils.getLangRes(R.string.txtServerException), missing.result.get());

        // An HTML page is not JSON; it is expected to give the network-exception text instead of
        // its own content.
        reply("/api/broken", 500, "<html><body>Runtime Error</body></html>");
        Recorder<Boolean> broken = new Recorder<Boolean>() {
        };
        OkUtil.request("/api/broken", false, null, broken);
        VendorServerTestBase.await(isSet(broken.result));
        assertEquals("error: " + StringUtils.getLangRes(R.string.txtNetworkExceptionAndCheckNetwork), broken.result.get());
    }

    @Test
    public void fileDownloadLandsWhereFileCallbackWasTold() throws Exception {
        byte[] firmware = {1, 2, 3, 4, 5};
        // Raw bytes go straight into replies, since reply only takes a string.
        replies.put("/files/dkj.bin", new Object[]{200, firmware});
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "AppVendor");
        final AtomicReference<File> result = new AtomicReference<>();
        // An absolute URL: the proxy setting sends it to the local server with the path
        // /files/dkj.bin.
        OkUtil.downFile("http://www.vendor.example/files/dkj.bin", false, null, new FileCallback(dir.getPath(), "dkj.bin") {
            @Override
            public void onSuccess(Response<File> response) {
                result.set(response.body());
            }
        });
        VendorServerTestBase.await(isSet(result));
        // FileCallback was given the directory and the name, so the file must be exactly
        // dir/dkj.bin and hold the served bytes.
        assertEquals(new File(dir, "dkj.bin"), result.get());
        assertArrayEquals(firmware, Files.readAllBytes(result.get().toPath()));
    }

    @Test
    public void newerVersionShowsThePrompterAndStatus2ForcesIt() throws Exception {
        // Robolectric's active network is mobile; the app checks for updates on Wi-Fi only.
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers a started activity with BaseApplication before the update check runs.
        BaseApplication.getInstance().addActivity(Robolectric.setupActivity(Activity.class));
        // The part shared by both version replies, with version code 200 and name 2.0.0; each case
        // appends its own UpdateStatus.
        String version = "\"Code\":0,\"VersionCode\":200,\"VersionName\":\"2.0.0\",\"ModifyContent\":\"fixes\","
                + "\"DownloadUrl\":\"http://www.vendor.example/files/app.apk\"";

        reply("/api/Version/GetInfo", 200, "{" + version + ",\"UpdateStatus\":1}");
        Dialog optional = checkAndAwaitPrompt(null);
        // The prompt's title starts with the version name, and status 1 leaves it cancelable.
        assertTrue(shadowOf(optional).getTitle().toString().startsWith("2.0.0"));
        assertTrue(shadowOf(optional).isCancelable());

        reply("/api/Version/GetInfo", 200, "{" + version + ",\"UpdateStatus\":2}");
        // Status 2 makes the new prompt not cancelable; passing the first dialog makes the wait
        // ignore it.
        assertFalse(shadowOf(checkAndAwaitPrompt(optional)).isCancelable());
    }

    private static Dialog checkAndAwaitPrompt(final Dialog previous) throws Exception {
        // Starts the check; the await that follows runs the main looper until its dialog appears.
        MyApplication.checkApkUpdate(false);
        VendorServerTestBase.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // The latest dialog must be an UpdateDialog and not the one from the previous
                // check, which stays latest until a new one shows.
                return latest instanceof UpdateDialog && latest != previous;
            }
        });
        return ShadowDialog.getLatestDialog();
    }
}
