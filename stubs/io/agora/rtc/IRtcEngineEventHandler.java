// Stand-in for the Agora voice SDK's IRtcEngineEventHandler: the engine's callbacks, all no-ops by
// default (the app's overrides call super).
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** The volume of one speaker in a volume report. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
