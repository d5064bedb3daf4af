/*
 * Stand-in for the camera P2P SDK (a native library) and the cameras it reaches, which can't be
 * had here. The cameras it knows come from a plain settings file (see README.md): the path in the
 * system property "vstc2.cameras", else cameras.properties in the working directory. The encoded
 * init strings it is given are not read.
 */
package vstc2.nativecaller;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class NativeCaller {

    /** What the SDK calls back; BridgeService registers itself with setCallback. */
    public interface Callback {
        void onStatus(String did, int type, int param);

        void onVideo(String did, byte[] yuv, int type, int size, int width, int height);

        void onAudio(byte[] pcm, int length);

        void onSearchResult(String did, String name, String mac, String ip);

        void onUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

        void onWifiParams(String did, String ssid, int channel, int authType, String key1, String wpaPsk);

        void onWifiScan(String did, String ssid, int channel, int security, int dbm0, int mode);

        void onSetResult(String did, int type, int result);

        void onWifiSetResult(String did, int result);
    }

    /** Frame sizes by resolution index, 0 the highest. */
    private static final int[][] SIZES = {{1280, 720}, {960, 540}, {640, 480}, {640, 360}, {320, 240}};

    private static volatile Callback callback;
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final Map<String, String> changedPasswords = new ConcurrentHashMap<>();
    private static final Map<String, String> joinedNetworks = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> commands = new ConcurrentHashMap<>();

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /** The controls, pan-tilt and talk calls a camera was sent, oldest first. */
    public static List<String> commands(String did) {
        List<String> list = commands.get(did);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public static int PPPPInitialOther(String init) {
        return 0;
    }

    public static int Init() {
        return 0;
    }

    public static int StartPPPP(String did, String user, String pwd, int lanSearch, String account, int mode) {
        StopPPPP(did);
        Session session = new Session(did, user, pwd);
        session.thread.start();
        sessions.put(did, session);
        return 0;
    }

    public static int StartPPPPExt(String did, String user, String pwd, int lanSearch, String account, String init, int mode) {
        return StartPPPP(did, user, pwd, lanSearch, account, mode);
    }

    /** Ends the session before it returns: none of its callbacks comes after this call. */
    public static int StopPPPP(String did) {
        Session session = sessions.remove(did);
        if (session != null) session.stop();
        return 0;
    }

    /** A session still connecting keeps the request and streams once it is online. */
    public static int StartPPPPLivestream(String did, int stream, int resolution) {
        Session session = sessions.get(did);
        if (session == null || session.status > 2) return -1;
        session.resolution = resolution;
        session.streaming = true;
        return 0;
    }

    public static int StopPPPPLivestream(String did) {
        Session session = sessions.get(did);
        if (session != null) session.streaming = false;
        return 0;
    }

    public static int PPPPCameraControl(String did, int param, int value) {
        record(did, "control " + param + " " + value);
        Session session = online(did);
        if (session != null && param == 16) session.resolution = value;
        return session == null ? -1 : 0;
    }

    public static int PPPPPTZControl(String did, int command) {
        record(did, "ptz " + command);
        return online(did) == null ? -1 : 0;
    }

    public static int PPPPStartAudio(String did) {
        return setAudio(did, true);
    }

    public static int PPPPStopAudio(String did) {
        return setAudio(did, false);
    }

    public static int PPPPStartTalk(String did) {
        record(did, "talk 1");
        return 0;
    }

    public static int PPPPStopTalk(String did) {
        record(did, "talk 0");
        return 0;
    }

    public static int PPPPTalkAudioData(String did, byte[] data, int length) {
        return online(did) == null ? -1 : 0;
    }

    public static int RecordLocal(String did, String path, int start) {
        Session session = online(did);
        if (session == null) return -1;
        try {
            session.record(start == 1 ? new FileOutputStream(path) : null);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** I420 (Y plane, then U and V at half size each way) to little-endian RGB565. */
    public static int YUV4202RGB565(byte[] yuv, byte[] rgb, int width, int height) {
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (y / 2) * (width / 2) + x / 2;
                int l = yuv[y * width + x] & 0xff;
                int u = (yuv[frame + c] & 0xff) - 128;
                int v = (yuv[frame + frame / 4 + c] & 0xff) - 128;
                int r = clamp(l + 1.402f * v);
                int g = clamp(l - 0.344f * u - 0.714f * v);
                int b = clamp(l + 1.772f * u);
                int pixel = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
                int i = 2 * (y * width + x);
                rgb[i] = (byte) pixel;
                rgb[i + 1] = (byte) (pixel >> 8);
            }
        }
        return 0;
    }

    public static int StartSearch() {
        Properties settings = settings();
        for (String did : cameraIds(settings)) {
            callback.onSearchResult(did, "IPCAM", settings.getProperty(did + ".mac", ""),
                    settings.getProperty(did + ".ip", ""));
        }
        return 0;
    }

    public static int StopSearch() {
        return 0;
    }

    /** Type 4: the camera's users; type 20: its Wi-Fi, then each network it sees. */
    public static int PPPPGetSystemParams(String did, int type) {
        Session session = online(did);
        if (session == null) return -1;
        if (type == 4) {
            callback.onUserParams(did, "", "", "", "", session.user, password(settings(), did));
        } else if (type == 20) {
            Map<String, String> networks = networks(did);
            String current = joinedNetworks.containsKey(did) ? joinedNetworks.get(did)
                    : networks.isEmpty() ? "" : networks.keySet().iterator().next();
            String key = networks.containsKey(current) ? networks.get(current) : "";
            callback.onWifiParams(did, current, channel(networks, current), security(key), "", key);
            for (Map.Entry<String, String> network : networks.entrySet()) {
                int channel = channel(networks, network.getKey());
                callback.onWifiScan(did, network.getKey(), channel, security(network.getValue()), -30 - 5 * channel, 0);
            }
        }
        return 0;
    }

    public static int PPPPWifiSetting(String did, int enable, String ssid, int channel, int mode, int authType,
                                      int encrypt, int keyFormat, int defaultKey, String key1, String key2,
                                      String key3, String key4, int key1Bits, int key2Bits, int key3Bits,
                                      int key4Bits, String wpaPsk) {
        if (online(did) == null) return -1;
        String expected = networks(did).get(ssid);
        String given = authType == 0 ? "" : authType == 1 ? key1 : wpaPsk;
        boolean joined = expected != null && expected.equals(given);
        if (joined) joinedNetworks.put(did, ssid);
        callback.onWifiSetResult(did, joined ? 1 : 0);
        return 0;
    }

    /**
     * Only set_users.cgi, its values URL-decoded: the admin password becomes pwd3 when loginuse and
     * loginpas match.
     */
    public static int TransferMessage(String did, String message, int type) {
        Session session = online(did);
        if (session == null) return -1;
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : message.substring(message.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), android.net.Uri.decode(pair.substring(eq + 1)));
        }
        Properties settings = settings();
        boolean allowed = message.startsWith("set_users.cgi")
                && settings.getProperty(did + ".user", "admin").equals(query.get("loginuse"))
                && password(settings, did).equals(query.get("loginpas"))
                && query.get("pwd3") != null && !query.get("pwd3").isEmpty();
        if (allowed) changedPasswords.put(did, query.get("pwd3"));
        callback.onSetResult(did, type, allowed ? 1 : 0);
        return 0;
    }

    private static int setAudio(String did, boolean on) {
        Session session = online(did);
        if (session == null) return -1;
        session.audio = on;
        return 0;
    }

    private static Session online(String did) {
        Session session = did == null ? null : sessions.get(did);
        return session != null && session.status == 2 ? session : null;
    }

    private static void record(String did, String command) {
        commands.computeIfAbsent(did, k -> Collections.synchronizedList(new ArrayList<String>())).add(command);
    }

    private static Properties settings() {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("vstc2.cameras", "cameras.properties"))) {
            settings.load(in);
        } catch (IOException e) {
            // no settings file: no camera is known
        }
        return settings;
    }

    private static List<String> cameraIds(Properties settings) {
        List<String> ids = new ArrayList<>();
        for (String did : settings.getProperty("cameras", "").split(",")) {
            if (!did.trim().isEmpty()) ids.add(did.trim());
        }
        return ids;
    }

    private static String password(Properties settings, String did) {
        String changed = changedPasswords.get(did);
        return changed != null ? changed : settings.getProperty(did + ".password", "");
    }

    /** The networks a camera sees, in file order, as name to key (an empty key is open). */
    private static Map<String, String> networks(String did) {
        Map<String, String> networks = new LinkedHashMap<>();
        for (String network : settings().getProperty(did + ".wifi", "").split(",")) {
            int colon = network.indexOf(':');
            if (colon > 0) networks.put(network.substring(0, colon).trim(), network.substring(colon + 1).trim());
        }
        return networks;
    }

    private static int channel(Map<String, String> networks, String ssid) {
        return new ArrayList<>(networks.keySet()).indexOf(ssid) + 1;
    }

    private static int security(String key) {
        return key.isEmpty() ? 0 : 3;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, (int) value));
    }

    /** One connection: reports its status, then sends frames and sound while they are on. */
    private static class Session implements Runnable {
        final String did;
        final String user;
        final String pwd;
        final Thread thread;
        volatile int status = 0;
        volatile boolean running = true;
        volatile boolean streaming;
        volatile boolean audio;
        volatile int resolution = 3;
        private OutputStream recording;

        Session(String did, String user, String pwd) {
            this.did = did;
            this.user = user;
            this.pwd = pwd;
            thread = new Thread(this, "camera-" + did);
        }

        @Override
        public void run() {
            callback.onStatus(did, 0, 0);
            pause();
            Properties settings = settings();
            if (!cameraIds(settings).contains(did)) {
                status = 6;
            } else if (settings.getProperty(did + ".user", "admin").equals(user) && password(settings, did).equals(pwd)) {
                status = 2;
            } else {
                status = 8;
            }
            if (!running) return;
            callback.onStatus(did, 0, status);
            for (int n = 0; running && status == 2; n++) {
                if (streaming) sendFrame(n);
                if (audio) sendSound(n);
                pause();
            }
            record(null);
        }

        /** Wakes the session and waits for its thread to end, unless it is that thread itself. */
        void stop() {
            synchronized (this) {
                running = false;
                notifyAll();
            }
            if (Thread.currentThread() == thread) return;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        synchronized void record(OutputStream out) {
            try {
                if (recording != null) recording.close();
            } catch (IOException e) {
                // the file is closed as far as it can be
            }
            recording = out;
        }

        private void sendFrame(int n) {
            int[] size = SIZES[Math.max(0, Math.min(SIZES.length - 1, resolution))];
            int width = size[0], height = size[1], frame = width * height;
            byte[] yuv = new byte[frame * 3 / 2];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) yuv[y * width + x] = (byte) (x + y + 8 * n);
            }
            for (int i = frame; i < yuv.length; i++) yuv[i] = (byte) (i < frame * 5 / 4 ? 96 + n : 160 - n);
            callback.onVideo(did, yuv, 0, yuv.length, width, height);
            synchronized (this) {
                try {
                    if (recording != null) recording.write(yuv);
                } catch (IOException e) {
                    record(null);
                }
            }
        }

        /** 100 ms of a 440 Hz tone, 8 kHz 16-bit mono. */
        private void sendSound(int n) {
            byte[] pcm = new byte[1600];
            for (int i = 0; i < 800; i++) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (n * 800 + i) / 8000.0));
                pcm[2 * i] = (byte) sample;
                pcm[2 * i + 1] = (byte) (sample >> 8);
            }
            callback.onAudio(pcm, pcm.length);
        }

        private synchronized void pause() {
            try {
                if (running) wait(100);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }
}
