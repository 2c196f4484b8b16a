/*
 * Runs the app's screens under Robolectric and checks navigation, fragment state and input as a
 * user sees them. startMain builds MainActivity and drains the main looper, select taps a
 * bottom-navigation item, and shown finds a fragment by its class's simple name, which the tests
 * treat as its tag. Each step that changes the UI is followed by idling the main looper, so posted
 * fragment transactions and handlers run before the assertions. tearDown ends the activity held in
 * main.
 */
package com.vallator.auto.inscanhdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallator.auto.converttool.ToolsFragment;
import com.vallator.auto.inscanhdc.ui.Configure32Fragment;
import com.vallator.auto.inscanhdc.ui.Configure55Fragment;
import com.vallator.auto.inscanhdc.ui.Configure75Fragment;
import com.vallator.auto.inscanhdc.ui.ConfigureFragment;
import com.vallator.auto.inscanhdc.ui.HelpFragment;
import com.vallator.auto.inscanhdc.ui.MainActivity;
import com.vallator.auto.inscanhdc.ui.MonitorFragment;
import com.vallator.auto.inscanhdc.ui.SplashActivity;
import com.vallator.auto.viewlib.view.LabelEditText;
import com.vallator.auto.viewlib.view.RbSpinnerView;
import com.vallator.auto.viewlib.view.SpinnerEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash, main tabs, model switch, the tools converter and the Configure format check, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * Kept so that tearDown and the rotation and recreate steps can drive the same controller.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // Only tests that call startMain set main; the splash test ends its own controllers.
        if (main != null) main.pause().stop().destroy();
    }

    private MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work still posted after setup, such as fragment commits.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private void select(MainActivity activity, int itemId) {
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with the class name as its message when no fragment has that tag.
     */
    private static Fragment shown(MainActivity activity, Class<?> type) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        assertNotNull(type.getSimpleName(), fragment);
        return fragment;
    }

    @Test
    public void splashAdvancesEveryThreeSecondsThenOpensMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ViewPager pager = splash.get().findViewById(R.id.vpPic);
        // The pager starts on its first page.
        assertEquals(0, pager.getCurrentItem());
        // Moving the looper clock on by 3 s lets the pending step turn the pager one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, pager.getCurrentItem());
        // The last page is showing, but the main screen has not been started yet.
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The third step, taken on the last page, starts MainActivity and finishes the splash.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed(); // left before the last page
        left.pause().stop().destroy();
        // 10 s is more than three steps, so no start after the screen is left shows that the
        // pending steps no longer open the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void bottomTabsShowTheirPagesAndKeepState() {
        MainActivity activity = startMain();
        // Configure is the tab shown on start.
        assertTrue(shown(activity, ConfigureFragment.class).isVisible());

        select(activity, R.id.bottom_tools);
        Fragment tools = shown(activity, ToolsFragment.class);
        assertTrue(tools.isVisible());
        LabelEditText temp = tools.getView().findViewById(R.id.letTemp);
        // A value typed into the tools page, checked at the end to show that the same fragment and
        // its text were kept.
        temp.setValue("123");

        select(activity, R.id.bottom_monitor);
        assertTrue(shown(activity, MonitorFragment.class).isVisible());
        // Adding the land qualifier and calling configurationChange simulates the turn; the same
        // instance afterwards shows the activity was not recreated.
        RuntimeEnvironment.setQualifiers("+land"); // the phone is turned
        main.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, main.get());
        assertTrue(shown(activity, MonitorFragment.class).isVisible());
        // The tools fragment stays hidden across the turn while Monitor stays shown.
        assertFalse(tools.isVisible());
        select(activity, R.id.bottom_help);
        assertTrue(shown(activity, HelpFragment.class).isVisible());

        select(activity, R.id.bottom_tools);
        assertTrue(tools.isVisible());
        // The same fragment object still holds 123, so switching tabs hid and showed it rather
        // than replacing it.
        assertEquals("123", temp.getValue());
    }

    @Test
    public void modelSpinnerSwapsTheConfigurePage() {
        MainActivity activity = startMain();
        View configure = shown(activity, ConfigureFragment.class).getView();
        Spinner models = ((SpinnerEx) configure.findViewById(R.id.spinnerMode)).getSpinner();
        // Position 1 of the model spinner brings up the page tagged Configure32Fragment.
        models.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, Configure32Fragment.class).isVisible());

        // Position 2 brings up the 75 page, while the 32 page stays attached but hidden.
        models.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page75 = shown(activity, Configure75Fragment.class);
        assertTrue(page75.isVisible());
        assertFalse(shown(activity, Configure32Fragment.class).isVisible());
        RbSpinnerView resistance = page75.getView().findViewById(R.id.rbSpinner3);
        String[] r75 = activity.getResources().getStringArray(R.array.spinnerInfoR75);
        // The 75 page's resistance spinner is filled from the spinnerInfoR75 array, in its order.
        assertEquals(r75.length, resistance.getSpinner().getCount());
        assertEquals(r75[0], resistance.getSpinner().getItemAtPosition(0).toString());

        main.recreate(); // the screen is made again while the pages of models 55 and 32 are hidden
        shadowOf(Looper.getMainLooper()).idle();
        activity = main.get();
        // After recreate the 55 page is shown, not the 75 page that was selected before.
        assertTrue(shown(activity, Configure55Fragment.class).isVisible());
        configure = shown(activity, ConfigureFragment.class).getView();
        ((SpinnerEx) configure.findViewById(R.id.spinnerMode)).getSpinner().setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching models still works on the rebuilt screen.
        assertTrue(shown(activity, Configure32Fragment.class).isVisible());
    }

    @Test
    public void toolsConvertEmfAndTemperatureBothWays() {
        MainActivity activity = startMain();
        select(activity, R.id.bottom_tools);
        View page = shown(activity, ToolsFragment.class).getView();
        Spinner types = ((SpinnerEx) page.findViewById(R.id.spinnerMode)).getSpinner();
        types.setSelection(3); // K
        shadowOf(Looper.getMainLooper()).idle();
        LabelEditText temp = page.findViewById(R.id.letTemp);
        LabelEditText elect = page.findViewById(R.id.letElect);
        LabelEditText cool = page.findViewById(R.id.letCool);

        // Focus decides the direction: with the EMF field focused, typing in it computes the
        // temperature.
        elect.getEtValue().requestFocus();
        elect.getEtValue().setText("4.096");
        // 4.096 mV is 100 C for type K with the cold junction at 0.
        assertEquals(100.0, Double.parseDouble(temp.getValue()), 0.05);

        cool.setValue("25");
        // A cold junction at 25 C adds its own EMF, about 1.000 mV for K, so the same reading
        // means a hotter junction, above 120 C.
        assertTrue(Double.parseDouble(temp.getValue()) > 120);

        cool.setValue("0");
        // Focus moves to the temperature field, so typing there now fills in the EMF.
        temp.getEtValue().requestFocus();
        temp.getEtValue().setText("100");
        assertEquals(4.096, Double.parseDouble(elect.getValue()), 0.001);

        temp.getEtValue().setText("5000");
        // 5000 C is past K's range, so the EMF field shows the temp_exceed_limit text instead of a
        // number.
        assertEquals(activity.getString(R.string.temp_exceed_limit), elect.getValue());
    }

    @Test
    public void configureWriteRejectsBadNumbers() {
        MainActivity activity = startMain();
        // The 55 page is on screen from the start, so it is found without switching models.
        Fragment page55 = activity.getSupportFragmentManager().findFragmentByTag("Configure55Fragment");
        LabelEditText min = page55.getView().findViewById(R.id.letMin);
        // A lone minus sign is not a number, and the write must refuse it with the format-error
        // toast.
        min.setValue("-");
        page55.getView().findViewById(R.id.btnWriteConfig).performClick();
        assertEquals(activity.getString(R.string.tip_data_format_error), ShadowToast.getTextOfLatestToast());
    }
}
