/*
 * Robolectric tests of the push screens. OneSignal's open handler is taken from the builder that
 * Splash set up and fed hand-made results. Each Dialog screen is started with string extras under
 * keys s1, s2 and so on. The tests check the text, colours and page it shows, what back does, and
 * whether its buttons start a view intent on the link. Dialog10's download runs against local
 * servers, one whole and one that breaks mid-body.
 */
package ir.taldafen.book0104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/** Jobs 14 and 15: an opened OneSignal notification, and the push screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String LINK = "http://push.example/offer";
    private static final String IMAGE = "android.resource://ir.taldafen.book0104/drawable/img_blue";

    /**
     * Extras come in key, value pairs, so an odd count reads past the end of the array.
     */
    private static <T extends Activity> T show(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T card(Class<T> screen) {
        // s1 is the title, s2 the text, s3 the image, s4 the link and s5 the label of the link
        // button.
        return show(screen, "s1", "عنوان", "s2", "متن پیام", "s3", IMAGE, "s4", LINK, "s5", "ببینید");
    }

    private static void tap(Activity screen, String word) {
        Jobs.button(screen.getWindow().getDecorView(), word).performClick();
    }

    private static Uri opened(Activity screen) {
        // Taking the intent removes it, so a second call after a single start returns null.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getData();
    }

    @Test
    public void openedNotificationFollowsItsLinks() throws Exception {
        // Splash sets OneSignal up, so once it has started its next screen, the builder holds the
        // app's open handler.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Jobs.next(splash);
        // The handler sits in a private field with no getter, so reflection reads it.
        Field field = OneSignal.Builder.class.getDeclaredField("mNotificationOpenedHandler");
        field.setAccessible(true);
        OneSignal.NotificationOpenedHandler handler =
                (OneSignal.NotificationOpenedHandler) field.get(OneSignal.getCurrentOrNewInitBuilder());

        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.launchURL = LINK;
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        handler.notificationOpened(result);
        // A plain open with a launch URL starts exactly one view intent, on that URL.
        assertEquals(Uri.parse(LINK), opened(splash));
        assertNull(opened(splash));

        result.notification.payload.launchURL = null;
        result.notification.payload.additionalData = new JSONObject()
                .put("url1", LINK).put("id3", "http://push.example/three");
        result.action.type = OSNotificationAction.ActionType.ActionTaken;
        result.action.actionID = "id3";
        handler.notificationOpened(result);
        // the most recent first: url1 (for want of a launch URL) once, then the button's link
        assertEquals(Uri.parse("http://push.example/three"), opened(splash));
        assertEquals(Uri.parse(LINK), opened(splash));
        assertNull(opened(splash));

        // With only id1 in the data and button id2 taken, there is no launch URL, no url1 and no
        // link for the button, so nothing starts.
        result.notification.payload.additionalData = new JSONObject().put("id1", LINK);
        result.action.actionID = "id2";
        handler.notificationOpened(result);
        assertNull("no url1 and no id2: nothing to open", opened(splash));
    }

    @Test
    public void dialogShowsThePushAndIgnoresBack() {
        Dialog screen = card(Dialog.class);
        assertEquals("عنوان", ((TextView) screen.findViewById(R.id.tvpushtitle)).getText().toString());
        assertEquals("متن پیام", ((TextView) screen.findViewById(R.id.tvpushText)).getText().toString());
        // Back is ignored while the push is showing. The link button opens the link and finishes;
        // close finishes without opening anything.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        tap(screen, "ببینید");
        assertEquals(Uri.parse(LINK), opened(screen));
        assertTrue(screen.isFinishing());

        Dialog closed = card(Dialog.class);
        tap(closed, "بستن");
        assertNull(opened(closed));
        assertTrue(closed.isFinishing());
    }

    @Test
    public void dialog2OpensTheLinkOnEveryWayOut() {
        // Dialog2 labels its single button from s5 and opens the link whichever way it closes.
        Dialog2 screen = card(Dialog2.class);
        assertEquals("ببینید", ((Button) screen.findViewById(R.id.btnpush2)).getText().toString());
        tap(screen, "بستن");
        assertEquals(Uri.parse(LINK), opened(screen));
        Dialog2 back = card(Dialog2.class);
        back.onBackPressed();
        assertEquals(Uri.parse(LINK), opened(back));
        assertTrue(back.isFinishing());
    }

    @Test
    public void dialog3OpensItsImageLink() {
        // Dialog3 takes its image from s11 and its link from s15; back is ignored, and close opens
        // nothing.
        Dialog3 screen = show(Dialog3.class, "s11", IMAGE, "s15", LINK);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        tap(screen, "مشاهده");
        assertEquals(Uri.parse(LINK), opened(screen));
        Dialog3 closed = show(Dialog3.class, "s11", IMAGE, "s15", LINK);
        tap(closed, "بستن");
        assertNull(opened(closed));
        assertTrue(closed.isFinishing());
    }

    @Test
    public void dialog4OpensItsLinkAlsoOnBack() {
        // Dialog4 takes s30 and s31 and, unlike Dialog3, opens the link on back too.
        Dialog4 screen = show(Dialog4.class, "s30", IMAGE, "s31", LINK);
        tap(screen, "مشاهده");
        assertEquals(Uri.parse(LINK), opened(screen));
        Dialog4 back = show(Dialog4.class, "s30", IMAGE, "s31", LINK);
        back.onBackPressed();
        assertEquals(Uri.parse(LINK), opened(back));
    }

    private static <T extends Activity> T coloured(Class<T> screen) {
        // s6 to s11 add colours as #RRGGBB strings, read with Color.parseColor.
        return show(screen, "s1", "عنوان", "s2", "متن پیام", "s3", IMAGE, "s4", LINK, "s5", "ببینید",
                "s6", "#112233", "s7", "#445566", "s8", "#778899", "s9", "#FFFFFF", "s10", "#EEEEEE", "s11", "#000000");
    }

    @Test
    public void dialog5AppliesItsColours() {
        Dialog5 screen = coloured(Dialog5.class);
        // Dialog5 paints backk2 with s6, the title with s9 and the text with s10, and opens
        // nothing on close.
        assertEquals(Color.parseColor("#112233"),
                ((ColorDrawable) screen.findViewById(R.id.backk2).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.tvpushtitle2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#EEEEEE"), ((TextView) screen.findViewById(R.id.tvpushText2)).getCurrentTextColor());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        tap(screen, "بستن");
        assertNull(opened(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialog6AppliesItsColoursAndAlwaysOpensTheLink() {
        Dialog6 screen = coloured(Dialog6.class);
        // Dialog6 paints its button with s8 and, like Dialog2, opens the link both on close and on
        // back.
        assertEquals(Color.parseColor("#778899"),
                ((ColorDrawable) screen.findViewById(R.id.btnpush2).getBackground()).getColor());
        tap(screen, "بستن");
        assertEquals(Uri.parse(LINK), opened(screen));
        Dialog6 back = coloured(Dialog6.class);
        back.onBackPressed();
        assertEquals(Uri.parse(LINK), opened(back));
    }

    @Test
    public void dialog8ShowsTheDecodedHtml() {
        // The text arrives with @ and $ in place of < and >, and the page must get the real
        // markup.
        Dialog8 screen = show(Dialog8.class, "s1", "@b$سلام@/b$");
        WebView web = (WebView) screen.findViewById(R.id.webView19);
        assertEquals("<b>سلام</b>", shadowOf(web).getLastLoadData().data);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        tap(screen, "بستن");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialog9LoadsTheUrl() {
        Dialog9 screen = show(Dialog9.class, "s1", LINK);
        // Dialog9 loads s1 as a URL rather than as page data.
        assertEquals(LINK, shadowOf((WebView) screen.findViewById(R.id.webView19)).getLastLoadedUrl());
    }

    @Test
    public void dialog10DownloadsTheApkThenAsksToInstall() throws Exception {
        byte[] apk = new byte[3000];
        // Port 0 takes a free port; the server answers /app.apk with 3000 zero bytes and a
        // matching length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            // s50 names the app in the question, s51 is the address, s52 the expected size and s56
            // the file name under Download.
            Dialog10 screen = show(Dialog10.class, "s50", "برنامه", "s51", url, "s52", "3000", "s56", "app");
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("آیا می خواهید برنامه برنامه را دانلود نمایید؟", shadowOf(ask).getMessage().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The progress dialog shows once the download starts; with s52 at 3000, its max is 2.
            assertEquals(2, progress.getMax());

            // next() waits for the install intent that the screen starts once the file is
            // complete.
            Intent install = Jobs.next(screen);
            File file = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
            assertEquals(Uri.fromFile(file), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(3000, Files.size(file.toPath()));
            // After the download the progress stands at its max, the dialog is gone and the screen
            // finishes.
            assertEquals(2, progress.getProgress());
            assertFalse(progress.isShowing());
            assertTrue(screen.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void dialog10DropsACutDownload() throws Exception {
        ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // every request gets the file's first 1000 bytes, then a broken chunk header
            try {
                while (true) {
                    try (Socket client = server.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        while (!request.readLine().isEmpty()) {
                        }
                        OutputStream out = client.getOutputStream();
                        // 3e8 is 1000 in hex, the size of the first chunk. The line after it is
                        // not a valid chunk size, so the client's read fails after 1000 of the
                        // 3000 bytes.
                        out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3e8\r\n".getBytes());
                        out.write(new byte[1000]);
                        out.write("\r\nbroken\r\n".getBytes());
                    }
                }
            } catch (IOException closed) {
            }
        }).start();
        try {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/app.apk";
            Dialog10 screen = show(Dialog10.class, "s50", "برنامه", "s51", url, "s52", "3000", "s56", "app");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Up to 500 waits of 10 ms each for the failed download to take the progress dialog
            // down.
            for (int i = 0; i < 500 && progress.isShowing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(progress.isShowing());
            // A failed download starts no install and leaves no file behind.
            assertNull(opened(screen));
            assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/app.apk").exists());
        } finally {
            // Closing the socket makes accept throw, which ends the server thread.
            server.close();
        }
    }

    @Test
    public void dialog10NoClosesWithoutDownloading() {
        // The address is never fetched: the negative button closes the screen before any download
        // begins.
        Dialog10 screen = show(Dialog10.class, "s50", "برنامه", "s51", "http://127.0.0.1:9/none.apk", "s52", "3000", "s56", "app");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/app.apk").exists());
    }
}
