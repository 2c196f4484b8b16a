/*
 * Drives the Help tab of MainActivity under Robolectric and checks each entry's outcome: the
 * update check against a JSON record whose address the system property pgyer.update.url names, the
 * language switch with its saved preference and restart, the PDF manual in each language, and the
 * About screen. Most tests open the tab through openHelp, click a view, then either read the next
 * started Intent from a shadow or use waitFor, which sleeps and idles the main looper until a
 * condition holds. The update provider is started before each test, and the property is put back
 * after each one so a changed address does not leak into the next test.
 */
package com.vallator.auto.inscanhdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pgyersdk.update.PgyerProvider;
import com.sun.net.httpserver.HttpServer;
import com.vallator.auto.inscanhdc.manager.LocaleManager;
import com.vallator.auto.inscanhdc.ui.AboutActivity;
import com.vallator.auto.inscanhdc.ui.MainActivity;
import com.vallator.auto.inscanhdc.ui.PdfActivity;
import com.vallator.auto.inscanhdc.ui.UpdateVersionActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Help's manual, update check, language and About entries, and the update screen, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {
    /**
     * Name of the system property that PgyUpdateManager reads the newest-build record's address
     * from; the tests point it at temporary files or a local HTTP server, or clear it.
     */
    private static final String URL = "pgyer.update.url";
    /**
     * Captured when JUnit builds the test instance, before any test changes the property;
     * checkForUpdateShowsEachOutcome expects it to be a file: URI, and restoreAddress puts it
     * back.
     */
    private final String record = System.getProperty(URL);
    private final Application app = RuntimeEnvironment.getApplication();

    /** The system starts the update SDK's provider (declared in the manifest) with the app; Robolectric does not. */
    @Before
    public void startProvider() {
        // PgyUpdateManager takes its Context from the field that this provider's onCreate sets, so
        // update clicks depend on this step.
        Robolectric.setupContentProvider(PgyerProvider.class);
    }

    @After
    public void restoreAddress() {
        // System.setProperty rejects a null value, so an original that was absent has to be
        // restored by clearing instead.
        if (record == null) System.clearProperty(URL); else System.setProperty(URL, record);
    }

    @Test
    public void checkForUpdateShowsEachOutcome() throws Exception {
        // Four outcomes in turn: the shipped record is newer, so a dialog shows it; a record with
        // the installed versionCode is expected to give the tip_update toast; truncated JSON makes
        // the parse throw and is expected to give value_error; with no address, address() throws
        // IllegalArgumentException and net_error is expected.
        MainActivity main = openHelp();
        // The newest-build record in stubs/update is newer than this build.
        JSONObject latest = new JSONObject(new String(Files.readAllBytes(Paths.get(URI.create(record))), StandardCharsets.UTF_8));
        clickAndWait(main.findViewById(R.id.tvUpdate));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(latest.getString("releaseNote"), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling runs any work the button posted to the main looper before the started Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // downLoadApk starts the Intent from the application context, which is why it is read from
        // the application's shadow and carries FLAG_ACTIVITY_NEW_TASK.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(latest.getString("downloadURL"), download.getDataString());
        assertTrue((download.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An equal code tests the boundary: check compares with <=, so a record at the installed
        // versionCode means no update.
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        useRecord("{\"versionCode\":" + installed + ",\"releaseNote\":\"same\",\"downloadURL\":\"https://example.com/a.apk\"}");
        clickAndWait(main.findViewById(R.id.tvUpdate));
        assertEquals(main.getString(R.string.tip_update), ShadowToast.getTextOfLatestToast());

        // Cut off after the colon, so JSONObject throws inside the background check.
        useRecord("{\"versionCode\":");
        clickAndWait(main.findViewById(R.id.tvUpdate));
        assertEquals(main.getString(R.string.value_error), ShadowToast.getTextOfLatestToast());

        System.clearProperty(URL);
        clickAndWait(main.findViewById(R.id.tvUpdate));
        assertEquals(main.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateScreenOpensAndRunsTheCheck() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is then read back through getAddress to
        // build the property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/latest.json", exchange -> {
            byte[] body = "{\"versionCode\":1,\"releaseNote\":\"\",\"downloadURL\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted only after the exchange is closed, so a count of 1 means the whole record
            // was served.
            requests.incrementAndGet();
        });
        server.start();
        try {
            System.setProperty(URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/latest.json");
            UpdateVersionActivity screen = Robolectric.buildActivity(UpdateVersionActivity.class).setup().get();
            // shows searches the whole view tree, so the heading counts wherever the layout places
            // it.
            assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.check_update)));
            // Waits until the screen's own check has fetched the record once, then expects the
            // screen not to have closed itself.
            waitFor(() -> requests.get() == 1);
            assertFalse(screen.isFinishing());
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges, so the port is
            // released however the test ends.
            server.stop(0);
        }
    }

    @Test
    public void chosenLanguageIsSavedAndScreensComeBackInIt() {
        // Each pass runs the whole switch: zh through the positive button and en through the
        // negative, then the saved preference, the kill and restart, and a fresh MainActivity
        // showing texts in that language.
        for (String language : new String[] {"en", "zh"}) {
            MainActivity main = openHelp();
            main.findViewById(R.id.tvLanguage).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            int button = language.equals("zh") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
            clickStoppingExit(dialog.getButton(button));

            assertEquals(language, LocaleManager.getLanguagePref(app));
            // Robolectric records the kill of our own pid rather than ending the JVM, so it can be
            // checked here.
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            // Read from the old activity's shadow, so this is the Intent MainActivity itself
            // started.
            Intent restart = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

            MainActivity again = openHelp();
            // Expected texts come from the app's own resources resolved in that locale, not from
            // fixed strings.
            assertEquals(in(language, R.string.check_update), ((TextView) again.findViewById(R.id.tvUpdate)).getText().toString());
            assertEquals(in(language, R.string.app_name), ((Toolbar) again.findViewById(R.id.myToolBar)).getTitle().toString());
            // The manual entry is expected to be visible only in Chinese.
            assertEquals(language.equals("zh"), again.findViewById(R.id.tvManual).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void manualOpensInBothLanguages() {
        // Chinese comes first because only then is the manual entry visible to click.
        LocaleManager.setNewLocale(app, "zh");
        MainActivity main = openHelp();
        main.findViewById(R.id.tvManual).performClick();
        Intent manual = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), manual.getComponent().getClassName());
        openManual(manual, "InScanDC.pdf");

        LocaleManager.setNewLocale(app, "en");
        // Clears the first run's PDFView error so that waitFor only sees the error from the
        // English run.
        ShadowLog.clear();
        // In English the entry is hidden, so PdfActivity is started directly.
        openManual(new Intent(app, PdfActivity.class), "InScanDC_E.pdf");
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        MainActivity main = openHelp();
        main.findViewById(R.id.tvAbout).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        // The Intent that the click started is passed to the built activity, so AboutActivity gets
        // exactly what MainActivity sent.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue("no text shows " + version, shows(screen.getWindow().getDecorView(), version));
    }

    private void openManual(Intent intent, String asset) {
        PdfActivity screen = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        // pdfium's native code cannot load on the JVM: the viewer copies the asset, then reports the error.
        waitFor(() -> !ShadowLog.getLogsForTag("PDFView").isEmpty());
        assertEquals("load pdf error", ShadowLog.getLogsForTag("PDFView").get(0).msg);
        // The asset name in the cache file shows which language's manual was picked; a length
        // above zero shows the copy happened.
        assertTrue(new File(screen.getCacheDir(), asset + "-pdfview.pdf").length() > 0);
        // The load error must not close the screen.
        assertFalse(screen.isFinishing());
    }

    private MainActivity openHelp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.bottom_help);
        // Idling lets the tab switch finish, so callers can find the tab's views by id.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void useRecord(String json) throws Exception {
        // deleteOnExit removes the file when the JVM ends, not when the test ends.
        File file = File.createTempFile("latest", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // A file: URI goes through the same URL reading path as http.
        System.setProperty(URL, file.toURI().toString());
    }

    /** Clicks, then waits for the background check to show a toast or a dialog. */
    private static void clickAndWait(View view) {
        // Counts are taken before the click, so an earlier toast or dialog from a previous case
        // cannot end the wait at once.
        int toasts = ShadowToast.shownToastCount();
        int dialogs = ShadowDialog.getShownDialogs().size();
        view.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getShownDialogs().size() > dialogs);
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 1000 rounds of 10 ms, about ten seconds; idling after each sleep runs the
        // listener callbacks that register() posts to the main looper, which otherwise stay
        // queued.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails with a message instead of letting
        // the test go on.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** MainActivity's restart ends with System.exit(0): a security manager refuses it for this click only. */
    private static void clickStoppingExit(View button) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides allow everything, so exit is the only operation
            // refused during the click.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            button.performClick();
            // Reached only if the click returns normally, meaning no exit was attempted.
            fail("the restart did not end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run under the previous manager, whether the click
            // threw or not.
            System.setSecurityManager(previous);
        }
    }

    private String in(String language, int id) {
        // A copy, so only the locale differs and the application's own configuration stays
        // unchanged.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language));
        return app.createConfigurationContext(config).getString(id);
    }

    /**
     * A depth-first search in which a TextView matches when its text contains the string, so a
     * version inside a longer label still counts.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
