/*
 * Scrolls a background strip horizontally with wraparound, drawing it as two slices so the image
 * repeats seamlessly. The constructor places the strip at the top for _num 0 or at the bottom
 * otherwise. With _num 2 it renders in the UI pass and scrolls by itself on deeper floors. update
 * adds flow, runs the dim and brighten states, and recomputes both slices from mPosX.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

//ダンジョンの背景画像クラス
public class ObjectDungeonBack extends ObjectBase {

    public Rect mExSrc,mExDst;
    public float flow;

    //コンストラクタ
    ObjectDungeonBack(Bitmap _img,int _num,int _floor){
        super(_img.getWidth(),_img.getHeight(),1,_img,1);//基本項目の初期化

        if(_num==0){
            mPosY=100+mScale;
        }else {
            mPosY=660-mScale;
            if(_num==2){
                adFlag = true;
                // From floor 10 on, the strip drifts left by a fixed amount per tick; floor 10
                // gives -5.6-0.8*4 = -8.8.
                if(_floor>=10)flow = -5.6f-0.8f*(_floor-6);
            }
        }
        mPosX=SCREEN_X/2;
        mFrame=25;
        setDraw();
        // The extra rects start empty; update fills them with the part of the image cut off on the
        // left.
        mExSrc = new Rect(0, 0, 0, mSrc.bottom);
        mExDst = new Rect(0, mDst.top, 0, mDst.bottom);//画像拡張
    }

    @Override
    public void init() {
    }

    @Override
    public type getType() {
        return type.BACK;
    }

    @Override
    public void update() {
        super.update();//共通の動作

        mPosX+=flow;

        // Jumps forward by one image width once the strip has moved past -mSize, so the scroll
        // never runs out.
        if(mPosX <-mSize){
            mPosX+=width;
        }

        // State 7 dims to mFrame 12 (alpha 120) and state 10 restores full brightness, 2 steps per
        // tick.
        if(mFlag==7){
            mFrame-=2;//色が暗い状態へ

            if(mFrame<=12){
                mFrame=12;
                mFlag=0;
            }
        }else if(mFlag==10){
            mFrame+=2;//色が明るい状態へ

            if(mFrame>=25){
                mFrame=25;
                mFlag=0;
            }
        }

        // With off 100, source columns from 100 rightward fill the screen from 0 to width-100, and
        // columns 0 to 100 fill the strip that follows.
        int off = mSize-(int)mPosX;//画像の左端を表す

        mSrc.left = off;//画像を左寄せ
        mExSrc.right = off;//画像を左寄せ

        mDst.offsetTo(0,mDst.top);//上部に表示
        mExDst.offsetTo(0, mDst.top);//上部に表示
        mDst.right = width-off;//画像を左寄せ
        mExDst.right = off;//画像を左寄せ
        mExDst.offsetTo(mDst.right,mDst.top);//上部に表示
    }

    @Override
    public void draw(Canvas _canvas) {
        if(!adFlag){
            Paint paint = new Paint();
            if(mFrame < 25) paint.setAlpha(mFrame * 10);//透明
            _canvas.drawBitmap(mImg, mSrc, mDst, paint);     //表示画像を選択しCanvas画を用いて四角い画面に画像を描く
            _canvas.drawBitmap(mImg, mExSrc, mExDst, paint);     //表示画像を選択しCanvas画を用いて四角い画面に画像を描く
        }
    }

    @Override
    public void drawUI(Canvas _canvas) {
        if(adFlag){
            Paint paint = new Paint();
            if(mFrame < 25) paint.setAlpha(mFrame * 10);//透明
            _canvas.drawBitmap(mImg, mSrc, mDst, paint);     //表示画像を選択しCanvas画を用いて四角い画面に画像を描く
            _canvas.drawBitmap(mImg, mExSrc, mExDst, paint);     //表示画像を選択しCanvas画を用いて四角い画面に画像を描く
        }
    }

    //背景を移動させる
    public void moveMent(float _num){
        mVecX = _num;
    }
}
