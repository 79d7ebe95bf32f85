package com.prisario.music.model.playback;

/**
 * Callbacks from VolumeFader. onFadeIn fires once the volume reaches silence; onFadeOut fires as
 * the fade-up starts.
 */
public interface FadeListener {

    /**
     * 音量降低结束后调用，此时暂停播放
     */
    void onFadeIn();

    /**
     * 开始提升音量时调用，此时继续播放
     */
    void onFadeOut();
}
