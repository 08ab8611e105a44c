/*
 * A Robolectric walk through launch: the splash screen is created, the main looper is moved past
 * its delay, and the intent the splash started opens MultiHomeActivity. The test then waits until
 * the stub server's data fills a visible list and draws the window into a PNG file. NATIVE
 * graphics mode produces real pixels, and the mdpi qualifier fixes the screen at 411 by 820
 * pixels, one pixel per dp.
 */
package com.selveno;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.activity.MultiHomeActivity;
import com.selveno.activity.SplashScreen;
import com.selveno.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): the launcher SplashScreen, the splash delay, MultiHomeActivity with its first
 * tab loaded from the stub server, and a PNG screenshot of that screen. Run by the start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The stub must be up before any activity starts, or the first tab's request would have no
        // server to reach.
        Stub.await();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // One second of looper time covers the splash delay; until then the splash has started no
        // activity and getNextStartedActivity has nothing to return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MultiHomeActivity home = Robolectric.buildActivity(MultiHomeActivity.class, next).setup().get();
        View decor = home.getWindow().getDecorView();
        // Polls until some shown RecyclerView has rows, which means the stub's data has been
        // bound.
        Stub.waitUntil(() -> hasRows(decor));
        // Waits a further second of real time and then runs the queued main-looper tasks, so late
        // updates reach the views before they are drawn.
        Stub.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap takes the decor view's laid-out size, which is the full configured screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path comes from the screenshot system property, with target/app-start.png as the
        // default; mkdirs creates the missing folders, and the absolute path is the one printed.
        File file = new File(System.getProperty("screenshot", "target/app-start.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen screenshot: " + file);
    }

    /**
     * A depth-first search where the first shown RecyclerView found decides the result. A shown
     * but empty or adapterless list returns false without searching its rows. A hidden
     * RecyclerView falls through to the ViewGroup branch, so lists nested in its rows are still
     * searched.
     */
    private static boolean hasRows(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            return adapter != null && adapter.getItemCount() > 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasRows(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
