package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A character picture centred on its position: it fades in at mFlag 10, holds at 0, and fades out
 * and leaves at 50. mFrame is the opacity step (alpha mFrame*10, 25 opaque); _fade is the step per
 * frame. mImg may be swapped for another picture of the same size.
 */
public class ObjectChara extends ObjectBase {

	private int fadeStep;//フェードの速さ

	ObjectChara(Bitmap _img, float _posX, float _posY, int _fade) {
		super(_img.getWidth(), _img.getHeight(), 1, _img, 1.0);
		mPosX = _posX;
		mPosY = _posY;
		fadeStep = _fade;
		mFlag = 10;//フェードイン
	}

	@Override
	public void init() {
	}

	@Override
	public void update() {
		switch (mFlag) {
		case 10://フェードイン
			mFrame += fadeStep;
			if (mFrame >= 25) {
				mFrame = 25;
				mFlag = 0;
			}
			break;
		case 50://フェードアウトして退場
			mFrame -= fadeStep;
			if (mFrame <= 0) {
				mFrame = 0;
				deleteObject();
			}
			break;
		}
	}

	@Override
	public void draw(Canvas _canvas) {
		Paint p = new Paint();
		p.setAlpha(mFrame * 10);
		setDraw();
		_canvas.drawBitmap(mImg, mSrc, mDst, p);
	}

	@Override
	public type getType() {
		return type.CHARA;
	}
}
