/*
 * Runs one fighter in the side-view battle, either the player (side 0) or a monster (any other
 * side), as a frame-driven state machine keyed on mFlag. Each update moves the body through its
 * current state and applies gravity, drains pending damage or healing, then attaches the player's
 * weapon and hand sprites to the new pose. draw renders the shadow, the tinted body and the
 * player's weapon, while drawUI renders the HP and ATB gauges. mNum carries requests into this
 * object (30 stops, the escape code) and signals out of it (9, 10, 50 plus side, 99). setStates
 * must run before drawUI, since it sets the life values and the gauge layout.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/*
 * 	ゲーム画面の戦闘に関わるキャラクター(敵含む)のクラスです。
 * 	基本的な行動、画像配置、ステータス差中、ゲージ管理などをしています。
 */
public class ObjectBattler extends ObjectBase{
	
	/**
	 * Added to mVecY every update, just before movePos.
	 */
	static final float GRAVITY = 2.0f;
	static final char ENTRY = 4;
	static final char LAND = 5;
	static final char STEP = 6;
	/**
	 * Also used as a request value: when mNum equals it, the idle state stops.
	 */
	static final char STOP = 30;
	static final char COMMAND = 1;
	static final char WALK = 2;
	static final char BOSS = '#';
	/**
	 * Its char value is 40, the same number as case STEP + 34 in playerSideAction, so copying mNum
	 * into mFlag enters the escape state.
	 */
	static final char ESCAPE = '(';
	
	static final int GAUGE_HEIGHT = 20;
	/**
	 * bressTime % (ACTION_TIME + 2) / 6 yields 0 for 0-5 and 1 for 6-11, so sprite columns
	 * alternate every 6 updates.
	 */
	static final int ACTION_TIME = 10;
	static final int GAUGE_BAR = 1;
	
	final String STR_DUNGEON = "Graphic/Dungeon/";
	
	/**
	 * Gauge fade level: drawUI multiplies it by 10, so 25 gives paint alpha 250, and the name and
	 * life number appear only at exactly 25.
	 */
	public int alpha;
	/**
	 * 0 for the player; the constructor maps every other side value to 1.
	 */
	char mSide;
	/**
	 * Horizontal centre of this fighter's gauges, and the x a flying monster stops at on entry.
	 */
	int STATES_X;
	int guard;
	/**
	 * In the idle state this hides the ATB gauge and stops the player's ATB gain unless mNum is
	 * 40.
	 */
	boolean wepBreak;
	int lifePlan;
	
	boolean flyFlag;
	int GROUND_Y;
	/**
	 * Shown life; damageProcess moves it a step at a time toward the value implied by mSub.
	 */
	int nowLife;
	double ATKrate;
	int ATB;
	int ATBLen;
	/**
	 * Gauge width in pixels; above 320 it is drawn as stacked 320 px bars, each worth hpPer life.
	 */
	int hpLen;
	int hpPer;
	int bressTime;
	int bress;
	int flyCount;
	int fly;
	int flexX;
	int flexY;
	/**
	 * Horizontal shake offset added by setDraw; damageProcess flips its sign and decays it.
	 */
	float damage;
	int ATBcolor;
	int[] hpColor;
	int getATB;
	/**
	 * Counts down frames of skill effects before a monster's attack can start.
	 */
	int ATKwait;
	/**
	 * Boss intro countdown, starting at 60 only when the constructor gets side 2.
	 */
	int bossAlpha;
	
	/**
	 * Encoded skill: tens give the kind, the ones digit gives the level, and 0 means a plain
	 * attack; kinds 20 and up are named from magiName.
	 */
	int action;
	int[] skillList;
	/**
	 * Cumulative percentage thresholds matched index by index to skillList.
	 */
	int[] perSkill;
	String[] skillName;
	String[] magiName;
	
