/*
 * Base for every on-screen object. Each constructor appends the object to the shared static
 * objList, so initStaticField must run before any object is built. Each frame, listUpdate runs
 * every update and then listRemove, while listDraw and listDrawUI paint. An object is deleted by
 * setting mFlag to 99; listRemove then drops it and usually recycles its image. Positions are
 * centres, and setDraw turns them into a destination rectangle using half-size offsets.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectBase{
	
	protected static int SCREEN_X;
	protected static int SCREEN_Y;
	protected int width;
	protected int height;
	/**
	 * mSize and mScale hold half of the scaled width and height, used as offsets from the centre.
	 * For example, width 64 at scale 1.5 gives 48.
	 */
	protected int mSize;
	protected int mScale;
	protected Rect mSrc;
	protected Rect mDst;
	protected Bitmap mImg;
	
	public static List<ObjectBase> objList;
	
	protected int aniPage;
	protected int aniFrame;
	
	static LoadAssets asloader = null;
	
	protected int mFlag;
	protected int mNum;
	protected int mSub;
	protected int mFrame;
	protected float mPosX;
	protected float mPosY;
	protected float mVecX;
	protected float mVecY;
	protected boolean adFlag;
	
	// オブジェクト状態
	static final char WAIT     =  0;
	static final char INACTIVE =  7;
	static final char ATTACK   = 10;
	static final char ACTIVE   = 25;
	static final char DAMAGE   = 50;
	/**
	 * DEAD equals the literal 99 that deleteObject and listRemove use for removal.
	 */
	static final char DEAD     = 99;
	
	protected static Paint add, anti;
	
	protected States st = null;
	
	enum type {
        // 画像
        CHARA, BATTLER, METAL, WEAPON, BUTTON, BACK, FORGE, 
        // 効果
        EFFECT, 
        // ウィンドウ
        WINDOW, ITEM, MONEY, ROT
	}
	
	// 継承している動的オブジェクトのコンストラクタ呼び出し用コンストラクタ
	ObjectBase(int _width, int _height, int _page, Bitmap _img, double _scale){
		// 画像の矩形範囲の大きさを設定
		width  = _width;
		height = _height;
		
		mSize  = (int)((double)_width  * _scale / 2);
		mScale = (int)((double)_height * _scale / 2);
		
		// 画像からの書き込み範囲指定
		mSrc = new Rect(0, 0, width, height);
		// 画面への張り付け範囲指定
		mDst = new Rect(0, 0, (int)((double)width * _scale), (int)((double)height * _scale));
		
		mImg = _img;
		
		// アニメーションのページ数とフレーム数
		aniPage =  (char)_page;
		// Each page is shown for four frames. For example, 3 pages give aniFrame 12; mFrame 20
		// gives 20 % 12 / 4 = 2, the third page. A page count of 0 makes aniFrame 0, and the
		// modulo in draw would then divide by zero.
		aniFrame = (char)((_page - 0) * 4);
		
		mFlag = 0;
		mNum = 0;
		mFrame = 0;
		mPosX = 0;
		mPosY = 0;
		mVecX = 0;
		mVecY = 0;
		adFlag = false;
		
		// Registration happens inside construction, so a subclass is already listed before its own
		// constructor body runs.
		objList.add(this);
	}
	
	public abstract void init();
	
	// 処理の記述用
	public void update(){
		// 座標データの移動
		movePos();
	}
	
	// 描画関連の記述用
	public void draw(Canvas _canvas){
		// Picks the sprite-sheet column from the frame counter, always on row 0; setDraw then
		// shifts mSrc by that column times width.
		if (mPosX > -mSize || mPosX < 640 + mSize || mPosY > -mScale || mPosY < 960 + mScale) {
			// 画像の張り付け範囲を指定
			setDraw(mFrame % aniFrame / 4, 0);
			// 絵を書き込む
			_canvas.drawBitmap(mImg, mSrc, mDst, null);
		}
	}
	
	protected void drawUI(Canvas _canvas) {
		
	}
	
	// オブジェクトの存在削除用(動的オブジェクト解放時に必須)
	public void deleteObject(){
		// Only marks the object; it stays in objList until the next listRemove.
		mFlag = 99;
	}
	// オブジェクトが持っている画像解放時に記述
	public void deleteImage() {
		safeRelease(mImg);
	}
	
	// 画像の解放(null が入っている可能性を常に考慮)
	public void safeRelease(Bitmap _img){
		if(_img != null){
			_img.recycle();
		}
	}
	
	// 9 分割
	public Bitmap createWindowImage(int _width, int _height, Bitmap _image) {
		
		// 9 分割画像読込範囲
		Rect[][] src = new Rect[3][3];
		// 9 分割画像描画範囲
		Rect[][] dst = new Rect[3][3];
		
		// 描画する背景の作成
		Bitmap back = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
		
		// 描画先の指定
		Canvas can = new Canvas(back);
		
		// 各種変数
		int winX = 0;
		int winY = 0;
		int winW;
		int winH;
		
		for (int i = 0; i < 3; i++) {
			// 9 分割するウィンドウの高さ算出
			if (i == 1) {
				// Math.max keeps the stretched middle at 0 when the target is smaller than two
				// corners.
				winH = Math.max(0, _height - (_image.getHeight() * 2 / 3));
			} else {
				winH = _image.getHeight() / 3;
			}
			for (int j = 0; j < 3; j++) {
				
				// 9 分割するウィンドウの幅算出
				if (j == 1) {
					winW = Math.max(0, _width - (_image.getWidth() * 2 / 3));
				} else {
					winW = _image.getWidth() / 3;
				}
				
				// 画像内から選択する範囲決定
				src[i][j] = new Rect(_image.getWidth()  /  3 * j,
									 _image.getHeight() /  3 * i,
									 _image.getWidth()  /  3 * (j + 1),
									 _image.getHeight() /  3 * (i + 1));
				
				// 画像の描画範囲決定
				dst[i][j] = new Rect(winX, winY, winX + winW, winY + winH);
				
				// 画像の位置を更新
				winX += winW;
				
				// 画像の描画
				can.drawBitmap(_image, src[i][j], dst[i][j], null);
			}
			
			// 画像の位置を更新
			winY += winH;
			winX = 0;
		}
		
		// The source is recycled, so the caller must not draw it or pass it again after this call.
		_image.recycle();
		
		return back;
	}
	
	// 位置を設定
	public void setPos(float _x, float _y){
		mPosX = _x;
		mPosY = _y;
	}
	
	// 位置を更新
	public void movePos(){
		mPosX += mVecX;
		mPosY += mVecY;
	}
	
	public void setVec(float _vX, float _vY){
		// 速度を設定
		mVecX = _vX;
		mVecY = _vY;
	}
	
	// 画像の書き込み範囲(汎用オブジェクト用)
	public void setDraw(){
		// Moves mDst so its top-left is the centre minus the half sizes, keeping mDst's width and
		// height unchanged.
		mDst.offsetTo((int)(mPosX - mSize),(int)(mPosY - mScale));
	}
	
	// 画像の書き込み範囲( Sprite用 )
	public void setDraw(int _x, int _y){
		mSrc.offsetTo( _x * width, _y * height);
		mDst.offsetTo((int)(mPosX - mSize),(int)(mPosY - mScale));
	}
	
	/**
	 * Must run before any object is constructed, because the constructor adds to objList; calling
	 * it again also drops every listed object by replacing the list.
	 */
	static void initStaticField(Context _context, int _x, int _y){
		
		SCREEN_X = _x;
		SCREEN_Y = _y;
		
		// 加法混合用の設定
		add = new Paint();
		add.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
		add.setAntiAlias(true);
		
		anti = new Paint();
		anti.setAntiAlias(true);
		
		asloader = new LoadAssets(_context);
		
		objList = new ArrayList<ObjectBase>();
	}
	
	// Objectのリストを回す
	public static void listUpdate(){
		// すべてのオブジェクトの update() を回す
		for(int i = 0, end = objList.size(); i < end; i++){
			// end is fixed before the loop, so objects added during an update are first updated on
			// the next call.
			objList.get(i).update();
		}
		// その後に存在フラグが 99 になっているオブジェクトを解放
		listRemove();
	}
	// すべてのオブジェクトの draw 呼び出し
	public static void listDraw(Canvas _canvas){
		for(int i = 0, end = objList.size(); i < end; i++){
			objList.get(i).draw(_canvas);
		}
	}
	
	// すべてのオブジェクトのUI呼び出し
	public static void listDrawUI(Canvas _canvas){
		for(int i = 0, end = objList.size(); i < end; i++){
			objList.get(i).drawUI(_canvas);
		}
		FontObject.listDrawFont(_canvas);
	}
	
	// 存在フラグが 99 のオブジェクトを解放する
	public static void listRemove(){
		for(int i = 0, end = objList.size(); i < end; i++){
			if(objList.get(i).mFlag == 99){
				// Marked ROT and EFFECT objects with adFlag set leave the list without their image
				// being recycled; all others recycle it.
				if (objList.get(i).getType() == type.ROT && objList.get(i).adFlag) {
					
				} else if (objList.get(i).getType() == type.EFFECT && objList.get(i).adFlag) {
					
				} else {
					objList.get(i).deleteImage();
				}
				// After removal, i and end are decremented so the element that shifted into slot i
				// is checked next and the loop stays in range.
				objList.remove(i);
				// 再回転
				i--;
				end--;
			}
		}
	}
	
	public static void typeDelete(type _type) {
		// Only marks matching objects; they leave the list at the next listRemove.
		for (int i = 0; i < objList.size(); i++) {
			if (objList.get(i).getType() == _type) {
				objList.get(i).mFlag = 99;
			}
		}
	}
	
	/**
	 * Sets any state value on every object of the type; passing DEAD marks them all for removal.
	 */
	public static void changeFlag(type _type, char _switch) {
		for (int i = 0, end = objList.size(); i < end; i++) {
			if (objList.get(i).getType() == _type) {
				objList.get(i).mFlag = _switch;
			}
		}
	}
	
	// リストを空にする(入れ替え時にすべてのオブジェクトを消去するときに使う)
	public static void listAllDelete(){
		// すべてのオブジェクトの存在フラグを折る
		for(int i = 0, end = objList.size(); i < end; i++){
			objList.get(i).mFlag = 99;
		}
		
		// clear() drops every entry at once without calling deleteImage, so no bitmap is recycled
		// by this call.
		objList.clear();
	}
	
	public abstract type getType();
}
