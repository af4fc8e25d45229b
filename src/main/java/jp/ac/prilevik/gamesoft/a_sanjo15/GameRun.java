/*
 * Hosts the game loop on a SurfaceView. resume starts a thread on run, which makes a 640x960 back
 * buffer, waits for a valid surface, then repeatedly updates scenes, objects and digit pop-ups.
 * Each pass draws them into the buffer, scales it onto the surface and sleeps to hold about 22
 * frames per second. pause stops the loop, saves data and joins the thread. Touches are remapped
 * from device pixels to buffer coordinates, and the gesture callbacks forward down, scroll, fling
 * and single-tap events to SceneBase.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * SurfaceViewクラス
 * アクティブイベント内で発生するイベントを操作
 * 生成・削除・ループ（後に描画）を担う
 */
public class GameRun extends SurfaceView implements Runnable, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{
    //定数の宣言
    final static long ONE_SEC_TO_NANO = TimeUnit.SECONDS.toNanos(1);  //1秒をナノ秒に
    /**
     * The frame budget is 1,000,000,000/22 = 45,454,545 ns after integer division.
     */
    final static long MAX_FPS = 22;  //フレームレート
    final static int SCREEN_X = 640;  //画面幅
    final static int SCREEN_Y = 960;  //画面高さ
    //色のフラグ
    final static char COL_WHITE = 0;
    final static char COL_BLACK = 1;
    final static char COL_RED = 2;
    
    //変数宣言
    //スレッド宣言
    Thread renderThread = null;
    //表示部・操作部
    SurfaceHolder holder = null;
    //スレッド間で共有する実行フラグ
    volatile boolean running=false;
    /**
     * drawFlag starts false, so the first pass after start draws nothing. surfaceFlag records that
     * the surface frame and letterbox have been read.
     */
    private boolean drawFlag,surfaceFlag=false;
    private long startTime;  //フレーム計測用
    
