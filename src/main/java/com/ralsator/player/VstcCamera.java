/*
 * Drives one P2P camera through NativeCaller behind CameraApi. Most public methods store any
 * argument in a field and post a command code to a handler on a private thread, which makes the
 * native calls in posting order, so the methods return before their command has run. The inner
 * DeviceCallback checks device ids on bridge events, maps connection events and frames to status
 * codes, and forwards frames to the renderer and to a pending snapshot. Status changes reach the
 * listener on the main thread. Connect with startPlayback, stream with play, and end with release,
 * whose handling stops the command thread.
 */
package com.ralsator.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc2.nativecaller.NativeCaller;

public class VstcCamera implements CameraApi {

    /**
     * Bound to the vstc_camera_thread looper, so every command and snapshot runs there one at a
     * time in the order posted.
     */
    private Handler commandHandler;

    /**
     * Posts on the main looper; each message's what is a status value handed to the listener with
     * this camera's id.
     */
    private Handler statusHandler;

    private ExecutorService executor;

    /**
     * Sent together with password by connect on every connection attempt.
     */
    private volatile String username = "admin";

    private volatile String password = "888888";

    /**
     * Static, so tokens given to any one camera replace the defaults seen by every camera built
     * later.
     */
    private static String defaultUsername = "admin";

    private static String defaultPassword = "888888";

    /**
     * Set by setSnapshotPath and cleared by the next video frame for this device, so each call
     * captures at most one frame.
     */
    private volatile boolean snapshotPending = false;

    /**
     * Read by saveSnapshot on the command thread; a second setSnapshotPath before a frame arrives
     * replaces the target, and only one file is written.
     */
    private String snapshotPath = "";

    private DeviceCallback bridgeCallback;

    /**
     * Two-bit flip state: bit 0 is vertical and bit 1 horizontal, starting at 0 and sent whole
     * with each toggle.
     */
    private volatile int flipMode = 0;

    /**
     * Last direction sent by ptzSetDirection. ptzStop sends this value plus one.
     */
    private volatile int ptzDirection = 0;

    private VideoFrameListener frameListener;

    private StatusListener statusListener;

    /**
     * Zero until the first notification; written by notifyStatus and updateStatus, and read by
     * startLive to choose between connecting and streaming.
     */
    private volatile int status = 0;

    private volatile String deviceId;

    /**
     * Last command posted by executeCmd, which may not have been handled yet. The callbacks read
     * it to suppress the connecting status.
     */
    private volatile int currentCommand = CMD_IDLE;

    /**
     * Set by play() and cleared by pause() and release(). While it is set, frames report playing,
     * whatever command was posted after play().
     */
    private volatile boolean playRequested = false;

    private final Object lock = new Object();

    // 直播流参数，-1 时使用默认值 3
    public int channel = -1;

    /**
     * Created on the first startTalk and kept for later talks; touched only on the command thread.
     */
    private AudioTalker audioTalker;

    /**
     * Volatile because onAudioData reads it from the bridge callback while the command thread
     * creates it and clears it on release.
     */
    private volatile AudioPlayer audioPlayer;

    /**
     * Set by startRecord before its command is posted; stopRecording passes whatever path is
     * current when it runs.
     */
    private String recordPath;

    /**
     * Read when the command runs, not when it is posted: setResolution(1) then setResolution(2)
     * before the first runs sends 2 twice.
     */
    private int resolution;

    // 分别是
    // 释放
    // 空闲
    // 初始化
    // 播放
    // 暂停
    // 截屏
    // 开始录屏
    // 停止录屏
    // 开始音频
    // 停止音频
    // 开始对讲
    // 停止对讲
    // 垂直翻转
    // 水平翻转
    // 左转
    // 右转
    // 上转
    // 下转
    // 停止转动
    // 分辨率
    static final int CMD_RELEASE = 999;
    /**
     * Command codes travel as Message.what; CMD_IDLE only seeds currentCommand and is not posted
     * by any method here.
     */
    static final int CMD_IDLE = 1000;
    static final int CMD_INIT = 1001;
    static final int CMD_PLAY = 1002;
    static final int CMD_PAUSE = 1003;
    static final int CMD_SNAPSHOT = 1004;
    static final int CMD_START_RECORD = 1005;
    static final int CMD_STOP_RECORD = 1006;
    static final int CMD_START_AUDIO = 1007;
    static final int CMD_STOP_AUDIO = 1008;
    static final int CMD_START_TALK = 1009;
    static final int CMD_STOP_TALK = 1010;
    static final int CMD_VERTICAL = 1011;
    static final int CMD_HORIZONTAL = 1012;
    static final int CMD_LEFT = 1013;
    static final int CMD_RIGHT = 1014;
    static final int CMD_UP = 1015;
    static final int CMD_DOWN = 1016;
    static final int CMD_STOP = 1017;
    static final int CMD_TOGGLE_RESOLUTION = 1018;

