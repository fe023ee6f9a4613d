/*
 * Plays the game's music and sound effects through one shared instance built lazily from the main
 * activity held by AppObjects. Four MediaPlayers carry the game track, the menu track and two
 * looping dig tracks, and a SoundPool holds the short effects, looked up by string keys. The mute
 * setting is read from the main activity, copied into static isMuted and passed to native code.
 * The start methods switch between menu and game music, and two flags record which one is current
 * so pause and resume act on the right player. The dig tracks loop from creation and are switched
 * on and off by volume alone.
 */
package com.dalrerio.bunnix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.IBinder;

import java.io.IOException;
import java.util.HashMap;

/**
 * Управление музыкой и звуками игры (единственный экземпляр)
 */
@SuppressLint("ParserError")
public class MusicManager extends Service implements MediaPlayer.OnErrorListener{

    /**
     * Stays null until getInstance runs while a main activity exists, and is set back to null by
     * cleanup.
     */
    private static MusicManager musicManagerInstance = null;//создаем экземпляр
    
    private MediaPlayer gameMainMusicPlayer;//плеер основной музыки
    private MediaPlayer menuMusicPlayer;//плеер музыки в меню
    private MediaPlayer digMusicPlayer;//плеер звука бурения медленно
    private MediaPlayer digFastMusicPlayer;//плеер звука бурения быстро
    
    /**
     * After startGameMainMusic or startMenuMusic exactly one of these flags is true; stopMainMusic
     * and a muted start leave both false, which sends pause and resume into their game branch.
     */
    private boolean isMainMusicPlaying;//проигрывается основная музыка
    private boolean isMenuMusicPlaying;//проигрывается музыка в меню

    /**
     * Set once both init steps have returned; those steps catch their own exceptions, so this can
     * be true even if some players are null.
     */
    public static boolean isInitialized = false;//проверяем музыку инициализировали ли
    /**
     * Static so that playSound and controlDigSound can check it without an instance; only
     * initMusicPlayers and setSoundsStatus write it, both from the activity's getMuteInfo.
     */
    public static boolean isMuted = false;//отключены ли звуки
    
    private static SoundPool soundPool;//пул звуков
    /**
     * Maps an effect name to the sample ID that SoundPool.load returned; playSound reads it.
     */
    private static HashMap<String, Integer> soundsMap;//идентификаторы звуков в пуле

