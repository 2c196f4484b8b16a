/*
 * Runs the app's launch path from its launcher Intent under Robolectric: it prepares Bluetooth,
 * location, permissions and a device in range, then builds each Activity the previous one started
 * until none is left. The last screen's decor view is then drawn to a PNG. The loop relies on
 * started Intents being recorded on the application's shadow, and on idling the main looper so
 * delayed starts happen before the next Intent is read.
 */
package com.vallator.auto.inscanhdc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.pgyersdk.update.PgyerProvider;
import com.vallator.auto.stubs.BleTransmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: plays the phone's part (Bluetooth LE on, location on, the user granting permissions, the
 * transmitter stand-in in range), launches the app from its manifest's launcher entry, lets each screen
 * it starts come up, and writes a picture of the screen it reaches to target/start-screen.png.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application phone = RuntimeEnvironment.getApplication();
        // Bluetooth LE, location and the permissions appear ready, so screens that check them go
        // on without stopping to ask.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(phone.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) phone.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        Robolectric.setupContentProvider(PgyerProvider.class); // a phone starts the manifest's providers
        BleTransmitter.inRange("Transmitter 55", "00:11:22:33:44:55");

        Intent intent = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
        Activity screen = null;
        while (intent != null) {
            // Each Intent must name its component, because the class to build is taken from it.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Start: " + type.getSimpleName() + " is showing");
            // Ten seconds of looper time lets delayed posts run before the next started screen is
            // looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // This is null once a screen starts nothing, which ends the loop with screen holding
            // the last one shown.
            intent = shadowOf(phone).getNextStartedActivity();
        }

        View root = screen.getWindow().getDecorView();
        // The size comes from the decor view's laid-out size, which the Config qualifiers set.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // A relative path, so the file goes under target in the directory the test runs from.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: picture of " + screen.getClass().getSimpleName() + " in " + file.getAbsolutePath());
    }
}
