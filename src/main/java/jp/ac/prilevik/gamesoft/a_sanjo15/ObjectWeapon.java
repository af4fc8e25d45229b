/*
 * Builds a weapon sprite once, in the constructor: a metal texture is bent by a mesh from the
 * weapon state, the handle image is laid over it, the result is scaled by the rate, and it is
 * placed beside its left-right mirror in the single bitmap mImg. update runs a small state machine
 * keyed by mFlag, with mFrame serving as a fade counter. draw renders only the left, unmirrored
 * half, translated to the position and rotated by mRot, and fades it in while mFrame is below 25.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class ObjectWeapon extends ObjectBase
{
	int mRot;
	int handleH;
	
	boolean dead;
	
	ObjectWeapon(StatesWeapon _weaponSt, double _rate)
	{
		super(1,1,1,null,1);
		
		// The 44 floats are 22 x,y pairs, which matches the 1x10 mesh grid given to
		// drawBitmapMesh: (1+1)*(10+1) = 22 vertices.
		float[] verts = new float[44]; //メッシュ用変位座標配列
		
		int width,xx;
		
		//画像読み込み
		Bitmap metalImg;
		metalImg = asloader.loadImage("Graphic/Metal/Metal"+_weaponSt.mMat+".png");
		
		Bitmap handleImg;
		handleImg = asloader.loadImage("Graphic/Weapon/Handle"+_weaponSt.mHandle+".png");
		
		//ハンドルの弾性度読み込み
		int[] weight = asloader.loadNumbers("Data/Weapon/Handle"+_weaponSt.mHandle+".txt");
		
		//合成画像の横幅格納
		if( _weaponSt.width > handleImg.getWidth() )
		{
			// The composite is as wide as the wider of metal and handle. When the handle is wider,
			// xx centres the metal: a handle of 60 and metal of 40 give width 60 and xx 10.
			width = _weaponSt.width;
			xx = 0;
		}else{
			width = handleImg.getWidth();
			xx = (handleImg.getWidth()-_weaponSt.width)/2;
		}
		
		for (int i=0; i<44;++i)
		{
			verts[i] = _weaponSt.verts[i];
			
			// Only even indices are x coordinates, so only they are shifted by xx.
			if( i % 2 == 0 )	verts[i] += xx;
		}
		
		//金属画像とハンドルを重ねる
		Bitmap temp = Bitmap.createBitmap(width, _weaponSt.height + handleImg.getHeight() - weight[0], Bitmap.Config.ARGB_8888);
    	// The canvas height is metal height plus handle height minus weight[0], so the handle's
    	// top weight[0] rows overlap the bottom of the metal.
    	Canvas canvas = new Canvas(temp);
    	
    	//金属部分が歪む
    	canvas.drawBitmapMesh(metalImg, 1, 10, verts, 0, null, 0, null);
    	//ハンドル張り付け
    	canvas.drawBitmap(handleImg, (width-handleImg.getWidth())/2, _weaponSt.height-weight[0], null);
    	
    	metalImg.recycle();
    	
    	// The unscaled handle height is kept here because the handle bitmap is recycled next; it
    	// is rescaled by the rate at the end of the constructor.
    	handleH = handleImg.getHeight();
    	handleImg.recycle();
    	
	/************************************/
		
		//　rateがかけられる！　//
		int nw,nh;
		nw = (int)(width*_rate);
		// For example, rate 0.5 with width 60, metal height 100, handle 40 and weight[0] 10 gives
		// a 30x65 image.
		nh = (int)( (_weaponSt.height + handleH - weight[0])*_rate );
		
		//画像スケール変更
		Bitmap scImg = Bitmap.createBitmap(nw,nh,Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(scImg);
		Rect sRect = new Rect(0,0,scImg.getWidth() ,scImg.getHeight());
		// The drawable stretches temp to fill the whole of scImg.
		BitmapDrawable d = new BitmapDrawable(getResources(),temp);
		d.setBounds(sRect);
		d.draw(c);
		
		temp.recycle();
	
	/************************************/
		
		//左右反転画像
		Bitmap mirrorImg;
		
		//matrix 反転用
		Matrix matrix = new Matrix();
		
		//左右反転
		matrix.preScale(-1,1);
		mirrorImg = Bitmap.createBitmap(scImg, 0, 0, scImg.getWidth(),scImg.getHeight(),matrix, false);

    	//１枚画像にするための
    	//canvasにDrawBitmap
    	mImg = Bitmap.createBitmap(scImg.getWidth()*2,scImg.getHeight(),Bitmap.Config.ARGB_8888);
    	canvas = new Canvas(mImg);
    	canvas.drawBitmap(scImg, null, sRect, null);
    	// Moving sRect one width to the right puts the mirror in the right half, leaving the
    	// normal image in the left half.
    	sRect.offsetTo(scImg.getWidth(),0);
    	canvas.drawBitmap(mirrorImg, null, sRect, null);
		
    	
    	/************************************/
    	
    	scImg.recycle();
    	mirrorImg.recycle();
    	
    	
    	mSrc.offsetTo(0, 0);
    	mDst.offsetTo(0, 0);

    	//画像横幅
    	this.width = mImg.getWidth()/2;
    	// mSize and mScale are half the single-frame width and height, used as margins in draw.
    	mSize = this.width/2;
    	
    	//画像縦幅
    	height = mImg.getHeight();
    	mScale = height/2;
    	
    	//ソース座標・デスティネーション座標
    	mSrc.right = this.width;
    	mDst.right = this.width;
    	mSrc.bottom = height;
    	mDst.bottom = height;
    	
    	//角度初期化
    	mRot = 0;
    	
    	//位置設定
    	//初期位置＝(-mSize,(height-上昇量)*rate
    	mDst.offsetTo(-mSize,(int) -( height-(handleH-weight[1])*_rate ) );
    	// The destination is offset so that the drawing origin, which is also the rotation pivot,
    	// lies at the horizontal centre and (handleH - weight[1]) * rate pixels above the image
    	// bottom. handleH is scaled only now because that expression needs the unscaled value.
    	handleH = (int)( handleH*_rate );
    	
    	//フラグ初期化
    	adFlag = false;
    	// When dead is true, the falling state ends in state 99 instead of returning to 0.
    	dead = false;
	}

	@Override
	public void init()
	{
	}

	@Override
	public void update()
	{
		movePos();
		
		float temp;
		
		switch( mFlag )
		{
		// State 10 counts mFrame up to 25, which draw uses as a fade-in, then returns to the idle
		// state 0.
		case 10://上昇
			
			++mFrame;
			if( mFrame>= 25 )
			{
				mFlag = 0;
			}
			
			break;
			
		case 11://地面に移動
			
			// Velocity is derived from the distance to SCREEN_Y; once mPosY is less than SCREEN_Y,
			// it snaps to SCREEN_Y, stops and goes idle.
			mVecY = (SCREEN_Y-mPosY)/10 - 5;
			
			if( mPosY<SCREEN_Y )
			{
				mPosY = SCREEN_Y;
				mVecY = 0;
				mFlag = 0;
			}
			
			break;
			
		case 50://落下
			
			// State 50 fades out two steps per frame; at zero or below it goes to 99 if dead,
			// otherwise to idle with mFrame clamped to 0.
			mFrame-=2;
			if( mFrame<=0 )
			{
				if(dead)
				{
					mFlag = 99;
				}
				else
				{
					mFrame = 0;
					mFlag = 0;
				}
			}
			
			break;
			
		case 51:
			
			// State 51 heads toward 1.5 * SCREEN_Y with an extra 5 per frame and clamps once past
			// it.
			temp = 1.5f*SCREEN_Y;
			mVecY = (temp-mPosY)/5 + 5;
			
			if( mPosY>temp )
			{
				mPosY = temp;
				mVecY = 0;
				mFlag = 0;
			}
			
			break;
		
		default:
		}
		
	}
	
	
	//-------------ここから描画関連--------------------
	@Override
	public void draw(Canvas _canvas)
	{
		// Nothing is drawn while mFrame is zero or negative.
		if(mFrame > 0)	
		{
			if( mPosX > -mSize || mPosX < 640 + mSize || mPosY > -mScale || mPosY < 960 + mScale )
			{
				if( mFrame < 25 )
				{
					// Alpha is mFrame * 10, so frame 12 gives 120; from frame 25 on the paint
					// keeps the 255 set after the previous draw.
					anti.setAlpha(mFrame*10);
				}
				
				_canvas.save();
				_canvas.translate(mPosX, mPosY);
				_canvas.rotate(mRot);
				
				_canvas.drawBitmap(mImg, mSrc, mDst, anti);
				
				_canvas.restore();
				
				anti.setAlpha(0xff);
			}
		}
	}
	
	//武器の識別をするタイプ
	@Override
	public type getType()
	{
		return type.WEAPON;
	}
	
	
	private Resources getResources() {
		return null;
	}
	
}
