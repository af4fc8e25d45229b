/*
 * A single-page background sprite centred on the screen, fading in by using mFrame as its alpha.
 * Exactly one of draw and drawUI paints it, chosen by adFlag, so it lands either in the normal
 * pass or in the UI pass.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ObjectBack extends ObjectBase {

	ObjectBack(int _width, int _height, Bitmap _img) {
		super(_width, _height, 1, _img, 1.0);
		
		mPosX = SCREEN_X / 2;
		mPosY = SCREEN_Y / 2;
		
		// Starting at 25 means it is drawn fully opaque unless a caller lowers mFrame.
		mFrame = 25;
	}
	
	public void init() {
		
	}
	
	public void update() {
		// 位置データの更新
		super.update();
	}

	@Override
	public void draw(Canvas _canvas) {
		if (adFlag == false) {
			// 書き込む絵の指定
			Paint p = new Paint();
			
			
			if (mFrame < 25) {
				// The alpha is mFrame × 10; for example, mFrame 10 gives 100 out of 255. From 25
				// upward the default opaque paint is used.
				p.setAlpha(mFrame * 10);
			}
			
			setDraw();
			// 絵の書き込み
			_canvas.drawBitmap(mImg, mSrc, mDst, p);
		}
	}

	@Override
	public void drawUI(Canvas _canvas) {
		if (adFlag) {
			// 書き込む絵の指定
			Paint p = new Paint();
			
			
			if (mFrame < 25) {
				p.setAlpha(mFrame * 10);
			}
			
			setDraw();
			// 絵の書き込み
			_canvas.drawBitmap(mImg, mSrc, mDst, p);
		}
	}

	@Override
	public type getType() {
		return type.BACK;
	}
}
