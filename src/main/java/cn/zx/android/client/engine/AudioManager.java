/*
 * Plays looping background music through one MediaPlayer and short effects through a SoundPool,
 * both read from asset paths in Config, behind one lazily created instance. initSoundManager must
 * run first: until it does, player and pool are null and every play call is ignored. playMusic
 * reloads only when the index changes, and two flags, switched together by handleMessage, gate all
 * playback.
 */
package cn.zx.android.client.engine;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

public final class AudioManager extends Element
{
    public static AudioManager instance = null;
    AssetFileDescriptor fd;
    MediaPlayer player;
    SoundPool pool;
    /**
     * Pool ids in Config.soundFiles order; playSound maps a file index to its pool id through this
     * array.
     */
    int[] soundIds;
    boolean initialized = false;
    /**
     * Index into Config.musicFiles of the loaded track, or -1 when none is loaded; playMusic skips
     * reloading when it matches, and resumeMusic does nothing while it is -1.
     */
    protected int currentMusic = -1;
    protected int pausedMusic = -1;
    private boolean musicEnabled = true;
    private boolean soundEnabled = true;
    /**
     * Read when the instance is built, so GActivity.getInstance() must already return the
     * activity.
     */
    Activity activity = GActivity.getInstance();

    private AudioManager()
    {
        // The music stream, so the hardware volume keys adjust the stream both players use.
        this.activity.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
    }

    public static AudioManager getInstance()
    {
        if (instance == null)
        {
            instance = new AudioManager();
        }
        return instance;
    }

    /**
     * Ignored when sound is off, before initSoundManager has run, or for an index outside
     * soundIds; otherwise plays once at full volume, priority 1, normal rate.
     */
    public final void playSound(int index)
    {
        if ((this.soundEnabled) && (this.pool != null) && (index >= 0) && (index < this.soundIds.length))
        {
            GameUtils.logDebug("  sound play : " + index);
            this.pool.play(this.soundIds[index], 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }

    public final void playMusic(int index, boolean forceStart)
    {
        playMusic(index, true, forceStart);
    }

    /**
     * Example: with track 2 playing, playMusic(2, true, false) changes nothing, while playMusic(3,
     * true, false) stops, reloads and starts track 3; forceStart calls start even on a track that
     * is already playing.
     */
    public final void playMusic(int index, boolean loop, boolean forceStart)
    {
        if ((this.musicEnabled) && (this.player != null) && (index >= 0) && (index < Config.musicFiles.length))
        {
            if (index != this.currentMusic)
            {
                try
                {
                    // stop and reset return the player to idle, which MediaPlayer requires before
                    // a new setDataSource.
                    this.player.stop();
                    this.player.reset();
                    this.fd = this.activity.getAssets().openFd(Config.musicFiles[index]);
                    try
                    {
                        this.player.setDataSource(this.fd.getFileDescriptor(), this.fd.getStartOffset(), this.fd.getLength());
                        this.player.setLooping(loop);
                        this.player.prepare();
                    }
                    finally
                    {
                        this.fd.close();
                    }
                    // Set only after prepare returns; after a failure the old index stays, so the
                    // next call retries the load.
                    this.currentMusic = index;
                }
                catch (Exception e)
                {
                    GameUtils.logWarn("playBgMusic exception " + Config.musicFiles[index]);
                    GameUtils.logException("PlayBGM", e);
                }
            }
            if ((!this.player.isPlaying()) || (forceStart))
            {
                this.player.start();
            }
        }
    }

    /**
     * 10001 enables sound and music, resuming any loaded track; 10002 disables both and pauses
     * music.
     */
    @Override
    public final void handleMessage(int what, Object[] args)
    {
        super.handleMessage(what, args);
        switch (what)
        {
            default:
                return;
            case 10001:
                soundEnabled = true;
                setMusicEnabled(true);
                return;
            case 10002:
        }
        soundEnabled = false;
        setMusicEnabled(false);
    }

    public final void setMusicEnabled(boolean enabled)
    {
        this.musicEnabled = enabled;
        if (this.musicEnabled)
        {
            resumeMusic();
            return;
        }
        pauseMusic();
    }

    public final boolean isInitialized()
    {
        return this.initialized;
    }

    /**
     * Does not stop the player; it only forces the next playMusic to reload, even for the same
     * index.
     */
    public final void resetMusic()
    {
        this.currentMusic = -1;
    }

    public final void setSoundEnabled(boolean enabled)
    {
        this.soundEnabled = enabled;
    }

    public final boolean isMusicEnabled()
    {
        return this.musicEnabled;
    }

    public final boolean isSoundEnabled()
    {
        return this.soundEnabled;
    }

    /**
     * Runs once; the player null check guards repeat calls. The maximum number of simultaneous
     * streams comes from Config.maxSoundStreams.
     */
    public final void initSoundManager()
    {
        if (this.player == null)
        {
            this.player = new MediaPlayer();
            this.player.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
            this.pool = new SoundPool(Config.maxSoundStreams, android.media.AudioManager.STREAM_MUSIC, 0);
            this.soundIds = new int[Config.soundFiles.length];
            AssetManager assets = this.activity.getAssets();
            // The try spans the whole loop, so an IOException skips every later file and leaves
            // their soundIds entries at 0.
            try
            {
                for (int j = 0; j < Config.soundFiles.length; j++)
                {
                    this.fd = assets.openFd(Config.soundFiles[j]);
                    this.soundIds[j] = this.pool.load(this.fd.getFileDescriptor(), this.fd.getStartOffset(), this.fd.getLength(), 0);
                    this.fd.close();
                }
            }
            catch (IOException e)
            {
                GameUtils.logWarn("initGSoundManager warn:" + e);
            }
            GameUtils.logInfo("finished init sound manager~");
            // Set even after a load failure, so it shows that setup ran, not that every sound
            // loaded.
            this.initialized = true;
        }
    }

    public final void resumeMusic()
    {
        if ((this.player != null) && (this.currentMusic != -1))
        {
            this.player.start();
        }
    }

    public final void pauseMusic()
    {
        if (this.player != null)
        {
            this.player.pause();
        }
    }
}
