/*
 * Hosts the game: onCreate initialises the payment library, publishes itself in the static
 * instance field, and sets a full screen with no title. It then installs a GameRun as the content
 * view and hands its context to RechargeManager. onPause and onResume forward to GameRun. The back
 * key opens the payment library's exit prompt, and the activity finishes only if the player
 * confirms there.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;

public class MainActivity extends Activity {
	
	public static MainActivity instance;
	
	GameRun running = null;
	static AudioManager audioManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		EgamePay.init(this);//传入Activity做参数
		
		instance = this;
		//タイトルを非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//画面を全画面表示する
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// 初始化Game Run状态
		running = new GameRun(this);
		// requestWindowFeature above must come before this call, because Android rejects feature
		// requests once content has been added.
		setContentView(running);
		
		// AudioManagerの取得
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		RechargeManager.getInstance().setContext(this);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			//在这里调用退出游戏计费点
			EgamePay.exit(MainActivity.this, new EgameExitListener() {
				@Override
				public void exit() {
					// The game view is torn down before finish(); choosing cancel leaves
					// everything running.
					running.destroy(); 
					finish();
				}
				@Override
				public void cancel(){

				}
			});
			
			break;
			
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 停止实时渲染线程，停止游戏循环
		running.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 开始渲染，开始游戏循环
		running.resume();
	}
}
