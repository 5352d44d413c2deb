// A stand-in for the mixer hardware, for running and testing the app on machines without the
// device. It is NOT the real device: it speaks the app <-> mixer protocol as the app's own code
// implements it and keeps plain in-memory state, nothing more.
//
//   java stubs/mixer/standin/MixerStandIn.java [tcpPort]      (tcpPort defaults to 5000)
//
// UDP 6001 (all addresses) answers the discovery datagram; TCP (all addresses, tcpPort) answers
// loads and heartbeats, stores writes and pushes what the app needs back. Every frame received is
// printed on one line. Tests in the same JVM use start(port), awaitFrame(...) and stop().
package standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MixerStandIn {
    static final int UDP_PORT = 6001;
    /** The app's UPnPDiscovery.HM_AUDIO; the reply carries its first 7 characters. */
    static final String PROBE = "SELRELIN";
    static final String DEVICE_TYPE = "Live stand-in";

    // Group image layout: 18 inputs, 9 outputs, effector, 2 echoes, GEQ, 2 FX.
    static final int IN_LEN = 104, OUT = 1872, OUT_LEN = 88, EFF = 2664, ECHO = 2712, ECHO_LEN = 56,
            GEQ = 2824, FX = 2952, FX_LEN = 56, IMAGE_LEN = 3064;
    static final int SYS_LEN = 120, SCENE_LEN = 86, SCENES = 50, MEDIA_HEAD = 195, FILE_LEN = 65;
    static final String[] FILES = {"Track01.mp3", "Track02.mp3", "Track03.wav"};

    // Defaults the app itself uses (oscilloscope/DefData.java).
    static final int[] EFF_DEF = {
            0x01, 0x00, 0x00, 0x1A, 0x0C, 0x32, 0x2A, 0x00, 0x64, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x03,
            0x16, 0x21, 0xAD, 0x00, 0x09, 0x00, 0x01, 0x04, 0x1E, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x02,
            0x32, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x02, 0x64, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x02};
    static final int[][] ECHO_DEF = {{
            0x01, 0x00, 0x00, 0x50, 0x4E, 0x00, 0x00, 0x00, 0xCD, 0x10, 0x3A, 0x00, 0x00, 0x00, 0x00, 0x00,
            0xC8, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x03, 0x9C, 0x18, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x04,
            0x1E, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x02, 0x32, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x02,
            0x64, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x02}, {
            0x01, 0x00, 0x00, 0x50, 0x4D, 0x00, 0x00, 0x00, 0xCE, 0x10, 0x36, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x64, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x03, 0x9C, 0x18, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x04,
            0x1E, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x02, 0x32, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x02,
            0x64, 0x00, 0xB4, 0x00, 0x09, 0x00, 0x01, 0x02}};
    /** ChBaseBean.initEqData: bands 0..3 at these frequencies, gain 200, type 2; band 4 left zero. */
    static final int[] EQ_FREQ = {60, 200, 1000, 4000};

    private final byte[] sys = new byte[SYS_LEN];
    private final byte[] scenes = new byte[SCENES * SCENE_LEN];
    private final byte[][] sceneImages = new byte[SCENES + 1][];
    private byte[] image = new byte[IMAGE_LEN];
    private final byte[] layer = {0x30, 0x31, (byte) 0xE0, (byte) 0xE1, 0, 0, 0, 0};
    private final byte[] media = new byte[MEDIA_HEAD]; // state, mode, progress, name[64], path[128]
    private byte allGroupMute;                          // A1/06 id 04; not part of any read image
    private long posBase, playedAt;                     // player position (ms) and when play began

    private final Map<Integer, byte[]> received = new HashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket tcp;
    private DatagramSocket udp;

    private MixerStandIn() {
        for (int ch = 0; ch < 18; ch++) {
            int b = ch * IN_LEN;
            String name = ch < 16 ? "CH" + (ch + 1) : ch == 16 ? "USB" : "DIGI";
            channelHead(b, name);
            put16(b + 26, 800);                     // gain: fader at 0 dB
            put16(b + 32, 360);                     // compressor threshold, attack 3, ratio 1
            image[b + 34] = 3;
            image[b + 36] = 1;
            image[b + 43] = 50;                     // pan centre
            put16(b + 44, 20);                      // xover freq
            eq(b + 48);
            image[b + 93] = 20;                     // gain trim
        }
        String[] outs = {"AUX1", "AUX2", "AUX3", "AUX4", "GROUP1", "GROUP2", "GROUP3", "GROUP4", "L&R"};
        for (int ch = 0; ch < 9; ch++) {
            int b = OUT + ch * OUT_LEN;
            channelHead(b, outs[ch]);
            put16(b + 26, 800);
            image[b + 35] = 50;
            eq(b + 40);
        }
        for (int i = 0; i < EFF_DEF.length; i++) image[EFF + i] = (byte) EFF_DEF[i];
        for (int u = 0; u < 2; u++)
            for (int i = 0; i < ECHO_LEN; i++) image[ECHO + u * ECHO_LEN + i] = (byte) ECHO_DEF[u][i];
        for (int band = 0; band < 64; band++) put16(GEQ + 2 * band, 200); // both banks flat
        for (int fx = 0; fx < 2; fx++) {
            image[FX + fx * FX_LEN] = 1;                                   // unmuted
            put16(FX + fx * FX_LEN + 2, 800);
        }

        sys[0] = 1;                                                        // powered on
        ascii(sys, 0x48, 16, "stand-in 1.0");                              // version
        sys[0x69] = 50;                                                    // headset gain
        sys[0x71] = 1;                                                     // signal source 1,
        sys[0x72] = 1;                                                     // type 1,
        sys[0x74] = (byte) 0xE8;                                           // 1000 Hz
        sys[0x75] = 0x03;
        for (int n = 1; n <= SCENES; n++) scenes[(n - 1) * SCENE_LEN + 1] = (byte) n;

        media[0] = 2;                                                      // paused
        ascii(media, 3, 64, FILES[0]);
        ascii(media, 67, 128, "/");
    }

    private void channelHead(int b, String name) {
        image[b] = 9;                         // colour 9
        ascii(image, b + 2, 14, name);        // custom name, shown by the app
        ascii(image, b + 16, 8, name);        // internal name
        image[b + 24] = 1;                    // mute byte: 1 = on (not muted)
    }

    private void eq(int off) {
        for (int i = 0; i < EQ_FREQ.length; i++) {
            put16(off + 8 * i, EQ_FREQ[i]);
            put16(off + 8 * i + 2, 200);
            image[off + 8 * i + 7] = 2;
        }
    }

    private void put16(int off, int v) {
        image[off] = (byte) v;
        image[off + 1] = (byte) (v >> 8);
    }

    private static void ascii(byte[] dst, int off, int len, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        Arrays.fill(dst, off, off + len, (byte) 0);
        System.arraycopy(b, 0, dst, off, Math.min(len, b.length));
    }

    private static void put(byte[] dst, int off, byte[] p, int n) {
        System.arraycopy(p, 0, dst, off, Math.min(n, p.length));
    }

    // ---------------------------------------------------------------- lifecycle

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
        start(port);
        System.out.println("mixer stand-in: UDP " + UDP_PORT + ", TCP " + port + " (not the real device)");
        Thread.currentThread().join();
    }

    /** Binds TCP tcpPort and UDP 6001 on all addresses and serves them on daemon threads. */
    public static MixerStandIn start(int tcpPort) throws IOException {
        MixerStandIn m = new MixerStandIn();
        m.tcp = new ServerSocket();
        m.tcp.setReuseAddress(true);
        m.tcp.bind(new InetSocketAddress(tcpPort));
        try {
            m.udp = new DatagramSocket(new InetSocketAddress(UDP_PORT));
        } catch (IOException e) {
            m.tcp.close();
            throw e;
        }
        daemon(m::discoveryLoop, "standin-udp");
        daemon(m::acceptLoop, "standin-tcp");
        return m;
    }

    /** Closes both sockets and every open connection, so a later start can bind again. */
    public void stop() {
        try { tcp.close(); } catch (IOException ignored) { }
        udp.close();
        for (Socket s : clients) try { s.close(); } catch (IOException ignored) { }
    }

    /**
     * Payload of the last received frame of this type that no earlier call has taken, else of the
     * next one to arrive; null after timeoutMs. The frame has been applied to the state by then.
     */
    public byte[] awaitFrame(int frametype, int datatype, long timeoutMs) {
        int key = (frametype & 0xFF) << 8 | (datatype & 0xFF);
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (!received.containsKey(key)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                try { received.wait(left); } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return received.remove(key);
        }
    }

    /** Sends one frame to every connected app unasked, as the mixer does when its own state changes. */
    public void push(int frametype, int datatype, int ch, int id, byte[] payload) {
        byte[] f;
        synchronized (this) {
            f = frame(frametype, datatype, 0, ch, id, payload);
        }
        for (Socket s : clients) {
            synchronized (s) {
                try {
                    s.getOutputStream().write(f);
                    s.getOutputStream().flush();
                } catch (IOException ignored) {
                    // the connection is closing
                }
            }
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- UDP discovery

    private void discoveryLoop() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket pk = new DatagramPacket(buf, buf.length);
                udp.receive(pk);
                String msg = new String(buf, 0, pk.getLength(), StandardCharsets.ISO_8859_1);
                System.out.println("udp from " + pk.getSocketAddress() + ": " + hex(buf, pk.getLength()));
                if (!msg.startsWith(PROBE)) continue;
                byte[] r = new byte[35];
                ascii(r, 0, 7, PROBE.substring(0, 7));                        // name
                byte[] mac = {0x02, 0, 0, 0, 0, 0x01};                        // locally administered
                System.arraycopy(mac, 0, r, 7, 6);
                r[16] = 1;                                                    // machine number 0.0.0.1
                ascii(r, 17, 16, DEVICE_TYPE);
                int port = tcp.getLocalPort();
                r[33] = (byte) port;
                r[34] = (byte) (port >> 8);
                // The socket is bound to all addresses, like TCP, so the reply leaves from the
                // local address that routes back to the sender, which also serves TCP.
                udp.send(new DatagramPacket(r, r.length, pk.getSocketAddress()));
            } catch (IOException e) {
                if (!udp.isClosed()) System.out.println("udp error: " + e);
            }
        }
    }

    // ---------------------------------------------------------------- TCP framing

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                clients.add(s);
                daemon(() -> serve(s), "standin-conn");
            } catch (IOException e) {
                if (!tcp.isClosed()) System.out.println("tcp error: " + e);
            }
        }
    }

    private void serve(Socket s) {
        System.out.println("tcp connect " + s.getRemoteSocketAddress());
        try (s) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            while (true) {
                for (int run = 0; run < 3; ) {                 // sync on the 5A 5A 5A head
                    int b = in.read();
                    if (b < 0) return;
                    run = b == 0x5A ? run + 1 : 0;
                }
                byte[] h = new byte[9];                          // device product ft dt model ch id len
                in.readFully(h);
                int len = (h[7] & 0xFF) | (h[8] & 0xFF) << 8;
                byte[] p = new byte[len];
                in.readFully(p);
                int sum = in.readUnsignedByte(), end = in.readUnsignedByte();
                int x = 0x5A;                                    // 5A^5A^5A
                for (byte b : h) x ^= b;
                for (byte b : p) x ^= b;
                int ft = h[2] & 0xFF, dt = h[3] & 0xFF, model = h[4] & 0xFF, ch = h[5] & 0xFF, id = h[6] & 0xFF;
                System.out.printf("rx %02X/%02X ch=%d id=%02X model=%d len=%d%s%s: %s%n", ft, dt, ch, id,
                        model, len, (x & 0xFF) == sum ? "" : " BAD-SUM", end == 0xF0 ? "" : " end=" + end,
                        hex(p, len));
                List<byte[]> replies;
                synchronized (this) {
                    replies = handle(ft, dt, model, ch, id, p);
                }
                synchronized (received) {
                    received.put(ft << 8 | dt, p);
                    received.notifyAll();
                }
                synchronized (s) {                               // push() writes to it too
                    for (byte[] r : replies) out.write(r);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            clients.remove(s);
            System.out.println("tcp closed " + s.getRemoteSocketAddress());
        }
    }

    /** 5A 5A 5A dev prod ft dt user ch id lenLo lenHi payload xor F0. */
    private byte[] frame(int ft, int dt, int user, int ch, int id, byte[] p) {
        byte[] f = new byte[p.length + 14];
        f[0] = f[1] = f[2] = 0x5A;
        f[3] = sys[8];                                           // device id
        f[5] = (byte) ft;
        f[6] = (byte) dt;
        f[7] = (byte) user;
        f[8] = (byte) ch;
        f[9] = (byte) id;
        f[10] = (byte) p.length;
        f[11] = (byte) (p.length >> 8);
        System.arraycopy(p, 0, f, 12, p.length);
        byte x = 0;
        for (int i = 0; i < 12 + p.length; i++) x ^= f[i];
        f[12 + p.length] = x;
        f[13 + p.length] = (byte) 0xF0;
        return f;
    }

    // ---------------------------------------------------------------- state

    private List<byte[]> handle(int ft, int dt, int model, int ch, int id, byte[] p) {
        List<byte[]> out = new ArrayList<>();
        switch (ft) {
            case 0xA1 -> writeSection(dt, ch, id, p);
            case 0xA2 -> {
                if (dt == 6) {
                    byte[] r = new byte[SYS_LEN + scenes.length];
                    System.arraycopy(sys, 0, r, 0, SYS_LEN);
                    System.arraycopy(scenes, 0, r, SYS_LEN, scenes.length);
                    out.add(frame(0xA2, 6, 0, 0, 0, r));
                }
            }
            case 0xA3 -> writeBlock(dt, ch, id, p, out);
            case 0xA4 -> {
                if (dt == 0x0B) out.add(frame(0xA4, 0x0B, 0, 0, 0, mediaInfo()));
                if (dt == 0x0D) out.add(frame(0xA4, 0x0D, 0, 0, 0, layer.clone()));
            }
            case 0xA5 -> {
                if (model >= 1 && model <= SCENES) {
                    sceneImages[model] = image.clone();
                    int r = (model - 1) * SCENE_LEN;
                    scenes[r] = 1;
                    scenes[r + 1] = (byte) model;
                    ascii(scenes, r + 2, 64, "Scene " + model);
                    ascii(scenes, r + 66, 20, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                    sys[6] = (byte) model;
                    out.add(frame(0xA3, 0x0C, 0, 0, 0, scenes.clone()));
                }
            }
            case 0xA6 -> {
                if (dt == 0) {
                    if (model >= 1 && model <= SCENES) {
                        if (sceneImages[model] != null) image = sceneImages[model].clone();
                        sys[5] = (byte) model;
                    }
                    out.add(frame(0xA6, 0, sys[5] & 0xFF, 0, 0, image.clone()));
                }
            }
            case 0xA9 -> out.add(frame(0xA9, 0, 0, 0, 0, heartbeat()));
            default -> { }
        }
        return out;
    }

    /** A1 writes: one section of a record, at its offsets. */
    private void writeSection(int dt, int ch, int id, byte[] p) {
        switch (dt) {
            case 1, 4 -> {    // channel: id 0 = colour + name (16) or internal name (8); id n at 16 + 8n
                boolean in = dt == 1;
                if (ch < (in ? 18 : 9) && id <= (in ? 10 : 8)) {
                    int b = in ? ch * IN_LEN : OUT + ch * OUT_LEN;
                    if (id == 0 && p.length >= 16) put(image, b, p, 16);
                    else put(image, b + 16 + 8 * id, p, 8);
                }
            }
            case 2 -> { if (id <= 5) put(image, EFF + 8 * id, p, 8); }
            case 3 -> { if (ch < 2 && id <= 6) put(image, ECHO + ch * ECHO_LEN + 8 * id, p, 8); }
            case 5 -> { if (id < 32) put(image, GEQ + 2 * id, p, 2); }
            case 7 -> { if (ch < 2 && id <= 6) put(image, FX + ch * FX_LEN + 8 * id, p, 8); }
            case 6 -> {       // system: id is the block offset, except 04 (all mute) and 48 (mic sensi at 58)
                if (id == 0x04) { if (p.length > 0) allGroupMute = p[0]; }
                else if (id == 0x48) put(sys, 0x58, p, 16);
                else if (id < SYS_LEN) put(sys, id, p, SYS_LEN - id);
            }
            default -> { }
        }
    }

    /** A3 writes: whole blocks, copies, gains, mute groups, media, custom layer. */
    private void writeBlock(int dt, int ch, int id, byte[] p, List<byte[]> out) {
        switch (dt) {
            case 1 -> {
                if (id == 1 && p.length == 2 && ch < 18) {               // copy input ch to mask
                    int mask = (p[0] & 0xFF) | (p[1] & 0xFF) << 8;
                    for (int t = 0; t < 16; t++) {
                        if ((mask >> t & 1) == 0 || t == ch) continue;
                        System.arraycopy(image, ch * IN_LEN + 24, image, t * IN_LEN + 24, IN_LEN - 24);
                        out.add(frame(0xA3, 1, 0, t, 0, slice(t * IN_LEN + 16, IN_LEN - 16)));
                    }
                } else if (ch < 18 && p.length >= IN_LEN - 16) put(image, ch * IN_LEN + 16, p, IN_LEN - 16);
            }
            case 4 -> {
                if (id == 1 && p.length == 2 && ch < 9) {                 // copy output ch to mask
                    for (int t = 0; t < 8; t++) {
                        if ((p[0] >> t & 1) == 0 || t == ch) continue;
                        System.arraycopy(image, OUT + ch * OUT_LEN + 24, image, OUT + t * OUT_LEN + 24, OUT_LEN - 24);
                        out.add(frame(0xA3, 4, 0, t, 0, slice(OUT + t * OUT_LEN + 16, OUT_LEN - 16)));
                    }
                } else if (ch < 9 && p.length >= OUT_LEN - 16) put(image, OUT + ch * OUT_LEN + 16, p, OUT_LEN - 16);
            }
            case 2 -> { if (p.length >= 48) put(image, EFF, p, 48); }
            case 3 -> {
                if (ch < 2 && p.length >= ECHO_LEN) put(image, ECHO + ch * ECHO_LEN, p, ECHO_LEN);
                else if (ch < 2 && p.length <= 8 && id <= 6) put(image, ECHO + ch * ECHO_LEN + 8 * id, p, 8);
            }
            case 5 -> { if (p.length >= 64) put(image, GEQ, p, 64); }   // GEQ bank 0
            case 7 -> { if (ch < 2 && p.length >= FX_LEN) put(image, FX + ch * FX_LEN, p, FX_LEN); }
            case 9 -> {                                                  // 29 fader gains
                if ((id == 0x10 || id == 0x03) && p.length >= 58)
                    for (int i = 0; i < 29; i++) {
                        int off = strip(i) + (i < 27 ? 26 : 2);
                        image[off] = p[2 * i];
                        image[off + 1] = p[2 * i + 1];
                    }
            }
            case 0x0A -> {                                               // 29 mute groups
                if (p.length >= 29) for (int i = 0; i < 29; i++) image[strip(i) + (i < 18 ? 94 : i < 27 ? 30 : 4)] = p[i];
            }
            case 0x0B -> media(id, p, out);
            case 0x0D -> { if (p.length >= 8) put(layer, 0, p, 8); }
            default -> { }
        }
    }

    /** Record base of strip i in the order inputs 0..17, outputs 0..8, FX 0..1. */
    private static int strip(int i) {
        return i < 18 ? i * IN_LEN : i < 27 ? OUT + (i - 18) * OUT_LEN : FX + (i - 27) * FX_LEN;
    }

    private byte[] slice(int off, int n) {
        byte[] r = new byte[n];
        System.arraycopy(image, off, r, 0, n);
        return r;
    }

    // ---------------------------------------------------------------- media and heartbeat

    private void media(int id, byte[] p, List<byte[]> out) {
        long now = System.currentTimeMillis();
        if (id == 2 && p.length >= 65) {                           // play state + file name
            String before = fileName();
            posBase = position(now);
            media[0] = p[0];
            System.arraycopy(p, 1, media, 3, 64);
            if (!fileName().equals(before)) posBase = 0;
            playedAt = now;
            byte[] r = new byte[65];
            r[0] = media[0];
            System.arraycopy(media, 3, r, 1, 64);
            out.add(frame(0xA3, 0x0B, 0, 0, 2, r));
        } else if (id == 3 && p.length >= 1) {
            media[1] = p[0];                                        // play mode
        } else if (id == 0 && p.length >= 4) {                      // seek, ms
            posBase = Math.max(0, Math.min(int32(p, 0), duration()));
            playedAt = now;
        }
    }

    private String fileName() {
        int n = 0;
        while (n < 64 && media[3 + n] != 0) n++;
        return new String(media, 3, n, StandardCharsets.US_ASCII);
    }

    private int duration() {
        for (int i = 0; i < FILES.length; i++) if (FILES[i].equals(fileName())) return 180_000 + 45_000 * i;
        return 200_000;
    }

    private long position(long now) {
        if (media[0] != 1) return posBase;                          // 1 = playing
        return (posBase + now - playedAt) % duration();
    }

    private byte[] mediaInfo() {
        byte[] r = new byte[MEDIA_HEAD + FILE_LEN * FILES.length];
        System.arraycopy(media, 0, r, 0, MEDIA_HEAD);
        r[2] = (byte) (position(System.currentTimeMillis()) * 100 / duration());
        for (int i = 0; i < FILES.length; i++) {
            r[MEDIA_HEAD + FILE_LEN * i] = 1;                       // a file, not a folder
            ascii(r, MEDIA_HEAD + FILE_LEN * i + 1, 64, FILES[i]);
        }
        return r;
    }

    /** 41 level bytes (0..100) that move, then total, position and record time as LE ints. */
    private byte[] heartbeat() {
        long now = System.currentTimeMillis();
        byte[] r = new byte[53];
        for (int i = 0; i < 40; i++) {
            boolean muted = i < 16 && image[i * IN_LEN + 24] == 0;
            r[i] = muted ? 0 : (byte) (50 + 45 * Math.sin(now / 400.0 + i * 0.7));
        }
        putInt(r, 41, duration());
        putInt(r, 45, (int) position(now));
        return r;
    }

    private static void putInt(byte[] r, int off, int v) {
        for (int i = 0; i < 4; i++) r[off + i] = (byte) (v >> 8 * i);
    }

    private static int int32(byte[] p, int off) {
        return (p[off] & 0xFF) | (p[off + 1] & 0xFF) << 8 | (p[off + 2] & 0xFF) << 16 | (p[off + 3] & 0xFF) << 24;
    }

    private static String hex(byte[] b, int n) {
        StringBuilder sb = new StringBuilder(n * 3);
        for (int i = 0; i < n; i++) sb.append(i == 0 ? "" : " ").append(String.format("%02x", b[i]));
        return sb.toString();
    }
}