	Bitmap stImg;
	Bitmap nameImg;
	Bitmap shieldImg;
	Bitmap stBackImg;
	/**
	 * The three slices of the gauge images: left cap, stretched middle and right cap.
	 */
	Rect[] barSrc;
	Rect[] barHpDst;
	Rect[] barATBDst;
	ObjectWeapon weapon;
	ObjectButton hands;
	ObjectButton shadow;
	boolean shadowFlag;
	
	
	ObjectBattler(Bitmap _img , double _scale , char _side , Boolean _fly) {
		super( _img.getWidth() , _img.getHeight() , 1 , _img , _scale );
		st = new States();
		if(_side == 0) {
			mSide = 0;
			STATES_X = SCREEN_X / 4;
		}
		else {
			mSide = 1;
			STATES_X = SCREEN_X * 3 / 4;
		}
		//自機設定
		if(mSide == 0) {
			// The player sheet is cut to one cell of a 2-column, 5-row grid, so setDraw(x, y)
			// picks column x and row y.
			width /= 2;
			mSize /= 2;
			mSrc.right /= 2;
			mDst.right /= 2;
			height /= 5;
			mScale /= 5;
			mSrc.bottom /= 5;
			mDst.bottom /= 5;
			weapon = new ObjectWeapon( SceneBase.wepSt[ SceneBase.wepSelect ] , 0.2f);
			weapon.mPosX = mPosX;
			weapon.mPosY = mPosY;
			weapon.mRot = 315;
			weapon.mFlag = 0;
			// The hand sheet is likewise cut to one cell of a 2-by-4 grid.
			hands = new ObjectButton(asloader.loadImage("Graphic/Character/BattlerHand.png"), 1, -200, 0);
			hands.mSrc.right /= 2;
			hands.mSrc.bottom /= 4;
			hands.mDst.left /= 2;
			hands.mDst.top /= 4;
			hands.mDst.right /= 2;
			hands.mDst.bottom /= 4;
			hands.width /= 2;
			hands.height /= 4;
			hands.mSize /= 2;
			hands.mScale /= 4;
			hands.mFrame = 25;
			hpColor = new int[1];
			hpColor[0] = Color.rgb(0, 204, 68);
		}
		//敵キャラ設定
		else {
			skillName = asloader.loadSentence( "Data/Monster/SkillList.txt" );
			magiName = asloader.loadSentence( "Data/Monster/MagicList.txt" );
			// One colour per stacked HP bar; drawUI cycles them with i % 6.
			hpColor = new int[6];
			hpColor[0] = Color.rgb(0, 204, 68);
			hpColor[1] = Color.rgb(136, 204, 0);
			hpColor[2] = Color.rgb(204, 68, 0);
			hpColor[3] = Color.rgb(204, 0, 136);
			hpColor[4] = Color.rgb(68, 0, 204);
			hpColor[5] = Color.rgb(0, 136, 204);
		}
		// Starts just off screen: side 0 gives x = -mSize, off the left edge, and side 1 gives
		// SCREEN_X + mSize, off the right edge.
		mPosX = SCREEN_X * mSide + mSize * (2 * mSide - 1);
		flyFlag = _fly;
		if(flyFlag) {
			// Fliers hover at a fixed height and drift in over about 18 updates. Walkers start 10
			// px above their ground and cover the distance in about 12 updates, so they fall, land
			// and enter LAND.
			GROUND_Y = 400 - mScale / 4;
			mPosY = GROUND_Y;
			mVecX = (STATES_X - mPosX) / 18;
			mVecY = -6;
		}
		else {
			mVecX = (STATES_X - mPosX) / 12;
			GROUND_Y = 550 - mScale;
			mPosY = GROUND_Y - 10;
			mVecY = -12.0f;
		}
		setDraw();
		mFlag = ENTRY;
		// Side 2 marks a boss and starts the 60-update silhouette intro.
		if(_side == 2) bossAlpha = 60;
		else           bossAlpha = 0;
		
		bress = 0;
		stImg = asloader.loadImage( "Graphic/Dungeon/Gauge.png" );
		stBackImg = asloader.loadImage( "Graphic/Dungeon/GaugeBack.png" );
		barSrc = new Rect[3];
		barHpDst = new Rect[3];
		barATBDst = new Rect[3];
		// Each gauge slice is 10x20 px; setStates and the layout code later stretch the middle
		// destinations and move them into place.
		barSrc[0] = new Rect( 0 , 0 , 10 , 20 );
		barSrc[1] = new Rect( 10 , 0 , 20 , 20 );
		barSrc[2] = new Rect( 20 , 0 , 30 , 20 );
		barHpDst[0] = new Rect( 0 , 0 , 10 , 20 );
		barHpDst[1] = new Rect( 0 , 0 , 3 , 20 );
		barHpDst[2] = new Rect( 0 , 0 , 10 , 20 );
		barATBDst[0] = new Rect( 0 , 0 , 10 , 20 );
		barATBDst[1] = new Rect( 0 , 0 , 3 , 20 );
		barATBDst[2] = new Rect( 0 , 0 , 10 , 20 );
		
		// The shadow sits on a fixed line at y 544, and actionProcess sets its width each update.
		shadow = new ObjectButton(asloader.loadImage("Graphic/Dungeon/Shadow.png"), 1, 0, 0);
		shadow.mSize = mSize;
		shadow.mFlag = 0;
		shadow.mPosY = 544;
		
		ATBcolor = Color.argb(255, 112, 212, 255);
		
		action = 0;
		
		flyCount = 0;
		fly = 0;
	}
	
	public void init() {
		
	}
	/**
	 * The order matters: damageProcess may switch mFlag to the defeat state after movement, and
	 * heroWeapon then places the weapon for the final state and position.
	 */
	public void update() {
		actionProcess();
		damageProcess();
		heroWeapon();
	}
	public void draw(Canvas _canvas) {
		shadow.mFrame = 25;
		shadow.draw(_canvas);
		shadow.mFrame = 0;
		//ハードウェアレイヤーの最大描画範囲の壁
		if( mPosX > -mSize || mPosX < mSize + 640 || mPosY > -mScale || mPosY < mScale + 960) {
			Paint paint = new Paint();
			// Only one tint applies, in this priority: red for mFlag above 50 (the monster's
			// defeat state, which also cancels the shake), a white flash on even ticks while
			// shaking or in state 8, green while healing (mSub < 0), and then the boss intro.
			if(mFlag > 50) {
				LightingColorFilter filter = new LightingColorFilter( 0xFFFFFF , 0xFFFF0000 );
	        	paint.setFilterBitmap(true);
	        	paint.setColorFilter(filter);
	        	damage = 0;
			}
			else if((damage != 0 && bressTime % 2 == 0) || (mFlag == 8 && ATB % 2 == 0)){
				LightingColorFilter filter = new LightingColorFilter( 0xFFFFFF , 0xFFFFFFFF );
	        	paint.setFilterBitmap(true);
	        	paint.setColorFilter(filter);
			}
			else if(mSub < 0) {
				LightingColorFilter filter = new LightingColorFilter( 0xFFFFFF , 0xFF00FF00 );
	        	paint.setFilterBitmap(true);
	        	paint.setColorFilter(filter);
			}
			//ボス用初登場演出
			else if(bossAlpha > 0) {
				LightingColorFilter filter;
				// Boss intro example: from bossAlpha 60 to 31 the body is a black silhouette
				// fading in, with alpha 255 - 30*8.5 = 0 at 60 and 246 at 31. Below 30 the colour
				// multiplier rises as 255 - b*8, giving 23 at 29 and 247 at 1.
				if(bossAlpha < 30) filter = new LightingColorFilter( Color.rgb(255 - bossAlpha * 8, 255 - bossAlpha * 8, 255 - bossAlpha * 8) , 0xFF000000 );
				else filter = new LightingColorFilter( 0 , 0xFF000000 );
	        	paint.setFilterBitmap(true);
	        	paint.setColorFilter(filter);
	        	if(bossAlpha > 30) paint.setAlpha((int)(255 - (bossAlpha - 30) * 8.5));
	        	bossAlpha--;
			}
			//キャラクター画像の設定
			if(mSide == 0) {
				// Picks the player's sprite row from the state: 2 walking, 1 for the attack hops
				// and state 50, 3 guarding, 4 while leaving, and 0 otherwise.
				switch(mFlag) {
				case WALK:
					setDraw(bressTime % (ACTION_TIME + 2) / 6 , 2);
					break;
				case 14:
					setDraw(0 , 1);
					break;
				case 15:
					setDraw(1 , 1);
					break;
				case 39:
				case 40:
				case 41:
					setDraw(bressTime % (ACTION_TIME + 2) / 6 , 3);
					break;
				case 51:
					setDraw(bressTime % (ACTION_TIME + 2) / 6 , 4);
					break;
				case 50:
					setDraw(1 , 1);
					break;
				default:
					setDraw(bressTime % (ACTION_TIME + 2) / 6 , 0);
					break;
				}
			}
			
			setDraw();
			
			// flexX widens both sides and flexY raises only the top. bress also moves only the top
			// edge, so breathing stretches the sprite rather than moving it, and fly shifts the
			// whole rect.
			_canvas.drawBitmap( mImg , mSrc , new Rect(mDst.left - flexX, mDst.top + bress - flexY + fly, mDst.right + flexX, mDst.bottom + fly) , paint );
			
			if(mSide == 0) {
				weapon.mFrame = 25;
				weapon.draw( _canvas );
				weapon.mFrame = 0;
				// The hand sprite is hidden in state 51.
				if(mFlag != 51)  _canvas.drawBitmap( hands.mImg , hands.mSrc , hands.mDst , paint );
			}
		}
	}
	
