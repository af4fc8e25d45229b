/*
 * Holds a request button 150 pixels above and a weapon button 150 pixels below the screen center,
 * while fading a dark overlay in and out itself. The update and draw here never touch the two
 * buttons.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

//依頼と武器のボタンを表示するクラス
public class ObjectJudge extends ObjectBase {
    public ObjectButton request = null;//依頼のボタン
    public ObjectButton weapon = null;//武器のボタン

    ObjectJudge(Bitmap _img, Bitmap _wep){
        super(1,1,1,Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),1);
        mPosX = SCREEN_X/2;
        mPosY = SCREEN_Y/2;
        mFlag = 10;//フェードイン

        request = new ObjectButton(_img,1,SCREEN_X/2,SCREEN_Y/2-150);//コンストラクタ参照
        weapon = new ObjectButton(_wep,1,SCREEN_X/2,SCREEN_Y/2+150);//コンストラクタ参照
    }

    @Override
    public void init() {

    }

    @Override
    public void update() {
        switch (mFlag){
            case 10://フェードイン
                mFrame +=2;

                if(mFrame>=25){//表示が完了
                    mFrame =25;
                    mFlag = 0;
                }
                break;
            case 50://選択後フェードアウトして消える
                // Fades by mFrame/10+1 per tick, then rests at state 0 with mFrame 0, which draw
                // treats as nothing to paint.
                mFrame -=mFrame/10+1;

                if(mFrame<=0){//消去が完了
                    mFrame =0;
                    mFlag = 0;
                }
                break;
        }
    }
    @Override
    public void draw(Canvas canvas) {
        //フレームのカウントに応じて画面を暗くする
        if(mFrame > 0) {
            // The black overlay reaches alpha 125 when mFrame is at 25.
            canvas.drawColor(Color.argb(mFrame * 5, 0, 0, 0));
        }
    }

    @Override
    public type getType() {
        return type.BUTTON;
    }//ボタンの種類を指定
}
