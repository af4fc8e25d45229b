package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.MotionEvent;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public abstract class SceneBase {
	// シーン定義
	enum scene { TITLE, MENU, FORGE, ANNEAL, DUNGEON, SHOP, ITEM}
	// シーンフラグ
	final static char SHUT_DOWN=1;
	final static char START_UP=2;
	final static char ENABLE=3;
	final static char DISABLE=0;
	protected char mFlag = START_UP;
	protected char mNext;    // 次のシーン
	protected int mCount = 2; // 経過フレーム
	int mFrame;    // 経過フレーム
	protected ObjectBack BG = null;
	protected Bitmap sceneBuffer = null;
	protected Canvas sceneCanvas = null;
	protected LoadAssets asloader = new LoadAssets(sceneContext); // 画像・データ・読込
	final static int SCENE_CHANGE_TIME = 15;
	public static Context sceneContext = null;
	// 画面サイズ
	protected static  int SCREEN_X = 0;
	protected static  int SCREEN_Y = 0;
	public  static AudioControl Audio = null;
	public static long endTime;
	public static List<SceneBase> sceneList;

	public static Typeface typeFace = null;
	public static Paint fontPaint;
	public static EffectManager ef;
	public static FontManager fn;
	public static SaveAndLoad dataManager;
	public static char gameSpeed;
	// 画像パス
	final static String STR_BACK 	= "Graphic/Back/";
	final static String STR_BUTTON 	= "Graphic/Button/";
	final static String STR_SYSTEM	= "Graphic/System/";
	// メニュー
	final static char MAX_MENU = 5;
	final static char FORGE = 0;
	final static char MENU = 2;
	final static char SHOP = 3;
	// キャラクタ
	final static char LIMIT_MAX_CHARA = 10;
	final static char MAX_CHARA = 4;
	final static char OPTION_INIT = 0;
	final static char OPTION_GRAPHIC = 1;
	final static char OPTION_BACK = 2;
	final static char OPTION_LINK = 3;
	final static char OPTION_FLAG = 99;
	final static char OPTION_DECIDE = 100;
	// アイテム
	final static char ITEM = 1;
	final static char MATERIAL = 1;
	final static char MAX_MATERIAL = 45;
	final static char METAL = 0;
	final static char MAX_METAL = 15;
	final static char MAX_WEAPON = 3; // フォージで装備できる最大数
	final static char MAX_REQUEST = 4; // フォージで受注できる最大数
	final static int MAX_MONEY = 999999999; // 所持できる最大数
	final static char MAX_OPTION = 11;

	final static char MAX_DUNGEON_SEED = 16;
	final static char MAX_DUNGEON_ROOM = 8;

	final static char DUNGEON = 4;

	final static char MAX_BOSS = 100;
	final static char MAX_TUTORIAL = 20;

	final static int QUESTION_FLAG = 50;

	protected static char[] charaFlag;
	protected static StatesWeapon[] wepSt;				// フォージで装備している武器ステータス
	protected static char[] wepFlag;					// 各武器の作成完了フラグ
	protected static char wepSelect;					// フォージで使用する武器
	protected static int plusHp, plusAt, plusSp;
	protected static char requestFlag, newWepFlag, newAdvFlag;
	protected static int dungeonSelect, roomSelect;		// ダンジョン選択・エリア選択
	public  static boolean resumeFlag;

	public static List<States> resultList;
	protected static States plySt;						// プレイヤーのステータス情報
	protected static StatesRequest[] freeQuest;
	protected static StatesRequest actQuest;

	protected static boolean[][] dungeonRoom;
	protected static int[][] dungeonComp;
	protected static boolean[] wantedBoss;
	protected static boolean[] lockChoice;
	protected static boolean[] tutorialFlag;

	protected static char[] carryMetal;
	protected static boolean[] flagMetal;
	protected static char[] carryMat;
	protected static boolean[] flagMat;
	protected static int carryMoney;

	protected static int advLv, advExp, fame, lucky;

	protected static int storyFlag, chapterAdvFlag, chapterWepFlag;


	final static int RESULT_COMP = 50;
	final static int RESULT_QUEST = 51;
	final static int RESULT_WEAPON = 52;
	final static int RESULT_BREAK = 53;
	final static int RESULT_DEAD = 54;
	final static int RESULT_KILLER = 55;
	final static int RESULT_NUMBER = 60;
	final static int RESULT_ADV_CHAP = 70;
	final static int RESULT_WEP_CHAP = 71;

	final static int RESULT_LUCKY = 99;
	final static int RESULT_DUNGEON = 20;

	protected static int resDungeon ,resQuest ,resWeapon ,resBreak, resKill, resDead,
						 resGuard ,resCritical ,resDamage, resultMoney, resultNum;

	SceneBase() {
		sceneList.add(this);
		sceneBuffer = Bitmap.createBitmap(SCREEN_X,SCREEN_Y,Config.ARGB_8888);
		sceneCanvas = new Canvas(sceneBuffer);
		// 資源初期化
		ef.removeImage();
		gameSpeed = 1;
	}
	// 派生シーン用初期化・終了処理
	protected abstract void init();
	protected void end() {
		ObjectBase.listAllDelete();
		asloader.removeListImage();
		BG = null;
	}
	protected abstract scene getScene();
	protected abstract void changeScene();

	public void update() {
		// シーン切り替え
		sceneControl();
		if(mFlag!=DISABLE) {
			mFrame++;
			// 音量・音声関連
			if(mFrame%10==0) {
				Audio.getVolumeRate();
				if(Audio.volumeMode <= 1) {
					Audio.checkVolumeMode();
					int ringMode=MainActivity.audioManager.getRingerMode();
					if(ringMode == AudioManager.RINGER_MODE_SILENT || ringMode == AudioManager.RINGER_MODE_VIBRATE
							){
						Audio.muteVolume();
					}
				}
				if(mFlag != SHUT_DOWN)
					Audio.BGMVolumeRate();
			}
			requestTimeKeeper();
			if(resumeFlag) {

				dataManager.loadTime();
				resumeRequestKeeper();

				if(getScene() != scene.SHOP)
					resumeFlag = false;
			}
		}
	}
	public void draw(Canvas _canvas) {
		// 切り替え中は遷移先を描画
		if(mFlag==START_UP) {
			Paint paint = new Paint();
			paint.setAlpha(mCount*17);
			ObjectBase.listDraw(sceneCanvas);
			_canvas.drawBitmap(sceneBuffer,0,0,paint);
		} else if(mFlag!=DISABLE) {
			ObjectBase.listDraw(_canvas);
		}
	}
	// シーン切り替え処理
	void sceneControl() {
		if(mFlag == START_UP)
			startUp();
		if(mFlag == SHUT_DOWN)
			shutDown();
	}
	public void startUp() {
		mCount++;
		if(mCount >= SCENE_CHANGE_TIME) {
			mFlag = ENABLE;
			if(sceneBuffer!=null) {
				sceneBuffer.recycle();
				sceneBuffer = null;
				sceneCanvas = null;
			}
			init();
		}
	}
	public void shutDown() {
		mCount--;
		if(mCount <= 0) {
			mFlag = DISABLE;
			end();
			mFlag = 0;
			dataManager.saveData();
		}
	}

	public void deleteImage() {
		safeRelease(sceneBuffer);
	}
	public void safeRelease(Bitmap _img) {
		if(_img!=null)
			_img.recycle();
	}

	public Bitmap createWindowImage(int _width, int _height, Bitmap _image) {
		Rect[][] src = new Rect[3][3], dst = new Rect[3][3];
		Bitmap note = Bitmap.createBitmap(_width,_height,Config.ARGB_8888);
		Canvas canvas = new Canvas(note);
		int winX=0,winY=0, winW, winH;
		for(int i=0;i<3;i++) {
			if(i==1) {
				winH = Math.max(0,_height - _image.getHeight()*2/3);
			} else {
				winH = _image.getHeight()/3;
			}
			for(int j=0;j<3;j++) {
				if(j==1) {
					winW = Math.max(0,_width - _image.getWidth()*2/3);
				} else {
					winW = _image.getWidth()/3;
				}
				src[i][j] = new Rect(_image.getWidth()/3*j,
									 _image.getHeight()/3*i,
									 _image.getWidth()/3*(j+1),
									 _image.getHeight()/3*(i+1));

				dst[i][j] = new Rect(winX,winY,winX+winW,winY+winH);
				winX += winW;
				canvas.drawBitmap(_image, src[i][j], dst[i][j], null);
			}
			winY += winH;
			winX = 0;
		}
		_image.recycle();
		return note;
	}
	public Bitmap createWeaponImage(StatesWeapon _weaponSt, double _rate, boolean _reverse) {
		Bitmap metalImg, handleImg;
		metalImg = asloader.loadImage("Graphic/Metal/Metal" + _weaponSt.mMat + ".png");
		handleImg = asloader.loadImage("Graphic/Weapon/Handle" + _weaponSt.mHandle + ".png");

		int[] handleNums = asloader.loadNumbers("Data/Weapon/Handle" + _weaponSt.mHandle + ".txt");

		// 刃の図面
		float[] verts = new float[44]; // 二次元配列を一次元配列に変換

		int startX, bufWidth;
		// 刃の幅が握りの幅より小さいときは補正
		if(_weaponSt.width > handleImg.getWidth()) {
			bufWidth = _weaponSt.width;
			startX = 0;
		} else {
			bufWidth = handleImg.getWidth();
			startX = (handleImg.getWidth() - _weaponSt.width)/2;
		}

		for(int i=0;i<verts.length;i++) {
			if(i%2==0) {
				verts[i] = _weaponSt.verts[i] + startX;
			} else {
				verts[i] = _weaponSt.verts[i];
			}
		}

		// 武器本体作成用バッファー
		Bitmap buffer = Bitmap.createBitmap(bufWidth,_weaponSt.height + handleImg.getHeight() - handleNums[0],Config.ARGB_8888);
		Canvas bufCanvas = new Canvas(buffer);


		bufCanvas.drawBitmapMesh(metalImg, 1, 10, verts, 0, null, 0, null);
		bufCanvas.drawBitmap(handleImg,(bufWidth - handleImg.getWidth())/2,_weaponSt.height - handleNums[0],null);

		metalImg.recycle();
		int handleH = handleImg.getHeight();
		handleImg.recycle();

		Rect srcRect = new Rect(0,0,(int)(bufWidth*_rate),(int)((_weaponSt.height + handleH - handleNums[0])*_rate));

		Bitmap result;
		if(_reverse) {
			Bitmap tmp = Bitmap.createBitmap((int)(bufWidth*_rate),(int)((_weaponSt.height + handleH - handleNums[0])*_rate),Config.ARGB_8888);
			Canvas tmpCanvas = new Canvas(tmp);
			BitmapDrawable drawable = new BitmapDrawable(getResources(),buffer);
			drawable.setBounds(srcRect);
			drawable.draw(tmpCanvas);
			buffer.recycle();

			Matrix matrix = new Matrix();
			matrix.preScale(-1, 1);

			result = Bitmap.createBitmap(tmp,0,0,(int)(bufWidth*_rate),(int)((_weaponSt.height + handleH - handleNums[0])*_rate),matrix,false);
		} else {
			result = Bitmap.createBitmap((int)(bufWidth*_rate),(int)((_weaponSt.height + handleH - handleNums[0])*_rate),Config.ARGB_8888);
			Canvas resultCanvas = new Canvas(result);
			BitmapDrawable drawable = new BitmapDrawable(getResources(),buffer);
			drawable.setBounds(srcRect);
			drawable.draw(resultCanvas);
			buffer.recycle();
		}


		return result;
	}

	private Resources getResources() {
		return null;
	}

	public Bitmap createWeaponButtonImage(int _num, int _wid, int _hei, boolean _flag) {
		Bitmap button = createWindowImage(_wid,_hei,
				asloader.loadImage(STR_SYSTEM + "WindowSelect.png"));
		if(wepFlag[_num] == ENABLE) {
			Paint paint = new Paint();
			if(!_flag)
				paint.setAlpha(140);
			Bitmap wepImg = createWeaponImage(wepSt[_num],0.5, false);
			double rate = Math.min((double)(_wid -12)/wepImg.getHeight(),
								   (double)(_hei -12)/wepImg.getWidth());
			int halfW = (int)((double)(wepImg.getWidth() /2)*rate);
			int halfH = (int)((double)(wepImg.getHeight()/2)*rate);

			Rect dst = new Rect(-halfW,-halfH,
								 halfW,
								 halfH);
			Canvas canvas = new Canvas(button);
			canvas.save();
			canvas.translate(button.getWidth()/2, button.getHeight()/2);
			canvas.rotate(90);
			canvas.drawBitmap(wepImg,null,dst,paint);
			canvas.restore();
			wepImg.recycle();
		}
		return button;
	}
	public Bitmap createWeaponButtonImage(StatesWeapon _wep, int _wid, int _hei) {
		Bitmap button = createWindowImage(_wid,_hei,
				asloader.loadImage(STR_SYSTEM + "WindowSelect.png"));
		Bitmap wepImg = createWeaponImage(_wep,1, false);
		double rate = Math.min((double)(_wid -12)/wepImg.getHeight(),
							   (double)(_hei -12)/wepImg.getWidth());
		int halfW = (int)((double)(wepImg.getWidth() /2)*rate);
		int halfH = (int)((double)(wepImg.getHeight()/2)*rate);

		Rect dst = new Rect(-halfW,-halfH,
							 halfW,
							 halfH);
		Canvas canvas = new Canvas(button);
		canvas.save();
		canvas.translate(button.getWidth()/2, button.getHeight()/2);
		canvas.rotate(90);
		canvas.drawBitmap(wepImg,null,dst,null);
		canvas.restore();
		wepImg.recycle();
		return button;
	}
	public Bitmap createQuestButtonImage(StatesRequest _que, int _shop) {
		Bitmap subject;
		Rect rect = new Rect(0,0,60,30);
		Rect dst = new Rect(0,0,60,30);
		Bitmap button;

		if(_shop==0)
			button = createWindowImage(SCREEN_X, 160, asloader.loadImage(STR_SYSTEM + "WindowQuest.png"));
		else if(_shop==1)
			button = createWindowImage(SCREEN_X, 160, asloader.loadImage(STR_SYSTEM + "WindowSelect.png"));
		else
			button = createWindowImage(SCREEN_X, 160, asloader.loadImage(STR_SYSTEM + "WindowChoice.png"));

		Canvas canvas = new Canvas(button);
		subject = asloader.loadImage(STR_SYSTEM + "Subject.png");
		int flagX=0,flagY=0;

		if(_que.mAtk!=0) {
			rect.offsetTo(0, 0);
			dst.offsetTo(20, 74);
			canvas.drawBitmap(subject, rect, dst, null);
			flagY=1;
		}
		if(_que.mSpeed!=0) {
			rect.offsetTo(0, 180);
			dst.offsetTo(20, 74+flagY*40);
			canvas.drawBitmap(subject, rect, dst, null);
			if(flagY==1) {
				flagX=1; flagY=0;
			} else {
				flagY=1;
			}
		}
		if(_que.mLife!=0) {
			rect.offsetTo(0, 30);
			dst.offsetTo(20+SCREEN_X/2*flagX, 74+flagY*40);
			canvas.drawBitmap(subject, rect, dst, null);
			if(flagY==1) {
				flagX=1; flagY=0;
			} else {
				flagY=1;
			}
		}
		if(_que.matNum!=999) {
			rect.offsetTo(0, 270);
			dst.offsetTo(20+SCREEN_X/2*flagX, 74+flagY*40);
			canvas.drawBitmap(subject, rect, dst, null);
		}
		subject.recycle();

		fontPaint.setColor(Color.BLACK);
		int shadow=1;
		for(int i=0;i<2;i++) {
			int posX=40+shadow, posY=36+shadow;
			fontPaint.setTextSize(24);
			canvas.drawText(_que.mName, posX, posY, fontPaint);
			posX=350-18*_que.mClient.length()+shadow; posY=63+shadow;
			fontPaint.setTextSize(18);
			canvas.drawText(_que.mClient, posX, posY, fontPaint);

			posX=410+shadow; posY+=6;
			fontPaint.setTextSize(24);
			String str = "报酬:";
			canvas.drawText(str, posX, posY, fontPaint);
			posX = 410+180+shadow;
			int keta=1, div=1;
			for(int g=10;_que.reward/g > 0;g*=10) keta++;
			for(int g=0;g<keta;g++, div*=10) {
				canvas.drawText(String.valueOf((_que.reward%(div*10))/div), posX-15*(g+1)-8*(g/3), posY, fontPaint);
				if(g%3==0 && g!=0) canvas.drawText(",", posX-15*(g+1)-8*(g/3)+15, posY, fontPaint);
			}

			posX=85+shadow; posY=66+30+shadow;
			fontPaint.setTextSize(20);
			flagX=0;flagY=0;
			if(_que.mAtk!=0) {
				canvas.drawText(_que.mStrAtk, posX, posY, fontPaint);
				flagY=1;
			}
			if(_que.mSpeed!=0) {
				canvas.drawText(_que.mStrSpeed, posX, posY+flagY*40, fontPaint);
				if(flagY==1) {
					flagX=1; flagY=0;
				} else {
					flagY=1;
				}
			}
			if(_que.mLife!=0) {
				canvas.drawText(_que.mStrLife, posX+(SCREEN_X/2+35)*flagX, posY+flagY*40, fontPaint);
				if(flagY==1) {
					flagX=1; flagY=0;
				} else {
					flagY=1;
				}
			}
			if(_que.matNum!=999) {
				canvas.drawText(asloader.loadItem("Data/Metal/Metal" +
						_que.matNum + ".txt").st.mName, posX+(SCREEN_X/2+35)*flagX, posY+flagY*40, fontPaint);
			}
			fontPaint.setTextSize(29);
			int titleX=SCREEN_X-30+shadow;
			if(_shop==0)
				fontPaint.setColor(Color.rgb(64, 22, 10));
			else
				fontPaint.setColor(Color.WHITE);
			shadow=0;
		}
		return button;
	}

	public Bitmap createResultImage(States _result) {
		String strName="", strMean="", strReward="";

		if(_result.mLife < 10) {
			strName = "「" + asloader.loadSentence("Data/Dungeon/Dungeon"+_result.mLife +
									 	  "/DungeonRoom.txt")[_result.mAtk] + "」" + "攻略";
			strMean = "～探索率 100% 达成～";
		} else if(_result.mLife==RESULT_DUNGEON) {
			strName = "「" + asloader.loadSentence("Data/Dungeon/Dungeon.txt")[_result.mAtk] + "」完全攻略";
			strMean = "迷宫完全攻略";
		} else if(_result.mLife==RESULT_COMP) {
			String[] str = asloader.loadSentence("Data/Result/Dungeon.txt");
			if(_result.mAtk == 66)
				strName = str[7];
			else
				strName = str[_result.mAtk/10];
			strMean = "～迷宫・地区攻略" + _result.mAtk + "个～";
		} else if(_result.mLife==RESULT_QUEST) {
			String[] str =  asloader.loadSentence("Data/Result/Quest.txt");
			strName = str[_result.mAtk/10];
			strMean = "～委托完成" + _result.mAtk + "次～";
		} else if(_result.mLife==RESULT_WEAPON) {
			String[] str =  asloader.loadSentence("Data/Result/Weapon.txt");
			if(_result.mAtk == 1)
				strName = str[0];
			else if(_result.mAtk == 10)
				strName = str[1];
			else if(_result.mAtk <= 30) {
				if(_result.mAtk == 30)
					strName = str[3];
				else
					strName = str[2];
			} else if(_result.mAtk <= 60) {
				if(_result.mAtk == 60)
					strName = str[5];
				else
					strName = str[4];
			} else if(_result.mAtk <= 100) {
				if(_result.mAtk == 100)
					strName = str[7];
				else
					strName = str[6];
			} else if(_result.mAtk <= 150) {
				if(_result.mAtk == 150)
					strName = str[9];
				else
					strName = str[8];
			} else if(_result.mAtk <= 200) {
				if(_result.mAtk == 200)
					strName = str[11];
				else
					strName = str[10];
			} else if(_result.mAtk <= 250) {
				if(_result.mAtk == 250)
					strName = str[13];
				else
					strName = str[12];
			} else {
				strName = str[14];
			}
			strMean = "～武器制作" + _result.mAtk + "把～";
		} else if(_result.mLife==RESULT_BREAK) {
			String[] str =  asloader.loadSentence("Data/Result/Break.txt");
			if(_result.mAtk == 1)
				strName = str[0];
			else if(_result.mAtk <= 50)
				strName = str[1];
			else
				strName = str[2];
			strMean = "～武器折断" + _result.mAtk + "把～";
		} else if(_result.mLife==RESULT_DEAD) {
			String[] str =  asloader.loadSentence("Data/Result/Dead.txt");
			if(_result.mAtk == 1)
				strName = str[0];
			else if(_result.mAtk <= 20)
				strName = str[1];
			else if(_result.mAtk <= 50)
				strName = str[2];
			else if(_result.mAtk <= 100)
				strName = str[3];
			else
				strName = str[4];
			strMean = "～战斗失败" + _result.mAtk + "次～";
		} else if(_result.mLife==RESULT_KILLER) {
			String[] str =  asloader.loadSentence("Data/Result/Killer.txt");
			if(_result.mAtk == 1)
				strName = str[0];
			else if(_result.mAtk< 1000)
				strName = str[_result.mAtk/100];
			else
				strName = str[10];
			strMean = "～怪物打倒" + _result.mAtk + "只～";
		} else if(_result.mLife==RESULT_NUMBER) {
			strName = asloader.loadSentence("Data/Result/Number.txt")[0];
			strMean = "～成就达成" + _result.mAtk + "个～";
		} else if(_result.mLife==RESULT_ADV_CHAP) {
			String[] str =  asloader.loadSentence("Data/Result/ChapterAdventure.txt");
			strName = "铃的冒险　第 " + (_result.mAtk+1) + " 章";
			strMean = "～" + str[_result.mAtk] + "完成～";
		} else if(_result.mLife==RESULT_WEP_CHAP) {
			String[] str =  asloader.loadSentence("Data/Result/ChapterWeapon.txt");
			strName = "锻造屋　第" + (_result.mAtk+1) + " 章";
			strMean = "～" + str[_result.mAtk] + "完成～";
		} else {
			strName = "还挺幸运的";
			strMean = "～" + _result.mAtk + "次的幸运～";
		}

		if(_result.mSpeed >= 1000) {
			strReward = asloader.loadItem("Data/Material/Material"+(_result.mSpeed-1000)+".txt").st.mName + "獲得";
		} else if(_result.mSpeed >= 100) {
			strReward = asloader.loadItem("Data/Metal/Metal"+(_result.mSpeed-100)+".txt").st.mName + "獲得";
		} else if(_result.mSpeed >= 0) {
			if(_result.mSpeed <= 10) {
				strReward = "ＨＰ" + _result.mSpeed*5 + "提升";
			} else if(_result.mSpeed <= 20) {
				strReward = "攻击力提升" + (_result.mSpeed-10) + "%";
			} else {
				strReward = "攻击速度提升" + (_result.mSpeed-20) + "%";
			}
		} else {
			strReward = "金币" + String.format("%1$,3d", -_result.mSpeed) + "获得";
		}

		Bitmap bmp = Bitmap.createBitmap(640,440,Config.ARGB_8888);
		Bitmap window = asloader.loadImage(STR_SYSTEM + "WindowResult.png");
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(window, 0, 0,null);
		window.recycle();

		int len=0, nameX, meanX, rewardX;

		for(int i=0,te=strName.length(); i<te; i++) {
			int chara = strName.codePointAt(i);
			if (chara >= 0x00 && chara <= 0x7f) {
				len++;
			} else {
				len+=2;
			}
		}
		nameX = (int)((640.0 - len*34*0.5)/2);

		len=0;
		for(int i=0,te=strMean.length(); i<te; i++) {
			int chara = strMean.codePointAt(i);
			if (chara >= 0x00 && chara <= 0x7f) {
				len++;
			} else {
				len+=2;
			}
		}
		meanX = (int)((640.0 - len*22*0.5)/2);
		len=0;
		for(int i=0,te=strReward.length(); i<te; i++) {
			int chara = strReward.codePointAt(i);
			if (chara >= 0x00 && chara <= 0x7f) {
				len++;
			} else {
				len+=2;
			}
		}
		rewardX = (int)((640.0 - len*42*0.5)/2);

		fontPaint.setColor(Color.rgb(44,28,6));
		int shadow=2;
		for(int i=0;i<2;i++) {
			int posY=290+shadow;
			fontPaint.setTextSize(34);
			canvas.drawText(strName, nameX+shadow, posY, fontPaint);
			posY += 40;
			fontPaint.setTextSize(22);
			canvas.drawText(strMean, meanX+shadow, posY, fontPaint);
			posY += 60;
			fontPaint.setTextSize(42);
			canvas.drawText(strReward, rewardX+shadow, posY, fontPaint);

			fontPaint.setColor(Color.rgb(255,232,155));
			shadow=0;
		}
		return bmp;
	}

	public void goodFortune(boolean _flag) {
		States result = new States();

		if(_flag) {
			result.mLife = RESULT_NUMBER;
			result.mAtk = resultNum;
		} else {
			lucky++;
			result.mLife = RESULT_LUCKY;
			result.mAtk = lucky;
		}
		int prob = (int)(Math.random()*100+1);
		if(prob<30) {
			if(_flag) {
				result.mSpeed = -1 * ((int)((Math.random()*advLv+10) * (advLv+10)));
			} else {
				result.mSpeed = -1 * ((int)((Math.random()*advLv+1) * ((Math.random()*advLv+1)*0.1)) + 1);
			}
		} else if(prob<70) {
			if(_flag) {
				if(Math.random()*100+1>80) {
					result.mSpeed = 100 + ((int)(Math.random()*Math.min(Math.max(advLv/19,2),9)));
					result.mSpeed = Math.min(result.mSpeed+2,110);
				} else
					result.mSpeed = 112;
			} else {
				if(Math.random()*100+1>95) {
					result.mSpeed = 100 + ((int)(Math.random()*Math.min(Math.max(advLv/19,2),11)));
					result.mSpeed = Math.min(result.mSpeed,110);
				} else
					result.mSpeed = 114;
			}
		} else if(prob>=90) {
			result.mSpeed = ((int)(Math.random()*2))*10 + 1;
			if(result.mSpeed<10)
				result.mSpeed += ((int)(Math.random()*2));
		} else {
			if(_flag) {
				result.mSpeed = (int)(1000 + Math.random()*15 + Math.min(Math.max(advLv/6, 15), 29));
				result.mSpeed = Math.min(result.mSpeed,1000+44);
			} else {
				result.mSpeed = (int)(1000 + Math.random()*Math.min(Math.max(advLv/6, 15), 44));
				result.mSpeed = Math.min(result.mSpeed,1000+44);
			}
		}
		resultList.add(result);
	}

	public boolean adventureChapterCheck() {
		boolean flag = false;
		// 章ごとの達成条件
		switch(chapterAdvFlag) {
		case 0: if(dungeonRoom[0][2]) flag = true; break;
		case 1: if(dungeonRoom[1][0]) flag = true; break;
		case 2: if(dungeonRoom[1][4]) flag = true; break;
		case 3: if(dungeonRoom[2][0]) flag = true; break;
		case 4: if(dungeonComp[2][1] >= 1170) flag = true; break;
		case 5: if(dungeonRoom[3][0]) flag = true; break;
		case 6: if(dungeonComp[3][2] >= 3440) flag = true; break;
		case 7: if(dungeonRoom[4][0]) flag = true; break;
		case 8: if(dungeonRoom[4][3]) flag = true; break;
		case 9: if(dungeonRoom[5][0]) flag = true; break;
		case 10: if(dungeonComp[5][3] >= 680) flag = true; break;
		case 11: if(dungeonRoom[6][0]) flag = true; break;
		case 12: if(dungeonComp[6][4] >= 980) flag = true; break;
		case 13: if(dungeonRoom[7][0]) flag = true; break;
		case 14: if(dungeonRoom[8][0]) flag = true; break;
		case 15: if(dungeonComp[8][7] >= 260) flag = true; break;
		default: break;
		}
		if(flag) {
			States resChap = new States();
			resChap.mLife = RESULT_ADV_CHAP;
			int[] nums = new int[asloader.loadNumber("Data/Result/ResultAdventure.txt")];
			int[] result = asloader.loadNumbers("Data/Result/ResultAdventure.txt");
			resChap.mAtk = chapterAdvFlag;
			resChap.mSpeed = result[resChap.mAtk];
			resultList.add(resChap);
			chapterAdvFlag++;
			newAdvFlag = START_UP;
		}
		return flag;
	}

	public boolean weaponChapterCheck(StatesWeapon _wepSt) {
		boolean flag = false;
		// 章ごとの達成条件
		switch(chapterWepFlag) {
		case 0: if(_wepSt.itm.st.mAtk >= 300) flag = true; break;
		case 1: if(_wepSt.itm.st.mLife >= 300) flag = true; break;
		case 2: if(_wepSt.itm.st.mAtk >= 500) flag = true; break;
		case 3: if(_wepSt.itm.st.mAtk >= 800) flag = true; break;
		case 4: if(_wepSt.itm.st.mLife >= 1000) flag = true; break;
		case 5: if(_wepSt.itm.st.mAtk >= 1250) flag = true; break;
		case 6: if(_wepSt.itm.st.mAtk >= 2000) flag = true; break;
		case 7: if(_wepSt.itm.st.mLife >= 2250) flag = true; break;
		case 8: if(_wepSt.itm.st.mAtk >= 4000) flag = true; break;
		case 9: if(_wepSt.itm.st.mAtk >= 6000) flag = true; break;
		case 10: if(_wepSt.itm.st.mAtk >= 8000) flag = true; break;
		case 11: if(_wepSt.itm.st.mAtk >= 10000) flag = true; break;
		case 12: if(_wepSt.itm.st.mAtk >= 15000) flag = true; break;
		default: break;
		}
		if(flag) {
			States resChap = new States();
			resChap.mLife = RESULT_WEP_CHAP;
			int[] nums = new int[asloader.loadNumber("Data/Result/ResultWeapon.txt")];
			int[] result = asloader.loadNumbers("Data/Result/ResultWeapon.txt");
			resChap.mAtk = chapterWepFlag;
			resChap.mSpeed = result[resChap.mAtk];
			resultList.add(resChap);
			chapterWepFlag++;
			newWepFlag = START_UP;
		}
		return flag;
	}

	public void createItemBook(ObjectButton[] _listMetal, StatesItem[] _listStMetal, ObjectButton[] _listMat,
							   StatesItem[] _listStMat, boolean _flag, int _y) {
		Bitmap metalImg = asloader.loadImage("Graphic/Item/ItemMetal.png");
		Bitmap matImg = asloader.loadImage("Graphic/Item/menuMaterial.png");
		Bitmap iconBase = asloader.loadImage("Graphic/Item/IconBase.png");

		Bitmap windowImg = createWindowImage(80,80,
				asloader.loadImage(STR_SYSTEM + "WindowSelect.png"));

		Rect metalSrc = new Rect(0,0,64,64);
		Rect metalDst = new Rect(8,8,64+8,64+8);
		Rect matSrc = new Rect(0,0,64,64);
		Rect matDst = new Rect(8,8,64+8,64+8);

		checkItemFlag(true);
		int buf;
		for (int i = 0,te=15, p=0; i < te; i++) {
			_listStMetal[i] = new StatesItem();
			_listStMetal[i] = asloader.loadItem("Data/Metal/Metal" + i + ".txt");

			if (flagMetal[i] && carryMetal[i]>0 || _flag) {
				Bitmap itemBmp = Bitmap.createBitmap(80,80,Config.ARGB_8888);
				Canvas itemCanvas = new Canvas(itemBmp);
				itemCanvas.drawBitmap(windowImg, 0, 0, null);
				metalSrc.offsetTo(i * 64, 0);
				Paint paint = new Paint();
				if(!flagMetal[i]) {
					// アイテム未保有
					itemCanvas.drawBitmap(iconBase, 8,8, null);
					LightingColorFilter filter = new LightingColorFilter(0 ,0xFF000000);
					paint.setFilterBitmap(true);
					paint.setColorFilter(filter);
				}
				// 画像のフラグにより遮蔽物を出すか
				itemCanvas.drawBitmap(metalImg, metalSrc, metalDst, paint);
				if(flagMetal[i]) {
					// 個数表示
					String str;
					buf = carryMetal[i];
					if(buf<10)
						str = " "+ buf;
					else
						str = String.valueOf(buf);
					fontPaint.setTextSize(24);
					fontPaint.setColor(Color.BLACK);
					itemCanvas.drawText(str , 32+9, 63+8, fontPaint);
					if(buf>=20)
						fontPaint.setColor(Color.RED);
					else if(buf>=15)
						fontPaint.setColor(Color.YELLOW);
					else if(buf<=0)
						fontPaint.setColor(Color.GRAY);
					else
						fontPaint.setColor(Color.WHITE);
					itemCanvas.drawText(str , 32+7, 61+8, fontPaint);
				}
				_listMetal[p] = new ObjectButton(itemBmp,1,
						(p%8)*80+40+SCREEN_X, (p/8)*80+_y);
				_listMetal[p].mFrame = (!flagMetal[i]) ? 15 : 25;
				_listMetal[p].mFlag = DISABLE;
				_listMetal[p].mNum = i;
				p++;
			}
		}
		metalImg.recycle();
		metalSrc.offsetTo(0, 0);

		for (int i = 0,te=45, p=0; i < te; i++) {
			_listStMat[i] = new StatesItem();
			_listStMat[i] = asloader.loadItem("Data/Material/Material" + i + ".txt");
			if (flagMat[i] && carryMat[i]>0 || _flag) {
				Bitmap itemBmp = Bitmap.createBitmap(80,80,Config.ARGB_8888);
				Canvas itemCanvas = new Canvas(itemBmp);
				itemCanvas.drawBitmap(windowImg, 0, 0, null);
				matSrc.offsetTo(i * 64, 0);
				Paint paint = new Paint();
				if(!flagMat[i]) {
					// アイテム未保有
					itemCanvas.drawBitmap(iconBase, metalSrc, metalDst, null);
					LightingColorFilter filter = new LightingColorFilter(0 ,0xFF000000);
					paint.setFilterBitmap(true);
					paint.setColorFilter(filter);
				}
				// 画像のフラグにより遮蔽物を出すか
				itemCanvas.drawBitmap(matImg, matSrc, matDst, paint);
				if(flagMat[i]) {
					// 個数表示
					String str;
					buf = carryMat[i];
					if(buf<10)
						str = " "+ buf;
					else
						str = String.valueOf(buf);
					fontPaint.setTextSize(24);
					fontPaint.setColor(Color.BLACK);
					itemCanvas.drawText(str , 32+9, 63+8, fontPaint);
					if(buf>=20)
						fontPaint.setColor(Color.RED);
					else if(buf>=15)
						fontPaint.setColor(Color.YELLOW);
					else if(buf<=0)
						fontPaint.setColor(Color.GRAY);
					else
						fontPaint.setColor(Color.WHITE);
					itemCanvas.drawText(str , 32+7, 61+8, fontPaint);
				}
				_listMat[p] = new ObjectButton(itemBmp,1,
						(p%8)*80+40+SCREEN_X, _y+200+(p/8)*80);
				_listMat[p].mFrame = (!flagMat[i]) ? 7 : 25;
				_listMat[p].mFlag = DISABLE;
				_listMat[p].mNum = i;
				p++;
			}
		}
		iconBase.recycle();
		matImg.recycle();
		windowImg.recycle();
		mFlag = ENABLE;
	}

	public void slideItemBook(ObjectButton[] _listMetal, ObjectButton[] _listMat, int _x, int _y) {
		for (int i = 0,te=_listMetal.length; i < te; i++) {
			_listMetal[i].slide(-1,(i%8)*80+40+_x,(i/8)*80+_y);
		}
		for (int i = 0,te=_listMat.length; i < te; i++) {
			_listMat[i].slide(-1,(i%8)*80+40+_x,(_y+200)+(i/8)*80);
		}
	}

	public boolean createMenu(ObjectButton[] _menu, int _now) {
		_menu[5] = new ObjectButton(asloader.loadImage(STR_SYSTEM + "Gradation.png"),1, SCREEN_X/2, SCREEN_Y-50);
		_menu[5].mDst.right = SCREEN_X/2 + SCREEN_X;
		_menu[5].mSize = SCREEN_X/2;
		int wepStock=0;
		for(int i=0;i<3;i++) {
			if(wepFlag[i]==ENABLE) wepStock++;
		}

		for(int i=0,posX,posY;i<5;i++) {
			posX = 50 + (i*110); posY = SCREEN_Y - 50;
			if(i==2) posX += 50;
			else if(i>2) posX += 100;
			_menu[i] = new ObjectButton(asloader.loadImage(STR_BUTTON + "ButtonMenu" + i + ".png"),1,posX,posY);
			_menu[i].mSize /= 2;
			_menu[i].width /= 2; _menu[i].mSrc.right /= 2; _menu[i].mDst.offsetTo(0, 0); _menu[i].mDst.right /= 2;
			if (i == _now) {
				_menu[i].mSrc.offsetTo(_menu[i].width, 0);
				_menu[i].mFlag=DISABLE + 8 + 1;
			}

		}
		if((!tutorialFlag[1]) || (!checkItemFlag(false))) {
			_menu[1].mFlag=7;
		}
		if(!tutorialFlag[2]) {
			_menu[3].mFlag=7;
		}
		if(wepStock==0) {
			_menu[4].mFlag=7;
		}
		return (wepStock>0);
	}
	public void drawMenu(ObjectButton[] _menu, Canvas _canvas) {
		int y = _menu[0].mScale + 12;

		ObjectBase.anti.setAlpha((int)(200+Math.sin(mFrame/ 3f)*50));
		int cnt = 0;
		for(StatesRequest s : freeQuest)
			if(s.mFlag)
				cnt++;
		cnt+=requestFlag;
		if(cnt>0 && _menu[3].mFrame >= 24) {
			// 委托
			_canvas.drawBitmap(asloader.bmpList.get(0), _menu[3].mPosX+10, _menu[3].mPosY-y, ObjectBase.anti);
			Paint paint = new Paint();
			if(requestFlag>DISABLE) {
				paint.setColor(Color.WHITE);
				paint.setTextSize(25);
				_canvas.drawText("C", _menu[3].mPosX+26,_menu[3].mPosY-28, paint);
			} else {
				paint.setColor(Color.WHITE);
				paint.setTextSize(25);
				_canvas.drawText(String.valueOf(cnt), _menu[3].mPosX+27,_menu[3].mPosY-28, paint);
			}
		}
		// 结果
		if(resultList.size()>0 && _menu[2].mFrame >= 24)
			_canvas.drawBitmap(asloader.bmpList.get(0), _menu[2].mPosX+10+50, _menu[2].mPosY-y, ObjectBase.anti);

		ObjectBase.anti.setAlpha(255);
	}
	public void sceneMenu() {
		switch(mNext) {
		case FORGE: new SceneCompose(); break;
		case ITEM: new SceneStorage(); break;
		case 2:
			if(getScene() == scene.SHOP) {
				new SceneMenu(SHOP);
			} else {
				new SceneMenu(0-1);
			}
			break;
		case 3: new SceneShop(null); break;
		case 4: new SceneSelectDungeon(); break;
		}
	}
	public boolean touchMenu(ObjectButton[] _menu,int _x,int _y) {
		for(int i=0; i<5; i++) {
			if(_menu[i].mDst.contains(_x,_y) && _menu[i].mFrame>=DISABLE+25) {
				changeScene();
				_menu[i].sizeUp(DISABLE+1);
				mNext = (char)i;
				if(i==0) {
					for(int j=1; j<5; j++) {
						_menu[j].mFlag=DISABLE+50;
					}
					Audio.sound(AudioControl.SE_OK, 0.8f,1.0f);
				} else {
					Audio.sound(AudioControl.SE_BUTTON, 0.8f ,1.0f);
				}
				return true;
			}
		}
		return false;
	}
	public void createOption(ObjectButton[] _option) {
		Bitmap paper = asloader.loadImage("Graphic/Option/OptionPaper.png");
		Bitmap bmp = Bitmap.createBitmap(paper.getWidth(), paper.getHeight(), Config.ARGB_8888);
		Rect rect = new Rect(0,0,paper.getWidth(), paper.getHeight());
		Canvas bmpCanvas = new Canvas(bmp);
		bmpCanvas.drawBitmap(paper, null, rect, null);

		paper.recycle();
		// 设置，鸣谢
		Bitmap option = asloader.loadImage("Graphic/Option/FontOption.png");
		Bitmap credit = asloader.loadImage("Graphic/Option/FontCredit.png");
		bmpCanvas.drawBitmap(option, 50, 112, null);
		bmpCanvas.drawBitmap(credit, 50, 310, null);

		option.recycle(); credit.recycle();

		_option[4] = new ObjectButton(bmp, 1, SCREEN_X /2, SCREEN_Y /2);
		_option[4].adFlag = true;

		_option[0] = new ObjectButton(asloader.loadImage("Graphic/Option/ButtonInit.png"), 1, 470, 110);
		_option[0].adFlag = true;
		_option[1] = new ObjectButton(asloader.loadImage("Graphic/Option/GraphicMode.png"), 1, SCREEN_X /2, 260);
		_option[1].width /=2; _option[1].mSize /=2; _option[1].mSrc.right /=2; _option[1].mDst.offsetTo(0, 0); _option[1].mDst.right /=2;
		_option[1].adFlag = true;
		if(!GameRun.drawHighMode) _option[1].mSrc.offsetTo(_option[1].width,0);
		_option[2] = new ObjectButton(asloader.loadImage(STR_BUTTON +"ButtonBack.png"), 1, SCREEN_X -125, SCREEN_Y -125);
		_option[2].adFlag = true;

		int posY = 150+300;
		_option[3] = new ObjectButton(asloader.loadImage("Graphic/Option/ButtonLink.png"), 1, 314, posY);
		_option[3].adFlag = true;
		mFlag = OPTION_FLAG;

		String[] crePos = asloader.loadSentence("Data/Link/Member.txt");
		Log.d("vivi", "crePos~~~" + crePos.length);

		fontPaint.setColor(Color.WHITE);
		for (int i = 0, te = crePos.length; i < te; i++) {
			if(i==0) fontPaint.setTextSize(36);
			else fontPaint.setTextSize(28);
			fontPaint.setColor(Color.rgb(48,34,26));
			posY+=45; bmpCanvas.drawText(crePos[i], 50, posY, fontPaint);
		}
	}
	public ObjectDialog createOptionDecide() {
		ObjectDialog dialog = new ObjectDialog(
				createWindowImage(560, 160, asloader.loadImage(STR_SYSTEM +"WindowMenu.png")),
				SCREEN_X /2, SCREEN_Y /2-200,
				asloader.loadSentence("Data/Dialog/Question/OptionInit.txt"),
				asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"),
				DISABLE,true,true,true);
		mFlag = OPTION_DECIDE;
		return dialog;
	}

	public boolean touchOption(ObjectButton[] _option, ObjectDialog _dialog,int _x,int _y) {
		if(mFlag == OPTION_DECIDE) {
			if(_dialog.mChoices[0].mDst.contains(_x,_y)) {
				_dialog.select(0);
				_dialog.dead = true;
				Audio.sound(AudioControl.SE_OK,0.8f,1.0f);
				clearStaticField();
				mFlag = OPTION_FLAG;
				return true;
			} else {
				_dialog.select(1);
				_dialog.dead = true;
				Audio.sound(AudioControl.SE_CANCEL,0.8f,1.0f);
				mFlag = OPTION_FLAG;
			}
		} else if(mFlag == OPTION_FLAG) {
			if(_option[0].mDst.contains(_x,_y)) {
				mFlag = 'Z';
			} else if(_option[1].mDst.contains(_x,_y)) {
				Audio.sound(AudioControl.SE_BUTTON,0.8f,1.0f);
				if(GameRun.drawHighMode) {
					GameRun.drawHighMode = false;
					_option[1].mSrc.offsetTo(_option[1].width,0);
				} else {
					GameRun.drawHighMode = true;
					_option[1].mSrc.offsetTo(0,0);
				}
			} else if(_option[2].mDst.contains(_x,_y)) {
				for(int i=0;i<5;i++) {
					_option[i].mFlag=ENABLE+47;
					_option[i].dead=true;
					_option[i]=null;
				}
				Audio.sound(AudioControl.SE_CANCEL,0.8f,1.0f);
				if(getScene() == scene.TITLE) {
					mFlag = OPTION_DECIDE-90;
				} else {
					mFlag = SHOP;
				}
				return false;
			} else if(_option[3].mDst.contains(_x,_y)) {
				if(_option[3].mFrame >= 25) {
					EgamePay.moreGame(MainActivity.instance);
				}
				return false;
			}
		}
		return false;
	}

	public void onDown(MotionEvent _event) {
	}

	public void singleTap(MotionEvent _event) {
	}
	public void scroll(MotionEvent downEv, MotionEvent scrollEv, float distanceX, float distanceY) {
	}
	public void fling(MotionEvent downEv, MotionEvent fligEv, float _flingX, float _flingY) {
	}
	public static void listGetOnDown(MotionEvent _event) {
		for (SceneBase list:sceneList) {
			list.onDown(_event);
		}
	}
	public static void listGetSingleTap(MotionEvent _event) {
		for (SceneBase list:sceneList) {
			list.singleTap(_event);
		}
	}
	public static void listGetScroll(MotionEvent downEv, MotionEvent scrollEv, float distanceX, float distanceY) {
		for (SceneBase list:sceneList) {
			list.scroll(downEv, scrollEv, distanceX, distanceY);
		}
	}
	public static void listGetFling(MotionEvent downEv, MotionEvent fligEv, float _flingX, float _flingY) {
		for (SceneBase list:sceneList)
		list.fling(downEv, fligEv, _flingX, _flingY);
	}
	public static void listUpdate() {
		for(int i=0,te=sceneList.size();i<te;i++) {
			sceneList.get(i).update();
		}
		listRemove();
	}
	public static void listDraw(Canvas _canvas) {
		for (int i=0,te=sceneList.size();i<te;i++) {
			sceneList.get(i).draw(_canvas);
		}
	}
	public static void listRemove() {
		for (int i=0;i<sceneList.size();) {
			if (sceneList.get(i).mFlag==DISABLE) {
				sceneList.get(i).deleteImage();
				sceneList.remove(i);
			} else {
				i++;
			}
		}
	}
	public static void initStaticField(Context _context, int _x, int _y) {
		sceneContext = _context;
		SCREEN_X=_x;SCREEN_Y=_y;
		sceneList = Collections.synchronizedList(new ArrayList<SceneBase>());
		resultList = Collections.synchronizedList(new ArrayList<States>());
		ef = new EffectManager(_context);
		fn = new FontManager();
		typeFace = Typeface.createFromAsset(_context.getAssets(), "Data/Font/simhei.ttf");
		fontPaint = new Paint();
		fontPaint.setTypeface(typeFace);
		fontPaint.setAntiAlias(true);
		Audio = new AudioControl(_context);
		Audio.startUpAudioPlayer();
		Audio.loadSoundList();

		plySt = new States();

		wepFlag = new char[3];
		wepSt = new StatesWeapon[3];
		for(int i=0;i<3;i++) {
			wepSt[i] = new StatesWeapon();
		}

		carryMetal = new char[15];
		flagMetal = new boolean[15];
		carryMat = new char[45];
		flagMat = new boolean[45];

		lockChoice = new boolean[10];
		tutorialFlag = new boolean[20];

		charaFlag = new char[10];

		freeQuest = new StatesRequest[4];
		for(int i=0;i<MAX_REQUEST;i++) {
			freeQuest[i] = new StatesRequest();
		}
		actQuest = new StatesRequest();

		dungeonRoom = new boolean[MAX_DUNGEON_SEED][MAX_DUNGEON_ROOM];
		dungeonComp = new int[MAX_DUNGEON_SEED][MAX_DUNGEON_ROOM];

		wantedBoss = new boolean[MAX_BOSS];

		resumeFlag = false;

		clearStaticField();

		dataManager = new SaveAndLoad(_context);
		dataManager.loadData();

		for(int i=0;i<MAX_WEAPON;i++) {
			if(wepSt[i].itm.st.mLife <= DISABLE && wepFlag[i]==ENABLE)
				wepFlag[i]=START_UP;
		}
	}

	public static void clearStaticField() {
		advLv = 1;	advExp = 0;
		plySt.setStates(advLv*5 + 95, advLv + 1, (advLv/10)+1);
		plySt.mName=" ";

		fame = 0;
		plusHp = 0; plusAt = 0; plusSp = 0;

		resQuest = 0; resWeapon = 0; resBreak = 0;
		resDead = 0; resKill = 0; lucky = 0; resultNum = 0; resGuard = 0; resCritical = 0; resDamage = 0; resultMoney = 0;
		resDungeon = 0;
		chapterAdvFlag = 0; chapterWepFlag = 0; storyFlag = 0;
		newAdvFlag = newWepFlag = 1;
		resultList.clear();

		wepSelect = 0;
		for(int i=0;i<MAX_WEAPON;i++) {
			wepSt[i]= new StatesWeapon();
			wepFlag[i]=DISABLE;
		}
		wepFlag[0]=ENABLE-1;

		carryMoney = 0;

		for(int i=0;i<15;i++) {
			carryMetal[i] = '\u0000';
			flagMetal[i] = false;
		}
		for(int i=0;i<45;i++) {
			carryMat[i] = '\u0000';
			flagMat[i] = false;
		}
		requestFlag = '\u0000';
		for(int i=0;i<MAX_TUTORIAL;i++) {
			tutorialFlag[i] = false;
		}
		for(int i=0;i<10;i++) {
			lockChoice[i] = false;
		}
		lockChoice[0] = true;
		lockChoice[5] = true;

		for(int i=0;i<10;i++)
			charaFlag[i] = 0;

		for(int i=0;i<MAX_REQUEST;i++) {
			freeQuest[i] = new StatesRequest();
		}
		actQuest = new StatesRequest();

		for(int i=0;i<MAX_DUNGEON_SEED;i++) {
			for(int j=0;j<MAX_DUNGEON_ROOM;j++) {
				dungeonRoom[i][j] = false;
				dungeonComp[i][j] = 0;
			}
		}
		dungeonRoom[0][5] = true;
		dungeonSelect = 0;
		roomSelect = 0;

		for(int i=0;i<MAX_BOSS;i++) {
			wantedBoss[i] = false;
		}
	}

	static boolean checkItemFlag(boolean _flag) {
		int cnt=0;
		if(_flag) {
			for (int i = 0, te2 = carryMetal.length; i < te2; i++) {
				if(flagMetal[i]) {
					cnt++;
				} else if(carryMetal[i] > 0) {
					flagMetal[i] = true;
					cnt++;
				}
			}
			for(int i=0, te2=carryMat.length;i<te2;i++) {
				if(flagMat[i]) {
					cnt++;
				} else if(carryMat[i] > 0) {
					flagMat[i] = true;
					cnt++;
				}
			}
		} else {
			for (int i = 0, te2 = flagMetal.length; i < te2; i++) {
				if (flagMetal[i]) {
					cnt = 1;
					break;
				}
			}
			if (cnt == 0) {
				for (int i = 0, te2 = flagMat.length; i < te2; i++) {
					if (flagMat[i]) {
						cnt++;
						break;
					}
				}
			}
		}
		return (cnt>0);
	}
	public boolean getExperience(int _exp, float _x, float _y) {
		boolean leveled=false;
		advExp += (wepSt[wepSelect].itm.mDropExp * _exp) / 100;
		if(advExp>advLv*2) {
			advExp = 0;
			advLv++;
			ObjectButton lvup = new ObjectButton(asloader.loadImage("Graphic/Dungeon/FontLevelUp.png"),1,
					_x,_y);
			lvup.mFlag = DUNGEON + 34;
			lvup.mVecY = -4f;
			lvup.mFrame = 35;
			Audio.sound(AudioControl.SE_LVUP,1.0f,1.3f);
			leveled = true;
		}
		return leveled;
	}

	public void requestTimeKeeper() {
		if(mFrame%200==0) {
			long nowTime = Calendar.getInstance().getTimeInMillis()/60000;
			Log.d("scb", " " );
			for(int i=0;i<4;i++) {
				if(freeQuest[i].mFlag && !actQuest.mFlag) {
					long time = nowTime - freeQuest[i].startTime;
					Log.d("scb", "now" + nowTime + " , que" + freeQuest[i].startTime );
					Log.d("scb","time" + time );
					long time2 = nowTime - freeQuest[i].startTime;
					if(time2>60) {
						freeQuest[i].mFlag = false;
					}
				}
			}
			int cnt=0;
			for(int i=0;i<MAX_REQUEST;i++) {
				if(freeQuest[i].mFlag) {
					cnt=i+1;
				} else {
					break;
				}
			}
			if(cnt<MAX_REQUEST) makeFreeQuest(cnt,fame);
		}
	}
	public void resumeRequestKeeper() {
		if(tutorialFlag[3]) {
			int cnt = 0;
			long resumeTime = Calendar.getInstance().getTimeInMillis()/60000;
			for(int i=0;i<4;i++) {
				if(freeQuest[i].mFlag) {
					if(resumeTime - freeQuest[i].startTime > 60)
						freeQuest[i].mFlag = false;
				}
			}
			dataManager.loadTime();
			resumeTime -= endTime;

			for(int i=0;i<MAX_REQUEST;i++) {
				if(freeQuest[i].mFlag) {
					cnt=i+1;
				} else {
					break;
				}
			}

			for(int i=0;i<resumeTime;i++) {
				if(cnt<MAX_REQUEST) {
					if(makeFreeQuest(cnt,fame*2+100)) {
						for(int j = 0;j < MAX_REQUEST;j++) {
							if(freeQuest[j].mFlag) {
								cnt=j+1;
							} else {
								break;
							}
						}
					}
				} else {
					break;
				}
			}
		}
	}

	public boolean makeFreeQuest(int _num,int _per) {
		if(_per<=(int)(Math.random()*10000)) return false;

		String [] client = asloader.loadSentence("Data/Request/Chara.txt");

		StatesRequest quest = new StatesRequest();
		double rate = 1.0f;
		int clientNum, questLv, comp=0;
		int time, prob;

		questLv = (int)(fame * 0.7 * Math.random() + fame * 0.3 + 1);

		clientNum = (int)Math.min(10,((int)(questLv/5)*Math.random()));
		quest.mClient = "委托人："+client[clientNum];
		quest.mFlag = true; quest.mNum=0;

		time = Math.min(3,1 + (int)(10 * Math.random() + questLv * Math.random() * 0.5)/15);

		// 条件がtime個そろうまで振り分ける
		int cnt=0;
		while(cnt<time && questLv>0) {
			prob = (int) (Math.random() * 3);
			comp = Math.max((int)(Math.random()*questLv)/2 + (int)(questLv/4),1);
			switch(prob) {
			case 0: {
				if(quest.mLife != 0) {
					if(quest.mSpeed==0) {
						quest.mSpeed = (int)(comp * (20 + Math.random()*10) + 780);
						if(Math.random()*10<3) {
							quest.mSpeed = -1*quest.mSpeed;
						}
						questLv-=comp;
						cnt++;
					}
					continue;
				}
				quest.mLife = (int)(comp * (35 + 10 * Math.random()) + 150);
				questLv-=comp;
				cnt++;
				} break;
			case 1: {
				if(quest.mAtk != 0) {
					if(quest.mLife==0) {
						quest.mLife = (int)(comp * (35 + 10 * Math.random()) + 150);
						questLv-=comp;
						cnt++;
					}
					continue;
				}
				quest.mAtk = (int)(comp * (75 + 25 * Math.random()) + 100);
				if(Math.random()*10<1) {
					quest.mAtk = -1*quest.mAtk;
				}
				questLv-=comp;
				cnt++;
				} break;
			case 2: {
				if(quest.mSpeed != 0) {
					if(quest.mAtk==0) {
						quest.mAtk = (int)(comp * (75 + 25 * Math.random()) + 100);
						if(Math.random()*10<1) {
							quest.mAtk = -1*quest.mAtk;
						}
						questLv-=comp;
						cnt++;
					}
					continue;
				}
				quest.mSpeed = (int)(comp * (20 + Math.random()*10) + 780);
				if(Math.random()*10<3) {
					quest.mSpeed = -1*quest.mSpeed;
				}
				questLv-=comp;
				cnt++;
				} break;
			}
		}
		if(Math.random() * (50+(fame*0.5)) > 40) {
			while(true) {
				if (quest.matNum != 999) break;
				int rand = (int) (Math.random() * 15);
				if (rand != 11 && flagMetal[rand]) {
					quest.matNum = rand;
					break;
				}
			}
		}

		switch(clientNum) {
		case 5:
			rate = 1.2f;
			if(quest.mAtk < 0) quest.mAtk = -quest.mAtk;
			quest.mAtk = (int)(quest.mAtk*1.2);
			if(quest.mSpeed > 0) quest.mSpeed = -quest.mSpeed;
			break;
		case 0:
			rate = 0.7f;
			break;
		case 2:
			if(quest.mLife == 0) {
				if(quest.mSpeed != 0) {
					if(quest.mSpeed < 0) quest.mSpeed = -quest.mSpeed;
					quest.mLife=(int)(quest.mSpeed-700);
					quest.mSpeed=0;
				} else if(quest.mAtk != 0) {
					if(quest.mAtk < 0) quest.mAtk= -quest.mAtk;
					quest.mLife=(int)(quest.mAtk*0.4);
					quest.mAtk=0;
				}
			}
			if(quest.matNum != 999) quest.matNum = (int)(quest.matNum/2);
			rate = 0.8f;
			break;
		case 4:
		case 7:
		case 9:
			 if(quest.mAtk> 0 && Math.random() >=0.5f) quest.mAtk = -quest.mAtk;
			 quest.matNum=2;
			 rate = 2.0f;
			 break;
		}

		String str="";

		if(quest.mAtk>0) {
			str += "战斗用的";
			quest.reward += (int)(quest.mAtk * 1.3);
			quest.mStrAtk = asloader.loadSentence("Data/Request/Attack.txt")[Math.min((
					quest.mAtk + plusAt*3)/300,29)];
		} else if(quest.mAtk < 0) {
			str += "装饰用的";
			quest.reward -= (int)(quest.mAtk * 0.7);
			quest.mStrAtk = "尽可能弱";
		}
		if(quest.mLife>0) {
			if(quest.mLife>=2000)
				str += "不会折断";
			else if(quest.mLife>=1000)
				str += "结实的";
			else
				str += "耐久的";
			quest.reward += (int)(quest.mLife*1.8f);
			quest.mStrLife = quest.mLife + "　以上";
		}
		if(quest.mSpeed>0) {
			str += "容易使用";
			quest.reward += (int)((quest.mSpeed-700)*2.3f);
			quest.mStrSpeed = asloader.loadSentence("Data/Request/Speed.txt")[Math.min((quest.mSpeed-700)/100,19)];
		} else if(quest.mSpeed<0) {
			str += "慢";
			quest.reward -= (int)(quest.mSpeed +600);
			quest.mStrSpeed = "极可能慢";
		}
		quest.reward += 200;

		if(quest.matNum != 999) {
			str += asloader.loadItem("Data/Metal/Metal" +
						quest.matNum + ".txt").st.mName;
			quest.reward *= 1.0 + (quest.matNum+2)/10.0;
		}
		quest.mName = str + "武器";

		quest.reward = (int)(quest.reward * rate);
		rate = Math.max(1,(float)fame/25);
		quest.reward *= rate*1.5f;
		quest.reward *= 0.7+cnt*0.3;
		freeQuest[_num] = quest;
		freeQuest[_num].mNum = _num;
		return true;
	}
}
