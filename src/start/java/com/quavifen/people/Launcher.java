/*
 * Runs the app once under Robolectric as a device would: it starts ApiServer, gives the device a
 * GPS fix and a geocoder entry for one city, creates MainActivity and pumps the main looper until
 * the home header shows that city. It then lays the window out at a fixed size, prints every
 * visible non-empty text and draws the window into a PNG.
 */
package com.quavifen.people;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavifen.people.activity.MainActivity;
import com.quavifen.people.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start. Robolectric is the host: this does the host's part, as a phone and its launcher
 * would, and no more. It starts the stand-in API server, gives the device a location, launches
 * MainActivity, lets the home screen load, prints the texts it shows and writes target/home.png.
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        locateDeviceIn("杭州市", 30.2741, 120.1551);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView city = (TextView) activity.findViewById(R.id.firsthead_tv_city);
        // Up to 200 rounds of idling the main looper, with 20 ms sleeps adding about four seconds,
        // give background work time to post its results; if the city never appears the loop simply
        // ends and the screenshot is still taken.
        for (int i = 0; i < 200 && !"杭州市".equals(city.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 1080 by 1920 pixels, so the image size comes from these
        // numbers rather than from the 360dp by 640dp xhdpi qualifiers, which come to 720 by 1280.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Ends drawable state transitions so the picture shows their final state.
        root.jumpDrawablesToCurrentState();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist for FileOutputStream; the try block closes the
        // stream even if compress throws.
        File png = new File("target", "home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The device's part: a last known GPS fix, and a geocoder that knows the city there. */
    static void locateDeviceIn(String city, double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is stamped with the current time, and the same coordinates go to DeviceGeocoder
        // so a reverse lookup of this fix resolves to the given city.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        DeviceGeocoder.place(city, latitude, longitude);
    }

    private static void printTexts(View view) {
        // A view that is not shown or has no visible area is skipped with its whole subtree;
        // Buttons and EditTexts print too, since they are TextViews.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Shows: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
