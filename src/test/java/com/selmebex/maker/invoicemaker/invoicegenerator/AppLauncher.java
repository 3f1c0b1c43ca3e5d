package com.selmebex.maker.invoicemaker.invoicegenerator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import backupserver.BackupServer;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric the way the phone's launcher does, prints what the home screen
 * shows and, where this machine can draw (Robolectric has no native graphics for Linux on Arm),
 * saves a screenshot to target/screenshot.png. It also starts the stand-in backup server and
 * points the app at it. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        String arch = System.getProperty("os.arch");
        boolean canDraw = !(arch.contains("aarch64") || arch.contains("arm"));
        // The stand-in backup server on 127.0.0.1, for Settings' backup and import.
        BackupServer backupServer = new BackupServer();
        System.setProperty("invoicemaker.backup.url", backupServer.url());
        Result result = new JUnitCore().run(Request.method(AppLauncher.class, canDraw ? "launchAndDraw" : "launch"));
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        if (!canDraw) {
            System.out.println("No screenshot: Robolectric cannot draw on " + arch + ".");
        }
        backupServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        start(false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launchAndDraw() throws Exception {
        start(true);
    }

    private void start(boolean draw) throws Exception {
        MainHomeMenu home = Robolectric.buildActivity(MainHomeMenu.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View screen = home.getWindow().getDecorView();
        System.out.println("Screen: " + home.getClass().getSimpleName());
        print(screen);
        if (draw) {
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot saved to target/screenshot.png");
        }
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