    /**
     * Проверка существует ли экземпляр, при отсутствии создаем его
     * @return экземпляр или null, если главная активность еще не задана
     */
    public static synchronized MusicManager getInstance()
    {
        // Returns null while the main activity is unset, so the static helpers that dereference
        // getInstance() throw there and fall into their own catch blocks.
        if (musicManagerInstance == null && AppObjects.getInstance().getMainActivity() != null)//если отсутствует экземпляр
            {
            musicManagerInstance  = new MusicManager();//создаем экземпляр

            // Players are built before the sound pool; initMusicPlayers ends by calling
            // setSoundsStatus, which reads the main activity again.
            musicManagerInstance.initMusicPlayers(AppObjects.getInstance().getMainActivity());//инициализация плееров перенос данных
            musicManagerInstance.initSounds(AppObjects.getInstance().getMainActivity());//инициализация звуков


            isInitialized = true;
            }

        return musicManagerInstance;
        }


    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private MusicManager()
    {

        }
    //создаем плееры музыки
    private void initMusicPlayers (Activity context)
    {
        try {
            // MediaPlayer.create returns null when it cannot build a player, which the checks
            // below catch.
            gameMainMusicPlayer = MediaPlayer.create(context, R.raw.bunnix_music);//создаем основную музыку
            menuMusicPlayer = MediaPlayer.create(context, R.raw.intro_bunnix);//создаем музыку меню
            digMusicPlayer = MediaPlayer.create(context, R.raw.dig);// создаем плеер звука бурения медленно
            digFastMusicPlayer = MediaPlayer.create(context, R.raw.digfast);//создаем плеер звука бурения быстро

            if (gameMainMusicPlayer == null)//проверка на наличие основной музыки
            {
                // Asks for a garbage collection and then tries once more; if the retry also gives
                // null, the field stays null, and every later use checks for that.
                System.gc();//при отсуствии пробуем еще раз
                gameMainMusicPlayer = MediaPlayer.create(context, R.raw.bunnix_music);
            }
            if (menuMusicPlayer == null)//проверка на музыку в меню
            {
                System.gc();//при отсуствии пробуем еще раз
                menuMusicPlayer = MediaPlayer.create(context, R.raw.intro_bunnix);
            }
            if (digMusicPlayer == null)//проверка на музыку бурения медленно
            {
                System.gc();//при отсуствии пробуем еще раз
                digMusicPlayer = MediaPlayer.create(context, R.raw.dig);
            }
            if (digFastMusicPlayer == null)//проверка на музыку бурения быстро
            {
                System.gc();//при отсуствии пробуем еще раз
                digFastMusicPlayer = MediaPlayer.create(context, R.raw.digfast);
            }

            if (gameMainMusicPlayer != null)
                gameMainMusicPlayer.setOnErrorListener(this);
            if (menuMusicPlayer != null)
                menuMusicPlayer.setOnErrorListener(this);
            if (digMusicPlayer != null) {
                digMusicPlayer.setOnErrorListener(this);
                // Both dig tracks start looping immediately, slow silent and fast audible, so
                // controlDigSound only has to change volumes and never has to start or prepare
                // them.
                digMusicPlayer.setVolume(0, 0);//выключена
                digMusicPlayer.setLooping(true);//зацикливаем проигрывание
                digMusicPlayer.start();
            }
            if (digFastMusicPlayer != null) {
                digFastMusicPlayer.setOnErrorListener(this);
                digFastMusicPlayer.setVolume(1, 1);//включена
                digFastMusicPlayer.setLooping(true);//зацикливаем проигрывание
                digFastMusicPlayer.start();
            }

             // When muted, the menu track is not started and both flags stay false.
             isMuted = AppObjects.getInstance().getMainActivity().getMuteInfo();
            if(!isMuted)//если звуки не отключены
            {
                if (menuMusicPlayer != null) {
                    menuMusicPlayer.start();//играет музыка в меню
                    menuMusicPlayer.setLooping(true);
                }
            isMenuMusicPlaying = true;
            isMainMusicPlaying = false;
            }

            // Both branches of setSoundsStatus set the dig volumes to zero, so the fast dig volume
            // set above is overridden and both dig tracks stay silent until controlDigSound raises
            // one of them.
            setSoundsStatus();//трансляция статуса звука и музыки
    }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Трансляция статуса звука и музыки с пользовательского интерфейса
     */
    public void setSoundsStatus()
    {
        try {
            // Reads the activity's mute setting rather than the cached flag, so calling this after
            // the user toggles sound brings every player and isMuted back in line. Unmuted levels
            // are game music 1, menu music 0.5 and dig 0.
            if (AppObjects.getInstance().getMainActivity().getMuteInfo())//если звук отключен
            {
                if (gameMainMusicPlayer != null)
                    gameMainMusicPlayer.setVolume(0, 0);
                if (menuMusicPlayer != null)
                    menuMusicPlayer.setVolume(0, 0);
                if (digMusicPlayer != null)
                    digMusicPlayer.setVolume(0, 0);
                if (digFastMusicPlayer != null)
                    digFastMusicPlayer.setVolume(0, 0);
                isMuted = true;
            } else//если звук включен
            {
                if (gameMainMusicPlayer != null)
                    gameMainMusicPlayer.setVolume(1, 1);
                if (menuMusicPlayer != null)
                    menuMusicPlayer.setVolume(0.5f, 0.5f);
                if (digMusicPlayer != null)
                    digMusicPlayer.setVolume(0, 0);
                if (digFastMusicPlayer != null)
                    digFastMusicPlayer.setVolume(0, 0);
                isMuted = false;
            }

            // Native code receives 1 for muted and 0 for sound on.
            if (isMuted)
                nativeSetMute(1);
            else
                nativeSetMute(0);
    }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //оперделили звуки собирание морковки....
    private void initSounds(Activity context)
    {
        try {


            // Allows at most 25 effects playing at once, all on the music stream, with source
            // quality 100.
            soundPool = new SoundPool(25, AudioManager.STREAM_MUSIC, 100);
            soundsMap = new HashMap<String, Integer>();

            if (soundPool != null) {
                // SoundPool.load works in the background; playing a key before its sample has
                // finished loading may give no sound. Every sample gets priority 1.
                soundsMap.put("carrot", soundPool.load(context, R.raw.carrot, 1));
                soundsMap.put("speed_up", soundPool.load(context, R.raw.speed_up, 1));
                soundsMap.put("safe_mode", soundPool.load(context, R.raw.safe_mode, 1));
                soundsMap.put("enemies_slow", soundPool.load(context, R.raw.enemies_slow, 1));
                soundsMap.put("enemies_sleep", soundPool.load(context, R.raw.enemies_sleep, 1));
                soundsMap.put("button", soundPool.load(context, R.raw.button, 1));
                soundsMap.put("one_up_gameover", soundPool.load(context, R.raw.one_up_gameover, 1));
                soundsMap.put("level_success", soundPool.load(context, R.raw.level_success, 1));
                soundsMap.put("gameover", soundPool.load(context, R.raw.gameover, 1));
                soundsMap.put("bunny_killed", soundPool.load(context, R.raw.bunny_killed, 1));
                soundsMap.put("hit2", soundPool.load(context, R.raw.hit2, 1));
                soundsMap.put("hit", soundPool.load(context, R.raw.hit, 1));
                soundsMap.put("carrot_count", soundPool.load(context, R.raw.carrot_count, 1));

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private static native void nativePlayButtonSound();
    private static native void nativeSetMute(int mute);


    /**
     * Plays the named effect once (loop 0) at priority 1, using the same volume for both channels
     * and pitch as the playback rate. An unknown key only prints an error, and a call before
     * initSounds reaches the catch.
     */
    public static void playSound(String strSound, float volume, float pitch) {

        try {
            if (!isMuted) {

                if (soundsMap.get(strSound) == null)
                    System.err.println("Sound not found" + strSound);
                else
                    soundPool.play(soundsMap.get(strSound), volume, volume, 1, 0, pitch);


            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns null, so nothing can bind to this service.
        return null;
    }

    public void startGameMainMusic()
    {
        try {
            // A stopped MediaPlayer must be prepared again before it can start, so prepare runs
            // right after stop; startMenuMusic can then start this player directly.
            if (menuMusicPlayer != null)
                if (menuMusicPlayer.isPlaying()) {
                    menuMusicPlayer.stop();
                    try {
                        menuMusicPlayer.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            if (gameMainMusicPlayer != null) {
                // Rewinds so that the game track always begins from the start rather than from
                // where it last stopped.
                gameMainMusicPlayer.seekTo(0);
                gameMainMusicPlayer.start();
                gameMainMusicPlayer.setLooping(true);

            }

            // The flags change even when the player is null, so pause and resume still follow the
            // requested track.
            isMainMusicPlaying = true;
            isMenuMusicPlaying = false;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    //остановка основной музыки
    public static void stopMainMusic()
    {
        // Static, so every access goes through getInstance; if that returns null, the resulting
        // exception is caught below.
        try {
            if (getInstance().gameMainMusicPlayer != null)
                if (getInstance().gameMainMusicPlayer.isPlaying()) {
                    getInstance().gameMainMusicPlayer.stop();
                    try {
                        getInstance().gameMainMusicPlayer.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            // With both flags false, later pause and resume calls touch only the dig players.
            getInstance().isMainMusicPlaying = false;
            getInstance().isMenuMusicPlaying = false;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //старт меню
    public void startMenuMusic()
    {
        try {
            if (gameMainMusicPlayer != null)
                if (gameMainMusicPlayer.isPlaying()) {
                    gameMainMusicPlayer.stop();
                    try {
                        gameMainMusicPlayer.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            if (menuMusicPlayer != null) {
                // The menu track restarts from the beginning every time, mirroring
                // startGameMainMusic.
                menuMusicPlayer.seekTo(0);
                menuMusicPlayer.start();
                menuMusicPlayer.setLooping(true);
            }

            isMenuMusicPlaying = true;
            isMainMusicPlaying = false;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }
    //звук кнопки
    public void playButtonsSound()
    {
        try {
        // Math.random() returns values from 0 up to 1, halved and added to 0.9, so the pitch falls
        // between 0.9 and just under 1.4; for example, 0.4 gives 1.1.
        playSound("button", 1, (float)(0.9f + Math.random() / 2));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    //пауза
    public void pauseMusicAndSounds()
    {
        try {
            // While menu music is current, only that player is paused and the dig players keep
            // running; otherwise the game track is paused and both dig tracks are muted and
            // paused.
            if (menuMusicPlayer != null && isMenuMusicPlaying)
                menuMusicPlayer.pause();
            else {

                if (gameMainMusicPlayer != null && isMainMusicPlaying) {
                    gameMainMusicPlayer.pause();
                }

                if (getInstance().digFastMusicPlayer != null) {
                    // Volume is set to zero before pausing, and resumeMusicAndSounds does not
                    // restore it, so the dig tracks come back silent until controlDigSound sets a
                    // volume.
                    getInstance().digFastMusicPlayer.setVolume(0, 0);
                    getInstance().digFastMusicPlayer.pause();
                }
                if (getInstance().digMusicPlayer != null) {
                    getInstance().digMusicPlayer.setVolume(0, 0);
                    getInstance().digMusicPlayer.pause();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    //запуск музыки
    public void resumeMusicAndSounds()
    {
        try {
            // Mirrors the pause branches: the menu track alone, or the game track together with
            // both dig tracks, each resumed at its current volume.
            if (menuMusicPlayer != null && isMenuMusicPlaying)
                menuMusicPlayer.start();
            else {

                if (gameMainMusicPlayer != null && isMainMusicPlaying) {
                    gameMainMusicPlayer.start();
                }

                if (getInstance().digFastMusicPlayer != null) {
                    getInstance().digFastMusicPlayer.start();
                }
                if (getInstance().digMusicPlayer != null) {
                    getInstance().digMusicPlayer.start();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //звук бурения
    public static void controlDigSound(boolean playSound, boolean fastSpeed)
    {
        // While muted, nothing changes, so the dig volumes stay at the zero set by
        // setSoundsStatus.
        if (!isMuted) {
            try {
                // At most one dig track is audible: playing and fast gives fast 1 and slow 0,
                // playing and slow gives fast 0 and slow 1, and not playing gives both 0.
                if (playSound) {
                    if (fastSpeed) {
                        if (getInstance().digFastMusicPlayer != null) {
                            getInstance().digFastMusicPlayer
                                    .setVolume(1, 1); //включение
                        }
                        if (getInstance().digMusicPlayer != null) {
                            getInstance().digMusicPlayer.setVolume(0, 0);
                        }
                    }
                    else
                    {
                        if (getInstance().digFastMusicPlayer != null)
                            getInstance().digFastMusicPlayer.setVolume(0, 0);
                        if (getInstance().digMusicPlayer != null)
                            getInstance().digMusicPlayer.setVolume(1, 1);
                    }

                }
                else
                {
                    if (getInstance().digFastMusicPlayer != null)
                        getInstance().digFastMusicPlayer.setVolume(0, 0);
                    if (getInstance().digMusicPlayer != null)
                        getInstance().digMusicPlayer.setVolume(0, 0);
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only the key "menu" is acted on; any other key does nothing.
     */
    public static void playMusicWithKey(String musicKey)
    {
        if(musicKey.equals("menu"))
            getInstance().startMenuMusic();
    }

    /**
     * Resets the failed player to its idle state and tries to prepare it again; returning false
     * tells MediaPlayer the error was not handled, so its completion listener is called.
     */
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        //обрабатываем ошибку плеера: сброс и повторная подготовка
        mp.reset();

        try {
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void cleanup()
    {
        // The players and the sound pool are released. The next getInstance builds new ones from
        // the current main activity.
        if (musicManagerInstance != null)
            for (MediaPlayer player : new MediaPlayer[] { musicManagerInstance.gameMainMusicPlayer,
                    musicManagerInstance.menuMusicPlayer, musicManagerInstance.digMusicPlayer,
                    musicManagerInstance.digFastMusicPlayer })
                if (player != null)
                    player.release();
        // The pool is released even when no instance exists; soundsMap keeps its old IDs until
        // initSounds replaces the map, and isMuted and isInitialized keep their values.
        if (soundPool != null)
            soundPool.release();
        // After this, any static helper that calls getInstance builds a fresh manager if a main
        // activity is set.
        musicManagerInstance = null;
    }
}