	protected void drawUI(Canvas _canvas) {
		Paint paint = new Paint();
		RectF rect = new RectF();
		int length , hpStock;
		//HPゲージの描画
		if(alpha > 0) {
			paint.setAlpha( alpha * 10 );
			
			_canvas.drawBitmap( stBackImg , barSrc[0] , barHpDst[0] , paint );
			_canvas.drawBitmap( stBackImg , barSrc[1] , barHpDst[1] , paint );
			_canvas.drawBitmap( stBackImg , barSrc[2] , barHpDst[2] , paint );

        	// length is the filled width in pixels, and hpStock counts the full 320 px bars under
        	// the top one. Example: hpLen 800, mLife 100, nowLife 70 gives length 560 and hpStock
        	// 1. Bar 0 is drawn full, then the top bar in colour 1 with width (70 % 40) / 40 * 320
        	// - 1 = 239, using hpPer 40.
        	length = nowLife * hpLen / st.mLife;
			hpStock = length / 320;
			if(length > 0) {
				rect.set( 1 , 0 , 319 , 20 );
				rect.offsetTo( barHpDst[0].left , barHpDst[0].top );
			}
			for(int i = 0; i <= hpStock; i++) {
				paint.setColor( hpColor[ i % 6 ] );
				if(i == hpStock){
					// Only the topmost bar is partial; lower bars keep the full 318 px rect set
					// above.
					if(hpLen > 320)  rect.set( 1 , 0 , (float)(nowLife % hpPer) / (float)(hpPer) * 320.0f - 1 , 20 );
					else             rect.set( 1 , 0 , ((float)nowLife / (float)st.mLife) * (float)hpLen - 1 , 20 );
					rect.offsetTo( barHpDst[0].left , barHpDst[0].top );
				}
				_canvas.drawRoundRect( rect , 8 , 8 , paint );
			}
			
			
			_canvas.drawBitmap( stImg , barSrc[0] , barHpDst[0] , paint );
			_canvas.drawBitmap( stImg , barSrc[1] , barHpDst[1] , paint );
			_canvas.drawBitmap( stImg , barSrc[2] , barHpDst[2] , paint );
			//「盾」画像の描画
			if(shieldImg != null) {
				_canvas.drawBitmap( shieldImg , barHpDst[1].centerX() - shieldImg.getWidth() / 2 , barHpDst[0].top - shieldImg.getHeight() - 8 , paint );
			}
			//キャラ名の描画
			if(alpha == 25) {
				_canvas.drawBitmap( nameImg , barHpDst[1].centerX() - nameImg.getWidth() / 2 , barHpDst[0].top + 60 , paint );
				String tex = String.valueOf( nowLife );
				// Centres the number on the gauge, assuming about 11 px per digit.
				int texX = (int)( barHpDst[1].centerX() - (float)tex.length() * 5.5f );
				SceneBase.fontPaint.setTextSize( 22 );
				SceneBase.fontPaint.setColor( 0xFF000000 );
				// A black copy offset by one pixel is drawn first as a drop shadow.
				_canvas.drawText( tex , texX + 1 , barHpDst[0].bottom - 2 , SceneBase.fontPaint );
				SceneBase.fontPaint.setColor( 0xFFFFFFFF );
				_canvas.drawText( tex , texX , barHpDst[0].bottom - 3 , SceneBase.fontPaint );
			}
		}
		//ATBゲージの描画
		if( (mFlag == 0 && !wepBreak)  || mFlag == 39) {
			_canvas.drawBitmap( stBackImg , barSrc[0] , barATBDst[0] , paint );
			_canvas.drawBitmap( stBackImg , barSrc[1] , barATBDst[1] , paint );
			_canvas.drawBitmap( stBackImg , barSrc[2] , barATBDst[2] , paint );
			
			paint.setColor( ATBcolor );
			rect.offsetTo( 0 , 0 );
			// The width works out to ATB itself, so each ATB point fills one pixel.
			rect.set( 0 , 0 , (float)ATB / (float)ATBLen * (float)ATBLen , 20 );
			rect.offsetTo( barATBDst[0].left , barATBDst[0].top );
			_canvas.drawRoundRect( rect , 8 , 8 , paint );
			
			_canvas.drawBitmap( stImg , barSrc[0] , barATBDst[0] , paint );
			_canvas.drawBitmap( stImg , barSrc[1] , barATBDst[1] , paint );
			_canvas.drawBitmap( stImg , barSrc[2] , barATBDst[2] , paint );
		}
	}
	
