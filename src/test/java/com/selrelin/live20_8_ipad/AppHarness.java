package com.selrelin.live20_8_ipad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.MixerStandIn;

/** Runs the app in Robolectric against the mixer stand-in: Wi-Fi on this machine, a free TCP port, the main looper turning. */
public final class AppHarness {
    private AppHarness() {
    }

    /** Starts the stand-in on a free TCP port and points the Wi-Fi address that the app reads at 127.0.0.1. */
    public static MixerStandIn startMixer() throws Exception {
        // Port 0 makes the OS pick a free port; the socket is closed at once so MixerStandIn can
        // bind that same port.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        return startMixer(port);
    }

    /** Starts the stand-in on the given TCP port and points the Wi-Fi address that the app reads at 127.0.0.1. */
    public static MixerStandIn startMixer(int port) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The app reads this WifiInfo from WifiManager, so it takes loopback as its own Wi-Fi
        // address.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // UDP 6001 is fixed: where another test JVM on this machine holds it, wait for it.
        for (long end = System.currentTimeMillis() + 120_000; ; Thread.sleep(200)) {
            try {
                // Only BindException is retried, every 200 ms. Any other failure ends the loop at
                // once.
                return MixerStandIn.start(port);
            } catch (java.net.BindException busy) {
                // After 120 s the last BindException is thrown to the test.
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
            }
        }
    }

    /** Lets the app run for the given time: the main looper and its clock advance in 20 ms steps. */
    public static void run(long millis) throws InterruptedException {
        // The app's clock advances by exactly millis; real time at least as much, for the network threads.
        long step = 0;
        // A do-while always takes at least one step: run(0) advances 20 ms, and run(50) takes
        // three steps, 60 ms.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The looper is idled on this thread, so the network threads only progress during this
            // real sleep.
            Thread.sleep(20);
            step += 20;
        } while (step < millis);
    }

    /** Runs the app until the condition holds; false after the time-out. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        // The time-out counts wall time, not the looper's clock. A condition that is already true
        // returns without running a step.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(20);
        }
        return true;
    }

    /** Connects as a user does: the Wi-Fi button, a scan in ConnectDialog, the stand-in's row, connect; waits for the load. */
    public static void connect(Activity activity) throws Exception {
        activity.findViewById(R.id.main_wifi_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView devices = dialog.findViewById(R.id.device_recycler);
        dialog.findViewById(R.id.connect_scan).performClick();
        // Scan results arrive asynchronously, so this waits up to 5 s for the first row to appear.
        if (!runUntil(() -> devices.getChildCount() > 0, 5000)) {
            throw new AssertionError("the stand-in was not found");
        }
        // The first row found is the one connected to.
        devices.getChildAt(0).performClick();
        dialog.findViewById(R.id.connect_bt).performClick();
        // The Wi-Fi button being selected is what counts as connected. The wait covers the load
        // that follows.
        if (!runUntil(() -> activity.findViewById(R.id.main_wifi_button).isSelected(), 10000)) {
            throw new AssertionError("the app did not connect");
        }
    }

    /** A finger's tap on the view's centre: DOWN and UP through the activity, as the screen delivers them; then the looper turns. */
    public static void touch(Activity activity, View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Both events use SystemClock's uptime, which Robolectric drives. UP comes 50 ms after
        // DOWN, well under the long-press time-out.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(60);
    }

    /** The value of a field that the object keeps to itself. */
    public static Object field(Object of, String name) throws Exception {
        // getDeclaredField looks only at the object's own class. A field declared in a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** Writes a PNG of the activity's window, with the dialog that is showing drawn over it. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // The dialog is drawn centred over the window, since its own window position is not
            // used.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        // The path is relative to the working directory, and target must exist or FileOutputStream
        // throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
