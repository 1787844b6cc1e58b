/*
 * Launches the app through the manifest's launcher intent inside Robolectric, with the app's base
 * URL pointed at a local test server. The main looper then runs for two simulated seconds, and the
 * window's decor view is drawn into a bitmap and written out as a PNG. The server is started once
 * before the test and stopped after the class. Its URL is written into the static
 * EndPoints.BASE_URL before any activity exists, so requests built from that base reach it.
 */
package com.velvenia.Zolo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velvenia.Zolo.app.EndPoints;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StandInServer;

/**
 * Starts the app as Android does (the manifest's application, then its launcher activity) against the stand-in
 * server, and saves the screen it shows to target/screen.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Shared by the class-level hooks: set in startServer, stopped in stopServer.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        // Set before any activity is built so the app sees the server's address from its first
        // request.
        EndPoints.BASE_URL = server.url();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent only names the component, so the class is loaded by name; the
        // unchecked cast assumes the manifest's launcher is an Activity.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the decor view is
        // attached to a window and gets a size before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks posted to the main looper that fall due within two simulated seconds, so
        // delayed work and replies from the server can reach the screen before it is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view; under NATIVE graphics mode the draw below yields real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; nothing here creates the target directory, so it must
        // already exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + " against " + EndPoints.BASE_URL + "; screen: " + png.getAbsolutePath());
    }
}