	//識別子を公開
	@Override
	public type getType() {
		return type.BATTLER;
	}
	
	public void setDraw() {
		// Places the destination's top-left at (mPosX - mSize, mPosY - mScale), shifted sideways
		// by the current shake.
		mDst.offsetTo( (int)( mPosX - mSize + damage ) , (int)( mPosY - mScale ) );
	}
	public void setDraw(int _x , int _y) {
		mSrc.offsetTo( width * _x , height * _y );
		mDst.offsetTo( (int)( mPosX - mSize + damage ) , (int)( mPosY - mScale ) );
	}
	//画像解放
	public void deleteImage() {
		super.deleteImage();
		safeRelease(stImg);
		safeRelease(stBackImg);
		safeRelease(nameImg);
		safeRelease(shieldImg);
	}
	
	//制御関連処理
	private void actionProcess() {
		bressTime++;
		// Breathing: a sine with a period of about 44 updates and an amplitude of mScale / 30.
		bress = (int)( Math.sin(bressTime / 7.0f) * mScale / 30.0 );
		
		shadow.mDst.offsetTo(0, 0);
		if(mSide == 0) {
			// The shadow loses one pixel of width per pixel of height above the ground, so a jump
			// shrinks it.
			shadow.mDst.right = (int)(mSize - (GROUND_Y - mPosY));
			shadow.mPosX = mPosX + 60;
		}
		else {
			shadow.mDst.right = (int)(mSize * 2 - (GROUND_Y - mPosY));
			shadow.mPosX = mPosX;
		}
		shadow.setDraw();
		
		
		if(mSide == 0) playerSideAction();
		else           monsterSideAction();
		
		
		// Gravity is applied after the state logic, so a jump velocity set this frame takes effect
		// at once. The ground clamp zeroes vertical speed, which is what the landing checks rely
		// on.
		mVecY += GRAVITY;
		movePos();
		
		if(mPosY >= GROUND_Y) {
			mPosY = GROUND_Y;
			mVecY = 0;
		}
	}
	
	private void playerSideAction() {
		switch(mFlag) {
			case 0: //コマンド受付
				// ATB fills only while alive. With a broken weapon it fills only when mNum is 40.
				if( nowLife > 0 && (!wepBreak || mNum == 40) ) ATB += getATB;
				//ATBゲージが最大になったら「攻撃」を選択
				if(ATB > st.mSpeed) {
					ATB = 0;
					mFlag = 10;
					mNum = 9;
				}
				if(mNum == 30) {
					ATB = 0;
					mFlag = STOP;
					mNum = 0;
				}
				//「逃走」を選択した場合
				if(mNum == ESCAPE) {
					mFlag = (char)mNum;
					mNum = 0;
				}
				break;
			case COMMAND:
				// Lays out the ATB gauge centred on STATES_X at y 600. The middle slice gets the
				// length minus the two 10 px caps, so mSpeed 120 gives a 100 px middle starting at
				// STATES_X - 60.
				ATBLen = st.mSpeed;
				barATBDst[1].offsetTo( 0 , 0 );
				barATBDst[1].right = ATBLen - 20;
				if( barATBDst[1].right < 0)  barATBDst[1].right = 0;
				barATBDst[0].offsetTo( STATES_X - (ATBLen >> 1), 600 );
				barATBDst[1].offsetTo( barATBDst[0].right , 600 );
				barATBDst[2].offsetTo( barATBDst[1].right , 600 );
				mFlag = 0;
				break;
			case ENTRY: //登場後の着地
				if(mPosY >= GROUND_Y) {
					mVecX = 0;
					mFlag = LAND;
				}
				break;
			case LAND:
				mFrame ++;
				// Landing bounce whose amplitude mScale / 4 / (mFrame / 3) shrinks with time. With
				// mScale 120 it is 90 / mFrame, which falls to 3 at frame 30; the fighter then
				// stops, and its name image and gauges appear.
				flexY = -(int)(Math.sin(mFrame / 2.0f) * (mScale / 4.0f / (mFrame / 3.0f)));
				if(mScale / 4.0f / (mFrame / 3.0f) <= 3.0f) {
					flexY = 0;
					mFrame = 0;
					mFlag = STOP;
					
					createNameImage();
					alpha = 25;
				}
				break;
			case 10: //攻撃開始
				// Side 0 gives +10 and side 1 gives -10, so each side hops toward the other.
				mVecX = 10 * (mSide * -2 + 1);
				mVecY = -6;
				mFlag = 14;
				break;
			case 14:
				if(mPosY >= GROUND_Y) {
					// After the hop lands, speed drops to 1/20, a slow creep during the ten-frame
					// wind-up.
					mVecX /= 20;
					mFlag = 15;
					mNum = 10;
				}
				break;
			case 15: //攻撃準備
				mFrame ++;
				if(mFrame >= 10) {
					// Undoes the creep of those ten frames and springs back at 20 times the creep
					// speed in the opposite direction: 0.5 becomes -10.
					mPosX -= mVecX * 10;
					mVecX *= -20;
					mVecY = -6;
					mFlag = 16;
				}
				break;
			case 16: //斬りつけ
				if(mPosY >= GROUND_Y) {
					mVecX = 0;
					mFlag = 0;
					mFrame = 0;
				}
				break;
			case 39: //防御
				// Guarding keeps filling ATB, but a full gauge only posts mNum 9; leaving this
				// state is not handled here.
				ATB += getATB;
				if(bressTime % 5 == 0) {
					SceneDungeon.ef.ColdSweat( mPosX , mPosY - mScale / 2, Math.random() * 0.5 + 0.1 , Math.random() * 0.8 + 4.7);
				}
				if(ATB > st.mSpeed) {
					mNum = 9;
				}
				break;
			case STEP + 34: //逃走開始
				mVecX = -8;
				alpha -= 2;
				if(bressTime % 5 == 0) {
					SceneDungeon.ef.ColdSweat( mPosX , mPosY - mScale / 2, Math.random() * 0.5 + 0.1 , Math.random() * 0.8 + 4.7);
				}
				if(alpha < 0) {
					alpha = 0;
				}
				break;
			// Defeat landing: velocities halve while on the ground, and once vertical speed is
			// above -1 the fighter slides left at 16 and moves on to state 51.
			case 6 + 44:
				if(mPosY >= GROUND_Y) {
					mVecX *= 0.5;
					mVecY *= 0.5;
					mPosY = GROUND_Y;
					if(mVecY > -1) {
						mVecX = -16;
						mVecY = 0;
						mFlag ++;
					}
				}
				break;
			case 51: //一定時間後に退場
				alpha -= 2;
				if(alpha < 0) {
					alpha = 0;
				}
				break;
		}
	}
	
