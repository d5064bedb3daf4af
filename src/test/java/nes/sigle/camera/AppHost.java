package nes.sigle.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsator.player.BridgeService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import nes.sigle.camera.camera.Device;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric the way Android does and follows it from screen to screen.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Writes the stand-in cameras' settings file and points the stand-in at it. */
    public static void cameras(String... lines) throws IOException {
        File file = File.createTempFile("cameras", ".properties");
        try (FileWriter out = new FileWriter(file)) {
            for (String line : lines) out.write(line + "\n");
        }
        System.setProperty("vstc2.cameras", file.getPath());
    }

    public static Device store(String cameraId, String name, String pwd) {
        Device device = new Device();
        device.setCamera_id(cameraId);
        device.setName(name);
        device.setPwd(pwd);
        device.save();
        return device;
    }

    /** The Application is already made from the manifest; creates the service it started, then the launcher. */
    public static Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BridgeService.class, service).create();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the screen that from started last. */
    public static Activity next(Activity from) {
        return launch(shadowOf(from).peekNextStartedActivity());
    }

    /** Hands the result of a finished screen back to the one that started it. */
    public static void back(Activity child, Activity parent) {
        ShadowActivity shadow = shadowOf(child);
        Intent request = shadowOf(parent).getNextStartedActivity();
        shadowOf(parent).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, also its delayed messages, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content)).getText().toString();
    }
}