    //バッファ用
    public static boolean drawHighMode;     //高負荷描画モードの可否
    static Rect gBuffer;                    //描画用矩形
    private Rect gBufferRect;               //表示用矩形オブジェクト
    private Rect gDeviceRect = null;        //端末用矩形
    private Bitmap gBackBuffer = null;      //描画用バッファ
    private Canvas gBufferCanvas = null;    //描画用キャンバスオブジェクト
    private BitmapDrawable drawable = null; //高速描画用Drawble
    /**
     * A horizontal offset for the output rectangle; gameUpdate flips its sign and shrinks it on
     * each tick.
     */
    public static float shake;              //振動
    private float bufferPos;                //振動時の補正用
    //画面の色調変更
    public static int flash_col;            //色
    public static int flash_pow;            //強さ
    //ジェスチャー検出
    GestureDetector gGestureDetector= null;
    static int linkURL;
    //コンストラクタ
    public GameRun(Context context){
        super(context);
        //各インスタンスの宣言
        holder = getHolder();
        gGestureDetector = new GestureDetector(context, this);
        gBuffer = new Rect(0,0,SCREEN_X,SCREEN_Y);
        //フォーカス設定＝＝操作設定＝＝
        setFocusable(true);
        //リスト拡張
        FontObject.fontList = new ArrayList<FontObject>();
        //定数取得・変化
        ObjectBase.initStaticField(context, SCREEN_X, SCREEN_Y);
        drawHighMode = true;
        // Static setup runs before the title scene is created, and fontList must exist before any
        // FontObject is built.
        SceneBase.initStaticField(context, SCREEN_X, SCREEN_Y);
        //シーン初期化
        new SceneTitle();
        linkURL = 0;
    }
    //////////////////////
    //システムウィンドウイベント関係
    ///////////////////////
    //アクティブ
    public void run(){
        // init runs on the render thread at each start and makes a fresh back buffer. While
        // beginSurface reports the surface not ready, the loop repeats without updating, drawing
        // or sleeping.
        init();
        while (running){
            //Surfaceの準備
            if (!beginSurface()){
                //表示ループ
                gameUpdate();
                gameDraw();
                waitFunc();
            }
        }
    }
    //非アクティブ
    public void pause(){
        // Audio stops and data are saved before the loop stops. join is retried until it finishes
        // without interruption, so the caller blocks until run returns.
        SceneBase.Audio.stopBGM(false);
        SceneBase.dataManager.saveData();
        running=false;
        while(true){
            try{
                renderThread.join();
                break;
            } catch (InterruptedException e){
            }
        }
        // The surface may go away while paused, so the next run waits for it again.
        surfaceFlag=false;
    }
    //リアクティブ
    public void resume(){
        // A new Thread is made each time because a Java Thread cannot be started twice. running
        // must be true before start, or run would exit at once.
        running=true;
        renderThread = new Thread(this);
        renderThread.start();
        SceneBase.resumeFlag = true;
        SceneBase.Audio.startBGM();
    }
    //削除
    public void destroy(){
        // Only clears the flag, so the loop ends after its current pass and the thread is not
        // joined.
        running=false;
    }
    //////////////////////
    //入力関係
    ///////////////////////
    public boolean onTouchEvent(MotionEvent event){
        // gBufferRect exists only after setBufferSize, so touches arriving before the surface is
        // ready are refused.
        if (!surfaceFlag) return false;
        // Maps device coordinates into the 640x960 buffer. With a 1080-wide rectangle at left 0, x
        // 540 becomes 540*640/1080 = 320.
        event.setLocation(
                (event.getX() - gBufferRect.left) * (640 / (float) (gBufferRect.right - gBufferRect.left)),
                (event.getY() - gBufferRect.top) * (960 / (float) (gBufferRect.bottom - gBufferRect.top)));
        gGestureDetector.onTouchEvent(event);
        return true;
    }
    public boolean     onDown(MotionEvent _event){
        SceneBase.listGetOnDown(_event);
        return false;
    }
    public boolean     onSingleTapConfirmed(MotionEvent _event){
        return false;
    }
    public boolean     onScroll(MotionEvent downEv, MotionEvent scrollEv, float distX, float distY){
        SceneBase.listGetScroll(downEv, scrollEv, distX, distY);
        return false;
    }
    public boolean     onFling(MotionEvent downEv, MotionEvent fligEv, float _flingX, float _flingY){
        SceneBase.listGetFling(downEv, fligEv, _flingX, _flingY);
        return false;
    }
    public void        onLongPress(MotionEvent event){}
    public void        onShowPress(MotionEvent event){}
    public boolean     onSingleTapUp(MotionEvent _event){
        SceneBase.listGetSingleTap(_event);
        return false;
    }
    public boolean     onDoubleTap(MotionEvent event){
        return false;
    }
    public boolean     onDoubleTapEvent(MotionEvent event){
        return false;
    }
    //ナノ時間でのフレームレート待ち
    private void waitFunc(){
        // The time left in the budget after the work measured since startTime. A negative value
        // means the frame overran, so the next gameDraw skips one draw.
        long waitTime = (ONE_SEC_TO_NANO / MAX_FPS) - (System.nanoTime() - startTime);
        if (waitTime < 0){
            drawFlag = false;
        }
        try{
            // TimeUnit.sleep returns at once for a non-positive time.
            TimeUnit.NANOSECONDS.sleep(waitTime);
        } catch (InterruptedException e){
            e.printStackTrace();
        }
        // Restarted after sleeping, so the next budget counts only the next frame's work.
        startTime = System.nanoTime();
    }
    //////////////////////
    //画面初期化関連
    //////////////////////
    //初期化
    private void init(){
        gBackBuffer = Bitmap.createBitmap(SCREEN_X, SCREEN_Y, Bitmap.Config.ARGB_8888);
        gBufferCanvas = new Canvas(gBackBuffer);
        drawable = new BitmapDrawable(getResources(),gBackBuffer);
        flash_pow = 0x00;
        flash_col = 0;
    }
    //SurfaceView初期化
    private boolean beginSurface(){
        if (!surfaceFlag){
            if (!holder.getSurface().isValid()){
                // Returns true while the surface is not ready, which run treats as skipping this
                // pass. Once surfaceFlag is set, the surface is not checked again until pause.
                return true;
            } else{
                surfaceFlag = true;
                // The frame size is read once here and is read again only after pause resets
                // surfaceFlag.
                gDeviceRect = holder.getSurfaceFrame();
                setBufferSize();
            }
        }
        return false;
    }
    //バッファサイズ調整
    void setBufferSize(){
        gBufferRect = new Rect();

        // Letterbox fit where the smaller scale wins. For a 1080x1920 surface, xRate is 1.6875 and
        // yRate 2.0, so the buffer maps to 1080x1620 and moves down (1920-1620)/2 = 150 pixels.
        double xRate = (double) gDeviceRect.right / SCREEN_X;
        double yRate = (double) gDeviceRect.bottom / SCREEN_Y;
        int devRight = gDeviceRect.right, devBottom = gDeviceRect.bottom;
        double rate = xRate < yRate ? xRate : yRate;
        gBufferRect.right = (int) (rate * SCREEN_X);
        gBufferRect.bottom = (int) (rate * SCREEN_Y);
        if (xRate < yRate){
            gBufferRect.offsetTo(0, Math.abs((int) ((devBottom - gBufferRect.bottom) / 2)));
        } else{
            gBufferRect.offsetTo(Math.abs((int) ((devRight - gBufferRect.right) / 2)), 0);
        }
        // The fitted left edge is kept so that shake can offset from it.
        bufferPos = gBufferRect.left;
    }
    //////////////////////////////////////////////
    //一括更新描画
    /////////////////////////////////////////////
    //描画共通
    private void gameUpdate(){
        //リスト更新
        for(char i=0;i<SceneBase.gameSpeed;i++){
            // Each of the gameSpeed ticks updates scenes, objects and fonts in that order, so
            // extra ticks speed up the game without extra draws.
            SceneBase.listUpdate();
            ObjectBase.listUpdate();
            FontObject.listUpdateFont();
            //画面の白み修正
            if (flash_pow > 0x00){
                // Flash alpha drops by 10 per tick and stops at 0, so 255 fades out over 26 ticks.
                flash_pow -= 10;
                if (flash_pow < 0x00) flash_pow = 0x00;
            }
            // Shake moves the output rectangle sideways, then flips sign and decays: 10 becomes
            // -8, then 6.4.
            gBufferRect.offsetTo((int) (bufferPos + shake), gBufferRect.top);
            shake *= -0.8;
        }
    }
    private void gameDraw(){
        // Skipped for one frame after an overrun, then re-armed at the end of this method.
        if (drawFlag){
            //リスト描画
            SceneBase.listDraw(gBufferCanvas);
            ObjectBase.listDrawUI(gBufferCanvas);
            //光
            if (flash_pow > 0x00){
                switch (flash_col){
                    case COL_WHITE:
                        // flash_pow is the alpha, so the tint covers the whole buffer and fades as
                        // gameUpdate lowers it.
                        gBufferCanvas.drawARGB(flash_pow, 255, 255, 255);
                        break;
                    case COL_BLACK:
                        gBufferCanvas.drawARGB(flash_pow, 0, 0, 0);
                        break;
                    case COL_RED:
                        gBufferCanvas.drawARGB(flash_pow, 255, 0, 0);
                        break;
                }
            }
            //転送
            Canvas canvas = holder.lockCanvas();
            // Both paths scale the 640x960 buffer into gBufferRect; high mode draws through the
            // BitmapDrawable bounded to that rectangle.
            if (drawHighMode){
                drawable.setBounds(gBufferRect);
                drawable.draw(canvas);
            } else{
                canvas.drawBitmap(gBackBuffer, gBuffer, gBufferRect, null);
            }
            // The locked canvas must be posted back before the next lockCanvas call.
            holder.unlockCanvasAndPost(canvas);
        }
        drawFlag = true;
    }
}