	private void monsterSideAction() {
		switch(mFlag) {
			case 0: //ATBゲージ蓄積
				// When the gauge fills, a pending skill shows its name window and enters state 8
				// for a flash; otherwise the monster attacks at once.
				ATB += getATB;
				if(ATB >= ATBLen) {
					if(action != 0) {
						// Decoding example: action 213 is kind 21, level 3, labelled magiName[1] +
						// "3"; action 42 is kind 4, labelled skillName[3] + "2".
						int skill = action / 10;
						int skillNum = action % 10;
						String skillText;
						if(action < 200) skillText = skillName[skill - 1] + skillNum;
						else             skillText = magiName[skill - 20] + skillNum;
						// Builds a 420x80 window at x SCREEN_X / 2, y 280 from the skill name,
						// with mFlag 38 and mFrame 65.
						ObjectButton frame = new ObjectButton( createSkillWindowImage( 420 , 80 , skillText ) , 1 , SCREEN_X / 2 , 280 );
						frame.mFlag = 38;
						frame.mFrame = 65;
						frame.adFlag = true;
						mFlag = 8;
					}
					else {
						mFlag = 10;
					}
					ATB = 0;
				}
				if(mNum == STOP) {
					ATB = 0;
					mFlag = STOP;
					mNum = 0;
				}
				break;
			case COMMAND: //スキル選択
				if(action == 0) {
					// Picks the first index whose threshold exceeds a random 0 to 100 value. With
					// perSkill {30, 80, 100}, a roll of 55 picks skillList[1]. If no threshold
					// exceeds it, ATBLen keeps its previous value and only the bar is laid out
					// again.
					double prob = Math.random() * 100;
					int end = skillList.length;
					for(int i = 0; i < end; i++) {
						if(perSkill[i] > prob) {
							skillSet(skillList[i]);
							if(barATBDst[1].right < 0)  barATBDst[1].right = 0;
							barATBDst[0].offsetTo( STATES_X - (ATBLen >> 1), 600 );
							barATBDst[1].offsetTo( barATBDst[0].right , 600 );
							barATBDst[2].offsetTo( barATBDst[1].right , 600 );
							mFlag = 0;
							return;
						}
					}
					if(barATBDst[1].right < 0)   barATBDst[1].right = 0;
					barATBDst[0].offsetTo( STATES_X - (ATBLen >> 1), 600 );
					barATBDst[1].offsetTo( barATBDst[0].right , 600 );
					barATBDst[2].offsetTo( barATBDst[1].right , 600 );
					mFlag = 0;
				}
				else {
					// A pending action attacks again without recharging. A level digit of 0 clears
					// action, so the next selection rolls anew.
					mFlag = 10;
					//下１桁が0の場合はactionを0に戻す
					if(action % 10 == 0)  action = 0;
				}
				break;
			case ENTRY: //登場
				if(flyFlag && mPosX <= STATES_X) {
					mVecX = 0;
					mFlag = STOP;
					alpha = 25;
					createNameImage();
				}
				else if(!flyFlag && mPosY >= GROUND_Y){
					mVecX = 0;
					mFlag = LAND;
				}
				break;
			case LAND:
				mFrame ++;
				flexY = -(int)(Math.sin(mFrame / 2.0f) * (mScale / 4.0f / (mFrame / 3.0f)));
				// Monsters also wait for the boss intro to end before settling.
				if(mScale / 4.0f / (mFrame / 3.0f) <= 3.0f  &&  bossAlpha <= 0) {
					flexY = 0;
					mFrame = 0;
					mFlag = STOP;
					
					createNameImage();
					alpha = 25;
				}
				break;
			case 8: //スキル成功演出
				// ATB is reused as a 6-update counter for the flash. Magic with wait frames left
				// goes to state 9; everything else attacks.
				ATB ++;
				if(ATB >= 6) {
					if(ATKwait > 0 && action >= 200) {
						mFlag = WALK + 7;
					}
					else {
						mFlag = 10;
					}
					ATB = 0;
				}
				break;
			case 9: //攻撃直前の動作
				// Plays the magic effects while counting ATKwait down, then returns to skill
				// selection without hopping.
				skillRunning();
				ATKwait --;
				if(ATKwait <= 0) {
					action = 0;
					mFlag = COMMAND + 0;
				}
				break;
			case 10: //攻撃開始
				mVecX = 10 * (mSide * -2 + 1);
				mVecY = -6;
				mFlag = 14;
				mNum = 9;
				break;
			case 14:
				if(mPosY >= GROUND_Y) {
					// Slower creep while a physical skill's wait frames remain.
					if(ATKwait > 0) mVecX /= 40;
					else            mVecX /= 20;
					mFlag = 15;
					mNum = 10;
				}
				break;
			case 15: //攻撃準備
				mFrame ++;
				// Skills with wait frames, such as kind 4, run their effects during the wind-up.
				// The attack launches only after ten frames and once ATKwait reaches zero.
				if(ATKwait > 0) {
					skillRunning();
					ATKwait --;
					if(ATKwait <= 0)  action = 0;	
				}
				if(mFrame >= 10 && ATKwait <= 0) {
					// Removes the creep accumulated over mFrame frames.
					mPosX -= mVecX * mFrame;
					// For a monster, the hop speed -10 becomes -0.25 (/40) or -0.5 (/20). The
					// threshold picks *-40 or *-20, and both give a spring-back of +10.
					if(mVecX > -0.3f) mVecX *= -40;
					else              mVecX *= -20;
					mVecY = -6;
					mFlag = 16;
				}
				break;
			case 16: //攻撃動作
				if(mPosY >= GROUND_Y) {
					mVecX = 0;
					mFlag = COMMAND + 0;
					mFrame = 0;
				}
				break;
			case 51: //退場
				mVecX = 0;
				mVecY = 0;
				// The defeated monster narrows and its top sinks each update. Once its width is
				// gone, it posts mNum 99.
				flexX -= (mSize + flexX) / 10 + 1;
				flexY += (mSize + flexX) / 10 + 1;
				alpha -= 2;
				if(alpha < 0) {
					alpha = 0;
				}
				if(mSize + flexX <= 1)  mNum = 99;
				break;
		}
	}
	
