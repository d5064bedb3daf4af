/*
 * Test host that starts the app in Robolectric the way Android does and moves between its screens:
 * start clears static state, creates the service the Application started and opens the launcher,
 * next opens the screen started last, and back passes a finished screen's result to its parent.
 * Devices are stored through LitePal and camera behaviour is configured in a properties file whose
 * path goes into a system property. reset unhooks callbacks, stops sessions and clears static
 * fields by reflection. waitUntil and idle drive the main looper, which is how delayed messages
 * and dialog changes come through.
 */
package nes.sigle.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsator.player.BridgeService;
import com.ralsator.player.PlayerImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import nes.sigle.camera.adapter.VstcCameraViewHolder;
import nes.sigle.camera.camera.Device;
import nes.sigle.camera.common.PlayGuard;
import nes.sigle.camera.common.base.SimpleDialog;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import vstc2.nativecaller.NativeCaller;

/**
 * Starts the app in Robolectric the way Android does and follows it from screen to screen.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Writes the stand-in cameras' settings file and points the stand-in at it. */
    public static void cameras(String... lines) throws IOException {
        File file = File.createTempFile("cameras", ".properties");
        // The file is removed only at JVM exit, and reset does not clear the property, so its path
        // stays set until cameras is called again.
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            for (String line : lines) out.write(line + "\n");
        }
        System.setProperty("vstc2.cameras", file.getPath());
    }

    /**
     * Saved through LitePal and returned, so a caller can set more fields and save again.
     */
    public static Device store(String cameraId, String name, String pwd) {
        Device device = new Device();
        device.setCamera_id(cameraId);
        device.setName(name);
        device.setPwd(pwd);
        device.save();
        return device;
    }

    /**
     * The Application is already made from the manifest; creates the service it started, then the
     * launcher. Static state left by an earlier test in this JVM is cleared first.
     */
    public static Activity start() {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        // Android answers an empty scan list where Robolectric answers null
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
        // Robolectric records the startService call made while the Application was created but
        // does not run it, so the service is built and created here by hand.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BridgeService.class, service).create();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the screen started last. */
    public static Activity next(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each started screen opens
        // once; with the queue empty, launch fails on a null intent.
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the result of a finished screen back to the one that started it. */
    public static void back(Activity child, Activity parent) {
        ShadowActivity shadow = shadowOf(child);
        // The parent receives the child's own intent, result code and result data, which
        // Robolectric matches to the request that started the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Unhooks every player, stops every stand-in session and clears static state, so that nothing
     * of one test reaches the next: each test class calls it after each test.
     */
    public static void reset() {
        try {
            ((List<?>) field(BridgeService.class, "statusCallbacks").get(null)).clear();
            ((List<?>) field(BridgeService.class, "dataCallbacks").get(null)).clear();
            // The keys are copied first so that stopping a session cannot change the map being
            // iterated.
            Map<?, ?> sessions = (Map<?, ?>) field(NativeCaller.class, "sessions").get(null);
            for (Object did : new ArrayList<>(sessions.keySet())) NativeCaller.StopPPPP((String) did);
            for (String map : new String[]{"changedPasswords", "joinedNetworks", "commands"}) {
                ((Map<?, ?>) field(NativeCaller.class, map).get(null)).clear();
            }
            // With the default instance cleared, EventBus.getDefault builds a new bus, so
            // subscribers left by destroyed screens receive nothing.
            field(EventBus.class, "defaultInstance").set(null, null);
            // Play must be confirmed again, no dialog instance is carried over, and the player
            // password goes back to 888888.
            field(PlayGuard.class, "confirmed").set(null, false);
            field(SimpleDialog.class, "instance").set(null, null);
            field(PlayerImpl.class, "password").set(null, "888888");
            SeiCameraApp.currentCameraId = "";
            SeiCameraApp.lastCameraId = "";
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test right away instead of leaving state
            // behind.
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on the given class itself, not inherited
        // ones; setAccessible opens private fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the screen through create, start and resume, as Android does before it
            // is shown.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen's camera item at a position, laid out as the screen shows it. */
    public static VstcCameraViewHolder item(Activity main, int position) {
        RecyclerView list = main.findViewById(R.id.rv_cameras);
        list.measure(0, 0);
        // The height of 4000 pixels lays out more items than a 1920-pixel screen would;
        // findViewHolderForAdapterPosition returns null for any item left unlaid.
        list.layout(0, 0, 1080, 4000);
        return (VstcCameraViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Grants the scanner its camera, types the code on the scanner stand-in and hands it back. */
    public static void scan(Activity add, String code) {
        // Granting request 10 makes the add screen start its capture screen, opened next.
        add.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Activity capture = next(add);
        // The capture screen's content holds a single form whose first child is the code field and
        // whose second is the button that returns it.
        LinearLayout form = (LinearLayout) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // The result goes back to the add screen, and idle runs what it posted in reply.
        back(capture, add);
        idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // idle runs the messages the click posted, so the screen's reaction is complete when click
        // returns.
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, its clock going three times as fast as the
     * real one, so that delayed messages come in the order they would on a device.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Each pass advances the looper by three times the real time since the last pass: a pass
        // about 10 ms after the previous one moves it about 30 ms. The first pass advances zero
        // time but still runs ready messages; after 30 real seconds, about 90 looper seconds, it
        // fails.
        long start = System.currentTimeMillis(), last = start;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3 * (now - last)));
            last = now;
            // Checked after idling, so a condition already true when the loop starts still passes
            // on the first pass.
            if (condition.getAsBoolean()) return;
            if (now - start > 30000) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String toast() {
        // Null when no toast has been shown; otherwise the text is read from tv_toast_content in
        // the toast's custom view.
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content)).getText().toString();
    }
}
