package com.prisario.music.model.playback;

/**
 * Callbacks from VolumeFader. onFadeOut fires once the volume reaches silence; onFadeIn fires as
 * the fade-up starts.
 */
public interface FadeListener {

    /**
     * 音量降低结束后调用，此时暂停播放
     */
    void onFadeOut();

    /**
     * 开始提升音量时调用，此时继续播放
     */
    void onFadeIn();
}