	private void damageProcess() {
		//ポップアップ数値のノックバック処理と減衰処理
		if(mSub != 0) {
			if( mSub > 0 ) {
				// mSub holds pending damage, drained by mSub / 8 + 1 per update. Example: mSub 40
				// moves 6 points in the first update.
				nowLife -= mSub / 8 + 1;
				mSub -= mSub / 8 + 1;
				if(nowLife <= 0) {
					nowLife = 0;
					mSub = 0;
				}
			}
			else {
				// Negative mSub is healing: mSub / 16 - 1 is negative, so life rises. Example:
				// mSub -32 adds 3 in the first update.
				nowLife -= mSub / 16 - 1;
				mSub -= mSub / 16 - 1;
				if(nowLife >= st.mLife) {
					nowLife = st.mLife;
					mSub = 0;
				}
			}
			// A fresh hit of more than 10 pending damage starts a shake of 10 px.
			if(damage == 0 && mSub > 10)  damage = 10;
		}
		if(damage > 1 || damage < -1) {
			// The shake alternates and decays: 10, -8, 6.4, -5.12 and so on, snapping to 0 once
			// within ±1.
			damage *= -0.8;
			if(damage <= 1 && damage >= -1) damage = 0;
		}
		
		//戦闘不能設定
		if( nowLife - mSub <= 0  &&  mNum == 0) {
			mFlag = (char)(mSide + 50);
			mNum = (char)(mSide + 50);
			//自機で戦闘不能の場合は武器落とし処理
			if(mSide == 0) {
				weapon.mVecX = 2;
				weapon.mVecY = -19;
				weapon.mDst.offsetTo(0, 0);
				weapon.mDst.offsetTo( -weapon.mDst.right / 2 , -weapon.mDst.bottom / 2 );
				hands.mPosX = -100;
				
				mVecY = -12;
				mVecX = -7;
				// Lifts the body one pixel so state 50's ground check does not fire in the next
				// update.
				mPosY -= 1;
			}
		}
		
		//空中に浮いているように動かす処理
		if(flyFlag) {
			flyCount ++;
			// Hovering bob with an amplitude of a quarter of mScale.
			fly = (int)(Math.sin(flyCount / 8.0f) * mScale / 4.0);
		}
	}
	
