/*
 * Builds a dialog whose constructor paints the question text onto its own bitmap and creates an
 * ObjectButton for each choice, or a Yes/No pair. After that, select and slide drive those
 * buttons. update runs a fade-in, a resting state that can freeze the game, a horizontal slide,
 * and a fade-out that marks every button for removal. force does two things: it dims the screen
 * behind the dialog and ties SceneBase.gameSpeed to it, setting 0 once all buttons are idle and 1
 * again on select.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

//ダイアログ
public class ObjectDialog extends ObjectBase{
    /**
     * Positions of the Yes and No buttons in mChoices for dialogs that have no custom choices.
     */
    static final char YES = 0;
    static final char NO = 1;

    /**
     * Values for _type: below 2 gives centered dark text with Yes/No buttons, 2 gives shadowed
     * text with a stacked choice list, 3 gives a two-column item grid, and 4 or more stacks
     * choices without drawing the question text.
     */
    static final char Q_CLOSE = 0;
    static final char Q_CLOSE_2 = 1;
    static final char Q_OPEN = 2;
    static final char Q_DUNGEON = 3;
    static final char Q_SHOP = 4;

    public boolean dead, force;
    public ObjectButton[] mChoices;
    private char typeL;
    private float targetX;//移動先のターゲット
    private float targetAlpha;//移動先の透明度のターゲット

    ObjectDialog(Bitmap _img,float _x,float _y,String[] _quest,String[] _ask,char _type,boolean _centered,boolean _force,boolean _ui){
        super(_img.getWidth(),_img.getHeight(),1,_img,1);//基本項目の初期化

        force = _force;
        typeL = _type;
        adFlag = _ui;
        mPosX = _x;
        mPosY = _y;

        int x=30;//フォントサイズ

        // This is the shared SceneBase.fontPaint, so the size and colors set here stay on it for
        // its other users.
        Paint paint = SceneBase.fontPaint;//ペイント生成

        paint.setTextSize(30);

        if(typeL < 2) {//白S
            Canvas canvas = new Canvas(mImg);//Bitmapキャンバス生成

            paint.setColor(Color.rgb(25, 5, 5));//文字色
            // Line width is estimated in half-width units, one per ASCII character and two per
            // other character, each unit being x/2 = 15 pixels; 4 ASCII plus 3 other characters
            // gives 10 units, or 150 pixels, drawn from (width-150)/2. Baselines start at 46 and
            // are 33 pixels apart.
            for (int i = 0, end = _quest.length; i < end; i++) {
                int num = 0;
                for (int k = 0, kend = _quest[i].length(); k < kend; k++) {
                    int codePoint = _quest[i].codePointAt(k);
                    if (codePoint >= 0x0 && codePoint <= 0x7f) {
                        num = num+1;
                    }else {
                        num = num+2;
                    }
                }
                canvas.drawText(_quest[i], (int)((width-(num*x/2.0f))/2.0f), 46 + i * 33, paint);
            }
        }else if(typeL==2){
            Canvas canvas = new Canvas(mImg);//Bitmapキャンバス生成

            paint.setColor(Color.rgb(0,0,0));//文字色
            // The first pass draws black offset one pixel down and right, and the second draws
            // dark red at the exact spot, which gives a drop shadow; centering here counts every
            // character as a full x wide.
            for (int k = 0; k <2; k++) {
                for (int i = 0, end = _quest.length; i < end; i++) {
                    canvas.drawText(_quest[i], (width-(_quest[i].length()*x))/2+(1-k), 46 + i * 33+(1-k), paint);
                }
                paint.setColor(Color.rgb(25,8,8));//文字色
            }
        }

        if(typeL>=2){//選択肢がある場合
            mChoices = new ObjectButton[_ask.length];

            Bitmap window;
            int y,start;
            // Item buttons are 300x90 in two columns, even indexes at mPosX-160 and odd at
            // mPosX+160, with rows 100 apart starting 110 below the dialog; i=3 lands on the right
            // at mPosY+210.
            if(typeL==3){
                window = asloader.loadImage("Graphic/System/WindowItem.png");//ボタン画像読み込み
                y = 6;
                start = 10;
                for(int i = 0,end=_ask.length;i<end;i++){//画像ボタン
                    Bitmap img = Bitmap.createBitmap(300, 90, Bitmap.Config.ARGB_8888);//Bitmap生成
                    new Canvas(img).drawBitmap(window, 0, 0, null);
                    mChoices[i] = new ObjectButton(img,1,mPosX+((i%2)*2-1)*(img.getWidth()/2+10),mPosY+110+i/2*100);
                }
                window.recycle();
            }else{
                // Other types stack 80-pixel-high buttons as wide as the dialog, 90 pixels apart
                // below it, with their text starting at x 40.
                for(int i = 0,end=_ask.length;i<end;i++){
                    mChoices[i] = new ObjectButton(createWindowImage(width,80,asloader.loadImage("Graphic/System/WindowSelect.png")),1,mPosX,mPosY+mScale+45+i*90);//画像ボタン生成
                }
                y = 16;
                start = 40;
            }
            paint.setTextSize(x);
            for(int i = 0,end=_ask.length;i<end;i++){
                int textX = start;
                // Centering counts each choice character as x pixels wide.
                if(_centered) textX = (mChoices[i].mImg.getWidth()-(_ask[i].length()*x))/2;
                Canvas canvas = new Canvas(mChoices[i].mImg);//Bitmapキャンバス生成
                paint.setColor(Color.rgb(0,0,0));//文字色
                // The first pass draws a black shadow 2 pixels down and right; then pen drops to 0
                // and white text is drawn on top.
                for(int k = 0,pen = 2; k < 2; k++) {//2回繰り返す
                    canvas.drawText(_ask[i], textX+1*pen, y+30+1*pen, paint);//黒い影の上に白文字を描画
                    paint.setColor(Color.rgb(255,255,255));//文字色
                    pen = 0;
                }
            }
        }else{
            mChoices = new ObjectButton[2];

            // Yes and No sit half the dialog's size to the left and right of its center, 100 below
            // mPosY+mScale.
            mChoices[0] = new ObjectButton(asloader.loadImage("Graphic/System/Yes.png"),1,mPosX-mSize/2,mPosY+mScale+100);//YES生成
            mChoices[1] = new ObjectButton(asloader.loadImage("Graphic/System/No.png"),1,mPosX+mSize/2,mPosY+mScale+100);//NO生成
        }

        // Buttons of a UI dialog are flagged so they render in the UI pass along with it.
        for(int i = 0, end =_ask.length;i<end;i++) {
            if(_ui)mChoices[i].adFlag = true;
        }

        mFlag = 10;//フェードイン
        setDraw();
    }

    @Override
    public void init() {

    }

    @Override
    public void update() {
        switch (mFlag) {
            case 10:
                mFrame+=3;//透明度上昇

                if(mFrame>=25){
                    mFrame =25;//表示完了
                    mFlag = 0;
                }
                break;
            case 0://画面固定
                // A forcing dialog pauses the game only after every button has finished its own
                // animation, and the early return also skips movePos for that tick.
                if(force && SceneBase.gameSpeed != 0){
                    for(int i = 0,end=mChoices.length;i<end;i++) {
                        if(mChoices[i].mFlag != 0){
                            return;
                        }
                    }
                    SceneBase.gameSpeed = 0;
                }
                break;
            case 30://ダイアログがスライドで移動中
                float dx = targetX-mPosX;//ターゲット位置への距離

                //ターゲットが有効な時のみ透明度アップ
                if(targetAlpha >= 0) {
                    if(targetAlpha > mFrame){
                        mFrame++;
                    }else if (targetAlpha < mFrame){
                        mFrame--;
                    }
                }

                mVecX = dx/4;//移動ベクトルを設定

                //距離がほぼ0になったなら
                if(dx*dx<0.5){
                    if(!dead){
                        mFlag = 0;
                        mVecX = 0;
                        mVecY = 0;
                    }else{//画面外に到達出来たら
                        mFlag = 99;

                        for(ObjectButton button:mChoices)button.mFlag = 99;
                    }
                }
                break;
            case 50:
                // Fades faster than the buttons: from 25 it goes 19, 15, 11, 8, 6, 4, 3, 2, 1, 0,
                // after which every button is marked 99 as well.
                mFrame-=mFrame/5+1;//徐々に透明な状態へ

                if(mFrame<=0){//完全に消えたら
                    for(ObjectButton button:mChoices)button.mFlag = 99;
                    mFlag = 99;
                    mFrame = 0;
                }
                break;
        }
        movePos();
    }

    @Override
    public void draw(Canvas _canvas) {
        if(!adFlag && mFrame > 0) {
            // Darkens the whole canvas behind a forcing dialog, up to alpha 125 at mFrame 25.
            if(force)_canvas.drawColor(Color.argb(mFrame * 5, 0, 0, 0));

            Paint paint = new Paint();
            if(mFrame < 25) paint.setAlpha(mFrame * 10);//透過
            setDraw();
            _canvas.drawBitmap(mImg, mSrc, mDst, paint);
        }
    }

    @Override
    protected void drawUI(Canvas _canvas) {
        if(adFlag && mFrame > 0) {
            if(force)_canvas.drawColor(Color.argb(mFrame * 5, 0, 0, 0));

            Paint paint = new Paint();
            if(mFrame < 25) paint.setAlpha(mFrame * 10);//透過
            setDraw();
            _canvas.drawBitmap(mImg, mSrc, mDst, paint);
        }
    }

    @Override
    public type getType() {
        return type.BUTTON;
    }

    @Override
    public void deleteImage() {
        safeRelease(mImg);
        for(ObjectButton button:mChoices){
            safeRelease(button.mImg);
        }
    }

    //ダイアログを選択済みにする
    public void select(int _num){
        // The chosen button is set to 0 first so that sizeUp captures its current size. sizeUp(1)
        // then runs the horizontal pulse, and aniFrame 10 makes the button fade while it returns.
        // The other buttons fade out in state 50.
        mNum = _num;//番号を記録
        mFlag = 50;//フェードアウト

        for (int i = 0, len = mChoices.length; i < len; i++) {
            if (i == mNum) {
                mChoices[i].mFlag = 0;
                mChoices[i].sizeUp(1);
                mChoices[i].aniFrame = 10;
            }else{
                mChoices[i].mFlag = 50;
            }
        }
        // Resumes the game that state 0 paused.
        if(force)SceneBase.gameSpeed = 1;
    }

    //ダイアログとボタンが移動する
    public void slide(int _alpha,float _x){
        // Each button keeps its own Y and its offset from the dialog, and follows it only
        // horizontally.
        mFlag=30;//移動フラグをONに
        targetX = _x;
        targetAlpha=_alpha;

        for(int i=0,len=mChoices.length;i<len;i++) {
            // Each target keeps the button's current horizontal offset from the dialog; a button
            // 160 left of the dialog, for example, targets _x-160.
            mChoices[i].slide(_alpha, _x + mChoices[i].mPosX - mPosX, mChoices[i].mPosY);
        }
    }
}
