/*
 * Checks the app's wire protocol with no mixer and no network. Frames the app writes are caught by
 * a proxy IoSession held by MinaClientThread, and mixer frames built by frame() are fed to the
 * app's decoder through read(), after which the DataManager singleton is inspected. MsgObj and
 * DataManager are shared singletons, so each test sets the values it depends on before acting, and
 * noSession clears the session after each test. The last tests cover DataManager's rules for the
 * GEQ insert and for linked input pairs.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrelin.hmdevice8080.comunicate.MessageCodecFactory;
import com.selrelin.live20_8_ipad.bean.InChBean;
import com.selrelin.live20_8_ipad.bean.MsgObj;
import com.selrelin.live20_8_ipad.comunicate.MinaClientThread;
import com.selrelin.live20_8_ipad.managers.DataManager;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilter.NextFilter;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The frames MsgObj sends, DataDecoderEx reading the mixer's byte stream, DataManager's rules. */
@RunWith(RobolectricTestRunner.class)
public class CoreProtocolTest {
    private final DataManager dm = DataManager.Companion.getInstance();
    private final MsgObj msg = MsgObj.Companion.getInstance();
    private final List<byte[]> sent = new ArrayList<>();
    /**
     * One session serves every read, so a frame cut across two reads can carry over between them.
     */
    private final DummySession session = new DummySession();

    @After
    public void noSession() {
        // Clears the proxy so the next test starts disconnected.
        MinaClientThread.Companion.setIoSession(null);
    }

