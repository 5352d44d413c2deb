/*
 * Runs the app's own networking against a MixerStandIn started on a free local port before each
 * test. Connect outcomes come back as "loaded" or "failed" entries through an Events recorder
 * registered on the app's Dispatcher bus. The app's singleton DataManager, MsgObj and
 * MinaClientThread are used throughout. connect() puts a loopback ConnectWay into DataManager and
 * queues the client, and awaitLoad() waits for and consumes one "loaded". After each test the
 * recorder is unregistered, the client session is closed and the mixer is stopped.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.selrano.kotlinkit.dispatcher.Dispatcher;
import com.selrelin.live20_8_ipad.bean.InChBean;
import com.selrelin.live20_8_ipad.bean.MsgObj;
import com.selrelin.live20_8_ipad.comunicate.ConnectWay;
import com.selrelin.live20_8_ipad.comunicate.MinaClientThread;
import com.selrelin.live20_8_ipad.comunicate.ThreadUtils;
import com.selrelin.live20_8_ipad.comunicate.UPnPDiscovery;
import com.selrelin.live20_8_ipad.managers.DataManager;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.MixerStandIn;

/** Finding, connecting, loading, heartbeat and writes through the app's own client, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MixerStandInTest {
    /**
     * dm and msg are process-wide instances, so values left by one test are still there in the
     * next; a test that checks loaded values first zeroes or clears them.
     */
    private final DataManager dm = DataManager.Companion.getInstance();
    private final MsgObj msg = MsgObj.Companion.getInstance();
    private final Events events = new Events();
    private MixerStandIn mixer;
    private int port;

    /** Records the connect outcomes the app posts on its bus. */
    public static class Events {
        /**
         * Holds one entry per bus post, in arrival order, so awaitLoad's remove can take out
         * exactly one success at a time.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Subscribe(tags = {@Tag("bus_tcp_connect_success")}, thread = EventThread.MAIN_THREAD)
        public void loaded(String s) { seen.add("loaded"); }

        @Subscribe(tags = {@Tag("bus_connect_wifi_fail")}, thread = EventThread.MAIN_THREAD)
        public void failed(String s) { seen.add("failed"); }
    }

    @Before
    public void startMixer() throws Exception {
        // Registered before any connect, so no outcome posted early is missed; unregistering in
        // stopMixer keeps this instance from collecting posts made in later tests.
        Dispatcher.Companion.get().register(events);
        port = freePort();
        // The same port number is what the discovery test expects the mixer to report.
        mixer = AppHarness.startMixer(port);
    }

    @After
    public void stopMixer() {
        Dispatcher.Companion.get().unregister(events);
        // Closes the singleton client's session so the next test does not start out connected to a
        // mixer that has stopped.
        MinaClientThread.Companion.getInstance().closeSession();
        // mixer stays null if startMixer threw, and then there is nothing to stop.
        if (mixer != null) mixer.stop();
    }

    private static int freePort() throws IOException {
        // Binding port 0 lets the OS pick an unused port; the try-with-resources closes the
        // socket, so nothing listens there afterwards, which is what the connect-fail test relies
        // on.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** What the connect dialog does with the chosen device (MainFraFragment). */
    private void connect(int tcpPort) {
        ConnectWay way = new ConnectWay();
        way.setMIp("127.0.0.1");
        way.setMPort(tcpPort);
        dm.setMConnectWay(way);
        // The client reads its address from DataManager, so the ConnectWay must be set before the
        // client is queued.
        ThreadUtils.INSTANCE.asynQueue(MinaClientThread.Companion.getInstance());
    }

    private void awaitLoad() throws InterruptedException {
        // remove succeeds only when a "loaded" entry is present and takes it out, so a second
        // awaitLoad in the same test waits for a fresh success post.
        assertTrue("no bus_tcp_connect_success", AppHarness.runUntil(() -> events.seen.remove("loaded"), 10_000));
    }

    @Test
    public void discoveryReportsTheStandInsTypeAddressAndPort() throws Exception {
        BlockingQueue<ConnectWay> found = new LinkedBlockingQueue<>();
        UPnPDiscovery discovery = new UPnPDiscovery();
        // The listener returns Unit to the Kotlin side; each device found goes into the queue, and
        // poll takes the first one or returns null after 5 s.
        discovery.setFindDeviceListener(way -> {
            found.add(way);
            return Unit.INSTANCE;
        });
        discovery.search(UPnPDiscovery.HM_AUDIO);
        ConnectWay way = found.poll(5, TimeUnit.SECONDS);
        // Called before the asserts, so the search stops whatever the outcome.
        discovery.stopSearch();

        assertNotNull("no device found", way);
        assertEquals("Live stand-in", way.getMDeviceType());
        assertEquals("127.0.0.1", way.getMIp());
        assertEquals(port, way.getMPort());
    }

    @Test
    public void connectingLoadsTheStandInsState() throws InterruptedException {
        // Blanks every value the load must supply (an 8-byte zero layer, no scenes, no files,
        // input 1 gain 0), so the asserts pass only if the mixer's data arrived.
        dm.upDataDefineLayer(new byte[8]);
        dm.getMSceneList().clear();
        dm.getMArrFile().clear();
        dm.getMInPutListA()[0].setGain((short) 0);
        connect(port);
        awaitLoad();

        // The version bytes are read as text over 16 bytes.
        assertEquals("stand-in 1.0", DataManager.Companion.getMTransform().ByteArraytoString(dm.getMSystemData().getMVersion(), 16));
        assertEquals(50, dm.getMSystemData().getMHeadsetGain());
        assertEquals("CH1", dm.getMInPutListA()[0].getMChCustomName());
        assertEquals(800, dm.getMInPutListA()[0].getGain());
        assertEquals("GROUP1", dm.getMOutPutList()[4].getMChCustomName());
        assertEquals(50, dm.getMSceneList().size());
        assertEquals(50, dm.getMSceneList().get(49).getId());
        assertEquals(3, dm.getMArrFile().size());
        assertEquals("Track03.wav", dm.getMArrFile().get(2).getStrName());
        // assertSame checks that the customise slots hold the very channel objects, not copies
        // with equal values.
        assertSame(dm.getMInPutListA()[16], dm.getMCustomizePutList()[0]);   // layer 30 31 E0 E1: USB, DIGI, FX1, FX2
        assertSame(dm.getMFxList()[1], dm.getMCustomizePutList()[3]);
    }

    @Test
    public void heartbeatFillsTheLevels() throws InterruptedException {
        connect(port);
        awaitLoad();
        // Clears the 41 level bytes and the progress, so only a heartbeat reply can produce the
        // 180000 progress and the non-zero meters checked next.
        dm.setMLevelValue(new byte[41]);
        dm.getMPlayerData().setMOverallProgress(0);
        msg.sendHeartbeat();
        assertTrue("no heartbeat reply", AppHarness.runUntil(() -> dm.getMPlayerData().getMOverallProgress() == 180_000, 5000));
        byte[] levels = dm.getMLevelValue();
        // The first level byte is also copied into input 1's meter value.
        assertEquals(levels[0], (byte) dm.getMInPutListA()[0].getMLevel());
        assertFalse(levels[0] == 0 || levels[38] == 0);   // the stand-in's meters never rest at 0
    }

    @Test
    public void aGainWriteReachesTheStandInAndComesBackOnTheNextLoad() throws InterruptedException {
        connect(port);
        awaitLoad();
        InChBean in2 = dm.getMInPutListA()[2];
        // 650 is 0x028A, so the write frame should carry 0x8A in byte 2 and 0x02 in byte 3, low
        // byte first.
        in2.setGain((short) 650);
        msg.sendSingleChIdOneData(in2, false);
        byte[] written = mixer.awaitFrame(0xA1, 0x01, 5000);
        assertNotNull("the write did not reach the stand-in", written);
        assertEquals(650, (written[2] & 0xFF) | (written[3] & 0xFF) << 8);

        // Zeroed locally before reloading, so reading 650 back proves that it came from the mixer.
        in2.setGain((short) 0);
        msg.loadSysData();
        awaitLoad();
        assertEquals(650, dm.getMInPutListA()[2].getGain());
    }

    @Test
    public void connectingWhereNothingListensPostsConnectFail() throws Exception {
        // A port that was just freed has no listener, so the client fails; up to 15 s is allowed
        // for the failure to be posted.
        connect(freePort());
        assertTrue("no bus_connect_wifi_fail", AppHarness.runUntil(() -> events.seen.contains("failed"), 15_000));
        assertFalse(MinaClientThread.Companion.getInstance().isConnect());
    }
}
