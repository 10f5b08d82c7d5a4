package com.valnorix.cplusschool.widget.audio;

/**
 * 播放进度回调（毫秒），只需实现关心的
 */
public interface AudioPlayerListener {

    /** 播放中每秒一次，当前位置 */
    default void onProgress(int current) {
    }

    /** 缓冲百分比 */
    default void onBufferingUpdate(int percent) {
    }

    /** 准备好后的总时长 */
    default void onDuration(int total) {
    }

    /** 播放完 */
    default void onPlaybackCompleted() {
    }

    /** 暂停时的位置 */
    default void onPause(int position) {
    }

    /** 停止时的位置 */
    default void onStop(int position) {
    }
}
