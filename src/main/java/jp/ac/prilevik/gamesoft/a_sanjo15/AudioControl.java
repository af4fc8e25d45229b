/*
 * Plays one looping MediaPlayer for background music and a SoundPool of sound effects from the
 * app's assets, and scales both by a volume rate read from the device's music stream.
 * getVolumeRate should run first so that volumeRate holds that fraction. loadBGM or
 * startUpAudioPlayer must create the player before BGMVolumeRate, changeBGMVolume, startBGM or a
 * pausing stopBGM use it. loadSoundList fills soundId in the slots given by the SE_ constants, and
 * sound looks those slots up. checkVolumeMode records the first rate it sees and flags when the
 * rate later moves away from it.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;

import java.io.IOException;

// ゲーム中の音響系の制御を行うクラス
public class AudioControl extends View{
	/**
	 * Fraction of the music stream's maximum, from 0 to 1: a stream at 7 of 15 gives about 0.467.
	 * muteVolume sets it to 0.
	 */
	private float volumeRate;				// 現時点の音量
	private float beginVolume;				// 起動時の音量
	private float BGMvolume;					// 曲ごとの音量率
	/**
	 * 0 before the first check, 1 once the baseline is recorded, 2 once the rate differs from the
	 * baseline by 0.01 or more; startUpAudioPlayer resets it to 0.
	 */
	public char volumeMode;					// 監視モード

	private MediaPlayer audioPlayer = null;
	private SoundPool soundPool = null;
	private int[] soundId;					// SE読み込み用

	static AssetManager assetManager = null;

	/**
	 * Each constant is a slot in soundId. MAX_SOUND matches the 26 slots made in the constructor.
	 */
	static final char
		SE_OK = 0,
		SE_METAL = 1,
		SE_BUTTON = 2,
		SE_CANCEL = 3,
		SE_HIT = 4,
		SE_CRITICAL = 5,
		SE_COMPOSE = 6,
		SE_WEAPON = 7,
		SE_HEAL = 8,
		SE_TITLE = 9,
		SE_LVUP = 10,
		SE_GET = 11,
		SE_UNLOCK = 12,
		SE_REWARD = 13,
		SE_COIN = 14,
		SE_ALERT = 15,
		SE_MONEY = 16,
		SE_BOSS = 17,
		SE_BOMB = 18,
		SE_FIRE = 19,
		SE_RAY = 20,
		SE_JUDGE = 21,
		SE_SUCCESS = 22,
		SE_FAIL = 23,
		SE_CATCH = 24,
		SE_BRESS = 25,
		MAX_SOUND = 26;

	// 現在の音量率をBGMに反映する
	public void BGMVolumeRate() {
		// Both channels get the track rate times the current rate, for example 0.5 * 0.8 = 0.4. A
		// new device volume is heard only after getVolumeRate has run.
		audioPlayer.setVolume(BGMvolume * volumeRate,
				BGMvolume * volumeRate);
	}

	// BGMの音量を入力された値に設定する。
	public void changeBGMVolume(float _vRate) {
		BGMvolume = _vRate;
		audioPlayer.setVolume(BGMvolume * volumeRate,
				BGMvolume * volumeRate);
	}

	// 音量変更検知を行う
	public void checkVolumeMode() {
		if(volumeMode == 0) {
			beginVolume = volumeRate;
			volumeMode = 1;
		}
		// No code here sets the mode back from 2, so it stays at 2 until startUpAudioPlayer resets
		// it.
		if(Math.abs(volumeRate - beginVolume) >= 0.01f)
			volumeMode = 2;
	}

	// 変更された音量を取得する
	public void getVolumeRate() {
		// The cast to float comes before the division; without it, integer division would give 0
		// for any volume below the maximum.
		volumeRate = (float) MainActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) /
				MainActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	// 音量を0にする
	public void muteVolume() {
		volumeRate = 0.0f;
	}

	// メディアプレイヤーで音の読み込み
	public void loadBGM(String _bgmName) {
		// Each call makes a new player in the field; stopBGM(true) is the call that releases a
		// player.
		audioPlayer = new MediaPlayer();
		try {
			// Reads Audio/BGM/<name>.ogg. On an exception the stack trace is only printed and the
			// player stays unprepared.
			AssetFileDescriptor afd = assetManager.openFd("Audio/BGM/"+ _bgmName +".ogg");
			audioPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			audioPlayer.setLooping(true);
			// prepare runs synchronously, so startBGM can be called straight after this method.
			audioPlayer.prepare();

			// Each load resets the per-track rate to full before applying the current rate.
			BGMvolume = 1f;
			audioPlayer.setVolume(BGMvolume*volumeRate, BGMvolume*volumeRate);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 音の読み込み
	public void loadSoundList(){
		// Each asset is loaded at priority 1. If one file fails to open, the rest are skipped and
		// their slots keep 0.
		try {
			AssetFileDescriptor afd = assetManager.openFd("Audio/Sound/Ok.mp3");
			soundId[SE_OK] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/IronBash.mp3");
			soundId[SE_METAL] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Button.mp3");
			soundId[SE_BUTTON] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Cancel.mp3");
			soundId[SE_CANCEL] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Hit.mp3");
			soundId[SE_HIT] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Critical.mp3");
			soundId[SE_CRITICAL] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Compose.mp3");
			soundId[SE_COMPOSE] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Weapon.mp3");
			soundId[SE_WEAPON] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Heal.wav");
			soundId[SE_HEAL] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/TitleIron.mp3");
			soundId[SE_TITLE] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/LvUp.mp3");
			soundId[SE_LVUP] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/ItemGet.wav");
			soundId[SE_GET] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Unlock.mp3");
			soundId[SE_UNLOCK] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Reward.mp3");
			soundId[SE_REWARD] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Coin.mp3");
			soundId[SE_COIN] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Alert.mp3");
			soundId[SE_ALERT] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Money.mp3");
			soundId[SE_MONEY] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/BossEntry.mp3");
			soundId[SE_BOSS] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Bomb.mp3");
			soundId[SE_BOMB] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Fire.mp3");
			soundId[SE_FIRE] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Ray.mp3");
			soundId[SE_RAY] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Judge.mp3");
			soundId[SE_JUDGE] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Success.mp3");
			soundId[SE_SUCCESS] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Fail.mp3");
			soundId[SE_FAIL] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Catch.mp3");
			soundId[SE_CATCH] = soundPool.load(afd, 1);

			afd = assetManager.openFd("Audio/Sound/Bress.mp3");
			soundId[SE_BRESS] = soundPool.load(afd, 1);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 起動時の音量を設定
	public void setBeginVolume(float _bVol) {
		beginVolume = _bVol;
	}

	// 指定した音を鳴らす(音No,音量,音程)
	public void sound(int _num, float _vol, float _pit) {
		// Plays the sound once with no loop, at priority 0, with _pit as the playback rate. The
		// volume is scaled by the current rate: 0.5 * 0.8 gives 0.4.
		soundPool.play(soundId[_num], volumeRate*_vol,
				volumeRate*_vol, 0, 0, _pit);
	}

	// 音の起動
	public void startBGM() {
		audioPlayer.start();
	}

	// 音の準備
	public void startUpAudioPlayer() {
		audioPlayer = new MediaPlayer();
		volumeMode = 0;
	}

	// 音の停止
	// true:ある音を終了,
	// false:音を一時的に停止
	public void stopBGM(boolean _finish) {
		// true pauses, releases and clears the player, so a new load is needed afterwards; false
		// only pauses, and startBGM resumes.
		if(_finish) {
			if(audioPlayer != null) {
				audioPlayer.pause();
				audioPlayer.release();
				audioPlayer = null;
			}
		}
		else
			audioPlayer.pause();
	}
	
	AudioControl(Context context){
		super(context);
		
		// Static, so all instances share the last context's assets.
		assetManager = context.getAssets();
		
		// SoundPool を構築
		// SoundPoolは同時に20音再生できる
		// 第2引数の stream_type パラメータは AudioManager#STREAM_MUSIC に設定
		// 第3引数の srcQuality パラメータは 現状使用されていないので 0 を指定
		soundPool = new SoundPool(20,AudioManager.STREAM_MUSIC,0);
		
		soundId = new int[26];
	}
}
