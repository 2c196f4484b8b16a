/*
 * Drives whole user tasks through MainActivity and its screens over BLE to a BleTransmitter, and
 * checks both the UI and the state of its Transmitter. phone() and closeApp() clear the app's
 * static singletons by reflection, so each test starts as a new process would. connected() stores
 * the device in the info preferences, starts the app and waits for the toolbar's connected icon.
 * The tests then click through the pages and wait with until(), which moves the main looper's
 * clock on while the transmitter answers. Results are read back from toasts, views,
 * SharedPreferences and the Transmitter's getters.
 */
package com.vallator.auto.inscanhdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.vallator.auto.bluetooth.BluetoothService;
import com.vallator.auto.bluetooth.DeviceScanActivity;
import com.vallator.auto.communication.CommManager;
import com.vallator.auto.inscanhdc.manager.ConfigManager;
import com.vallator.auto.inscanhdc.manager.DataManager;
import com.vallator.auto.inscanhdc.manager.RequestManager;
import com.vallator.auto.inscanhdc.ui.BluetoothInfoActivity;
import com.vallator.auto.inscanhdc.ui.CommTestActivity;
import com.vallator.auto.inscanhdc.ui.MainActivity;
import com.vallator.auto.stubs.BleTransmitter;
import com.vallator.auto.stubs.Transmitter;
import com.vallator.auto.viewlib.view.LabelEditText;
import com.vallator.auto.viewlib.view.RbSpinnerView;
import com.vallator.auto.viewlib.view.SpinnerEx;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.view.LineChartView;

