/*
 * Renders the app's main screen for inspection outside a device. The server starts first and its
 * port goes into AppSettings before the activity is built, so anything read during startup sees
 * the local address; the decor view is then measured, laid out and drawn at a fixed 1080x1920, its
 * visible texts are printed, and the bitmap is written as a PNG.
 */
package com.quarinex.scanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinex.scanner.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import settings.AppSettings;
import standin.server.InferenceServer;

/**
 * The README's start command: starts the stand-in inference server on 127.0.0.1, launches MainApp
 * and MainActivity under Robolectric, prints the texts on screen and saves a PNG screenshot to
 * target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotLauncher {

    @Test
    public void start() throws IOException {
        InferenceServer server = new InferenceServer();
        // The port used in the URL comes from getPort(), not from the argument 0.
        server.start(0);
        AppSettings.getInstance().setServerUrl("http://127.0.0.1:" + server.getPort());
        System.out.println("Stand-in inference server on 127.0.0.1:" + server.getPort());
        // setup() drives the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(root);
        // GraphicsMode NATIVE lets this draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/main.png");
        // The folder is relative to the working directory; an existing folder is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
