package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A dropped item or coin: it pops out where it was dropped and falls to its ground line (mFlag 10),
 * then lies still (mFlag 0). setVec sends it flying to a point (mFlag 11); on arrival aniPage
 * becomes 10 for the scene to take it. mNum is the item number, below 0 a coin of -mNum.
 */
public class ObjectItem extends ObjectBase {

	Rect mPickUp;//タップで拾える範囲
	private float mGround;//落ちて止まる高さ
	private float targetX, targetY;//飛んでいく先

	ObjectItem(Bitmap _img, double _scale, float _posX, float _posY, int _ground, int _num) {
		super(_img.getWidth(), _img.getHeight(), 1, _img, _scale);
		mPosX = _posX;
		mPosY = _posY;
		mGround = _ground;
		mNum = _num;
		// 跳ね上がってから落ちる
		mVecX = (float)(Math.random() * 8 - 4);
		mVecY = (float)(-8 - Math.random() * 8);
		mFlag = 10;
		mPickUp = new Rect();
	}

	@Override
	public void init() {
	}

	// 探索中に見つかったアイテム: 真上から落ちて地面と一緒に流れる
	public void findItem() {
		mVecX = 0;
		mVecY = 0;
		mSub = 10;
	}

	// 指定した位置へ飛んでいく
	@Override
	public void setVec(float _x, float _y) {
		targetX = _x;
		targetY = _y;
		mFlag = 11;
	}

	@Override
	public void update() {
		switch (mFlag) {
		case 10://落下中
			mVecY += 1;
			movePos();
			if (mPosY >= mGround) {
				mPosY = mGround;
				mVecX = 0;
				mVecY = 0;
				mFlag = 0;
			}
			break;
		case 11://飛行中
			float dx = targetX - mPosX;
			float dy = targetY - mPosY;
			if (dx * dx + dy * dy < 400) {
				mPosX = targetX;
				mPosY = targetY;
				aniPage = 10;//到着
			} else {
				mPosX += dx / 4;
				mPosY += dy / 4;
			}
			break;
		}
		// mSub 10: moves with the scrolling ground (SceneDungeon.MOVE_GROUND) and is gone past the left edge
		if (mFlag != 11 && mSub == 10) {
			mPosX -= 8;
			if (mPosX < -mSize) {
				deleteObject();
			}
		}
		setDraw();
		mPickUp.set(mDst);
		mPickUp.inset(-20, -20);
	}

	@Override
	public void draw(Canvas _canvas) {
		_canvas.drawBitmap(mImg, mSrc, mDst, null);
	}

	@Override
	public type getType() {
		return type.ITEM;
	}
}
