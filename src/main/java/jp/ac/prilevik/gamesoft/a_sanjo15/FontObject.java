/*
 * Base for floating digit pop-ups. The constructor splits a numeric string into digits, shifts the
 * start left and appends itself to the static fontList, which must already exist. listUpdateFont
 * steps every entry one frame and then drops those with mFlag 0, and listDrawFont paints what
 * remains. Each digit hops up in turn and falls back to its baseline, and the object expires after
 * 25 updates.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Iterator;
import java.util.List;

//フォントエフェクト原型
public abstract class FontObject {
    //リスト宣言/////////////////////////////////
    public static List<FontObject> fontList = null;
    //変数宣言/////////////////////////////////
    protected int[] mNum = null; //数値データ参照
    protected float mPosX, mPosY;   //位置
    protected int mLength;        //描画する文字数
    protected int mCount, mSize;  //表示フレーム、フォントサイズ
    protected int mColor;       //フォントカラー
    /**
     * Stays 1 while alive; update sets it to 0 at count 25, and listRemoveFont then removes the
     * object.
     */
    protected char mFlag = 1;    //オブジェクトの状態
    public float[] mListY, mListVY;  //文字の描画Ｙ位置
    //コンストラクタ//////////////////////////
    //引数：フォントの座標、サイズ、数値文字列、色
    FontObject(float _x, float _y, int _size, String _str, int color){
        mPosX = _x; mPosY = _y;
        //フォントサイズ加工
        mSize = _size;
        //色の指定
        mColor = color;
        //数値の変換
        mLength = _str.length();
        mNum = new int[mLength];
        // Digits are read by position from the parsed value. For "305", zero starts at 100, and
        // the loop yields 305%1000/100 = 3, 305%100/10 = 0 and 305%10/1 = 5.
        int zero=1;
        for(int i=1;i<mLength;i++)
            zero *= 10;
        for(int i=0;i<mLength;i++){
            mNum[i] = (Integer.parseInt(_str)%(zero*10))/zero;
            zero/=10;
        }
        //中心座標の計算
        mPosX -= (mLength*mSize)/4;
        //Ｙ座標記憶
        mListY = new float[mLength];
        mListVY = new float[mLength];
        //リストへ追加
        fontList.add(this);
    }
    //更新処理////////////////////////////////
    public void update(){
        // Digit i gets an upward speed of -12 at count 2i+1, so three digits start hopping at
        // counts 1, 3 and 5.
        mCount++;
        //表示時間が過ぎたら削除
        if(mCount>=25)
            mFlag=0;
        else{
            //速度加算
            if(mCount<mLength*2)
                if(mCount%2==1) mListVY[mCount/2] = -12;
            //数値描画の落下
            for(int i=0;i<mLength;i++){
                // Gravity adds 1.5 per frame. A digit launched at -12 moves -10.5, -9 and so on,
                // is back at y 0 after 15 frames, and the clamp then zeroes both values.
                mListVY[i]+=1.5;
                mListY[i]+=mListVY[i];
                if(mListY[i]>0.0f){
                    mListY[i] = 0.0f;
                    mListVY[i]=0.0f;
                }
            }
        }
    }
    
    //描画処理////////////////////////////////
    public void draw(Canvas _canvas){
        //フォントサイズ加工
        int shadow_size;
        // The shadow offset grows with size: size 36 gives 36/24 + 1 = 2 pixels.
        shadow_size = (mSize/24)+1;
        //フォントサイズを大きくし、途中で影を付ける
        SceneBase.fontPaint.setTextSize(mSize);
        SceneBase.fontPaint.setColor(Color.BLACK);
        //数値描画
        for(int a=0;a<2;a++){
            // The first pass draws black digits at the shadow offset and the second redraws them
            // in mColor at offset 0. Digits are spaced mSize/2 apart, and digit i appears once
            // mCount reaches 2i.
            for(int i=0;i<mLength;i++){
                if(mCount>=i*2)
                    _canvas.drawText(""+mNum[i], mPosX+shadow_size+((mSize/2)*i),
                                    mPosY+shadow_size+mListY[i], SceneBase.fontPaint);
            }
            SceneBase.fontPaint.setColor(mColor);
            shadow_size = 0;
        }
    }
    //リスト拡張/////////////////////////////////..
    //全体更新処理
    static void listUpdateFont(){
        // The size is captured before the loop, and removal happens only after every update, so
        // the list does not change while it is indexed.
        int end = fontList.size();
        for (int i =0; i<end; i++){
            fontList.get(i).update();
        }
        listRemoveFont();
    }
    //全体描画処理//////////////////////////////
    static void listDrawFont(Canvas _canvas){
        int end = fontList.size();
        for (int i =0; i<end; i++){
            fontList.get(i).draw(_canvas);
        }
    }
    //リスト整理//////////////////////////
    public static void listRemoveFont(){
        //リスト内見てって
        Iterator<FontObject> it =fontList.iterator();
        //一つずつ調べていく
        while (it.hasNext()){
            // Removal goes through the iterator, which avoids the ConcurrentModificationException
            // an ArrayList throws on direct removal during iteration.
            if(it.next().mFlag == 0)
                it.remove();
        }
    }
}
