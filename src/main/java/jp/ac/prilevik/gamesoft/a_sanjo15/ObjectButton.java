/*
 * Animates a single image button with a state machine held in mFlag. update advances that state
 * once per tick and then applies the velocity with movePos. mFrame serves as both the fade counter
 * and the opacity: below 25 the alpha is mFrame*10, and at 25 the default opaque paint is kept.
 * aniPage and mSub drive the grow-and-return pulse that sizeUp starts, while slide sets the
 * targets that the SLIDE state chases. dead decides whether a finished slide or fade ends in
 * removal state 99 or idle state 0.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

//ボタンクラス
public class ObjectButton extends ObjectBase {
    /**
     * State codes that match the cases in update: SIZE_UP is the two-axis grow and SIZE_DOWN its
     * return, POP_UP drifts while fading out, and SLIDE chases a target.
     */
    static final char SIZE_UP = 15;
    static final char SIZE_DOWN = 17;
    static final char POP_UP = 38;
    static final char SLIDE = 30;

    boolean dead;//画面外へ消すフラグになる
    private float targetX,targetY;//移動先のターゲット
    private float targetAlpha;//移動先の透明度のターゲット

    //コンストラクタ
    ObjectButton(Bitmap _img,double _scale,float _posX,float _posY){
        super(_img.getWidth(),_img.getHeight(),1,_img,_scale);//基本項目の初期化

        mPosX=_posX;//X座標
        mPosY=_posY;//Y座標
        mFlag = 10;//フェードイン
        dead = false;//画面外表示フラグ
        setDraw();
    }

    @Override
    public void init() {
    }

    @Override
    public void update() {
        switch (mFlag) {
            // Fades in by 2 per tick and clamps at 25, so a count that would overshoot, such as
            // 24+2, stops at exactly 25.
            case 10:
                mFrame+=2;//透明度上昇

                if(mFrame>=25){//表示が完了
                    mFrame=25;
                    mFlag = 0;
                }
                break;
            case 6:
                mFrame--;//透明度低下

                if(mFrame<7){
                    mFrame=7;
                    mFlag = 0;
                }
                break;
            // Goes to state 8 (fade up) when mFrame is below 7 and to 6 (fade down) otherwise, so
            // the button settles at dim level 7 from either side; mFrame 25, for example, goes to
            // 6 and drops by 1 for 18 ticks.
            case 7://早送り選択時
                if(mFrame<7){
                    mFlag++;
                }else{
                    mFlag--;
                }
                break;
            case 8:
                mFrame++;//透明度上昇

                if(mFrame>=7){
                    mFrame=7;
                    mFlag = 0;
                }
                break;
            // Fades up to 24, one step short of opaque, which leaves the alpha at 240.
            case 9:
                mFrame+=2;//透明度上昇

                if(mFrame>=24){
                    mFrame=24;
                    mFlag = 0;
                }
                break;
            case SLIDE://ボタンがスライドで移動中
                float dx = targetX-mPosX;//ターゲット位置への距離
                float dy = targetY-mPosY;//ターゲット位置への距離

                //ターゲットが有効な時のみ透明度アップ
                if(targetAlpha >= 0) {
                    if(targetAlpha > mFrame){
                        mFrame++;
                    }else if (targetAlpha < mFrame){
                        mFrame--;
                    }
                }

                // Velocity is a quarter of the remaining distance, so the approach slows as the
                // target nears.
                mVecX = dx/4;//移動ベクトルを設定
                mVecY = dy/4;//移動ベクトルを設定

                //距離がほぼ0になったなら
                if(dx*dx+dy*dy<0.3){
                    mFlag = dead?99:0;//開始時に画面外にあった場合は動作を停止
                    mVecX = 0;
                    mVecY = 0;
                }
                break;
            // Vertical speed decays by 2% per tick while mFrame drops by 1, so from 25 the button
            // vanishes in 25 ticks and is then marked 99.
            case POP_UP://減速しながらフェードアウト
                mVecY = (float)(mVecY*0.98);
                mFrame--;

                if(mFrame<=0){
                    mFrame=0;
                    mFlag = 99;
                }
                break;
            case 50:
                // Once faded out, a button that is not dead is hidden and idled, so it can be
                // shown again; a dead one is removed with state 99.
                mFrame-=mFrame/10+1;//徐々に透明な状態へ

                if(mFrame<=0){
                    if(!dead){//非表示にして停止
                        mFlag = 0;
                        mFrame = 0;
                    }else {//消去
                        mFlag =99;
                    }
                }
                break;
            // Grows by mSub/4+1 per tick up to mSub/2 and widens the destination rect to
            // mSub*2+aniPage; with mSub 40, aniPage goes 11, then 22 clamped to 20, and the state
            // hands over to 17.
            case 15://ボタンのサイズが拡大中
                aniPage+=mSub/4+1;
                mSize = mSub + aniPage/2;
                mScale = mSub + aniPage/2;

                if(aniPage >= mSub/2){//拡大完了
                    aniPage = mSub/2;
                    mFlag = 17;
                }
                mDst.offsetTo(0, 0);
                mDst.right = mSub*2 + aniPage;
                mDst.bottom = mSub*2 + aniPage;

                break;
            // Shrinks back by mSub/10+1 per tick (for mSub 40: 15, 10, 5, 0), then restores the
            // original size, scale and rect.
            case 17://ボタンがもどり中
                aniPage-=mSub/10+1;
                mSize = mSub + aniPage/2;
                mScale = mSub + aniPage/2;

                mDst.offsetTo(0, 0);
                mDst.right = mSub*2 + aniPage;
                mDst.bottom = mSub*2 + aniPage;

                if(aniPage <= 0){//戻り終わり
                    aniPage = 0;
                    mSize = mSub;
                    mScale = mSub;

                    mDst.right = width;
                    mDst.bottom = height;

                    mFlag = 0;
                }
                break;
            // Horizontal-only pulse, reached through sizeUp(1): it grows to mSub/4 at mSub/8+1 per
            // tick and touches only the width and mSize.
            case 16://ボタンのサイズが拡大中(水平方向のみ)
                aniPage+=mSub/8+1;
                mSize = mSub + aniPage/2;

                if(aniPage >= mSub/4){//拡大完了
                    aniPage = mSub/4;
                    mFlag = 18;
                }
                mDst.offsetTo(0, 0);
                mDst.right = mSub*2 + aniPage;

                break;
            case 18://ボタンがもどり中(水平方向のみ)
                aniPage-=mSub/10+1;
                mSize = mSub + aniPage/2;

                mDst.offsetTo(0, 0);
                mDst.right = mSub*2 + aniPage;

                if(aniPage <= 0){//戻り終わり
                    aniPage = 0;
                    mSize = mSub;

                    mDst.right = width;

                    mFlag = 0;
                }
                // When aniFrame is 10, the return also fades the button by mFrame/6+1 per tick,
                // for example 25, 20, 16.
                if(aniFrame == 10) {
                    mFrame -= mFrame / 6 + 1;
                }
                break;
        }
        movePos();
    }

    @Override
    public void draw(Canvas _canvas) {
        // adFlag decides which of draw and drawUI paints the button, and mFrame 0 paints nothing.
        if(!adFlag && mFrame > 0){
            Paint paint = new Paint();
            if(mFrame < 25) paint.setAlpha(mFrame * 10);//透明
            setDraw();
            _canvas.drawBitmap(mImg, mSrc, mDst, paint);
        }
    }

    @Override
    protected void drawUI(Canvas _canvas) {
        if(adFlag && mFrame > 0){
            Paint paint = new Paint();
            if(mFrame < 25) paint.setAlpha(mFrame * 10);//透明
            setDraw();
            _canvas.drawBitmap(mImg, mSrc, mDst, paint);
        }
    }

    @Override
    public type getType() {
        return type.BUTTON;
    }

    //ボタンが拡大する
    public void sizeUp(int _num){
        // mSub takes the resting size only while idle, so a pulse restarted mid-animation keeps
        // its original base instead of building on the enlarged size.
        if(mFlag==0)mSub= mSize;
        aniPage=0;//アニメ開始
        // _num 0 selects the two-axis pulse (state 15) and _num 1 the horizontal one (state 16).
        mFlag=15+_num;
    }

    //ボタンが移動する
    public void slide(int _alpha,float _x,float _y){
        mFlag=SLIDE;//移動フラグをONに
        targetX=_x;
        targetY=_y;
        targetAlpha=_alpha;
    }

}
