/*
 * Animates a campfire at a fixed spot from a three-frame horizontal sheet; update cycles mFrame
 * through 0 to 63, and draw derives the frame index from it.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;

//焚き火画像クラス
public class ObjectFire extends ObjectBase {

    ObjectFire(Bitmap bitmap){//画像選択するコンストラクタ
        super(bitmap.getWidth()/3, bitmap.getHeight(), 3, bitmap, 1);//基本項目の初期化
        mPosX = 75;
        mPosY = 550;
    }

    @Override
    public void init() {

    }

    @Override
    public void update() {
        mFrame = (mFrame+1)%64;//フレームのカウントアップ
    }

    @Override
    public void draw(Canvas canvas) {
        int i = mFrame%aniFrame/4;
        // A computed index of 3 folds back to 1, so the frames can run 0, 1, 2, 1.
        if(i==3)i = 1;
        setDraw(i,0);//アニメーション更新
        canvas.drawBitmap(mImg,mSrc,mDst,add);//画像表示
    }

    @Override
    public type getType() {
        return type.BACK;
    }
}