	private void heroWeapon() {
		if(mSide == 0) {
			switch(mFlag) {
				case WALK:
					weapon.mSrc.offsetTo(0 , weapon.mSrc.top);
					weapon.mPosX = mPosX - 20;
					weapon.mPosY = mPosY + bress + 30;
					weapon.mRot = 300;
					hands.mPosX = mPosX - 20;
					hands.mPosY = mPosY + bress + 30;
					hands.setDraw(0 , 1);
					break;
				case 14:
					weapon.mSrc.offsetTo(weapon.width , weapon.mSrc.top);
					weapon.mPosX = mPosX - 20;
					weapon.mPosY = mPosY - 5;
					weapon.mRot = 320;
					hands.mPosX = mPosX - 20;
					hands.mPosY = mPosY;
					hands.setDraw(0 , 1);
					break;
				case 15:
					weapon.mSrc.offsetTo(weapon.width , weapon.mSrc.top);
					weapon.mPosX = mPosX + 35;
					weapon.mPosY = mPosY + 55;
					ObjectRotate trail;
					int before = weapon.mRot;
					// The swing adds 70 degrees per update, up to 460. Each 10 degree step crossed
					// spawns a trail copy of the blade; for example, 315 to 385 spawns seven, at
					// 315 through 375.
					weapon.mRot += 70;
					if(weapon.mRot > 460) {
						weapon.mRot = 460;
						shadowFlag = false;
					}
					for(int i = before; i < weapon.mRot; i += 10) {
						trail = new ObjectRotate(weapon.mImg , 1 , i , weapon.mPosX + 10 , weapon.mPosY - 10 , 0 , 0);
						trail.mSrc.bottom -= weapon.handleH;
						trail.mSrc.right /= 2;
						trail.mSize /= 2;
						trail.mSrc.offsetTo(trail.mSrc.right , 0);
						trail.mDst.bottom -= weapon.handleH;
						trail.mDst.offsetTo(weapon.mDst.left , weapon.mDst.top);
						trail.mFlag = 52;
						trail.mFrame = i / 5 - 70;
						trail.adFlag = true;
						trail.mRot = i;
					}
					shadowFlag = true;
					hands.mPosX = mPosX + 35 + mFrame / 2;
					hands.mPosY = mPosY + 52 + mFrame / 2;
					// The hand frame changes once the swing passes 420 degrees.
					if(weapon.mRot < 420)  hands.setDraw(0 , 2);
					else                   hands.setDraw(1 , 2);
					break;
				case 39:
				case 40:
				case 41:
					weapon.mSrc.offsetTo(0 , weapon.mSrc.top);
					weapon.mPosX = mPosX + 20;
					weapon.mPosY = mPosY + bress + 34;
					weapon.mRot = 60;
					hands.mPosX = mPosX + 20;
					hands.mPosY = mPosY + bress + 34;
					hands.setDraw(0 , 3);
					break;
				case 50:
				case 51:
					// While weapon.mNum is 0 the dropped weapon falls and spins 38 degrees per
					// update. It settles at 180 once it is low, falling and within 155-205
					// degrees, then crops a fifth from the top of its source, keeping at least
					// handleH rows. The increment of mNum makes this happen once.
					if(weapon.mNum == 0) {
						hands.mPosX = -100;
						weapon.mVecY ++;
						weapon.mRot -= 38;
						if(weapon.mRot < 0)  weapon.mRot += 360;
						
						if( weapon.mPosY > 550.0 - weapon.mScale * 0.75  &&  weapon.mVecY > 0  &&  weapon.mRot > 155  &&  weapon.mRot < 205 ) {
							weapon.mRot = 180;
							weapon.mVecX = 0;
							weapon.mVecY = 0;
							weapon.mNum ++;
							weapon.mSrc.top += (weapon.mSrc.bottom - weapon.mSrc.top) / 5;
							if(weapon.mSrc.bottom - weapon.mSrc.top < weapon.handleH)  weapon.mSrc.top = weapon.mSrc.bottom - weapon.handleH;
						}
					}
					
					break;
				default:
					weapon.mSrc.offsetTo(0 , weapon.mSrc.top);
					weapon.mPosX = mPosX - 20;
					weapon.mPosY = mPosY + bress + 34;
					// Idle sway of ±8 degrees around 300, with a period of about 12 updates.
					weapon.mRot = (int)( 300 + Math.sin(bressTime / 1.91f) * 8 );
					hands.setDraw(bressTime % (ACTION_TIME + 2) / 6 , 0);
					int sinX = -20;
					int sinY = 32;
					if(mFlag == ENTRY) {
						sinX = -5;
						sinY = 37;
					}
					hands.mPosX = (float)( mPosX + sinX - Math.sin(bressTime / 1.91f) * 1 );
					hands.mPosY = (float)( mPosY + sinY + Math.sin(bressTime / 1.91f) * 1 ) + bress;
					break;
			}
		}
	}
	
	
	//パラメータセット動作
	public void setStates( States _st ) {
		st.copyStates( _st );
		// Resets shown life to full. A monster's gauge length grows with its life relative to
		// PLAYER_ATK; the player's is fixed at 200 px.
		nowLife = _st.mLife;
		if(mSide == 0)  hpLen = 200;
		else            hpLen = st.mLife * 80 / SceneDungeon.PLAYER_ATK;
		hpPer = _st.mLife;
		int len = hpLen / 2;
		// Example: mLife 1000 and PLAYER_ATK 100 give hpLen 800. The half-width is capped at 160,
		// hpPer becomes 1000 * 320 / 800 = 400 life per bar, and the gauge is drawn 320 px wide
		// centred on STATES_X.
		if(len > 160) {
			len = 160;
			hpPer = _st.mLife * 320 / hpLen;
		}
		
		if(hpLen >= 320) barHpDst[1].right = 300;
		else             barHpDst[1].right = hpLen - 20;
		if( barHpDst[1].right < 0)       barHpDst[1].right = 0;
		else if(barHpDst[1].right > 320) barHpDst[1].right = 320;
		barHpDst[0].offsetTo( STATES_X - len , 560 );
		barHpDst[1].offsetTo( barHpDst[0].right , 560 );
		barHpDst[2].offsetTo( barHpDst[1].right , 560 );
	}
	
	//名前のテクスチャ画像生成
	private void createNameImage() {
		// Sized at 28 px per character plus 3 for the shadow offset. Both this method and the
		// shield code below change the shared SceneBase.fontPaint size and leave its colour white.
		nameImg = Bitmap.createBitmap(28 * st.mName.length() + 3 , 33 , Bitmap.Config.ARGB_4444);
		Canvas nameCanvas = new Canvas( nameImg );
		SceneBase.fontPaint.setTextSize(28);
		SceneBase.fontPaint.setColor( 0xFF000000 );
		nameCanvas.drawText( st.mName , 3 , 31 , SceneBase.fontPaint );
		SceneBase.fontPaint.setColor( 0xFFFFFFFF );
		nameCanvas.drawText( st.mName , 0 , 28 , SceneBase.fontPaint );
		
		if(guard > 0) {
			Bitmap shieldBase = asloader.loadImage( "Graphic/Dungeon/Shield.png" );
			String tex = String.valueOf( guard );
			// The shield image is the base icon plus 11 px per digit and a 9 px margin.
			shieldImg = Bitmap.createBitmap( shieldBase.getWidth() + tex.length() * 11 + 9 , shieldBase.getHeight() , Bitmap.Config.ARGB_4444 );
			Canvas shieldCanvas = new Canvas( shieldImg );
			int x = shieldBase.getWidth() + 5;
			
			shieldCanvas.drawBitmap( shieldBase , 0 , 0 , null );
			SceneBase.fontPaint.setTextSize(22);
			SceneBase.fontPaint.setColor( 0xFF000000 );
			shieldCanvas.drawText( tex , x + 1 , 28 , SceneBase.fontPaint );
			SceneBase.fontPaint.setColor( 0xFFFFFFFF );
			shieldCanvas.drawText( tex , x - 1 , 26 , SceneBase.fontPaint );
			
			shieldBase.recycle();
		}
	}
	
