/*
 * Plays sounds one at a time on one shared MediaPlayer, held by a singleton created on first use.
 * Each static entry point stores the context and the new listener, keeping the old one as
 * preControll, and then clears the current player. Starting a sound or calling stop therefore cuts
 * off the previous one, and the previous listener gets soundStoped(false) if it was still playing.
 * Lists play in order: each entry is loaded from a bundled asset, a local file, a cached copy or a
 * fresh download. Each completion calls playSounds again, until the end reports soundStoped(true).
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.ixlevex.renzi.common.download.DownloadInfo;
import com.ixlevex.renzi.common.download.DownloadManager;
import com.ixlevex.renzi.common.download.DownloadResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundPlayer  {

    private SoundPlayer() {
    }

    private Context context;
    /**
     * The one live player; null when nothing is loaded.
     */
    MediaPlayer mp;
    private static SoundPlayer instance;
    /**
     * Each entry is a map whose "file" key holds a path or URL.
     */
    private List<Map<String, String>> playList;
    /**
     * Index of the next entry to play; clearMediaPlayer resets it to 0.
     */
    private int playListPosition;
    private SoundControll controll;
    /**
     * Listener of the sound being replaced; only it hears the soundStoped(false) from
     * clearMediaPlayer.
     */
    private SoundControll preControll;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /**
     * The given listener becomes the current one even though nothing plays afterwards.
     */
    public static void stop(Context context, SoundControll controll){
        SoundPlayer soundPlayer = getInstance();
        soundPlayer.context = context;
        soundPlayer.preControll = soundPlayer.controll;
        soundPlayer.controll = controll;
        soundPlayer.clearMediaPlayer();
    }

    public static void play(Context context, String filePath, SoundControll controll) {
        SoundPlayer soundPlayer = getInstance();
        soundPlayer.context = context;
        soundPlayer.preControll = soundPlayer.controll;
        soundPlayer.controll = controll;
        soundPlayer.playUrl(filePath);
    }

    public static void play(Context context, List<String> fileList, SoundControll controll) {
        SoundPlayer soundPlayer = getInstance();
        soundPlayer.context = context;
        soundPlayer.preControll = soundPlayer.controll;
        soundPlayer.controll = controll;
        soundPlayer.playList(fileList);
    }

    public static void playAssets(Context context, String file, SoundControll controll) {
        SoundPlayer soundPlayer = getInstance();
        soundPlayer.context = context;
        soundPlayer.preControll = soundPlayer.controll;
        soundPlayer.controll = controll;
        soundPlayer.playAssets(file);
    }

    public static void playList(Context context, List<Map<String, String>> playList, SoundControll controll) {
        SoundPlayer soundPlayer = getInstance();
        soundPlayer.context = context;
        soundPlayer.preControll = soundPlayer.controll;
        soundPlayer.controll = controll;
        soundPlayer.playSoundList(playList);
    }

    /**
     * The position is reset even when no player exists. A player that is not playing is released
     * with no callback. If stop, reset or release throws, the error is shown in a long Toast and
     * mp keeps its old value.
     */
    private void clearMediaPlayer() {
        playListPosition = 0;
        if (mp == null) return;
        try {
            if (mp.isPlaying()) {
                if (preControll != null) {
                    preControll.soundStoped(false);
                }
                mp.stop();
            }
            mp.reset();
            mp.release();
            mp = null;
        } catch (Exception e) {
            Toast.makeText(context,"错误:" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * A null or empty path returns without stopping the current sound or calling any listener.
     */
    private void playUrl(String filePath){
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        clearMediaPlayer();
        playList = new ArrayList<>();
        Map<String, String> song = new HashMap<>(1);
        song.put("file", filePath);
        playList.add(song);
        playSounds();
    }

    /**
     * The caller's list is stored by reference, not copied.
     */
    private void playSoundList(List<Map<String, String>> playList){
        clearMediaPlayer();
        this.playList = playList;
        playSounds();
    }

    private void playList(List<String> playList){
        clearMediaPlayer();
        this.playList = new ArrayList<>();
        for (String f : playList) {
              Map<String, String> song = new HashMap<>(1);
              song.put("file", f);
              this.playList.add(song);
        }
        playSounds();
    }

    /**
     * Plays one bundled asset outside the play list. soundSarted fires before the file is opened.
     * On completion only soundStoped(true) is reported, and nothing further is played; a missing
     * or unplayable asset reports soundStoped(false).
     */
    private void playAssets(String file) {
        clearMediaPlayer();
        if (controll != null) {
            controll.soundSarted();
        }
        try {
            mp = new MediaPlayer();
            AssetFileDescriptor afd;
            AssetManager assetManager = context.getAssets();
            afd = assetManager.openFd(file);
            if (afd == null) {
                if (controll != null) {
                    controll.soundStoped(false);
                }
                return;
            }
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            if (controll != null) {
                mp.setOnCompletionListener(mediaPlayer -> controll.soundStoped(true));
            }
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (controll != null) {
                controll.soundStoped(false);
            }
        }

    }

    /**
     * An empty or null list reports soundNoneToPlay, and a position past the end reports
     * soundStoped(true). Example with two entries: the first call plays index 0 and sets the
     * position to 1, its completion plays index 1, and the next completion finds 2 <= 2 and
     * reports the stop.
     */
    protected void playSounds() {
        if (playList == null || playList.size() == 0) {
            if (controll != null) {
                controll.soundNoneToPlay();
            }
            return;
        }
        if (playList.size() <= playListPosition) {
            if (controll != null) {
                controll.soundStoped(true);
            }
            return;
        }
        if (mp != null) {
            // The finished player is released; the list goes on from the same position.
            int position = playListPosition;
            clearMediaPlayer();
            playListPosition = position;
        }
        if (controll != null) {
            controll.soundSarted();
        }

        // The position moves on before loading, so an entry that fails is not tried again.
        Map<String, String> song = playList.get(playListPosition++);
        try {
            // A non-null result from HQConst.fileForSound is opened as an asset. Otherwise the
            // value is tried as a local file, then as its cache path, and then downloaded.
            String assetFilePath = HQConst.fileForSound(song.get("file"));
            mp = new MediaPlayer();
            if (assetFilePath == null) {
                String fileUrl = song.get("file");
                String localFilePath = CacheManager.cachePath(context, fileUrl);
                File f = new File(fileUrl);
                File cachedFile = new File(localFilePath);
                if (f.isFile()) {
                    mp.setDataSource(fileUrl);
                } else if (cachedFile.isFile()) {
                    mp.setDataSource(localFilePath);
                } else {
                    downloadAndPlay(fileUrl, localFilePath);
                    return;
                }
            } else {
                AssetFileDescriptor afd;
                afd = context.getAssets().openFd(assetFilePath);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }

            mp.prepare();
            mp.setOnCompletionListener(mediaPlayer -> playSounds());
            mp.start();
        } catch (Exception e) {
            // A cached copy of the failed entry is deleted, so the next attempt downloads it
            // again.
            String fileUrl = song.get("file");
            String localFilePath = CacheManager.cachePath(context, fileUrl);
            File cachedFile = new File(localFilePath);
            if (cachedFile.isFile()) {
                cachedFile.delete();
            }
            e.printStackTrace();
            // An entry that can't be played is skipped, so the list and its listener go on.
            playSounds();
        }
    }

    private void downloadAndPlay(String fileUrl, String  localFilePath){
        // The player made for this entry; a stop or a newer sound replaces it before the download ends.
        MediaPlayer player = mp;
        // Nothing plays while the download runs; mp stays the new, empty player until onFinish.
        DownloadManager manager = DownloadManager.getInstance(context);
        manager.download(fileUrl, localFilePath, new DownloadResponseHandler(){
            @Override public void onCancle(DownloadInfo info) {

            }
            @Override public void onProgress(long currentBytes, long totalBytes) {

            }
            @Override public void onPause(DownloadInfo info) {

            }
            // Playback starts only after the download finishes, if this entry is still the current
            // one, and completion continues with the list through playSounds.
            @Override public void onFinish(File downloadFile) {
                if (mp != player) return;
                try {
                    mp.setDataSource(downloadFile.getPath());
                    mp.prepare();
                    mp.setOnCompletionListener(mediaPlayer -> playSounds());
                    mp.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    playSounds();
                }
            }
            // A failed download skips the entry, as a file that can't be played does.
            @Override public void onFailure(String error_msg) {
                if (mp == player) playSounds();
            }
        });
    }
}
