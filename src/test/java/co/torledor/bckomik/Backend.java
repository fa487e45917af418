/*
 * Runs one JDK HttpServer on a free local port for the whole test JVM, starting it the first time
 * Backend is touched. Each request is logged into requests as "METHOD URI BODY" and answered from
 * replies by path: 200 with the stored bytes, or 500 with "error" when nothing is stored. Tests
 * call reset before each case, serve their stubs, then drive SinglePost through Robolectric with
 * launch or open. waitFor pumps the main looper until callbacks and dialogs settle. row, text and
 * shown read what the screens display.
 */
package co.torledor.bckomik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tests' backend: a local server that answers each path with what the test put there (by
 * default get_comment.php has no comments) and records every request. Config reads its address.
 */
class Backend {

    /**
     * Concurrent collections, because the server's handler thread writes while the test thread
     * reads.
     */
    static final Map<String, byte[]> replies = new ConcurrentHashMap<>();
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Initialising the server here makes start run in Backend's static initialiser, before any
     * helper can be used.
     */
    private static final HttpServer server = start();

    private static HttpServer start() {
        try {
            // Port 0 lets the OS choose any free port, and a backlog of 0 takes the system
            // default.
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // The raw URI keeps the encoded query, and the body follows a space, so a GET is
                // logged with a trailing space, e.g. "GET
                // /get_comment.php?idcomment=Sample+s+Manga ".
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                byte[] body = replies.getOrDefault(path, "error".getBytes(StandardCharsets.UTF_8));
                // The status depends on whether the path was served, so any unserved path answers
                // 500.
                exchange.sendResponseHeaders(replies.containsKey(path) ? 200 : 500, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            s.start();
            // Config reads this property once into a static final field, so it must be set before
            // Config is first loaded. That is why it is set while Backend initialises.
            System.setProperty("bckomik.server", "http://127.0.0.1:" + s.getAddress().getPort() + "/");
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void serve(String path, String body) {
        replies.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves json as the manga and opens SinglePost on it as the app does, once its dialog is gone. */
    static ActivityController<SinglePost> open(String json) {
        // The path is fixed, so each open replaces the previous manga reply.
        serve("/manga.json", json);
        ActivityController<SinglePost> controller = launch(url("/manga.json"));
        // Waits until the newest loading dialog is hidden, the point at which SinglePost is done
        // with this load.
        waitFor(() -> !progressDialog().isShowing());
        return controller;
    }

    static void reset() {
        replies.clear();
        requests.clear();
        // Without this default the comment request would get a 500; {"success":0} is the
        // no-comments answer.
        serve("/get_comment.php", "{\"success\":0}");
    }

    static ActivityController<SinglePost> launch(String mangaUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("urlpostsingle", mangaUrl)
                .putExtra("urlimage", url("/cover.png"))
                .putExtra("title", "Sample's Manga");
        // setup runs the activity through create, start, resume and visible before returning the
        // controller.
        return Robolectric.buildActivity(SinglePost.class, intent).setup();
    }

    /** The loading dialog of the screen opened last. */
    static ProgressDialog progressDialog() {
        // Shown dialogs are kept in show order, so the last ProgressDialog found belongs to the
        // screen opened last. The result is null if none was shown.
        ProgressDialog latest = null;
        for (Object dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                latest = (ProgressDialog) dialog;
            }
        }
        return latest;
    }

    /** Clicks the positive button of the dialog shown last. */
    static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main thread, such as a finish or a
        // startActivity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text that a screen made of one TextView shows. */
    static String shown(Activity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** Lays the list out and gives the row at position. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView makes no view holders until it is measured and laid out. 480 by 2000 px
        // is tall enough for the short lists used here; rows outside that area would have no
        // holder, and the lookup would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until condition holds, for 10 s at most. */
    static void waitFor(BooleanSupplier condition) {
        // Each pass runs queued main-thread work, then sleeps 10 ms so the server and network
        // threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After the deadline the condition is checked once more, so a success that arrives late
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * A manga as the backend sends it: status_apk, version, the genres and as many chapters as
     * given, chapter i being "Chapter i" at /chapter/i.
     */
    static String manga(int statusApk, int version, String[] genres, int chapters) {
        StringBuilder data = new StringBuilder();
        // Example: chapters 2 gives "Chapter 1" at /chapter/1 and "Chapter 2" at /chapter/2, each
        // with an empty download.
        for (int i = 1; i <= chapters; i++) {
            data.append(i > 1 ? "," : "").append("{\"chapter\":\"Chapter ").append(i)
                    .append("\",\"url\":\"").append(url("/chapter/" + i)).append("\",\"download\":\"\"}");
        }
        StringBuilder genre = new StringBuilder();
        for (String name : genres) {
            genre.append(genre.length() > 0 ? "," : "").append("{\"name\":\"").append(name).append("\"}");
        }
        // The title contains an apostrophe, which the screens show as a space. limit 3 becomes
        // each chapter row's ad limit.
        return "[{\"status_apk\":" + statusApk + ",\"version\":" + version + ",\"title\":\"Sample's Manga\","
                + "\"img\":\"" + url("/cover.png") + "\",\"type\":\"Manhwa\",\"author\":\"A. Author\","
                + "\"cover\":\"" + url("/background.png") + "\",\"released\":\"2019\",\"synopsis\":\"A story.\","
                + "\"status\":\"Ongoing\",\"score\":\"8.5\",\"limit\":3,\"typeads\":1,"
                + "\"genre\":[" + genre + "],\"data\":[" + data + "]}]";
    }
}