/** Connecting, configuring, monitoring, renaming, the communication test and the timeout, over BLE to the transmitter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * The address the transmitter advertises, and the one stored as devAddr.
     */
    private static final String ADDR = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    /**
     * Set by tests that create a BleTransmitter; t is its Transmitter, whose setters shape the
     * replies and whose getters show what was written.
     */
    private BleTransmitter tx;
    private Transmitter t;

    /** The phone: Bluetooth LE on, location on, permissions granted; and a freshly started process. */
    @Before
    public void phone() throws Exception {
        // The singletons are cleared before the shadows are set, so no state from an earlier test
        // carries over.
        newProcess();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void closeApp() throws Exception {
        // Skips an activity the test has already destroyed.
        if (main != null && !main.get().isDestroyed()) main.pause().stop().destroy();
        // CommManager is not among the cleared singletons, so its device is closed here.
        CommManager.getInstance().closeDevice();
        // Cleared again, so nothing from this test, EventBus subscribers included, reaches the
        // next one.
        newProcess();
    }

    /** The app's singletons live as long as its process: each test starts a new one; CommManager is the application's. */
    private static void newProcess() throws Exception {
        // Each row is a class and the name of its static instance field; setting it to null drops
        // the instance this test used.
        Object[][] singletons = {{RequestManager.class, "sRequestManager"},
                {DataManager.class, "sDataManager"}, {ConfigManager.class, "sConfigManager"},
                {BluetoothService.class, "sInstance"}, {EventBus.class, "defaultInstance"}};
        for (Object[] s : singletons) {
            Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            // setAccessible lets the test write the field whatever its access.
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void scanListsNamedDevicesPickingOneConnectsAndTheNextStartReconnects() {
        // A named device is put in range before the app starts.
        tx = BleTransmitter.inRange("TT-55", ADDR);
        MainActivity a = start();
        // No device is stored in this test, so the start shows the tip_no_bluetooth toast.
        assertEquals(str(R.string.tip_no_bluetooth), toast());
        a.findViewById(R.id.item_bluetooth).performClick();
        // The Bluetooth item starts DeviceScanActivity for a result, and its intent is used to
        // build the scan screen.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        ActivityController<DeviceScanActivity> scanning = Robolectric.buildActivity(DeviceScanActivity.class, request.intent).setup();
        DeviceScanActivity scan = scanning.get();
        // advertise delivers the device's scan result to the registered LE callbacks.
        tx.advertise();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter(); // and a device that gives no name
        // The callbacks are copied before being called, so a callback that changes the registered
        // set does not disturb the loop. Each one gets a device at another address with empty scan
        // data, which must stay off the list.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(adapter.getRemoteDevice("66:55:44:33:22:11"), -70, new byte[0]);
        }
        RecyclerView list = scan.findViewById(R.id.rvDeviceList);
        // One row, for the named device only.
        until(() -> list.getChildCount() == 1);
        scanning.pause(); // the list empties while the screen is away, and fills again on return
        until(() -> list.getChildCount() == 0);
        scanning.resume();
        // Advertising again after resume fills the list again, which shows that the scan
        // restarted.
        tx.advertise();
        until(() -> list.getChildCount() == 1);
        // The adapter holds a single item too, not just one visible row.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.device_name);
        assertEquals("TT-55", name.getText().toString());
        // Picking the row finishes the scan screen with a result.
        name.performClick();
        assertTrue(scan.isFinishing());
        // The two screens were built separately, so the scan screen's result intent is delivered
        // to MainActivity by hand.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        until(() -> connectedIcon(a));
        // A successful pick stores the address and name under devAddr and devName in the info
        // preferences.
        SharedPreferences info = app.getSharedPreferences("info", Context.MODE_PRIVATE);
        assertEquals(ADDR, info.getString("devAddr", ""));
        assertEquals("TT-55", info.getString("devName", ""));

        // A new MainActivity reconnects to the stored device without a scan.
        main.pause().stop().destroy();
        MainActivity again = start();
        until(() -> connectedIcon(again));
    }

    @Test
    public void withTheRememberedDeviceAwayTheFailureShowsAfterAMinute() {
        // The device is stored but no transmitter is created, so the connect cannot succeed.
        remember();
        MainActivity a = start();
        // After 59 s of looper time the failure toast must not have appeared yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNotEquals(str(R.string.bluetooth_connect_fail), toast());
        // The 60th second brings bluetooth_connect_fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(str(R.string.bluetooth_connect_fail), toast());
        assertFalse(connectedIcon(a));
    }

    @Test
    public void readFillsThePageWriteThenReadGivesItBackAndOutOfLimitsIsNotSent() {
        MainActivity a = connected();
        // After the read, TC sub-type 4 shows at position 3 of the thermocouple row, alarm mode 1
        // at position 1, and the range 0 to 600 in min and max.
        t.setSignalType(Transmitter.TC, 4);
        t.setRange(0, 600);
        t.setAlarmMode(1);
        View page = page(a, "Configure55Fragment");
        readOrWrite(page, R.id.btnReadConfig, R.string.read_config);
        RbSpinnerView tc = page.findViewById(R.id.rbSpinner1);
        assertTrue(tc.isRbChecked());
        assertEquals(3, tc.getSpinner().getSelectedItemPosition());
        assertEquals(1, ((SpinnerEx) page.findViewById(R.id.spAlarmMode)).getSpinner().getSelectedItemPosition());
        assertEquals("0", field(page, R.id.letMin).getValue());
        assertEquals("600", field(page, R.id.letMax).getValue());

        field(page, R.id.letMin).setValue("100");
        field(page, R.id.letMax).setValue("500");
        // After the write, the transmitter itself holds the new range.
        readOrWrite(page, R.id.btnWriteConfig, R.string.write_config);
        assertEquals(100, t.getMin(), 0);
        assertEquals(500, t.getMax(), 0);
        // 7 is typed but not written, so the read that follows must put the stored 100 back.
        field(page, R.id.letMin).setValue("7");
        readOrWrite(page, R.id.btnReadConfig, R.string.read_config);
        assertEquals("100", field(page, R.id.letMin).getValue());
        assertEquals("500", field(page, R.id.letMax).getValue());

        field(page, R.id.letMin).setValue("-300"); // type K starts at -200
        page.findViewById(R.id.btnWriteConfig).performClick();
        // The write is refused before sending, with a toast that starts with tip_lower_range.
        assertTrue(toast().startsWith(str(R.string.tip_lower_range)));
        // After a second of looper time the transmitter's min is still 100, so nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, t.getMin(), 0);
    }

    @Test
    public void model32ReadsAndWritesItsRange() {
        MainActivity a = connected();
        t.setSignalType(Transmitter.HZ, 0);
        t.setRange(10, 1000);
        ((SpinnerEx) a.findViewById(R.id.spinnerMode)).getSpinner().setSelection(1);
        // Position 1 of the model spinner is model 32, whose page appears once the selection is
        // handled.
        until(() -> a.getSupportFragmentManager().findFragmentByTag("Configure32Fragment") != null);
        View page = page(a, "Configure32Fragment");
        readOrWrite(page, R.id.btnReadConfig, R.string.read_config);
        // Model 32 shows its range as decimals, so 10 appears as 10.0.
        assertEquals("10.0", field(page, R.id.letMin).getValue());
        assertEquals("1000.0", field(page, R.id.letMax).getValue());
        // A fractional minimum, 20.5, reaches the transmitter exactly.
        field(page, R.id.letMin).setValue("20.5");
        field(page, R.id.letMax).setValue("2000");
        readOrWrite(page, R.id.btnWriteConfig, R.string.write_config);
        assertEquals(20.5, t.getMin(), 0);
        assertEquals(2000, t.getMax(), 0);
    }

    @Test
    public void eachModelPageSendsItsOwnCodesAndASignalTypeReadAsHzSwitchesToModel32() {
        MainActivity a = connected();
        SpinnerEx model = a.findViewById(R.id.spinnerMode);
        t.setSignalType(Transmitter.TC, 10); // D, not the first sub-type
        // Switching to model 75 starts a read, which selects the thermocouple row and its D entry.
        View page75 = switchModel(a, model, 2, "Configure75Fragment");
        RbSpinnerView thermocouple = page75.findViewById(R.id.rbSpinner1);
        assertTrue(thermocouple.isRbChecked());
        assertEquals("D:0~2315", thermocouple.getSpinner().getSelectedItem().toString());
        pickAndWrite(page75, 1); // 4000Ω
        assertEquals(Transmitter.R, t.getSignalType());
        // On the 75 page, position 1 of the resistance row writes type R with sub-type 4.
        assertEquals(4, t.getSubType());

        View page55 = switchModel(a, model, 0, "Configure55Fragment");
        // On the 55 page, position 2 of the resistance row leaves the transmitter at sub-type 3
        // with a max of 2000.
        pickAndWrite(page55, 2); // 2000Ω
        assertEquals(3, t.getSubType());
        assertEquals(2000, t.getMax(), 0);
        // R sub-type 2 with range 10 to 780 must read back as the 800Ω entry, with 10 and 780 in
        // min and max.
        t.setSignalType(Transmitter.R, 2);
        t.setRange(10, 780);
        readOrWrite(page55, R.id.btnReadConfig, R.string.read_config);
        RbSpinnerView resistance = page55.findViewById(R.id.rbSpinner3);
        assertTrue(resistance.isRbChecked());
        assertEquals("800Ω:0~800", resistance.getSpinner().getSelectedItem().toString());
        assertEquals("10", field(page55, R.id.letMin).getValue());
        assertEquals("780", field(page55, R.id.letMax).getValue());

        // HZ is read on the 55 page, and the read moves the model spinner to position 1 and shows
        // the 32 page.
        t.setSignalType(Transmitter.HZ, 0);
        page55.findViewById(R.id.btnReadConfig).performClick();
        until(() -> model.getSpinner().getSelectedItemPosition() == 1
                && a.getSupportFragmentManager().findFragmentByTag("Configure32Fragment") != null);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("Configure32Fragment").isVisible());
        // The 55 page stays attached but hidden.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("Configure55Fragment").isHidden());
    }

    @Test
    public void monitorShowsTheReadingsUnderItsSignalTypeAndChartsThem() {
        MainActivity a = connected();
        // The signal type decides the labels of the four fields; TC gives temperature, cold
        // junction, current and mV.
        t.setSignalType(Transmitter.TC, 4);
        a.findViewById(R.id.bottom_monitor).performClick();
        until(() -> a.getSupportFragmentManager().findFragmentByTag("MonitorFragment") != null);
        View page = page(a, "MonitorFragment");
        // tvRefresh starts the readings.
        page.findViewById(R.id.tvRefresh).performClick();
        LineChartView chart = page.findViewById(R.id.chartView);
        // The chart data from before any reading is kept, to tell it apart from the data the
        // readings bring.
        LineChartData placeholder = chart.getLineChartData();
        // Waits in 100 ms steps, up to 50 s of looper time, until at least three points are
        // charted.
        until(Duration.ofMillis(100), () -> chart.getLineChartData() != placeholder
                && chart.getLineChartData().getLines().get(0).getValues().size() >= 3);
        assertEquals(str(R.string.temperature), label(page, R.id.letValue1));
        assertEquals(str(R.string.cold_junction), label(page, R.id.letValue2));
        assertEquals(str(R.string.current), label(page, R.id.letValue3));
        assertEquals(str(R.string.mv), label(page, R.id.letMvOrR));
        // The cold-junction field is visible for TC.
        assertEquals(View.VISIBLE, page.findViewById(R.id.letValue2).getVisibility());
        // Each field matches the transmitter's own value within a tolerance: 1 for temperature,
        // 0.5 for cold junction and current, 0.1 for mV.
        assertEquals(t.temperature(), value(page, R.id.letValue1), 1);
        assertEquals(t.coldJunction(), value(page, R.id.letValue2), 0.5);
        assertEquals(t.current(), value(page, R.id.letValue3), 0.5);
        assertEquals(t.millivolts(), value(page, R.id.letMvOrR), 0.1);
    }

    @Test
    public void aRenameReachesTheTransmitter() {
        MainActivity a = connected();
        a.findViewById(R.id.bottom_help).performClick();
        until(() -> a.getSupportFragmentManager().findFragmentByTag("HelpFragment") != null);
        // tvBleInfo on the help page starts BluetoothInfoActivity, built here from the started
        // intent.
        page(a, "HelpFragment").findViewById(R.id.tvBleInfo).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        BluetoothInfoActivity info = Robolectric.buildActivity(BluetoothInfoActivity.class, next).setup().get();
        EditText name = info.findViewById(R.id.etBleName);
        // The name field starts with the connected device's name.
        assertEquals("TT-55", name.getText().toString());
        name.setText("Boiler 2");
        // The done action sends the new name.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(() -> "Boiler 2".equals(t.getName()));
        // The adapter's record of the device carries the new name as well.
        assertEquals("Boiler 2", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR).getName());
        // 10 more seconds let any delayed work from the rename finish inside the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void aBurstOfTenCountsTenReceivedAndTheVersionShows() {
        MainActivity a = connected();
        Toolbar toolbar = a.findViewById(R.id.myToolBar);
        // The toolbar's image button is found by type among its children and opens
        // CommTestActivity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        Intent next = shadowOf(a).getNextStartedActivity();
        ActivityController<CommTestActivity> screen = Robolectric.buildActivity(CommTestActivity.class, next).setup();
        CommTestActivity test = screen.get();
        TextView version = test.findViewById(R.id.tvVersion);
        // Once the screen opens, the version line is filled in from the transmitter.
        until(() -> version.getText().toString().equals(str(R.string.txt_version) + t.getVersion()));
        Button button = test.findViewById(R.id.btnTest);
        button.performClick();
        // The button is disabled while the burst runs and is enabled again when it ends.
        assertFalse(button.isEnabled());
        until(button::isEnabled);
        // Ten are sent, ten are counted as received, and none as errors.
        assertEquals(str(R.string.times_of_receiving) + 10, ((TextView) test.findViewById(R.id.tvRecvCount)).getText().toString());
        assertEquals(str(R.string.times_of_error) + 0, ((TextView) test.findViewById(R.id.tvErrorCount)).getText().toString());

        button.performClick(); // and the screen is closed before this burst is answered
        screen.pause().stop().destroy();
        AtomicBoolean answered = new AtomicBoolean();
        // A test send made after the screen is gone must still be answered, sent through
        // RequestManager directly.
        RequestManager.getInstance().sendTestData(0f, (request, data) -> answered.set(true));
        until(answered::get);
        // Work posted for the destroyed screen runs here, inside the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTransmitterThatStopsAnsweringGivesTheTimeoutMessage() {
        MainActivity a = connected();
        // A silent transmitter sends no reply.
        t.setSilent(true);
        page(a, "Configure55Fragment").findViewById(R.id.btnReadConfig).performClick();
        String timeout = str(R.string.read_config) + str(R.string.timeout);
        // Waits in 100 ms rounds, up to 50 s of looper time, for the read_config plus timeout
        // toast.
        until(Duration.ofSeconds(1), () -> timeout.equals(toast()));
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private void remember() {
        // commit writes synchronously, so the values are in place before the app starts and reads
        // them.
        app.getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putString("devAddr", ADDR).putString("devName", "TT-55").commit();
    }

    /** The app started with the stand-in remembered and in range, once it shows the link up. */
    private MainActivity connected() {
        tx = BleTransmitter.inRange("TT-55", ADDR);
        t = tx.getTransmitter();
        remember();
        MainActivity a = start();
        // True once the toolbar's Bluetooth item shows ic_appbar_bluetooth.
        until(() -> connectedIcon(a));
        return a;
    }

    /** Picks a model, as the phone's user does, and waits for the read that the switch starts. */
    private View switchModel(MainActivity a, SpinnerEx model, int position, String tag) {
        String done = str(R.string.read_config) + str(R.string.success);
        // Resetting the toast record means only a toast from after this switch can match.
        ShadowToast.reset();
        model.getSpinner().setSelection(position);
        until(() -> done.equals(toast()));
        return page(a, tag);
    }

    /** Taps the resistance row, picks its sub-type and writes. */
    private void pickAndWrite(View page, int subType) {
        RbSpinnerView resistance = page.findViewById(R.id.rbSpinner3);
        long now = SystemClock.uptimeMillis();
        // A touch-down event sent to the radio button selects the resistance row, as a tap would.
        resistance.getRadioButton().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        resistance.getSpinner().setSelection(subType);
        shadowOf(Looper.getMainLooper()).idle();
        readOrWrite(page, R.id.btnWriteConfig, R.string.write_config);
    }

    private void readOrWrite(View page, int button, int operation) {
        String done = str(operation) + str(R.string.success);
        // Clears earlier toasts, so only this operation's success toast ends the wait.
        ShadowToast.reset();
        page.findViewById(button).performClick();
        until(() -> done.equals(toast()));
    }

    private static boolean connectedIcon(MainActivity a) {
        Toolbar toolbar = a.findViewById(R.id.myToolBar);
        // The icon's resource id tells the connected state apart from the other states.
        return shadowOf(toolbar.getMenu().findItem(R.id.item_bluetooth).getIcon()).getCreatedFromResId()
                == R.drawable.ic_appbar_bluetooth;
    }

    private static View page(MainActivity a, String tag) {
        // requireView throws when the fragment has no view, which fails the test at this point.
        return a.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    private static LabelEditText field(View page, int id) {
        return page.findViewById(id);
    }

    private static String label(View page, int id) {
        return ((TextView) page.findViewById(id).findViewById(R.id.tvLabel)).getText().toString();
    }

    private static float value(View page, int id) {
        return Float.parseFloat(field(page, id).getValue());
    }

    private String str(int id) {
        return app.getString(id);
    }

    private static String toast() {
        // String.valueOf turns a missing toast (null) into the text null, so comparisons never
        // throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static void until(BooleanSupplier done) {
        // The short form moves the clock 10 ms per round.
        until(Duration.ofMillis(10), done);
    }

    /** Lets the phone run (its clock going on by step each round) while the stand-in answers. */
    private static void until(Duration step, BooleanSupplier done) {
        // At most 500 rounds, which is 5 s of looper time at the 10 ms step; each round also
        // sleeps 2 ms so work off the main thread can go on.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failed test.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