	private Bitmap createSkillWindowImage( int _width , int _height , String _str ) {
		Rect[][] src = new Rect[3][3];
		Rect[][] dst = new Rect[3][3];
		Bitmap frame = asloader.loadImage( "Graphic/System/WindowSelect.png" );
		Bitmap window = Bitmap.createBitmap( _width , _height , Bitmap.Config.ARGB_8888 );
		Canvas layout = new Canvas( window );
		int x = 0;
		int y = 0;
		int w , h;
		// Nine-slice layout: the frame image is split into 3x3 cells. Corners keep their size, and
		// the middle row and column stretch to fill the window. With a 48 px frame and width 420,
		// the columns are 16, 388 and 16.
		for(int i = 0; i < 3; i++) {
			if(i == 1)  h = Math.max( 0 , _height - (frame.getHeight() * 2 / 3) );
			else        h = frame.getHeight() / 3;
			for(int j = 0; j < 3; j++) {
				if(j == 1)  w = Math.max( 0 , _width - (frame.getWidth() * 2 / 3) );
				else        w = frame.getWidth() / 3;
				src[i][j] = new Rect( (frame.getWidth() / 3) * j , (frame.getHeight() / 3) * i , (frame.getWidth() / 3) * (j + 1) , (frame.getHeight() / 3) * (i + 1) );
				dst[i][j] = new Rect( x , y , x + w , y + h );
				x += w;
				layout.drawBitmap( frame , src[i][j] , dst[i][j] , null );
			}
			y += h;
			x = 0;
		}
		frame.recycle();
		
		// Centres the text assuming about 30 px per character.
		int texX = (window.getWidth() - _str.length() * 30) / 2;
		Paint paint = SceneBase.fontPaint;
		paint.setTextSize( 30 );
		paint.setColor( 0xFFFFFFFF );
		layout.drawText( _str , texX , 46 , paint );
		
		return window;
	}
	
	private void skillSet( int _num ) {
		int skill = _num / 10;
		int skillNum = _num % 10;
		
		// Kinds 20 and up are magic (purple gauge), nonzero lower kinds are physical (yellow), and
		// 0 is a plain attack (blue). ATBLen is computed in tenths.
		if(skill != 0) {
			if(skill >= 20) {
				ATBcolor = Color.argb(255, 175, 30, 255);
				switch(skill) {
					case 20:
						ATBLen = (int)(st.mSpeed * (15 + skillNum * 1.5d));
						ATKrate = 0.6 - 0.01 * skillNum;
						ATKwait = 20 + skillNum * 6;
						break;
					case 21:
						ATBLen = st.mSpeed * (12 + skillNum);
						ATKrate = 1 + 0.4 * skillNum;
						ATKwait = 21;
						break;
					case 22:
						ATBLen = st.mSpeed * (16 + skillNum * 2);
						// Level 0 is handled separately to avoid dividing by zero.
						if(skillNum > 0)  ATKrate = 0.3 + 2.5 / (double)skillNum;
						else              ATKrate = 2.5;
						ATKwait = 14 + skillNum * 8;
						break;
					case 23:
						ATBLen = st.mSpeed * 8;
						ATKrate = 4 + 0.3 * skillNum;
						ATKwait = 10 + skillNum * 1;
						break;
				}
			}
			else {
				ATBcolor = Color.argb(255, 225, 255, 25);
				switch(skill) {
					case 1:
						ATBLen = st.mSpeed * (13 + skillNum);
						ATKrate = 1 + 0.3 * skillNum;
						break;
					case 2:
						ATBLen = (int)(st.mSpeed * (10 + skillNum * 1.5d));
						ATKrate = 0.5d;
						break;
					case 3:
						ATBLen = st.mSpeed * (10 - skillNum);
						ATKrate = 1;
						break;
					case 4:
						ATBLen = st.mSpeed * 15;
						ATKrate = 0.2 + skillNum * 0.02;
						ATKwait = 18 + skillNum * 6;
						break;
				}
			}
		}
		else {
			ATBcolor = Color.argb(255, 112, 212, 255);
			ATBLen = st.mSpeed * 10;
			ATKrate = 1;
		}
		// Example: mSpeed 20 with action 212 gives 20 * 14 = 280, then 28 px, with ATKrate 1.8 and
		// ATKwait 21. The gauge length is capped at 320, and the middle slice may go negative
		// here; the caller clamps it.
		ATBLen /= 10;
		if(ATBLen > 320)  ATBLen = 320;
		barATBDst[1].offsetTo( 0 , 0 );
		barATBDst[1].right = ATBLen - 20;
		
		action = _num;
	}
	
	private void skillRunning() {
		// Called once per wind-up update, before ATKwait decreases, so effects fire at chosen
		// countdown values. Kind 21 starts at ATKwait 21 and launches one fire ball at 20. Magic
		// bolt level 1 starts at 26 and fires at 24 and 18.
		switch( action / 10 ) {
			case 4:  //ファイアブレス
				if(ATKwait >= 12  &&  (ATKwait % 4) == 0)  SceneBase.ef.createFireBress( mDst.left , mDst.bottom - 100 , (ATKwait / 4) % 12 );
				break;
			case 20: //魔法の矢
				if(ATKwait >= 14  &&  (ATKwait % 6) == 0)  SceneBase.ef.createMagicBolt( mPosX , mPosY );
				break;
			case 21: //火の玉
				int fire = action % 10;
				if(ATKwait == 20)  SceneBase.ef.createFireBall( mPosX , mPosY , fire );
				break;
			case 22: //ビーム
				if(ATKwait >= 12  &&  (ATKwait % 8) == 0) {
					SceneBase.ef.createRay();
					SceneBase.Audio.sound( AudioControl.SE_JUDGE , 0.8f , 1.4f );
				}
				break;
			case 23: //光の審判
				if(ATKwait == 10) {
					SceneBase.ef.createJudgement();
					SceneBase.Audio.sound( AudioControl.SE_JUDGE , 0.8f , 0.8f );
				}
				break;
		}
	}
	
	//ATBゲージの増加量を変更
	public void changeATBGain( int _num ) {
		// Sets how much ATB is added per update in the filling states.
		getATB = _num;
	}
}
