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

    /** Starts the stand-in on a free TCP port below 32768 and points the Wi-Fi address that the app reads at 127.0.0.1. */
    public static MixerStandIn startMixer() throws Exception {
        // The app reads the port as a signed short, so the stand-in gets the first free one from 5000 up.
        int port = 5000;
        while (true) {
            try (ServerSocket s = new ServerSocket(port)) {
                break;
            } catch (java.io.IOException busy) {
                port++;
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        return MixerStandIn.start(port);
    }

    /** Lets the app run for the given time: the main looper and its clock advance in 20 ms steps. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds; false after the time-out. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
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
        if (!runUntil(() -> devices.getChildCount() > 0, 5000)) {
            throw new AssertionError("the stand-in was not found");
        }
        devices.getChildAt(0).performClick();
        dialog.findViewById(R.id.connect_bt).performClick();
        if (!runUntil(() -> activity.findViewById(R.id.main_wifi_button).isSelected(), 10000)) {
            throw new AssertionError("the app did not connect");
        }
    }

    /** Writes a PNG of the activity's window, with the dialog that is showing drawn over it. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
