/*
 * Drives one networked camera through NativeCaller by turning public calls such as play, pause,
 * recording, audio, talk, pan/tilt and resolution into integer commands. These commands are queued
 * onto a dedicated handler thread and run there one after another. Events come back through
 * BridgeCallback, which drops other camera ids, hands frames to the renderer, feeds sound to the
 * AudioPlayer and maps connection codes to statuses. Status changes go through notifyStatus, which
 * posts only changed values to the listener on the main thread. State shared between the caller,
 * command and callback threads sits mostly in volatile fields such as status, lastCommand and
 * playRequested.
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

public class PlayerImpl implements CameraApi {

    private StatusListener statusListener;
    private VideoFrameListener renderer;
    private BridgeCallback bridgeCallback;
    /**
     * statusHandler runs on the main looper and forwards status codes, while commandHandler runs
     * on the vstc_camera_thread and executes the queued commands.
     */
    private Handler statusHandler;
    private Handler commandHandler;
    private ExecutorService executor;

    /**
     * Stream resolution passed to StartPPPPLivestream by startPlay; the value -1 means unset, and
     * startPlay then sends 3.
     */
    public int resolution = -1;
    /**
     * These are static, so credentials passed through usrpwd by one instance stay in place for
     * every instance built afterwards.
     */
    private static String username = "admin";
    private static String password = "888888";

    /**
     * These are the credentials actually handed to StartPPPPExt or StartPPPP when the connection
     * is opened.
     */
    private volatile String defaultUsername ;
    private volatile String defaultPassword ;
    /**
     * Set by setSnapshotPath and cleared by the next matching video frame, which passes that frame
     * to the command thread.
     */
    private volatile boolean snapshotPending = false;
    private String snapshotPath = "";
    private String recordPath;
    /**
     * Written on the caller's thread by setResolution and read later on the command thread by
     * sendResolution.
     */
    private int pendingResolution;
    /**
     * Two toggles combined in the range 0 to 3: toggleFlip switches 0 with 1 and 2 with 3, and
     * toggleMirror switches 0 with 2 and 1 with 3.
     */
    private volatile int mirrorState = 0;
    /**
     * Holds the last pan/tilt direction code sent; sendPtzStop derives the stop code from it.
     */
    private volatile int ptzPosition = 0;

    private volatile int status = 0;
    /**
     * onMessageNotify reads this to decide whether a connecting report is passed on.
     */
    private volatile int lastCommand = VstcCamera.CMD_IDLE;
    // set by play(), cleared by pause() and release(); while set, frames report playing (10)
    private volatile boolean playRequested = false;
    private final Object lock = new Object();

    /**
     * Each bridge event's id is compared with this, and the command handler ignores every message
     * while it is null or empty.
     */
    private volatile String cameraId;
    private String fallbackId;
    /**
     * Created lazily on the command thread but read on the audio callback thread, which is why it
     * is volatile.
     */
    private volatile AudioPlayer audioPlayer;
    private AudioTalker talkAudio;

    PlayerImpl(String cameraId, String user, String pwd, String fallbackId, String... usrpwd) {
        this.defaultUsername = "admin";
        this.defaultPassword = "888888";

        // When extra credentials are given, each non-null entry overwrites the shared static
        // username or password.
        if (usrpwd.length > 0) {
            if(usrpwd[0] != null) username = usrpwd[0];
            if(usrpwd[1] != null) password = usrpwd[1];
        }

        // While the static pair is non-empty it takes precedence over the user and pwd arguments;
        // user and pwd are used only when one of them is empty.
        if(!username.equals("") && !password.equals("")) {
            this.cameraId = cameraId;
            this.fallbackId = fallbackId;
            this.defaultUsername = username;
            this.defaultPassword = password;
            DebugLog.log("PlayerImpl"," account is " + (usrpwd.length > 0 ? usrpwd[0] : null));
            bridgeCallback = new BridgeCallback(cameraId);
            executor = Executors.newSingleThreadExecutor();
        }  else {
            this.cameraId = cameraId;
            this.fallbackId = fallbackId;
            this.defaultUsername = user;
            this.defaultPassword = pwd;
            bridgeCallback = new BridgeCallback(cameraId);
            executor = Executors.newSingleThreadExecutor();
        }

        // All commands run on this thread, and stopCamera quits its looper during release.
        HandlerThread cmdThread = new HandlerThread("vstc_camera_thread");
        cmdThread.start();
        commandHandler = new CommandHandler(cmdThread.getLooper());

        Log.d("PlayerImpl"," playerImpl is setCallback");
        // The same BridgeCallback object receives both the connection events and the media data.
        BridgeService.setIpcamClientInterface(bridgeCallback);
        BridgeService.setPlayInterface(bridgeCallback);

        // status changes are delivered to the listener on the main thread
        statusHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (statusListener != null) {
                    int status = msg.what;
                    Log.d("PlayerImpl", " cameraStatus is " + PlayerImpl.this.cameraId + " status is "+ status);
                    // msg.what carries the status code, so listeners get the changes in the order
                    // notifyStatus posted them.
                    statusListener.onStatusChanged(PlayerImpl.this.cameraId, status);
                }
            }
        };
    }

    /**
     * Delegates with fixed default credentials, then records the resolution that startPlay will
     * request.
     */
    PlayerImpl(String cameraId, int resolution, String fallbackId, String... usrpwd  ) {
        this(cameraId, "admin", "888888", fallbackId, usrpwd);
        this.resolution = resolution;
    }

    /**
     * Queues CMD_INIT, which opens the connection through startPlayExt without requesting a live
     * stream.
     */
    @Override
    public synchronized boolean startPlayback() {
        return sendCommand(VstcCamera.CMD_INIT);
    }

    @Override
    public void setRenderer(VideoFrameListener renderer) {
        this.renderer = renderer;
    }
    @Override
    public boolean play() {
        playRequested = true;
        return sendCommand(VstcCamera.CMD_PLAY);
    }


    @Override
    public boolean pause() {
        playRequested = false;
        notifyStatus(11);
        return sendCommand(VstcCamera.CMD_PAUSE);
    }

    @Override
    public boolean release() {
        // Status 100 tells the listener the player is gone: the release closes the connection and
        // ends the command thread, so this player takes no later command.
        playRequested = false;
        notifyStatus(VstcCamera.STATUS_RELEASED);
        return sendCommand(VstcCamera.CMD_RELEASE);
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Captures nothing by itself; it arms a one-shot capture of the next video frame, so no file
     * is written until a frame arrives.
     */
    @Override
    public synchronized boolean setSnapshotPath(String path) {
        this.snapshotPath = path;
        this.snapshotPending = true;
        return true;
    }

    @Override
    public boolean startAudio() {
        return sendCommand(VstcCamera.CMD_START_AUDIO);
    }

    @Override
    public boolean stopAudio() {
        return sendCommand(VstcCamera.CMD_STOP_AUDIO);
    }

    /**
     * The path is stored before queuing because recordToFile reads it on the command thread, and
     * stopRecord later reuses the same path.
     */
    @Override
    public boolean startRecord(String path) {
        this.recordPath = path;
        return sendCommand(VstcCamera.CMD_START_RECORD);
    }

    @Override
    public boolean stopRecord() {
        return sendCommand(VstcCamera.CMD_STOP_RECORD);
    }

    @Override
    public boolean moveLeft() {
        return sendCommand(VstcCamera.CMD_LEFT);
    }

    @Override
    public boolean moveRight() {
        return sendCommand(VstcCamera.CMD_RIGHT);
    }

    @Override
    public boolean moveUp() {
        return sendCommand(VstcCamera.CMD_UP);
    }

    @Override
    public boolean moveDown() {
        return sendCommand(VstcCamera.CMD_DOWN);
    }

    @Override
    public boolean stopMove() {
        return sendCommand(VstcCamera.CMD_STOP);
    }

    @Override
    public boolean setResolution(int resolution) {
        pendingResolution = resolution;
        return sendCommand(VstcCamera.CMD_TOGGLE_RESOLUTION);
    }

    /**
     * lastCommand is updated on the caller's thread before the command is queued. The bridge
     * callbacks read it: CMD_STOP_RECORD suppresses the "connecting" status. Commands run one at a
     * time, in send order, on the handler thread. The return value is always true and does not
     * reflect the outcome.
     */
    private boolean sendCommand(int command) {
        this.lastCommand = command;
        Log.i("PlayerImpl", "executeCmd: " + commandName(command));
        // Only the command code travels in the message, so handler methods read inputs such as
        // recordPath or pendingResolution from fields when they run.
        commandHandler.obtainMessage(this.lastCommand).sendToTarget();
        return true;
    }

    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Posts only real changes, and is synchronized so the compare and the set cannot interleave
     * between threads. For example, two online reports in a row post just once.
     */
    private synchronized void notifyStatus(int status) {
        if (this.status != status) {
            Log.i("PlayerImpl", "notifyStatus: " + status);
            this.status = status;
            statusHandler.obtainMessage(this.status).sendToTarget();
        }
    }

    /**
     * Stores the status without notifying; callers invoke it right after notifyStatus with the
     * same value.
     */
    private void setStatus(int status) {
        this.status = status;
        switch (this.status) {
            case VstcCamera.STATUS_ONLINE:

                break;
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal and treats null against any value as different.
     */
    private boolean isCameraId(String cameraId) {
        return TextUtils.equals(this.cameraId, cameraId);
    }

    /**
     * Used only for log lines; a code outside the known set comes back as its number, so 99
     * becomes 99.
     */
    private String commandName(int command) {
        String cmd = "";
        switch (command) {
            case VstcCamera.CMD_IDLE:
                cmd = "idle";
                break;
            case VstcCamera.CMD_INIT:
                cmd = "init()";
                break;
            case VstcCamera.CMD_PLAY:
                cmd = "play()";
                break;
            case VstcCamera.CMD_PAUSE:
                cmd = "pause()";
                break;
            case VstcCamera.CMD_RELEASE:
                cmd = "release()";
                break;
            case VstcCamera.CMD_SNAPSHOT:
                cmd = "snapshot()";
                break;
            case VstcCamera.CMD_START_RECORD:
                cmd = "record()";
                break;
            case VstcCamera.CMD_STOP_RECORD:
                cmd = "stop record()";
                break;
            case VstcCamera.CMD_START_AUDIO:
                cmd = "start audio()";
                break;
            case VstcCamera.CMD_STOP_AUDIO:
                cmd = "stop audio()";
                break;
            case VstcCamera.CMD_START_TALK:
                cmd = "start talk()";
                break;
            case VstcCamera.CMD_STOP_TALK:
                cmd = "stop talk()";
                break;
            case VstcCamera.CMD_VERTICAL:
                cmd = "flip vertical()";
                break;
            case VstcCamera.CMD_HORIZONTAL:
                cmd = "flip horizontal()";
                break;
            case VstcCamera.CMD_LEFT:
                cmd = "left()";
                break;
            case VstcCamera.CMD_RIGHT:
                cmd = "right()";
                break;
            case VstcCamera.CMD_UP:
                cmd = "up()";
                break;
            case VstcCamera.CMD_DOWN:
                cmd = "down()";
                break;
            case VstcCamera.CMD_STOP:
                cmd = "stop()";
                break;
            case VstcCamera.CMD_TOGGLE_RESOLUTION:
                cmd = "resolution()";
                break;
            default:
                cmd += command;
                break;
        }
        return cmd;
    }


    /**
     * Runs each queued command on the camera thread in the order sendCommand posted it, mapping
     * every code to its NativeCaller call.
     */
    private class CommandHandler extends Handler {

        public CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (TextUtils.isEmpty(cameraId)) {
                Log.e("PlayerImpl", "handleMessage: did has been released ! ignore messages");
                return;
            }
            switch (msg.what) {
                case VstcCamera.CMD_INIT:
                    startPlayExt();
                    break;
                case VstcCamera.CMD_PLAY:
                    startPlay();
                    break;
                case VstcCamera.CMD_PAUSE:
                    stopLivestream();
                    break;
                case VstcCamera.CMD_RELEASE:
                    stopCamera();
                    break;
                case VstcCamera.CMD_SNAPSHOT:
                    takeSnapshot(msg);
                    break;
                case VstcCamera.CMD_START_RECORD:
                    recordToFile();
                    break;
                case VstcCamera.CMD_STOP_RECORD:
                    stopLocalRecord();
                    break;
                case VstcCamera.CMD_START_AUDIO:
                    startAudioPlayback();
                    break;
                case VstcCamera.CMD_STOP_AUDIO:
                    stopAudioPlayback();
                    break;
                case VstcCamera.CMD_START_TALK:
                    startTalk();
                    break;
                case VstcCamera.CMD_STOP_TALK:
                    stopTalk();
                    break;
                case VstcCamera.CMD_VERTICAL:
                    toggleFlip();
                    break;
                case VstcCamera.CMD_HORIZONTAL:
                    toggleMirror();
                    break;
                // Directions go out as codes 4, 6, 2 and 0 for left, right, up and down
                // respectively.
                case VstcCamera.CMD_LEFT:
                    sendPtzPosition(4);
                    break;
                case VstcCamera.CMD_RIGHT:
                    sendPtzPosition(6);
                    break;
                case VstcCamera.CMD_UP:
                    sendPtzPosition(2);
                    break;
                case VstcCamera.CMD_DOWN:
                    sendPtzPosition(0);
                    break;
                case VstcCamera.CMD_STOP:
                    sendPtzStop();
                    break;
                case VstcCamera.CMD_TOGGLE_RESOLUTION:
                    sendResolution();
                    break;

            }
        }

        /**
         * Sends control code 16 with pendingResolution as read when this runs, so if several
         * setResolution calls queue up, each run sends the newest value.
         */
        private void sendResolution() {
            NativeCaller.PPPPCameraControl(cameraId, 16, pendingResolution);
        }

        // the stop code is the last direction plus one; the stored direction is left as is
        private void sendPtzStop() {
            // Example: after moveLeft sends 4, stopMove sends 5; before any move, the initial 0
            // gives 1.
            NativeCaller.PPPPPTZControl(cameraId, ptzPosition + 1);
        }

        private void sendPtzPosition(int position) {
            ptzPosition = position;
            NativeCaller.PPPPPTZControl(cameraId, position);
        }

        /**
         * Example: starting from 1, a mirror gives 3 and a second mirror returns to 1; a value
         * outside 0 to 3 would be sent unchanged.
         */
        private void toggleMirror() {
            switch (mirrorState) {
                case 0:
                    mirrorState = 2;
                    break;
                case 1:
                    mirrorState = 3;
                    break;
                case 2:
                    mirrorState = 0;
                    break;
                case 3:
                    mirrorState = 1;
                    break;
            }
            NativeCaller.PPPPCameraControl(cameraId, 5, mirrorState);
        }

        /**
         * Example: starting from 2, a flip gives 3. Both toggles send the whole combined value
         * with control code 5.
         */
        private void toggleFlip() {
            switch (mirrorState) {
                case 0:
                    mirrorState = 1;
                    break;
                case 2:
                    mirrorState = 3;
                    break;
                case 1:
                    mirrorState = 0;
                    break;
                case 3:
                    mirrorState = 2;
                    break;
            }
            NativeCaller.PPPPCameraControl(cameraId, 5, mirrorState);
        }

        /**
         * The talker object is kept, so the next startTalk reuses it.
         */
        private void stopTalk() {
            if (talkAudio != null) talkAudio.stop();
            NativeCaller.PPPPStopTalk(cameraId);
        }

        /**
         * Builds the talker once and routes each captured chunk to PPPPTalkAudioData; the native
         * talk session is started before capture begins.
         */
        private void startTalk() {
            if (talkAudio == null) {
                talkAudio = new AudioTalker();
                talkAudio.setTalkDataListener(new AudioTalker.TalkDataListener() {
                    @Override
                    public void onTalkData(byte[] data, int size) {
                        NativeCaller.PPPPTalkAudioData(cameraId, data, size);
                    }
                });
            }
            NativeCaller.PPPPStartTalk(cameraId);
            talkAudio.start();
        }

        private void stopAudioPlayback() {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            NativeCaller.PPPPStopAudio(cameraId);
        }

        /**
         * The player is created and started before PPPPStartAudio is called.
         */
        private void startAudioPlayback() {
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer();
            }
            audioPlayer.start();
            NativeCaller.PPPPStartAudio(cameraId);
        }

        /**
         * Passes the same recordPath with flag 0, the counterpart of the 1 sent by recordToFile.
         */
        private void stopLocalRecord(){
            NativeCaller.RecordLocal(cameraId,recordPath,0);
        }

        /**
         * Returns without recording when the path is empty or the file is not writable. A missing
         * file is created first; if that creation throws an IOException, the error is printed and
         * recording does not start.
         */
        private void recordToFile() {
            try {
                if (TextUtils.isEmpty(recordPath)) {
                    Log.e("PlayerImpl", "cmdRecord: file path null");
                    return;
                }
                File file = new File(recordPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                if (!file.canWrite()) {
                    Log.e("PlayerImpl", "cmdRecord: can't write into file system " + file.getAbsolutePath());
                    return;
                }
                NativeCaller.RecordLocal(cameraId, recordPath, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void takeSnapshot(Message msg) {
            byte[] data = (byte[]) msg.obj;
            int width = msg.arg1;
            int height = msg.arg2;
            // RGB565 takes two bytes per pixel, so a 640x480 frame needs 614,400 bytes.
            byte[] rgb565 = new byte[width * height * 2];
            NativeCaller.YUV4202RGB565(data, rgb565, width, height);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmp.copyPixelsFromBuffer(ByteBuffer.wrap(rgb565));
            if (bmp == null || bmp.isRecycled()) {
                Log.i("PlayerImpl", "cmdSnapshot: failed!");
                return;
            }
            Log.i("PlayerImpl", "cmdSnapshot: succ-->" + bmp.getWidth() + "x" + bmp.getHeight());
            try {
                File file = new File(snapshotPath);
                boolean exists = file.exists();
                // When the file can be neither found nor created, exists stays false and no JPEG
                // is written; otherwise the existing file is overwritten at quality 100.
                if (!exists) exists = file.createNewFile();
                if (exists) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Tears down in this order: audio player, live stream, connection, and then the thread and
         * the executor.
         */
        private void stopCamera() {
            // This queues CMD_STOP_AUDIO rather than running it, so it executes after StopPPPP
            // below. By then audioPlayer is null, and only PPPPStopAudio takes effect.
            stopAudio();
            if (audioPlayer != null) {
                audioPlayer.release();
                // This is cleared so that sound arriving later is no longer written.
                audioPlayer = null;
            }
            stopLivestream();
            DebugLog.log("PwdDebugLog", " stopPPPP" + cameraId);
            NativeCaller.StopPPPP(cameraId);
            // Messages already queued, such as the stop audio above, still run before the thread
            // ends.
            getLooper().quitSafely();
            executor.shutdown();
        }

        private void stopLivestream() {
            NativeCaller.StopPPPPLivestream(cameraId);
        }


        /**
         * Because && binds tighter than ||, the stream starts directly when the status is neither
         * 0 nor STATUS_RELEASED, or whenever cameraId equals fallbackId. Otherwise only the
         * connection is opened and no stream is requested in this call. For example, a new player
         * still at status 0 with a different fallback id takes the startPlayExt path.
         */
        private void startPlay() {
            Log.d("PlayerImpl", " cmdPlay 1 + mStatus is " + status);
            if (status != 0 && status != VstcCamera.STATUS_RELEASED || cameraId.equals(fallbackId)) {
                DebugLog.log("PwdDebugLog", " startPPPPExt status is " + status);
                Log.d("PlayerImpl", " cmdPlay 3 currentResolution is " + resolution);
                // Passes the configured resolution, or 3 while it is still -1.
                if(resolution != -1) {
                    NativeCaller.StartPPPPLivestream(cameraId, 10, resolution);
                }else {
                    NativeCaller.StartPPPPLivestream(cameraId, 10, 3);
                }
            } else {
                Log.d("PlayerImpl", " cmdPlay 2");
                startPlayExt();
            }
        }

        /**
         * Picks the connection call by the lowercased id prefix: vsta, vstd, vste and vstf each
         * pass their own fixed string and final flag to StartPPPPExt, and any other id goes to
         * StartPPPP. For example, an id beginning VSTE matches the third branch after lowercasing.
         */
        private void startPlayExt() {
            DebugLog.log("PwdDebugLog", " startPPPPExt");
            if (cameraId.toLowerCase().startsWith("vsta")) {
                NativeCaller.StartPPPPExt(cameraId, defaultUsername,defaultPassword, 1,"",
                        "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK",
                        0);
            } else if (cameraId.toLowerCase().startsWith("vstd")) {
                NativeCaller.StartPPPPExt(cameraId, defaultUsername,defaultPassword, 1, "",
                        "HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$",
                        1);
            } else if (cameraId.toLowerCase().startsWith("vste")) {
                NativeCaller.StartPPPPExt(cameraId, defaultUsername,defaultPassword, 1,"",
                        "EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL",
                        0);
            } else if (cameraId.toLowerCase().startsWith("vstf")) {
                NativeCaller.StartPPPPExt(cameraId, defaultUsername,defaultPassword, 1,"",
                        "HZLXEJIALKHYATPCHULNSVLMEELSHWIHPFIBAOHXIDICSQEHENEKPAARSTELERPDLNEPLKEILPHUHXHZEJEEEHEGEM-$$",
                        1);
            } else {
                NativeCaller.StartPPPP(cameraId, defaultUsername,defaultPassword, 1, "", 0);
            }
        }
    }


    /**
     * Receives events for every camera and ignores each one whose id differs from this player's
     * cameraId.
     */
    private class BridgeCallback implements BridgeService.StatusCallback, BridgeService.DataCallback {
        private String uid;

        public BridgeCallback(String uid) {
            this.uid = uid;
        }

        @Override
        public void onMessageNotify(String cameraId, int deviceType, int connectionStatus) {
            DebugLog.log("PlayerImpl"," BSMsgNotifyData did is " + cameraId + " param is " + connectionStatus);
            if (!isCameraId(cameraId)) return;
            if (connectionStatus == 0) {
                Log.i("PlayerImpl", "BSMsgNotifyData: connecting");
                // lastCommand holds the last command sent, not the last one finished, so a stop
                // record still waiting in the queue already suppresses this.
                if (lastCommand != VstcCamera.CMD_STOP_RECORD) {
                    notifyStatus(VstcCamera.STATUS_CONNECTING);
                    setStatus(VstcCamera.STATUS_CONNECTING);
                }
            }
            if (connectionStatus == 2) {
                Log.i("PlayerImpl", "BSMsgNotifyData: online");
                notifyStatus(VstcCamera.STATUS_ONLINE);
                setStatus(VstcCamera.STATUS_ONLINE);
            }
            if (connectionStatus == 1) {
                Log.i("PlayerImpl", "BSMsgNotifyData: initializing");
            }
            if (connectionStatus == 6) {
                Log.i("PlayerImpl", "BSMsgNotifyData: offline");
                notifyStatus(VstcCamera.STATUS_OFFLINE);
                setStatus(VstcCamera.STATUS_OFFLINE);
            }
            if (connectionStatus == 4) {
                Log.i("PlayerImpl", "BSMsgNotifyData: disconnect");
                notifyStatus(VstcCamera.STATUS_DISCONNECTED);
                setStatus(VstcCamera.STATUS_DISCONNECTED);
            }
            if (connectionStatus == 8) {
                notifyStatus(8);
            }
        }

        @Override
        public void onByteData(String cameraId, byte[] data, int length) {
            if (!isCameraId(cameraId)) return;
        }

        /**
         * The renderer gets each matching frame first, and a pending snapshot then takes the same
         * frame.
         */
        @Override
        public void onVideoData(String cameraId, byte[] data, int codecId, int frameFlag, int width, int height) {
            if (!isCameraId(cameraId)) return;
            Log.d("PlayerImpl", " callBackVideoData is coming + mRender is " + (renderer != null));

            if (renderer != null) {
                renderer.onFrame(data, width, height);
            }
            // Clearing the flag here makes later frames skip the capture until setSnapshotPath
            // arms it again.
            if (snapshotPending) {
                synchronized (this) {
                    snapshotPending = false;
                    // Width and height travel in arg1 and arg2 and the frame bytes in obj, which
                    // is how takeSnapshot unpacks them.
                    commandHandler.obtainMessage(VstcCamera.CMD_SNAPSHOT, width, height, data).sendToTarget();
                }
            }
            // This is posted for every frame between play() and the next pause() or release(), but
            // notifyStatus passes it on only once.
            if(playRequested)
            {
                notifyStatus(VstcCamera.STATUS_PLAYING);
            }
        }

        /**
         * Audio arrives without a camera id, so the check uses the uid given when this callback
         * was built.
         */
        @Override
        public void onAudioData(byte[] data, int size) {
            if (!isCameraId(uid)) return;
            // read once, as the release on the command thread may clear the field meanwhile
            AudioPlayer player = audioPlayer;
            if (player != null) {
                player.write(data, size);
            }
        }

        @Override
        public void onCameraParams(String cameraId, int resolution, int frameRate, int onLine, int battery, int mode, int audioEnabled, int videoEnabled) {
            if (!isCameraId(cameraId)) return;

        }

        @Override
        public void onStringParams(String cameraId, String nickName, String pwd, String netMask, String gateWay, String mac, String dns) {
            if (!isCameraId(cameraId)) return;
        }

        @Override
        public void onBufferData(String cameraId, byte[] data, int tmp1, int tmp2) {
            if (!isCameraId(cameraId)) return;
        }

        /**
         * Only logs the command code; no status changes here.
         */
        @Override
        public void onCameraStatus(String cameraId, int cmd) {
            if (!isCameraId(cameraId)) return;
            Log.i("PlayerImpl", "CameraStatus: " + cmd);
        }
    }
}
