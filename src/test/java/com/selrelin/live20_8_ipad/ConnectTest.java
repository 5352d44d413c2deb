/*
 * Runs the app's connect flow under Robolectric against a mixer on the loopback interface. The
 * Wi-Fi button opens ConnectDialog, a scan fills its device list, a selected row is connected, and
 * the main screen then loads the mixer's state. mixerPort asks the mixer for its TCP port over
 * UDP, and deskSetsGains uses that port to move faders as a second client before the app connects,
 * so the loaded values can be checked in the grids. Other tests cover searching by pulling the
 * list, disconnecting with a second tap, a mixer that stops answering, and delete and connect with
 * and without a selection.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.selrelin.live20_8_ipad.ui.MainTopView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

/** Finding the mixer in ConnectDialog, connecting to it from the main screen, and leaving it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectTest extends AppTestBase {
    /** Taps the Wi-Fi button, which opens ConnectDialog. */
    private Dialog openDialog() {
        activity.findViewById(R.id.main_wifi_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Taps scan and polls for up to 5 s until the device list holds a row, failing the test
     * otherwise; callers then tap rows of the returned list.
     */
    private RecyclerView scan(Dialog dialog) throws Exception {
        RecyclerView devices = dialog.findViewById(R.id.device_recycler);
        dialog.findViewById(R.id.connect_scan).performClick();
        assertTrue("the stand-in was not found", AppHarness.runUntil(() -> devices.getChildCount() > 0, 5000));
        return devices;
    }

    /**
     * These tests read the Wi-Fi button's selected state as the sign that the app is connected.
     */
    private boolean wifiSelected() {
        return activity.findViewById(R.id.main_wifi_button).isSelected();
    }

    /**
     * Reads the MainTopView value of one cell in one of the main screen's grids; the assertions
     * below compare it with the channel gain divided by 10, out of 90.
     */
    private float topCell(int grid, int cell) {
        RecyclerView r = activity.findViewById(grid);
        return ((MainTopView) r.getChildAt(cell).findViewById(R.id.single_ch_progress)).getMProgressList();
    }

    /** The stand-in's TCP port, from its answer to a discovery datagram. */
    private static int mixerPort() throws Exception {
        DatagramPacket reply = new DatagramPacket(new byte[64], 64);
        try (DatagramSocket udp = new DatagramSocket()) {
            // Without the 3 s timeout, receive would block for good if no reply comes; with it,
            // receive throws and the test fails.
            udp.setSoTimeout(3000);
            udp.send(new DatagramPacket("SELRELIN".getBytes(), 8, InetAddress.getLoopbackAddress(), 6001));
            udp.receive(reply);
        }
        // Bytes 33 and 34 form a little-endian 16-bit number, and & 0xFF stops sign extension, so
        // bytes 0x39 and 0x30 give 0x3039 = 12345.
        return (reply.getData()[33] & 0xFF) | (reply.getData()[34] & 0xFF) << 8;
    }

    /** Moves faders on the mixer itself, as at the desk: A1/dt c=ch id=1 [on, 0, gain LE, 0...] from a second client. */
    private void deskSetsGains(int... dtChGain) throws Exception {
        int port = mixerPort();
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            OutputStream out = s.getOutputStream();
            // The arguments come in threes (dt, ch, gain), one frame per triple; a trailing
            // partial triple throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < dtChGain.length; i += 3) {
                int gain = dtChGain[i + 2];
                // 22 bytes: three 0x5A, device and product 0, ft 0xA1, dt, user 0, ch, id 1,
                // length 8 low byte first, the payload at 12-19 with the gain low byte at 14 and
                // high byte at 15, XOR at 20, 0xF0 at 21; gain 600 gives 0x58, 0x02.
                byte[] f = {0x5A, 0x5A, 0x5A, 0, 0, (byte) 0xA1, (byte) dtChGain[i], 0, (byte) dtChGain[i + 1], 1, 8, 0,
                        1, 0, (byte) gain, (byte) (gain >> 8), 0, 0, 0, 0, 0, (byte) 0xF0};
                // f[20] starts at 0, so after the loop it holds the XOR of bytes 0 to 19.
                for (int k = 0; k < 20; k++) {
                    f[20] ^= f[k];
                }
                out.write(f);
                // Each frame must reach the mixer within 3 s before the next is written, so every
                // fader is set before the app connects.
                assertNotNull(mixer.awaitFrame(0xA1, dtChGain[i], 3000));
            }
        }
    }

    @Test
    public void scanSelectAndConnectLoadTheMixer() throws Exception {
        // Each group is dt, ch, gain; the grids below show gain/10 out of 90, so 300, 450 and 600
        // read as 30/90, 45/90 and 60/90.
        deskSetsGains(0x01, 0, 300, 0x01, 8, 450, 0x04, 0, 600);   // MIC1 -50 dB, MIC9 -35 dB, AUX1 -20 dB
        Dialog dialog = openDialog();
        RecyclerView devices = scan(dialog);
        TextView row = devices.getChildAt(0).findViewById(R.id.item_group_list);
        assertEquals("Live stand-in", row.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.white), row.getCurrentTextColor());

        devices.getChildAt(0).performClick();
        AppHarness.run(100);
        row = devices.getChildAt(0).findViewById(R.id.item_group_list);
        assertEquals(ContextCompat.getColor(activity, R.color.yellow), row.getCurrentTextColor());

        dialog.findViewById(R.id.connect_bt).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // Connecting shows a second dialog, the tip, over ConnectDialog; both must close once the
        // Wi-Fi button turns selected, which may take up to 10 s.
        assertTrue(tip != dialog && tip.isShowing());
        assertTrue("the app did not connect", AppHarness.runUntil(this::wifiSelected, 10000));
        assertFalse(tip.isShowing());
        assertFalse(dialog.isShowing());
        // The closed dialog's search has ended and let go of the multicast lock.
        WifiManager.MulticastLock lock = (WifiManager.MulticastLock) AppHarness.field(AppHarness.field(dialog, "mDiscovery"), "mMulticastLock");
        assertTrue("the search still runs", AppHarness.runUntil(() -> !lock.isHeld(), 3000));
        // The load chain reached the mixer, and the heartbeat runs.
        for (int frame : new int[]{0xA206, 0xA600, 0xA40B, 0xA40D, 0xA900}) {
            // Each number packs ft in its high byte and dt in its low byte, so 0xA40B waits for ft
            // 0xA4, dt 0x0B; the hex text names the missing frame in the failure message.
            assertNotNull(Integer.toHexString(frame), mixer.awaitFrame(frame >> 8, frame & 0xFF, 1000));
        }
        // The grids show the mixer's faders (the ones not moved at 0 dB, 80 of 90); all-mute is off.
        AppHarness.run(100);
        assertEquals(30 / 90f, topCell(R.id.in_a_recycler, 0), 1e-4f);
        assertEquals(45 / 90f, topCell(R.id.in_b_recycler, 0), 1e-4f);
        assertEquals(60 / 90f, topCell(R.id.out_recycler, 0), 1e-4f);
        // Output cell 7 was not moved, so it shows gain 800, 0 dB, as 80/90.
        assertEquals(80 / 90f, topCell(R.id.out_recycler, 7), 1e-4f);
        assertFalse(activity.findViewById(R.id.all_mute_btn).isSelected());
    }

    @Test
    public void pullingTheListSearchesToo() throws Exception {
        Dialog dialog = openDialog();
        View pull = dialog.findViewById(R.id.ble_pull_refresh);
        RecyclerView devices = dialog.findViewById(R.id.device_recycler);
        AppHarness.run(100);
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        // A down at y 10, moves to 40 and 300 and an up at 300, 50 ms apart and sharing one down
        // time: a 290-pixel pull down the list.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {10, 40, 300, 300};
        for (int i = 0; i < 4; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], x, ys[i], 0));
        }
        // The layout springs back and refreshes as it is drawn, so the dialog is drawn while the app runs.
        View window = dialog.getWindow().getDecorView();
        // An ARGB_8888 bitmap the size of the window gives draw a real target to paint into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue("the pull found nothing", AppHarness.runUntil(() -> {
            window.draw(canvas);
            return devices.getChildCount() > 0;
        }, 5000));
    }

    @Test
    public void secondTapOnWifiDisconnects() throws Exception {
        AppHarness.connect(activity);
        activity.findViewById(R.id.main_wifi_button).performClick();
        AppHarness.run(300);
        assertFalse(wifiSelected());
        assertEquals(activity.getString(R.string.connect_errd), ShadowToast.getTextOfLatestToast());
        // After the disconnect the first strip's level bar drops to 0.
        assertEquals(0, LevelMeterTest.stripLevel(activity, 0));
        // The result is not checked: with a 0 ms wait this takes any heartbeat already received,
        // so the check below looks only at the next 300 ms.
        mixer.awaitFrame(0xA9, 0x00, 0);
        AppHarness.run(300);
        assertNull("the heartbeat still runs", mixer.awaitFrame(0xA9, 0x00, 0));
    }

    @Test
    public void aMixerThatDoesNotAnswerEndsInTheConnectError() throws Exception {
        Dialog dialog = openDialog();
        scan(dialog).getChildAt(0).performClick();
        // The port is read while the mixer still answers discovery; after stop the datagram would
        // go unanswered.
        int port = mixerPort();
        mixer.stop();
        // stop() returns before the sockets are closed; the mixer is silent once it refuses connections.
        assertTrue(AppHarness.runUntil(() -> {
            // A connection that opens means the mixer still listens, so polling goes on; a refused
            // one ends it.
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return false;
            } catch (java.io.IOException refused) {
                return true;
            }
        }, 3000));
        dialog.findViewById(R.id.connect_bt).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != dialog && tip.isShowing());

        // The tip must close within 12 s, with the connect error toast, the button unselected and
        // ConnectDialog still showing.
        assertTrue("the tip stays", AppHarness.runUntil(() -> !tip.isShowing(), 12000));
        assertEquals(activity.getString(R.string.connect_errd), ShadowToast.getTextOfLatestToast());
        assertFalse(wifiSelected());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void deleteAndConnectActOnTheSelectedMixerOnly() throws Exception {
        Dialog dialog = openDialog();
        RecyclerView devices = scan(dialog);

        // Nothing selected: connect starts nothing, delete removes nothing.
        dialog.findViewById(R.id.connect_bt).performClick();
        // With no row selected, connect opens no tip, so the latest dialog is still ConnectDialog,
        // and no A2/06, the first frame of the load, reaches the mixer within 500 ms.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(mixer.awaitFrame(0xA2, 0x06, 500));
        dialog.findViewById(R.id.delete_bt).performClick();
        AppHarness.run(100);
        assertEquals(1, devices.getChildCount());

        devices.getChildAt(0).performClick();
        AppHarness.run(100);
        dialog.findViewById(R.id.delete_bt).performClick();
        AppHarness.run(100);
        assertEquals(0, devices.getChildCount());
    }
}
