// Stand-in for the Agora voice SDK's RtcEngine, as a plain device: no audio is captured or
// played. The engine keeps the handler it was created with and the state the app's calls set
// (channel, the mixing file, whether it mixes, its position). The last created
// engine stays reachable through getCurrentEngine(), so a test, as the device, can deliver volume
// reports and errors to its handler. Every call returns 0 (success).
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RtcEngine {

    private static RtcEngine currentEngine;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private boolean destroyed;
    private String channel;
    private String mixingFile;
    private boolean mixing;
    private int mixingPosition;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("Invalid app id: " + appId);
        }
        currentEngine = new RtcEngine(handler);
        return currentEngine;
    }

    /** Destroys the last created engine; it stays reachable through getCurrentEngine(). */
    public static synchronized void destroy() {
        if (currentEngine != null) {
            currentEngine.destroyed = true;
            currentEngine.channel = null;
            currentEngine.mixing = false;
        }
    }

    /** The last engine create() returned (destroyed or not), or null before the first. */
    public static synchronized RtcEngine getCurrentEngine() {
        return currentEngine;
    }

    /** Joins the channel; onJoinChannelSuccess(channel, uid, 0) is then posted to the main looper. */
    public int joinChannel(String token, final String channelName, String optionalInfo, final int uid) {
        channel = channelName;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && channelName.equals(channel)) {
                    handler.onJoinChannelSuccess(channelName, uid, 0);
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    /** Starts mixing filePath from position 0. */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        mixingFile = filePath;
        mixing = true;
        mixingPosition = 0;
        return 0;
    }

    /** Stops mixing; getMixingFile() still names the last file started. */
    public int stopAudioMixing() {
        mixing = false;
        mixingPosition = 0;
        return 0;
    }

    public int pauseAudioMixing() {
        return 0;
    }

    public int resumeAudioMixing() {
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        mixingPosition = pos;
        return 0;
    }

    /** The position last set (ms); it does not advance by itself. */
    public int getAudioMixingCurrentPosition() {
        return mixingPosition;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public IRtcEngineEventHandler getHandler() {
        return handler;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The joined channel, or null when not in one. */
    public String getChannel() {
        return channel;
    }

    public String getMixingFile() {
        return mixingFile;
    }

    public boolean isMixing() {
        return mixing;
    }
}
