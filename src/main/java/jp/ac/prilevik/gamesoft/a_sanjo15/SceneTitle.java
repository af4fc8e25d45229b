/*
 * Runs the title screen as a per-frame state machine on the inherited mFlag. States 3 to 8 swing
 * the hammer three times; each strike drops a word sprite, kicks the forge sideways, spawns
 * sparks, flashes and plays a sound. When the last word lands, state 9 hides the animation, builds
 * the start, option and link buttons, and moves to the idle state 10. onDown skips the animation
 * or routes taps from state 10. shutDown and startUp fade the background music by the inherited
 * mCount and swap tracks.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class SceneTitle extends SceneBase {

	private ObjectButton mStart,mLink,mButtonOption,mLogo,mFontTap1,mFontTap2,mFontSmith,mForge,mBack;
	private ObjectRotate mHammer;
	private ObjectButton[] mOption;
	private ObjectDialog mAPICheck,mOptionDecide;
	private ObjectPointing mPoint;

	SceneTitle() {
		mAPICheck = null;

		mBack = new ObjectButton(asloader.loadImage("Graphic/Back/BackForge.png"),1.0,SCREEN_X/2,SCREEN_Y/2);
		//asloaderで画像を読み込み、形割合と位置を指定。

		mLogo = new ObjectButton(asloader.loadImage("Graphic/Title/Logo.png"),1.0,SCREEN_X/2, SCREEN_Y/2-100);
		mLogo.mFlag = 0;
		//タイトルロゴ生成

		mHammer = new ObjectRotate(asloader.loadImage("Graphic/Title/Hammer.png"),1.0,0,mLogo.mPosX+200,mLogo.mPosY-156, 0.975, 0.5);
		mForge = new ObjectButton(asloader.loadImage("Graphic/Title/Forge.png"),1.0,mLogo.mPosX,mLogo.mPosY);
		//ハンマー、鍛冶場生成

		ef.loadTitleEffect();
	}

	protected void init() {

	}
	public scene getScene() {
		return scene.TITLE;
	}
	protected void changeScene() {

	}

	public void update() {
		super.update();

		//ロゴの位置調整
		mForge.mPosX+=((SCREEN_X/2-mForge.mPosX)/10);
		// Each frame mVecX flips sign and shrinks by 0.8, so a strike's +24 kick becomes -19.2,
		// then 15.36, and dies out while the line above eases mForge back toward the centre by a
		// tenth of the gap.
		mForge.mVecX*=-0.8;

		switch(mFlag) {
		case 3:
			// Adds a tenth of the gap to 38, plus 2, so the raise keeps moving as the gap shrinks
			// and passes 36 within a few frames.
			mHammer.mRot+=(38-mHammer.mRot) / 10 + 2;
			if(mHammer.mRot > 36) {
				mFlag++;
			}
			break;

		case 4:
			// The downswing falls 12 per frame, and the strike only counts once the angle goes
			// below -2. The angle is then reset to 0.
			mHammer.mRot-=12;
			if(mHammer.mRot < -2) {
				mHammer.mRot = 0;
				mFlag++;
				mFontTap1 = new ObjectButton(asloader.loadImage("Graphic/Title/FontTap1.png"),1.0,(float)(mLogo.mPosX-120.0),(float)(mLogo.mPosY-26.0));
				// A negative mVecY throws the word upward; the landing block at the end of update
				// pulls it back down.
				mFontTap1.mVecY = -14;
				mForge.mVecX += 24;
				ef.forge(mLogo.mPosX-120, mLogo.mPosY-50, 3);
				// The first two strikes flash at 100; the final strike below uses 255 and a spark
				// count of 4 instead of 3.
				GameRun.flash_pow = 100;
				Audio.sound(AudioControl.SE_TITLE, 0.7f,1.1f);

			}
			break;

		case 5: //tap2
			// The second raise is a constant 7 per frame, with no easing.
			mHammer.mRot+=7;
			if(mHammer.mRot > 36) {
				mFlag++;
			}
			break;

		case 6:
			mHammer.mRot-=12;
			if(mHammer.mRot < 0) {
				mHammer.mRot = 0;
				mFlag++;
				mFontTap2 = new ObjectButton(asloader.loadImage("Graphic/Title/FontTap2.png"),1.0,mLogo.mPosX+75,mLogo.mPosY-15);
				mFontTap2.mVecY = -14;
				mForge.mVecX  +=  24;

				ef.forge(mLogo.mPosX-120, mLogo.mPosY-50, 3);
				GameRun.flash_pow = 100;
				Audio.sound(AudioControl.SE_TITLE, 0.7f,1.0f);
			}
			break;

		case 7:
			// The third raise eases toward 58 and goes higher than the first two before the faster
			// downswing of 15 per frame.
			mHammer.mRot  += ((58-mHammer.mRot)/12)+2;

			if(mHammer.mRot > 56) {
				mFlag++;
			}
			break;

		case 8:
			mHammer.mRot-=15;

			if(mHammer.mRot < -2) {
				mHammer.mRot = 0;
				mFlag++;
				mFontSmith = new ObjectButton(asloader.loadImage("Graphic/Title/FontSmith.png"),1.0,mLogo.mPosX-44,mLogo.mPosY+135);
				mFontSmith.mVecY = -14;
				mForge.mVecX += 24;

				ef.forge(mLogo.mPosX-120, mLogo.mPosY-50, 4);
				GameRun.flash_pow = 255;
				Audio.sound(AudioControl.SE_TITLE, 1.0f, 1.2f);

			}

			break;
		case 9:

			//アニメーションロゴ消去
			if(mFontTap1!=null) {
				// The finished animation sprites get mFlag 99. The null checks cover a tap that
				// jumps to state 9 before a word has been created.
				mFontTap1.mFlag = 99;
			}
			if(mFontTap2!=null) {
				mFontTap2.mFlag = 99;
			}
			if(mFontSmith!=null) {
				mFontSmith.mFlag = 99;
			}
			if(mHammer!=null) {
				mHammer.mFlag = 99;
			}
			if(mForge!=null) {
				mForge.mFlag = 99;
			}

			//ロゴを停止
			mLogo.mFrame = 25;

			//スタートボタン
			mStart = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonStart.png"),1.0,SCREEN_X/2,SCREEN_Y-180);
			mStart.adFlag = true;
			// Start shares the logo's stopped frame of 25.
			mStart.mFrame = 25;

			//オプションボタン
			mButtonOption = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonOption.png"),1.0,70,30);
			// Halving the width, size, source rectangle and destination rectangle (moved to the
			// origin) keeps only the left half of the image as the option button.
			mButtonOption.width /= 2;
			mButtonOption.mSize /= 2;
			mButtonOption.mSrc.right/=2;
			mButtonOption.mDst.offsetTo(0, 0);
			mButtonOption.mDst.right/=2;

			//スタートボタンを指すチュートリアル表示
			if(tutorialFlag[5]!=true) {
				// The pointer shows until tutorialFlag[5] is set, which happens on the first start
				// tap.
				mPoint = new ObjectPointing(mStart.mPosX, mStart.mPosY-120, 0);
				mPoint.pointTap(mStart.mPosY-70, 0);
			}

			//リンクボタン
			mLink = new ObjectButton(asloader.loadImage("Graphic/Title/Link.png"),1.0,SCREEN_X-110,SCREEN_Y+30);
			// Moving straight to 10 makes state 9 run once, so the buttons are built a single
			// time.
			mFlag++;

			break;

		case 10:
			// Each idle frame emits a spark with speed 1.5 to 3.5 and a random angle from 0 to
			// 6.28.
			ef.select(mStart.mPosX, mStart.mPosY, 1.5+2*Math.random(), 6.28*Math.random(), (char)0);
			break;

		// mFlag is an int, so 'Y' and 'Z' match the char codes 89 and 90. While mFlag stays in one
		// of these states, the option buttons or the confirm dialog are rebuilt every frame.
		case 'Y':
			if(mOption!=null) {
				mOption = null;
			}
			mOption = new ObjectButton[5];
			createOption(mOption);
			break;

		case 'Z':
			if(mOptionDecide!=null) {
				mOptionDecide = null;
			}
			mOptionDecide = createOptionDecide();

			break;

		default:
			break;
		}

		// Each frame, mVecY++ acts as gravity on an airborne word until it passes its rest height.
		// The word is then clamped there and its mFlag is bumped so it stops falling.
		if(mFontTap1!=null) {
			if(mFontTap1.mFlag == 0)  {
				mFontTap1.mVecY++;

				//落下
				if(mFontTap1.mPosY > mLogo.mPosY-26) {
					mFontTap1.mPosY = mLogo.mPosY-26;
					mFontTap1.mVecY = 0;
					mFontTap1.mFlag++;
				}
			}
		}

		if(mFontTap2!=null) {
			if(mFontTap2.mFlag == 0)  {
				mFontTap2.mVecY++;

				//落下
				if(mFontTap2.mPosY > mLogo.mPosY-15) {
					mFontTap2.mPosY = mLogo.mPosY-15;
					mFontTap2.mVecY = 0;
					mFontTap2.mFlag++;
				}
			}
		}

		if(mFontSmith!=null) {
			if(mFontSmith.mFlag == 0)  {
				mFontSmith.mVecY++;

				//落下
				if(mFontSmith.mPosY > mLogo.mPosY+135) {
					mFontSmith.mPosY = mLogo.mPosY+135;
					mFontSmith.mVecY = 0;
					mFontSmith.mFlag++;
					// The sequence ends when the third word lands, not at the strike itself.
					mFlag =9;
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	public void onDown(MotionEvent e) {
		int x = (int)e.getX();
		int y = (int)e.getY();

		// This check must come before the >= 3 branch, because 89 also satisfies >= 3.
		if(mFlag >= 'Y') {
			touchOption(mOption, mOptionDecide , x, y);
		}

		else if(mFlag >= 3) {

			//スタート
			if(mFlag == 10) {
				//スタートボタンにタッチが触れたかどうか
				if(mStart != null && mStart.mDst.contains(x,y)) {
					// mFlag 1 sits outside the states handled here, so update stops driving the
					// title.
					mFlag = 1;
					mStart.sizeUp(1);
					Audio.sound(AudioControl.SE_OK, 0.8f,1.0f);

					if(mPoint!=null) {
						mPoint.mFlag = 50;
						mPoint.mVecY=0;
						tutorialFlag[5] = true;
					}
				}
				else if(mButtonOption!=null && mButtonOption.mDst.contains(x,y)) {
					mFlag = 'Y';
					Audio.sound(AudioControl.SE_BUTTON, 0.8f,0f);
					if(!tutorialFlag[12]) {
						tutorialFlag[12] = true;
					}
				}
				else if(mLink.mDst.contains(x,y)) {
					// In the shown code, mFlag reaches 10 only through state 9, which creates
					// mLink, so there is no null check.
					GameRun.linkURL = 3;
					Audio.sound(AudioControl.SE_BUTTON, 0.8f,1.0f);
				}
			}

			else {
				// A tap anywhere during states 3 to 9 skips the rest of the animation.
				mFlag = 9;
			}
		}
	}

	public void shutDown() {
		super.shutDown();
		// Volume is mCount/15: 15 plays at full volume and 0 is silent. At 0, the menu scene is
		// constructed and the menu music replaces the title music.
		Audio.changeBGMVolume((float)(mCount/15.0));
		if(mCount <=0 ) {
			new SceneMenu(5);
			Audio.stopBGM(true);
			Audio.loadBGM("Menu");
			Audio.startBGM();
		}
	}

	public void startUp() {
		super.startUp();
		// Title music restarts once mCount reaches 15, the full-volume point used by shutDown.
		if(mCount >= 15) {
			Audio.stopBGM(true);
			Audio.loadBGM("Title");
			Audio.startBGM();
		}
	}
}