    // 通知给监听者的状态值
    static final int STATUS_CONNECTING = 1;
    static final int STATUS_ONLINE = 2;
    static final int STATUS_OFFLINE = 3;
    static final int STATUS_DISCONNECTED = 4;
    /**
     * Frames report this only while play is in effect; pause() reports 11, which has no constant
     * here, and notifyStatus passes any int through.
     */
    static final int STATUS_PLAYING = 10;
    static final int STATUS_RELEASED = 100;

    /**
     * 构造初始化
     *
     * @param did uid
     * @param username 用户名
     * @param password 密码
     * @param tokens 可选，依次为默认用户名及密码
     */
    VstcCamera(String did, String username, String password, String... tokens) {
        // 传入 tokens 时覆盖静态默认用户名及密码，最终仍以参数 username/password 为准
        if (tokens.length > 0) {
            // tokens[0] is taken as the username and tokens[1] as the password.
            defaultUsername = tokens[0];
            defaultPassword = tokens[1];
        }
        if (!defaultUsername.equals("") && !defaultPassword.equals("")) {
            this.deviceId = did;
            this.username = defaultUsername;
            this.password = defaultPassword;
            this.bridgeCallback = new DeviceCallback(this.deviceId);
            this.executor = Executors.newSingleThreadExecutor();
        } else {
            this.deviceId = did;
            this.username = username;
            this.password = password;
            this.bridgeCallback = new DeviceCallback(this.deviceId);
            this.executor = Executors.newSingleThreadExecutor();
        }
        this.deviceId = did;
        this.username = username;
        this.password = password;

        this.bridgeCallback = new DeviceCallback(this.deviceId);
        this.executor = Executors.newSingleThreadExecutor();
        // The bridge hands events for every camera to this callback, which filters by device id.
        BridgeService.setIpcamClientInterface(bridgeCallback);
        BridgeService.setPlayInterface(bridgeCallback);

        // HandlerThread 继承自 Thread 可以自动创建looper对象
        HandlerThread thread = new HandlerThread("vstc_camera_thread");
        // The thread must be started before getLooper, which waits until its looper exists.
        thread.start();
        this.commandHandler = new CommandHandler(thread.getLooper());
        // The listener is read at delivery, so one set after a status was posted still receives
        // it.
        this.statusHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (VstcCamera.this.statusListener != null) {
                    VstcCamera.this.statusListener.onStatusChanged(VstcCamera.this.deviceId, msg.what);
                }
            }
        };
    }

    VstcCamera(String did, int channel, String... tokens) {
        // Uses fixed default credentials; the channel then picks the live stream parameter that
        // startLive sends.
        this(did, "admin", "888888", tokens);
        this.channel = channel;
    }

    private class CommandHandler extends Handler {
        public CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every command, release included, is dropped while deviceId is null or empty.
            if (TextUtils.isEmpty(deviceId)) {
                Log.e(TAG, "handleMessage: did has been released ! ignore messages");
                return;
            }
            switch (msg.what) {
                case CMD_INIT:
                    connect();
                    break;
                case CMD_PLAY:
                    startLive();
                    break;
                case CMD_PAUSE:
                    stopLive();
                    break;
                case CMD_SNAPSHOT:
                    saveSnapshot(msg);
                    break;
                case CMD_START_RECORD:
                    recordToFile();
                    break;
                case CMD_STOP_RECORD:
                    stopRecording();
                    break;
                case CMD_START_AUDIO:
                    startAudioPlayback();
                    break;
                case CMD_STOP_AUDIO:
                    stopAudioPlayback();
                    break;
                case CMD_START_TALK:
                    startTalk();
                    break;
                case CMD_STOP_TALK:
                    stopTalk();
                    break;
                case CMD_VERTICAL:
                    toggleFlipVertical();
                    break;
                case CMD_HORIZONTAL:
                    toggleFlipHorizontal();
                    break;
                case CMD_LEFT:
                    // Directions sent: left 4, right 6, up 2, down 0; each is stored so ptzStop
                    // can derive its stop code from it.
                    ptzSetDirection(4);
                    break;
                case CMD_RIGHT:
                    ptzSetDirection(6);
                    break;
                case CMD_UP:
                    ptzSetDirection(2);
                    break;
                case CMD_DOWN:
                    ptzSetDirection(0);
                    break;
                case CMD_STOP:
                    ptzStop();
                    break;
                case CMD_TOGGLE_RESOLUTION:
                    sendResolution();
                    break;
                case CMD_RELEASE:
                    // Ends this handler's looper, so commands posted after it has run are not
                    // handled.
                    releaseDevice();
                default:
                    break;
            }
        }

        private void sendResolution() {
            NativeCaller.PPPPCameraControl(deviceId, 16, resolution);
        }

        /**
         * 停止转动：以当前方向值加一发送，不修改记录的方向
         */
        private void ptzStop() {
            // Example: after moveLeft sends 4, stopMove sends 5. Before any move the direction is
            // 0, so 1 is sent.
            int command = ptzDirection + 1;
            NativeCaller.PPPPPTZControl(deviceId, command);
        }

        /**
         * 设置云台方向
         *
         * @param direction 方向
         */
        private void ptzSetDirection(int direction) {
            // Stored before sending so a stop queued behind this move derives its code from it.
            ptzDirection = direction;
            NativeCaller.PPPPPTZControl(deviceId, direction);
        }

        /**
         * 切换 flipMode 的水平翻转位
         */
        private void toggleFlipHorizontal() {
            // Flips bit 1: 0 and 2 swap, 1 and 3 swap, so the vertical-only state 1 becomes 3; a
            // value outside 0 to 3 is left as it is and re-sent.
            switch (flipMode) {
                case 0:
                    flipMode = 2;
                    break;
                case 1:
                    flipMode = 3;
                    break;
                case 2:
                    flipMode = 0;
                    break;
                case 3:
                    flipMode = 1;
                    break;
            }
            NativeCaller.PPPPCameraControl(deviceId, 5, flipMode);
        }

        /**
         * 切换 flipMode 的垂直翻转位
         */
        private void toggleFlipVertical() {
            // Flips bit 0: 0 and 1 swap, 2 and 3 swap, so the both-flipped state 3 becomes
            // horizontal-only 2.
            switch (flipMode) {
                case 0:
                    flipMode = 1;
                    break;
                case 1:
                    flipMode = 0;
                    break;
                case 2:
                    flipMode = 3;
                    break;
                case 3:
                    flipMode = 2;
                    break;
            }
            NativeCaller.PPPPCameraControl(deviceId, 5, flipMode);
        }

        private void stopTalk() {
            // The local talker stops before the device talk session closes; with no talker yet,
            // only the native stop is sent.
            if (audioTalker != null) {
                audioTalker.stop();
            }
            NativeCaller.PPPPStopTalk(deviceId);
        }

        private void startTalk() {
            // Built once and kept; its listener pushes each captured chunk to the device under
            // this camera's id.
            if (audioTalker == null) {
                audioTalker = new AudioTalker();
                audioTalker.setTalkDataListener(new AudioTalker.TalkDataListener() {
                    @Override
                    public void onTalkData(byte[] data, int length) {
                        NativeCaller.PPPPTalkAudioData(deviceId, data, length);
                    }
                });
            }
            // The device talk session is opened before local capture starts feeding it.
            NativeCaller.PPPPStartTalk(deviceId);
            audioTalker.start();
        }

        private void stopAudioPlayback() {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            NativeCaller.PPPPStopAudio(deviceId);
        }

        private void startAudioPlayback() {
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer();
            }
            // The local player starts before device audio is requested, so audio written by
            // onAudioData after the request goes to a started player.
            audioPlayer.start();
            NativeCaller.PPPPStartAudio(deviceId);
        }

        private void stopRecording() {
            // Flag 0 ends the recording that recordToFile began with flag 1.
            NativeCaller.RecordLocal(deviceId, recordPath, 0);
        }

        private void recordToFile() {
            try {
                // A null or empty path only logs; a missing file is created first, and an
                // unwritable one only logs, so recording starts only on a writable file.
                if (!TextUtils.isEmpty(recordPath)) {
                    File file = new File(recordPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    if (file.canWrite()) {
                        NativeCaller.RecordLocal(deviceId, recordPath, 1);
                    } else {
                        Log.e(TAG, "cmdRecord: can't write into file system " + file.getAbsolutePath());
                    }
                } else {
                    Log.e(TAG, "cmdRecord: file path null");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void saveSnapshot(Message msg) {
            // obj 为 YUV420 数据
            // arg1 arg2 是宽高
            // arg1 * arg2 * 2 是 RGB565 数据大小
            byte[] buffer = (byte[]) msg.obj;
            int w = msg.arg1;
            int h = msg.arg2;
            // Example: a 640x480 frame gives 640 * 480 * 2 = 614400 bytes for the RGB565 buffer
            // the bitmap copies from.
            int size = w * h * 2;
            byte[] rgb = new byte[size];
            NativeCaller.YUV4202RGB565(buffer, rgb, w, h);
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            bmp.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
            if (bmp != null && !bmp.isRecycled()) {
                Log.i(TAG, "cmdSnapshot: succ-->" + bmp.getWidth() + "x" + bmp.getHeight());
                try {
                    // A missing file is created; if creation fails nothing is written, and an
                    // existing file is overwritten with a JPEG at quality 100.
                    File file = new File(snapshotPath);
                    boolean exists = file.exists();
                    if (!exists) {
                        exists = file.createNewFile();
                    }
                    if (exists) {
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "cmdSnapshot: failed!");
            }
        }
        private void releaseDevice() {
            // stopAudio posts CMD_STOP_AUDIO to this same handler, so it runs after this method;
            // by then audioPlayer is null and only the native audio stop is sent.
            stopAudio();
            if (audioPlayer != null) {
                audioPlayer.release();
                audioPlayer = null;
            }
            // The stream is stopped before the connection is closed.
            stopLive();
            NativeCaller.StopPPPP(deviceId);
            // Messages already queued, such as the stop audio above, still run before the thread
            // ends.
            getLooper().quitSafely();
            executor.shutdown();
        }

        private void stopLive() {
            NativeCaller.StopPPPPLivestream(deviceId);
        }

        private void startLive() {
            // Status 0 (never notified) or 100 (released) makes this call connect instead of
            // streaming, so a later play() is needed to start the stream.
            if (status == 0 || status == STATUS_RELEASED) {
                connect();
            } else {
                if (VstcCamera.this.channel != -1) {
                    // Example: channel 2 sends 2 as the last argument, while channel -1 falls to
                    // the else branch.
                    NativeCaller.StartPPPPLivestream(deviceId, 10, VstcCamera.this.channel);
                } else {
                    NativeCaller.StartPPPPLivestream(deviceId, 10, 3);
                }
            }
        }

        private void connect() {
            // The lowercased id prefix picks the call: ids starting vsta, vstd, vste or vstf use
            // StartPPPPExt with that prefix's fixed string and final flag (1 for vstd and vstf, 0
            // for the others), so VSTE123 takes the third branch; any other id uses plain
            // StartPPPP.
            if (deviceId.toLowerCase().startsWith("vsta")) {
                NativeCaller.StartPPPPExt(deviceId, username, password, 1,
                        "", "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK", 0);
            } else if (deviceId.toLowerCase().startsWith("vstd")) {
                NativeCaller.StartPPPPExt(deviceId, username, password, 1,
                        "",
                        "HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$",
                        1);
            } else if (deviceId.toLowerCase().startsWith("vste")) {
                NativeCaller.StartPPPPExt(deviceId, username, password, 1,
                        "",
                        "EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL",
                        0);
            } else if (deviceId.toLowerCase().startsWith("vstf")) {
                NativeCaller.StartPPPPExt(deviceId, username, password, 1,
                        "",
                        "HZLXEJIALKHYATPCHULNSVLMEELSHWIHPFIBAOHXIDICSQEHENEKPAARSTELERPDLNEPLKEILPHUHXHZEJEEEHEGEM-$$",
                        1);
            } else {
                NativeCaller.StartPPPP(deviceId, username, password, 1, "", 0);
            }
        }
    }

    @Override
    public synchronized boolean startPlayback() {
        // Only queues the connect; the outcome arrives later as CONNECTING, ONLINE, OFFLINE or
        // DISCONNECTED through onMessageNotify.
        executeCmd(CMD_INIT);
        return true;
    }

    @Override
    public void setRenderer(VideoFrameListener listener) {
        this.frameListener = listener;
    }

    @Override
    public boolean play() {
        // Set before posting, so frames already flowing report PLAYING as soon as this returns.
        playRequested = true;
        executeCmd(CMD_PLAY);
        return true;
    }

    @Override
    public boolean pause() {
        playRequested = false;
        // 11 is reported at once, before the queued stop runs; frames stop reporting PLAYING
        // because the flag was cleared first.
        notifyStatus(11);
        executeCmd(CMD_PAUSE);
        return true;
    }

    /**
     * RELEASED is reported immediately, while the release itself runs later on the handler thread,
     * closes the connection and ends that thread, so this camera takes no later command.
     */
    @Override
    public boolean release() {
        playRequested = false;
        notifyStatus(STATUS_RELEASED);
        executeCmd(CMD_RELEASE);
        return true;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public synchronized boolean setSnapshotPath(String filePath) {
        // The next frame for this device takes the snapshot, and the file is written later on the
        // command thread.
        snapshotPath = filePath;
        snapshotPending = true;
        return true;
    }

    @Override
    public boolean startAudio() {
        executeCmd(CMD_START_AUDIO);
        return true;
    }

    @Override
    public boolean stopAudio() {
        executeCmd(CMD_STOP_AUDIO);
        return true;
    }

    @Override
    public boolean startRecord(String path) {
        // The path is read when the command runs, so a second startRecord before then changes the
        // file for both commands.
        recordPath = path;
        executeCmd(CMD_START_RECORD);
        return true;
    }

    @Override
    public boolean stopRecord() {
        executeCmd(CMD_STOP_RECORD);
        return true;
    }

    @Override
    public boolean moveLeft() {
        executeCmd(CMD_LEFT);
        return true;
    }

    @Override
    public boolean moveRight() {
        executeCmd(CMD_RIGHT);
        return true;
    }

    @Override
    public boolean moveUp() {
        executeCmd(CMD_UP);
        return true;
    }

    @Override
    public boolean moveDown() {
        executeCmd(CMD_DOWN);
        return true;
    }

    @Override
    public boolean stopMove() {
        executeCmd(CMD_STOP);
        return true;
    }

    /**
     * @param resolution 分辨率
     * @return  总是 true
     */
    @Override
    public boolean setResolution(int resolution) {
        this.resolution = resolution;
        executeCmd(CMD_TOGGLE_RESOLUTION);
        return true;
    }

    private void executeCmd(int cmd) {
        currentCommand = cmd;
        Log.i(TAG, "executeCmd: " + commandName(cmd));
        // The message carries only the code; any argument travels through a field the caller set
        // beforehand.
        commandHandler.obtainMessage(currentCommand).sendToTarget();
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    private synchronized void notifyStatus(int status) {
        // Repeats are dropped: frames call this with 10 each time, but only the first change
        // posts. The check, write and post happen under the lock, so posts follow the order of
        // changes.
        if (this.status != status) {
            Log.i(TAG, "notifyStatus: " + status);
            this.status = status;
            statusHandler.obtainMessage(status).sendToTarget();
        }
    }

    private void updateStatus(int status) {
        // Writes without posting; each caller here has just notified the same value, so at that
        // point it changes nothing.
        this.status = status;
    }

    private class DeviceCallback implements
            BridgeService.StatusCallback, BridgeService.DataCallback {

        /**
         * Shadows the outer deviceId and is fixed at construction to the camera's id.
         */
        private String deviceId;

        public DeviceCallback(String did) {
            deviceId = did;
        }

        @Override
        public void onMessageNotify(String did, int msgType, int param) {
            DebugLog.log(TAG, " did is " + did + " param is " + param);
            if (!isSameDevice(did)) {
                return;
            }
            // Event params map to statuses: 0 to CONNECTING, 2 to ONLINE, 6 to OFFLINE, 4 to
            // DISCONNECTED; 1 is only logged and other values are ignored.
            if (param == 0) {
                Log.i(TAG, "BSMsgNotifyData: connecting");
                // CONNECTING is skipped while the last posted command is CMD_STOP_RECORD.
                if (currentCommand != CMD_STOP_RECORD) {
                    notifyStatus(STATUS_CONNECTING);
                    updateStatus(STATUS_CONNECTING);
                }
            }
            if (param == 2) {
                Log.i(TAG, "BSMsgNotifyData: online");
                notifyStatus(STATUS_ONLINE);
                updateStatus(STATUS_ONLINE);
            }
            if (param == 1) {
                Log.i(TAG, "BSMsgNotifyData: initializing");
            }
            if (param == 6) {
                Log.i(TAG, "BSMsgNotifyData: offline");
                notifyStatus(STATUS_OFFLINE);
                updateStatus(STATUS_OFFLINE);
            }
            if (param == 4) {
                Log.i(TAG, "BSMsgNotifyData: disconnect");
                notifyStatus(STATUS_DISCONNECTED);
                updateStatus(STATUS_DISCONNECTED);
            }
        }

        @Override
        public void onByteData(String did, byte[] data, int length) {
            if (!isSameDevice(did)) {
                return;
            }
        }

        @Override
        public void onStringParams(String did, String nickName, String pwd, String netMask, String gateWay, String mac, String dns) {
            if (!isSameDevice(did)) {
                return;
            }
        }

        @Override
        public void onCameraStatus(String did, int status) {
            if (!isSameDevice(did)) {
                return;
            }
            Log.i(TAG, "CameraStatus: " + status);
        }

        @Override
        public void onCameraParams(String did, int resolution, int frameRate,
                      int onLine, int battery, int mode, int audioEnabled,
                      int videoEnabled) {
            if (!isSameDevice(did)) {
                return;
            }
            // no op
        }

        @Override
        public void onVideoData(String did, byte[] data, int dataType, int length,
                      int w, int h) {
            if (!isSameDevice(did)) {
                return;
            }
            // Every frame for this device reaches the renderer before the snapshot and status
            // checks.
            if (frameListener != null) {
                frameListener.onFrame(data, w, h);
            }
            if (snapshotPending) {
                synchronized (this) {
                    // Cleared before posting so later frames queue no more snapshots; width and
                    // height travel in arg1 and arg2, the frame bytes in obj.
                    snapshotPending = false;
                    commandHandler.obtainMessage(CMD_SNAPSHOT, w, h, data).sendToTarget();
                }
            }
            // Frames report playing only between play() and the next pause() or release().
            if (playRequested) {
                notifyStatus(STATUS_PLAYING);
            }

        }

        @Override
        public void onAudioData(byte[] payload, int length) {
            // Here deviceId is the callback's own field, compared with the camera's id, since this
            // callback carries no device id.
            if (!isSameDevice(deviceId)) {
                return;
            }
            // Read once, as the release on the handler thread may clear the field meanwhile.
            AudioPlayer player = audioPlayer;
            if (player != null) {
                player.write(payload, length);
            }
        }

        @Override
        public void onBufferData(String did, byte[] data, int type, int size) {
            if (!isSameDevice(did)) {
                return;
            }
        }
    }

    private boolean isSameDevice(String did) {
        // TextUtils.equals treats two nulls as equal and otherwise compares contents.
        return TextUtils.equals(deviceId, did);
    }

    private static final String TAG = "Vstc";

    /**
     * Builds log labels only; an unknown code prints as its number, so 1234 becomes 1234.
     */
    private String commandName(int what) {
        String desc;
        switch (what) {
            case CMD_INIT:
                desc = "init()";
                break;
            case CMD_PLAY:
                desc = "play()";
                break;
            case CMD_PAUSE:
                desc = "pause()";
                break;
            case CMD_SNAPSHOT:
                desc = "snapshot()";
                break;
            case CMD_START_RECORD:
                desc = "record()";
                break;
            case CMD_STOP_RECORD:
                desc = "stop record()";
                break;
            case CMD_START_AUDIO:
                desc = "start audio()";
                break;
            case CMD_STOP_AUDIO:
                desc = "stop audio()";
                break;
            case CMD_START_TALK:
                desc = "start talk()";
                break;
            case CMD_STOP_TALK:
                desc = "stop talk()";
                break;
            case CMD_VERTICAL:
                desc = "flip vertical()";
                break;
            case CMD_HORIZONTAL:
                desc = "flip horizontal()";
                break;
            case CMD_LEFT:
                desc = "left()";
                break;
            case CMD_RIGHT:
                desc = "right()";
                break;
            case CMD_UP:
                desc = "up()";
                break;
            case CMD_DOWN:
                desc = "down()";
                break;
            case CMD_STOP:
                desc = "stop()";
                break;
            case CMD_TOGGLE_RESOLUTION:
                desc = "resolution()";
                break;
            case CMD_RELEASE:
                desc = "release()";
                break;
            case CMD_IDLE:
                desc = "idle";
                break;
            default:
                desc = what + "";
                break;

        }

        return desc;
    }
}
