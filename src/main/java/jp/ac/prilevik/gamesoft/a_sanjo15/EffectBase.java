/*
 * Moves and draws a one-shot effect sprite. update counts mFrame down each tick; once it drops
 * below 0, mFlag becomes 99, which no case handles, so only movePos runs. For the attack effects,
 * mFlag picks how the sprite moves and the frame on which SceneDungeon.ATKflag is raised. draw
 * picks the animation cell from the frames left.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;

// 演出で使用するオブジェクトのクラス
public class EffectBase extends ObjectBase{
	// 固有フラグ
	static final char SWEAT = 5;

	// コンストラクタ
	// 幅,高さ,アニメ段数,画像,X座標,Y座標,拡大率,再生速度
	EffectBase(int _w, int _h, int _aniF, Bitmap _img, float _ix, float _iy, double _ex, int _sp) {
		super(_w, _h, _aniF, _img, _ex);

		// _sp divides the frames per page, and mSub becomes 4/_sp, so _sp 2 gives mSub 2.
		aniFrame /= _sp;
		mSub = (char) (4/_sp);

		mPosX = _ix;
		mPosY = _iy;

		adFlag = true;
	}

	@Override
	public type getType() {
		return type.EFFECT;
	}

	// 具体的な挙動を記述.
	@Override
	public void init() {
	}

	@Override
	public void update() {
		mFrame--;
		if(mFrame < 0){
			mFlag = 99;
		}

		switch(mFlag){
		case 4:	//ハンマー 吹っ飛び降下
			if(mFrame == 6){
				SceneDungeon.ATKflag = true;
			}
			mVecX *= 0.96;
			break;

		case 5:	//身震い Y座標の移動
			mVecY += 0.5;
			break;

		case 20: // オーバードライブ
            mVecX -= 1.8f;
            mVecY += (450.0f - mPosY)/50;

            // Leaves a trail particle every tick at a random size and an angle near the direction
            // of travel.
            SceneBase.ef.select(mPosX, mPosY, Math.random()*1.0 + 0.5f, (Math.random()*1 - Math.atan2(mVecY, mVecX)), '\001');
            // Once the sprite is left of a third of the screen width, the hit fires and it jumps
            // past SCREEN_X.
            if(mPosX < SCREEN_X/3){
                mFlag = 99;
                SceneDungeon.ATKflag = true;
                mPosX = SCREEN_X + 100;
            }
            break;

		case 21: // フライングフォール
			if(mFrame > 5){
				// Above frame 5, it bobs and grows by 2 px per side each tick. At frame 5 its
				// speed is set to reach SCREEN_X/3 in 5 ticks. Below 5, it closes a fifth of its
				// gap to y 550 each tick.
				mVecY = (float) Math.sin(mFrame/4.0f)*4;

				mDst.left -= 2;
				mDst.right += 2;
				mDst.top -= 2;
				mDst.bottom += 2;

				mSize++;
				mScale++;
			}
			else if(mFrame == 5){
				mVecX = (SCREEN_X/3 - mPosX)/5f;
			}
			else if(mFrame < 5){
				mVecY = (550.0f - mPosY)/5f;
				if(mFrame == 0)
					SceneDungeon.ATKflag = true;
			}
			SceneBase.ef.select(mPosX, mPosY, Math.random()*3.0 + 0.5f, Math.random() + 4.2, '\0');
			break;

		case 22: // オーラアタック
			if(mFrame == 6){
				SceneDungeon.ATKflag = true;
			}
			break;

		case 23: // セカイの力
			if(mFrame == 3){
				SceneDungeon.ATKflag = true;
			}
			break;
		}
		movePos();	//移動処理
	}

	@Override
	public void draw(Canvas canvas){
		// Skips drawing outside the 640x960 area widened by mSize.
		if(mPosX <= -mSize || mPosX >= mSize + 640 || mPosY <= -mSize || mPosY >= mSize + 960)
			return;

		if(aniPage == 1) // 動的変更の際正常なデータに戻すため
			setDraw(0, 0);
		else
			setDraw(aniPage - (mFrame%aniFrame/mSub), mNum);

		if(GameRun.drawHighMode)
			canvas.drawBitmap(mImg, mSrc, mDst, add);
		else
			canvas.drawBitmap(mImg, mSrc, mDst, null);
	}
}
