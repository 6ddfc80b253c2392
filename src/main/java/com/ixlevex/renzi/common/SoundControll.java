/*
 * Callbacks SoundPlayer sends: nothing to play, started, stopped.
 */
package com.ixlevex.renzi.common;

public interface SoundControll {
    void soundNoneToPlay();
    void soundSarted();
    void soundStoped(boolean isPlayNext);
}
