package com.telsavio.safety;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the tests and the start commands share: the main looper run until the app has answered, the next screen, what a screen shows. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds (network answers come from other threads), at most ten seconds. */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Waits for the app to start the given activity and brings it up as the system would, or gives null. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0] == null ? null : Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The texts of the shown views of a screen, one a line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown views below a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Saves a picture of the screen (needs NATIVE graphics). */
    public static File savePng(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Each test as a process of its own: the back end reloaded before it, and its Firebase apps, listeners and data forgotten after it. */
    public static TestRule newProcess() {
        return new ExternalResource() {
            @Override
            protected void before() {
                BackendServer.reset();
            }

            @Override
            protected void after() {
                endProcess();
            }
        };
    }

    private static void endProcess() {
        FirebaseDatabase.getInstance().getReference("").removeValue();
        FirebaseApp.clearInstancesForTest();
        try {
            // the in-memory database outlives the test's process: its listeners go with the process
            Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
            registrations.setAccessible(true);
            ((List<?>) registrations.get(FirebaseDatabase.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
