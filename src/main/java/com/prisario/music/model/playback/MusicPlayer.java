/*
 * Wraps one MediaPlayer together with a PlayQueue and a VolumeFader. play loads a track by
 * resetting the player and preparing it synchronously, while starting and pausing go through the
 * fader, whose onFadeIn and onFadeOut callbacks call start and pause. The prepared flag gates
 * seeking and position reads. playing is the logical state reported to the listener and can differ
 * from the MediaPlayer's own while a fade-out runs.
 */
package com.prisario.music.model.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.equalizer.Equalizer;

public final class MusicPlayer implements MediaPlayer.OnCompletionListener,
	MediaPlayer.OnErrorListener, FadeListener {

    /**
     * 系统播放器
     */
    MediaPlayer mediaPlayer;

    /**
     * 播放队列
     */
    private PlayQueue queue;

    /**
     * 播放监听器
     */
    PlaybackListener listener;

    /**
     * 状态
     */
    private boolean playing;

    /**
     * 封装MediaPlayer 准备标志
     */
    public boolean prepared = false;

    /**
     * 封装MediaPlayer 释放标志
     */
    public boolean released = false;

    /**
     * 播放状态消息处理
     */
    Handler handler;

    /**
     * 播放 淡入淡出 音量控制，防止跳变
     */
    private VolumeFader fader = new VolumeFader();

    /**
     * 初始化
     */
    public MusicPlayer(Context service, Looper looper) {
	// The fader calls back here: onFadeIn starts the player and onFadeOut pauses it.
	fader.listener = this;
	queue = new PlayQueue();
	mediaPlayer = new MediaPlayer();
	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	mediaPlayer.setOnCompletionListener(this);
	mediaPlayer.setOnErrorListener(this);
	Equalizer.getInstance().init(service,
		mediaPlayer.getAudioSessionId());
	// The handler posts on the given looper; message 0 is sent by resume and removed by pause,
	// stop and release.
	handler = new PlayerHandler(this, looper);
    }

    /**
     * 设置播放状态
     */
    private void setPlaying(boolean flag) {
	// The listener only hears real changes, so a repeated pause reports once.
	if (playing != flag) {
	    playing = flag;
	    if (listener != null) {
		listener.onPlayStateChanged(flag);
	    }
	}
    }

    /**
     * 安全的判断是否播放中
     */
    private boolean isPlayingSafe() {
	try {
	    return mediaPlayer.isPlaying();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return false;
    }

    @Override
    public final void onFadeOut() {
	// 音量处理为0，则由播放变为暂停
	if (isPlayingSafe()) {
	    mediaPlayer.pause();
	}
    }

    /**
     * 定位到指定位置
     */
    public final void seekTo(int milliseconds) {
	// Seeks before a track is prepared are dropped.
	if (!prepared) {
	    return;
	}
	mediaPlayer.seekTo(milliseconds);
    }

    /**
     * 加载歌曲
     */
    public final void play(Music music) {
	try {
	    // An id of 0 or below marks no playable track: the player is left as it is and marked
	    // unprepared.
	    if (music.getId() <= 0) {
		prepared = false;
		return;
	    }
	    mediaPlayer.reset();
	    mediaPlayer.setDataSource(music.getPath());

	    // prepare blocks until the source is ready; only after success is a play record stored
	    // with the current time.
	    mediaPlayer.prepare();
	    prepared = true;
	    MusicManager.getInstance().addPlayRecord(music.getId(),
		    System.currentTimeMillis());
	} catch (Exception e) {
	    e.printStackTrace();
	    prepared = false;
	    // Any failure, such as a bad path, leaves prepared false and reports that music to the
	    // listener.
	    if (listener != null) {
		listener.onPlayError(music);
	    }
	}
    }

    public final void setListener(PlaybackListener listener) {
	this.listener = listener;
    }

    /***
     * 添加项到播放队列
     */
    public final void addToQueue(QueueItem qi) {
	queue.add(qi);
    }

    @Override
    public final void onFadeIn() {
	mediaPlayer.start();
    }

    public final PlayQueue getQueue() {
	return queue;
    }

    /**
     * 获取当前播放时间
     */
    public final int getPosition() {
	if (prepared) {
	    return mediaPlayer.getCurrentPosition();
	} else {
	    return 0;
	}
    }

    /**
     * 播放下一首
     */
    public final void playNext() {
	// Loads the next queued track, which only starts if playback was already on; otherwise it
	// waits prepared.
	play(queue.next());
	if (playing) {
	    fader.fadeIn();
	}
    }

    /**
     * 暂停
     */
    public final void pause() {
	if (playing) {
	    // playing is cleared before the fade so listeners update at once; the player itself pauses
	    // in onFadeOut, when the fade ends or straight away if fading is off.
	    setPlaying(false);
	    fader.fadeOut();
	}
	handler.removeMessages(0);
    }

    /**
     * 停止播放
     */
    public final void stop() {
	if (prepared) {
	    prepared = false;
	    // Rewinds and clears prepared, so the next resume loads a track from the queue again.
	    mediaPlayer.seekTo(0);
	    if (playing) {
		fader.fadeOut();
	    }
	}
	setPlaying(false);
	handler.removeMessages(0);
    }

    /**
     * 开始或者继续播放
     */
    public final void resume() {
	if (!prepared) {
	    // With no prepared track, resume advances the queue when it has items, trims played
	    // entries and loads whatever next returns. If that track fails to prepare, nothing starts.
	    if (queue.hasItems()) {
		queue.advance();
		queue.trimPlayed();
	    }
	    play(queue.next());
	}
	if (prepared) {
	    setPlaying(true);
	    fader.fadeIn();
	    handler.sendEmptyMessage(0);
	}
    }

    public final void togglePlayPause() {
	if (playing) {
	    pause();
	} else {
	    resume();
	}
    }

    /**
     * 释放播放器
     */
    public final void release() {
	// State flags are cleared before the MediaPlayer is released.
	playing = false;
	prepared = false;
	released = true;
	mediaPlayer.release();
	handler.removeMessages(0);
	Equalizer.getInstance().release();
    }

    public final boolean isPlaying() {
	return playing;
    }

    public final int getAudioSessionId() {
	// Returns 0 when the player throws.
	try {
	    return mediaPlayer.getAudioSessionId();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return 0;
    }

    public final void skipToNext() {
	// play loads the chosen track, so resume finds it prepared and starts it with a fade-in.
	queue.skipForward();
	play(queue.next());
	resume();
    }

    public final void skipToPrevious() {
	queue.skipBackward();
	play(queue.next());
	resume();
    }

    public final void replay() {
	queue.rewind();
	play(queue.next());
	resume();
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
	// At the end of the queue, stop leaves the player unprepared and not playing.
	if (queue.hasNext()) {
	    playNext();
	} else {
	    stop();
	}
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
	setPlaying(false);
	// Resets the failed player, so resume loads the track that follows. Returning true keeps
	// MediaPlayer from calling onCompletion, which would move on once more.
	mediaplayer.reset();
	prepared = false;
	resume();
	return true;
    }

    /**
     * 播放下一首
     */
    public final void playNextIfAvailable() {
	// Plays on only if the queue could advance.
	if (queue.advance()) {
	    playNext();
	}
    }
}
