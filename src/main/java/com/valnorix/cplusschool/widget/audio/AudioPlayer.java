package com.valnorix.cplusschool.widget.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.valnorix.cplusschool.Utils.LogUtils;

import java.io.IOException;

/**
 * 听力播放器（MediaPlayer）：setAudioPath 后 play，结果交给 AudioPlayerListener
 */
public class AudioPlayer {

    private MediaPlayer mediaPlayer;
    private AudioPlayerListener listener;
    private String audioPath;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                listener.onProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setPlayListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /** 播放 audioPath（本地路径或网址），之前在放的先释放 */
    public void play() {
        release();
        final AudioPlayerListener playListener = listener;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playListener.onDuration(mp.getDuration());
                mp.start();
                handler.post(progressTask);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                playListener.onBufferingUpdate(percent);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                playListener.onPlaybackCompleted();
            }
        });
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtils.debug("AudioPlayer", "cannot play " + audioPath + ": " + e.getMessage());
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** 停止并释放 */
    public void stop() {
        if (mediaPlayer != null) {
            listener.onStop(mediaPlayer.getCurrentPosition());
        }
        release();
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