    /** A connected MINA session that records each buffer the app writes. */
    private void fakeSession() {
        MinaClientThread.Companion.setIoSession((IoSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IoSession.class}, (self, m, a) -> {
                    // A write copies the buffer's remaining bytes, from position to limit, into a
                    // new array; reading them moves the buffer's position.
                    if (m.getName().equals("write")) {
                        IoBuffer b = (IoBuffer) a[0];
                        byte[] f = new byte[b.remaining()];
                        b.get(f);
                        sent.add(f);
                    }
                    // isConnected answers true so the app sends; every other method returns null.
                    return m.getName().equals("isConnected") ? Boolean.TRUE : null;
                }));
    }

    /** A mixer frame: 5A 5A 5A dev prod ft dt user ch id lenLo lenHi payload xor F0, device 0x2A. */
    static byte[] frame(int ft, int dt, int ch, int id, byte[] p) {
        // 14 bytes wrap the payload: 12 of header, then the XOR and the end byte; an 8-byte
        // payload makes 22 bytes with the XOR at 20 and 0xF0 at 21.
        byte[] f = new byte[p.length + 14];
        f[0] = f[1] = f[2] = 0x5A;
        f[3] = 0x2A;
        f[5] = (byte) ft;
        f[6] = (byte) dt;
        f[8] = (byte) ch;
        f[9] = (byte) id;
        // Length low byte first: 292 payload bytes give 0x24, 0x01.
        f[10] = (byte) p.length;
        f[11] = (byte) (p.length >> 8);
        System.arraycopy(p, 0, f, 12, p.length);
        // The XOR byte starts at 0 and takes bytes 0 through p.length + 11; the product and user
        // bytes stay 0.
        for (int i = 0; i < p.length + 12; i++) f[p.length + 12] ^= f[i];
        f[p.length + 13] = (byte) 0xF0;
        return f;
    }

    /** Hands bytes [from, to) to the app's decoder as one TCP read of a session that keeps partial frames. */
    private void read(byte[] bytes, int from, int to) throws Exception {
        session.setTransportMetadata(new DefaultTransportMetadata("mina", "tcp", false, true,
                InetSocketAddress.class, IoSessionConfig.class, Object.class));
        // A new factory and decoder are made on each call, so a partial frame can only carry over
        // through the session.
        new MessageCodecFactory(RuntimeEnvironment.getApplication()).getDecoder(session).decode(session,
                IoBuffer.wrap(bytes, from, to - from), new AbstractProtocolDecoderOutput() {
                    // Decoded output is not checked here; the tests read what the decoder wrote
                    // into DataManager.
                    @Override
                    public void flush(NextFilter nextFilter, IoSession s) { }
                });
    }

    private void read(byte[] bytes) throws Exception {
        read(bytes, 0, bytes.length);
    }

    @Test
    public void msgObjFrameHasHeaderLittleEndianLengthXorAndEndByte() {
        dm.getMSystemData().setMDeviceId((byte) 0x07);
        InChBean in3 = dm.getMInPutListA()[3];
        // Gain 0x0312 must go out as 0x12, 0x03 at bytes 14 and 15, and device id 7 as byte 3.
        in3.setGain((short) 0x0312);
        fakeSession();
        msg.sendSingleChIdOneData(in3, false);

        byte[] f = sent.get(0);
        assertEquals(22, f.length);
        assertArrayEquals(new byte[] {0x5A, 0x5A, 0x5A, 0x07, 0, (byte) 0xA1, 1, 0, 3, 1, 8, 0}, Arrays.copyOf(f, 12));
        assertArrayEquals(new byte[] {0x12, 0x03}, Arrays.copyOfRange(f, 14, 16)); // gain, low byte first
        byte xor = 0;
        for (int i = 0; i < 20; i++) xor ^= f[i];
        assertEquals(xor, f[20]);
        assertEquals((byte) 0xF0, f[21]);
    }

    @Test
    public void delayedSendsWithin60msAreDroppedAndNothingIsSentWhileDisconnected() {
        InChBean in0 = dm.getMInPutListA()[0];
        // With no session, WriteData sends nothing and returns 0.
        assertEquals(0, msg.WriteData((byte) 0, (byte) 0, (byte) 0xA9, (byte) 0, (byte) 0, (byte) 0, (byte) 0, new byte[8], false));
        fakeSession();
        msg.sendSingleChIdOneData(in0, false);  // also loads the classes, so the next three take well under 60 ms
        // Resetting the last time means the next delayed send has no earlier delayed send within
        // 60 ms, so it goes out.
        msg.setLastTime(0);
        msg.sendSingleChIdOneData(in0, true);
        msg.sendSingleChIdOneData(in0, true);   // within 60 ms of the last delayed send: dropped
        msg.sendSingleChIdOneData(in0, false);  // undelayed: never dropped
        // Sent: the first undelayed send, the first delayed send and the last undelayed send.
        assertEquals(3, sent.size());
    }

    @Test
    public void decoderCutsTheStreamIntoFramesAndUpdatesDataManager() throws Exception {
        // Payload bytes 0xBC, 0x02 read low byte first give gain 700; the last byte 1 is phantom
        // power.
        byte[] section = frame(0xA1, 1, 3, 1, new byte[] {0, 0, (byte) 0xBC, 0x02, 0, 0, 0, 1}); // in 3: muted, gain 700, phantom
        byte[] level = new byte[53];
        level[0] = 11;
        level[16] = 22;                                  // DIGI (input 17) left
        level[18] = 33;                                  // USB (input 16) left
        level[34] = (byte) 200;                          // L&R left: levels are unsigned
        // Bytes 41-43 low byte first: 0x030D40 = 200000; bytes 45-46: 0x2710 = 10000.
        level[41] = 0x40; level[42] = 0x0D; level[43] = 0x03;   // total 200000 ms
        level[45] = 0x10; level[46] = 0x27;              // position 10000 ms
        // 120 bytes of system data, then two 86-byte scene records, each a flag 1, its id, and its
        // name from byte 2.
        byte[] sys = new byte[120 + 2 * 86];
        sys[8] = 0x2A;                                   // device id
        sys[0x69] = 33;                                  // headset gain
        for (int n = 0; n < 2; n++) {
            sys[120 + 86 * n] = 1;
            sys[121 + 86 * n] = (byte) (n + 1);
            byte[] name = ("Scene" + (n + 1)).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(name, 0, sys, 122 + 86 * n, name.length);
        }
        byte[] sysFrame = frame(0xA2, 6, 0, 0, sys);
        // 22 bytes of the input frame, all 67 of the level frame (53 + 14), and the first 30 of
        // the system frame: its 12-byte header and 18 payload bytes.
        byte[] first = new byte[section.length + 67 + 30];   // two whole frames and a cut header+payload
        System.arraycopy(section, 0, first, 0, section.length);
        System.arraycopy(frame(0xA9, 0, 0, 0, level), 0, first, section.length, 67);
        System.arraycopy(sysFrame, 0, first, section.length + 67, 30);
        // Reset so the check below shows whether the cut system frame has been applied.
        dm.getMSystemData().setMDeviceId((byte) 0);

        read(first);
        InChBean in3 = dm.getMInPutListA()[3];
        assertEquals(700, in3.getGain());
        assertEquals(0, in3.getMute());
        assertEquals(1, in3.getPhantom());
        assertEquals(11, dm.getMInPutListA()[0].getMLevel());
        assertEquals(22, dm.getMInPutListA()[17].getMLevel());
        assertEquals(33, dm.getMInPutListA()[16].getMLevel());
        // Level byte 34, (byte) 200, must read as 200, not -56, and lands on output 8.
        assertEquals(200, dm.getMOutPutList()[8].getMLevel());
        assertEquals(200_000, dm.getMPlayerData().getMOverallProgress());
        assertEquals(10_000, dm.getMPlayerData().getMProgress());
        assertEquals(0, dm.getMSystemData().getMDeviceId());   // the cut frame waits

        // Bytes 30-39 still leave the frame short of its 306 bytes, so nothing is applied yet.
        read(sysFrame, 30, 40);                          // still short
        read(sysFrame, 40, sysFrame.length);
        // With the last bytes the whole frame decodes: device id, headset gain and both scenes.
        assertEquals(0x2A, dm.DEVICE_ID);
        assertEquals(0x2A, dm.getMSystemData().getMDeviceId());
        assertEquals(33, dm.getMSystemData().getMHeadsetGain());
        assertEquals(2, dm.getMSceneList().size());
        assertEquals(2, dm.getMSceneList().get(1).getId());
        assertEquals("Scene2", dm.getMSceneList().get(1).getStrName());
    }

    /** Ids one past the three EQ bands of the reverb (3-5) and the echo (4-6): a mixer frame with one changes nothing and the stream reads on; asking for one gives an empty block. */
    @Test
    public void effectAndEchoIdsPastTheirEqBandsAreIgnored() throws Exception {
        byte[] band = {(byte) 0xE8, 0x03, (byte) 0xC8, 0, 9, 0, 0, 2};    // 1000 Hz, gain 200, q 9, shf_db 0, type 2
        byte[] reverb = dm.getMEffMoudle().getAllData();
        // dt 2 is the reverb, whose bands end at id 5; dt 3 is the echo, whose bands end at id 6.
        read(frame(0xA1, 2, 0, 6, band));
        read(frame(0xA1, 3, 0, 7, band));
        assertArrayEquals(reverb, dm.getMEffMoudle().getAllData());
        assertArrayEquals(new byte[8], dm.getMEffMoudle().getIdByteData(6));
        assertArrayEquals(new byte[8], dm.getMEchoMoudle()[0].getIdByteData((byte) 7));
        // A valid echo id read after the ignored frames is stored, so the decoder kept its place
        // in the stream.
        read(frame(0xA1, 3, 0, 6, band));
        assertArrayEquals(band, dm.getMEchoMoudle()[0].getIdByteData((byte) 6));
    }

    @Test
    public void geqInsertIsHeldByOneInputOnly() {
        // Clears any GEQ insert left in the shared DataManager.
        for (InChBean in : dm.getMInPutListA()) in.setRevb_insert((byte) 0);
        assertTrue(dm.setGeqOpen(2));
        assertTrue(dm.setGeqOpen(5));
        assertEquals(0, dm.getMInPutListA()[2].getRevb_insert());
        assertEquals(Integer.valueOf(5), dm.checkGeqPosition());
        // Opening it a second time on the input that holds it returns false and frees it, so no
        // position remains.
        assertFalse(dm.setGeqOpen(5));
        assertNull(dm.checkGeqPosition());
    }

    @Test
    public void linkedInputPairsMirrorEachOther() throws Exception {
        dm.getMSystemData().setMInLink(new byte[16]);
        byte[] link = new byte[16];
        // Byte k of the link array links inputs 2k and 2k + 1, so byte 2 pairs 4 and 5; the frame
        // is dt 6, id 0x28.
        link[2] = 1;                                     // pair (4, 5)
        read(frame(0xA1, 6, 0, 0x28, link));
        InChBean in4 = dm.getMInPutListA()[4];
        assertEquals(0, in4.getPan_lr());                // a new pair is panned hard left / right
        assertEquals(100, dm.getMInPutListA()[5].getPan_lr());
        assertEquals(4, dm.getLinkChPosition(5));
        assertEquals(5, dm.getLinkChPosition(4));
        assertEquals(-1, dm.getLinkChPosition(6));
        assertEquals(-1, dm.getLinkChPosition(16));
        in4.setPol((byte) 1);
        String name4 = in4.getMChCustomName();

        read(frame(0xA1, 1, 5, 1, new byte[] {1, 0, 0x58, 0x02, 0, 0, 0, 0}));   // in 5: gain 600
        // The copy to input 4 is polled for up to 5 s rather than checked right after the read.
        assertTrue("no copy to the linked input", AppHarness.runUntil(() -> dm.getMInPutListA()[4].getGain() == 600, 5000));
        InChBean copy = dm.getMInPutListA()[4];
        // Input 4 holds an object other than input 5's, with input 5's gain.
        assertNotSame(dm.getMInPutListA()[5], copy);
        assertEquals(4, copy.getMChPosition());          // the partner keeps its place, polarity, pan and name
        assertEquals(1, copy.getPol());
        assertEquals(0, copy.getPan_lr());
        assertEquals(name4, copy.getMChCustomName());
    }
}
