package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class SceneAnneal extends SceneBase
{
	private int mHeatPow;
	private int mMix;
	private int mode, rankLife, rankAtk, rankSpeed, rankAll;
	private int select;

	private int nowArea, minArea, maxArea;
	private double hardRate;
	private int flash;
	private boolean zoomFlag, reductionFlag, bashFlag;
	private boolean startFlag, rankFlag;
	private int[] costWep;
	private int[] mMetalUse;
	private int[] mMatUse;
	private ObjectDialog mDecide, mSelect;
	private ObjectMetal mMetal;
	private ObjectPointing mPoint;
	private ObjectRotate mIntensive, mWepFinish;
	private ObjectButton
		finish, mNote, mOrder, mRank,mStamp,
		rankFont, start, tap;
	private ObjectMoney mMoney;
	private StatesWeapon mWepSt;

	final char
		ZOOM_IN		=	'\u0005',
		READY		=	'\u0006',
		WAIT		=	'\n',
		FADE_IN		=	'\t',
		COMPLETE	=	'\b',
		ANNEAL		=	'\u0007',
		RANK		=	'\u000b';
	
	final int
		HAMMER_EXT	= 	10000,
		HAMMER_POW	= 	15,
		PLUS_EXT	= 	100,
		Q_NEW_WEAPON	=	 61,
		Q_ORDER			=	 62,
		Q_ORDER_WEAPON	=	 64,
		Q_STORAGE_CHANGE=	 66,
		Q_STORAGE_UPGRADE=	 67,
		Q_TRUSH_WEAPON	= 65,
		CHANGE_SCENE= 30;
	
	final String
		STR_FORGE	= "Graphic/Forge/",
		STR_METAL	= "Graphic/Metal/";
	
	final int SIZE_LEFT = 100, SIZE_TOP = 660-100, SIZE_PLUS_LEFT = 40, SIZE_PLUS_TOP = 100;

	/**
	 * コンストラクタ
	 */
	SceneAnneal( StatesItem _metal, int _base, int _num, int[] _met, int[] _mat )
	{
		super();
		BG = new ObjectBack( SCREEN_X, SCREEN_Y, asloader.loadImage( "Graphic/Back/BackForge.png" ) );
		mMetal = new ObjectMetal( asloader.loadImage( STR_METAL + "Metal" + _base + ".png" ), _num, -1 );
		mMix = _num;

		mHeatPow = _metal.mCold + 100;
		hardRate = ( 950 - _metal.mHard ) / 900.0F;
		if ( hardRate < 0.1 ) hardRate = 0.1;

		mWepSt = new StatesWeapon();
		mWepSt.itm.copyStates( _metal );
		mWepSt.mMat = _base;

		if ( mWepSt.mMat < 2 || mWepSt.mMat == 11 )
			mWepSt.mHandle = 0;
		else if ( mWepSt.mMat == 2 )
			mWepSt.mHandle = 6;
		else if ( mWepSt.mMat < 4 || mWepSt.mMat == 14 )
			mWepSt.mHandle = 4;
		else if ( mWepSt.mMat < 6 )
			mWepSt.mHandle = 2;
		else if ( mWepSt.mMat == 9 || mWepSt.mMat == 13 )
			mWepSt.mHandle = 4;
		else if ( mWepSt.mMat == 10)
			mWepSt.mHandle = 5;
		else
			mWepSt.mHandle = 3;

		mWepSt.itm.st.mName += "之剑";

		mNext = 0;
		flash = 0;
		zoomFlag = true;
		startFlag = false;
		rankFlag = false;

		if ( actQuest.mFlag )	mode = 1;
		else 					mode = 0;

		maxArea = ( ( _num * 60 ) + 140 ) * ( ( _num * 20 ) + 50 ) * 10;
		minArea = ( ( _num * 60 ) + 140 ) * ( ( _num * 20 ) + 50 );

		costWep = asloader.loadNumbers( "Data/Cost/SlotWeapon.txt" );
		mMetalUse = _met;
		mMatUse = _mat;

		ef.loadAnnealEffect();
		asloader.loadListImage( "Graphic/System/Intensive.png" );
		asloader.loadListImage( "Graphic/System/Subject.png" );
		asloader.loadListImage( "Graphic/System/Lock.png" );
		asloader.loadListImage( "Graphic/System/Coin.png" );
		asloader.loadListImage( STR_FORGE + "RankStates.png" );

	}


	/**
	 * 面積計算でよかった
	 */
	private void areaCollection()
	{
		int aX, aY;
		int bX, bY;
		int[] area = new int[20];
		nowArea = 0;

		for ( int i = 0; i < 20; i++ )
		{
			aX = (int)( mMetal.mVerts[ ( i + 1 ) * 2 ] - mMetal.mVerts[ i * 2 ] );
			aY = (int)( mMetal.mVerts[ ( i + 1 ) * 2 + 1 ] - mMetal.mVerts[ i * 2 + 1 ] );
			bX = (int)( mMetal.mVerts[ ( i + 2 ) * 2 ] - mMetal.mVerts[ i * 2 ] );
			bY = (int)( mMetal.mVerts[ ( i + 2 ) * 2 + 1 ] - mMetal.mVerts[ i * 2 + 1 ] );
			area[ i ] = Math.abs( aX * bY - aY * bX );
			nowArea += area[ i ];
		}
	}

	/**
	 * 数値計測 (武器)
	 */
	private void checkQuality()
	{
		float[] pointLife = asloader.loadMesh( "Data/Forge/LifePoint.txt" );
		float[] pointAtk = asloader.loadMesh( "Data/Forge/AttackPoint.txt" );
		float[] pointSpd = asloader.loadMesh( "Data/Forge/SpeedPoint.txt" );
		rankLife = 0;
		rankAtk = 0;
		rankSpeed = 0;

		int end = pointLife.length;
		for ( int i = 0; i < end; i += 2 )
		{
			rankLife += plusPower( pointLife[ i ], pointLife[ i + 1 ] );
		}

		// 鍛造点に基づいた強化具合を補正する
		end = pointAtk.length;
		for ( int i = 0; i < end; i += 2 )
		{
			rankAtk += plusPower( pointAtk[ i ], pointAtk[ i + 1 ] );
		}

		end = pointSpd.length;
		for ( int i = 0; i < end; i += 2 )
		{
			rankSpeed += plusPower( pointSpd[ i ], pointSpd[ i + 1 ] );
		}

		// 桁数合わせ
		mWepSt.itm.st.mLife *= ( (float)( rankLife + PLUS_EXT ) / PLUS_EXT );
		mWepSt.itm.st.mAtk *= ( (float)( rankAtk + PLUS_EXT ) / PLUS_EXT );
		mWepSt.maxLife = mWepSt.itm.st.mLife;
		int speedBase = Math.max( 0, 600 - mWepSt.itm.st.mSpeed );
		mWepSt.itm.st.mSpeed = (int)( ( rankSpeed + PLUS_EXT ) * speedBase / (float)PLUS_EXT );

		rankLife /= mMix * 5 + 60;
		rankAtk /= mMix * 5 + 60;
		rankSpeed /= mMix * 5 + 60;
		rankLife = Math.min( 4, rankLife );
		rankAtk = Math.min( 4, rankAtk );
		rankSpeed = Math.min( 4, rankSpeed );

		// ランク集計
		rankAll = rankSpeed + rankAtk + rankLife;
		rankAll /= 3;

		createWeaponVerts();

		mIntensive = new ObjectRotate( asloader.bmpList.get( 0 ),
				1, 0, SCREEN_X / 2, 358.0F, 0.5, 0.5 );
		mIntensive.adFlag = true;

		mWepFinish = new ObjectRotate( createWeaponImage( mWepSt,
				0.6, false ), 1, 325,
				SCREEN_X / 2, ( SCREEN_Y / 2 ) - 150, 0.5, 0.5 );

		// 武器チュートリアルに強制
		if ( tutorialFlag[ 3 ] ) while ( weaponChapterCheck( mWepSt ) );

		// メタル以外の武器の場合
		if ( mWepSt.mMat != 11 )
		{
			// 武器精錬回数チェック
			resWeapon++;
			if ( resWeapon == 1 )
			{
				States result = new States();
				result.mLife = 52;
				result.mAtk = resWeapon;
				result.mSpeed = 100;
				resultList.add( result );
			}
			else if ( resWeapon == 10 )
			{
				States result = new States();
				result.mLife = 52;
				result.mAtk = resWeapon;
				result.mSpeed = 101;
				resultList.add( result );
			}
			else if ( resWeapon > 10 && resWeapon % 10 == 0 )
			{
				States result = new States();
				result.mLife = 52;
				result.mAtk = resWeapon;
				if ( resWeapon <= 50 )
					result.mSpeed = 102;
				else if ( resWeapon <= 100 )
					result.mSpeed = 114;
				else if ( resWeapon <= 150 )
					result.mSpeed = 112;
				else if ( resWeapon <= 200 )
					result.mSpeed = 114;
				else if ( resWeapon <= 250 )
					result.mSpeed = 113;
				else {
					result.mSpeed = 112;
					if ( result.mSpeed > 110 )
						result.mSpeed = 110;
				}
				resultList.add( result );
			}
			int prob = (int)( Math.random() * 1000.0 + 1 );
			if ( prob > 985 )
				goodFortune( false );
		}

		end = mMetalUse.length;
		for ( int i = 0; i < end; i++ )
		{
			if ( carryMetal[i] > 0 )
				carryMetal[i]-= mMetalUse[i];
		}

		if ( mMatUse != null )
		{
			end = mMatUse.length;
			for ( int i = 0; i < end; i++ )
			{
				if ( carryMat[i] > 0 )
					carryMat[i] -= mMatUse[i];
			}
		}
	}

	/**
	 * メモあとは読むだけ
	 */
	private void createNote()
	{
		if ( actQuest.mFlag )
		{
			mOrder = new ObjectButton( createQuestButtonImage( actQuest, 0 ), 1, SCREEN_X * 1.5F,
					SCREEN_Y - ( 140 + 79 ) );
			mOrder.adFlag = true;
			finish = new ObjectButton( asloader.loadImage( STR_FORGE + "FontFinish.png" ), 1,
					SCREEN_X / 2, mIntensive.mPosY + 216 );
		}
		else
		{
			finish = new ObjectButton( asloader.loadImage( STR_FORGE + "FontFinish.png" ), 1,
					SCREEN_X / 2, mIntensive.mPosY + 256 );
		}

		mNote = new ObjectButton( createWindowImage( 640, 140,
				asloader.loadImage( "Graphic/System/WindowNote.png" ) ), 1, -SCREEN_X / 2,
				SCREEN_Y - 70 );
		mNote.slide( 25, SCREEN_X / 2, mNote.mPosY );
	}

	/**
	 * 注文の質問
	 */
	private boolean decideQuestion(MotionEvent _event)
	{
		boolean touchFlg = false;
		if ( mFlag >= '@' )
		{
			int x = (int)_event.getX();
			int y = (int)_event.getY();

			if ( mDecide.mChoices[ 0 ].mDst.contains( x, y )
					&& mDecide.mChoices[ 0 ].mFrame >= 25 )
			{
				touchFlg = true;

				// クエスト受注
				switch ( mFlag )
				{
				// 注文コンファーム
				case 64:
					mDecide.select( 0 );
					Audio.sound( AudioControl.SE_OK, 0.7f, 1 );
					mNext = 1;
					mFlag = CHANGE_SCENE;
					break;

				case 65:
					if ( mode == 1 ) mNext = 2;
					mDecide.select( 0 );
					Audio.sound( AudioControl.SE_OK, 0.7f, 1 );
					mFlag = CHANGE_SCENE;
					break;

				case 66:
					mDecide.select( 0 );
					wepSt[ select ] = mWepSt;
					wepSelect = (char)select;
					wepFlag[ select ] = 3;
					if ( mode == 1 ) mNext = 2;
					Audio.sound( AudioControl.SE_OK, 0.7f, 1 );
					mFlag = CHANGE_SCENE;
					break;

				case 67:
					if ( carryMoney >= costWep[ select - 1 ] )
					{
						mDecide.select( 0 );
						wepFlag[ select ] = 2;
						ef.setUnlock( mSelect.mChoices[ select + 1 + mode ].mPosX,
								mSelect.mChoices[ select + 1 + mode ].mPosY );
						Audio.sound( AudioControl.SE_UNLOCK, 0.7f, 1 );
						Audio.sound( AudioControl.SE_MONEY, 0.7f, 1 );
						mMoney.closing( costWep[ select - 1 ] );
						mFlag = (char)( Q_NEW_WEAPON + mode );
					}
					break;
				}
			}
			else if ( mDecide.mChoices[ 1 ].mDst.contains( x, y )
					&& mDecide.mChoices[ 1 ].mFrame >= 25 )
			{
				touchFlg = true;
				mFlag = (char)( Q_NEW_WEAPON + mode );
				mDecide.select( 1 );
				Audio.sound( AudioControl.SE_CANCEL, 0.7f, 0 );
			}
		}
		return touchFlg;
	}

	/**
	 * 武器選択画面
	 */
	private boolean questionSelect( MotionEvent _event )
	{
		boolean touchFlg = true;

		if ( mFlag == '=' )
		{
			int x = (int)_event.getX();
			int y = (int)_event.getY();
			for ( int i = 0; i < mSelect.mChoices.length; i++ )
			{
				if ( mSelect.mChoices[ i ].mFlag == 0
						&& mSelect.mChoices[ i ].mDst.contains( x, y ) )
				{
					if ( i <= 0 )
					{
						mFlag = '7';
						select = i - 1;
					}
					else if ( wepFlag[ i - 1 ] >= '\u0003' )
					{
						mFlag = '8';
						select = i - 1;
					}
					else if ( wepFlag[ i - 1 ] == '\u0002' )
					{
						select = i - 1;
						wepSt[ select ] = mWepSt;
						wepSelect = (char)select;
						wepFlag[ select ] = 3;
						mFlag = '\u001e';
					}
					else if ( wepFlag[ i - 1 ] == '\0' )
					{
						mFlag = '9';
						select = i - 1;
					}
					Audio.sound( AudioControl.SE_BUTTON, 0.7f, 1 );
				}
			}
		}
		else if (mFlag=='>')
		{
			touchFlg = false;
			int x = (int)_event.getX();
			int y = (int)_event.getY();
			for ( int i = 0; i < mSelect.mChoices.length; i++ )
			{
				if ( mSelect.mChoices[ i ].mFlag == 0
						&& mSelect.mChoices[ i ].mDst.contains( x, y ) )
				{
					if (i==0)
					{
						mFlag='6';
					}
					else if (i==1)
					{
						mFlag='7';
					}
					else if ( wepFlag[ i - 2 ] >= '\u0002' )
					{
						mFlag = '8';
						select = i - 2;
					}
					else if ( wepFlag[ i - 2 ] == '\0' )
					{
						mFlag = '9';
						select = i - 2;
					}
					Audio.sound( AudioControl.SE_BUTTON, 0.7f, 1 );
				}
			}
		}
		return touchFlg;
	}

	/**
	 * ヒートから戻ります
	 */
	private void reductionView()
	{
		int reductionY = (int)( mMetal.mSrc.top / 8 + 1 );
		int reductionX = (int)( mMetal.mSrc.left / 8 + 1 );
		mMetal.mSrc.top -= reductionY;
		BG.mSrc.top -= reductionY;
		mMetal.mSrc.left -= reductionX;
		BG.mSrc.left -= reductionX;
		mMetal.mSrc.right += reductionX;
		BG.mSrc.right += reductionX;

		if ( mMetal.mSrc.top <= 0 )
		{
			mMetal.mSrc.top = 0;
			mMetal.mSrc.left = 0;
			mMetal.mSrc.right = SCREEN_X;
			reductionFlag = false;
			zoomFlag = false;
		}
	}


	/**
	 * サイズ補正をかける
	 */
	private void sizeCollection()
	{
		int miniY = (int)Math.min( mMetal.mVerts[ 1 ], mMetal.mVerts[ 3 ] );
		int miniX = (int)mMetal.mVerts[ 0 ];
		int bigX = (int)mMetal.mVerts[ 2 ];
		for ( int i = 0; i < 22; i++ )
		{
			if ( mMetal.mVerts[ i * 2 ] < 0 )
			{
				mMetal.mVerts[ i * 2 ] = 0;
				mMetal.mFire[ i * 2 ] = -20;
			}
			else if ( mMetal.mVerts[ i * 2 ] > 640.0F )
			{
				mMetal.mVerts[ i * 2 ] = SCREEN_X;
				mMetal.mFire[ i * 2 ] = SCREEN_X + 20;
			}
			if ( mMetal.mVerts[ i * 2 + 1 ] < 0 )
			{
				mMetal.mVerts[ i * 2 + 1 ] = 0;
				mMetal.mFire[ i * 2 + 1 ] = -20;
			}
			else if ( mMetal.mVerts[ i * 2 + 1 ] > ( SCREEN_Y - 40 ) )
			{
				mMetal.mVerts[ i * 2 + 1 ] = SCREEN_Y - 40;
				mMetal.mFire[ i * 2 + 1 ] = SCREEN_Y - 20;
			}

			if ( mMetal.mVerts[ i * 2 ] < miniX )
				miniX = (int)mMetal.mVerts[ i * 2 ];
			if ( mMetal.mVerts[ i * 2 ] > bigX )
				bigX = (int)mMetal.mVerts[ i * 2 ];
		}
		if ( zoomFlag )
		{
			if ( miniY < 250 || bigX > 540 )
			{
				reductionFlag = true;
			}
		}
	}

	/**
	 * 打つべし
	 */
	private void growMetal(MotionEvent _event)
	{
		if ( !bashFlag && mMetal != null )
		{
			int x, y;
			double power;
			bashFlag = true;
			Audio.sound( AudioControl.SE_METAL, 0.2f,
					(float)( Math.random() * 0.3f + 2.2f - hardRate * 1.5f ) );
			float sizeW = mMetal.mSrc.right - mMetal.mSrc.left;
			float sizeH = mMetal.mSrc.bottom - mMetal.mSrc.top;
			float focusW = sizeW / SCREEN_X;
			float focusH = sizeH / SCREEN_Y;
			x = (int)( ( _event.getX() * focusW ) + mMetal.mSrc.left );
			y = (int)( ( _event.getY() * focusH ) + mMetal.mSrc.top );

			if ( mMetal.mFrame < 50 )
			{
				power = HAMMER_POW * ( ( mMetal.mFrame + 50 ) / 100.0F ) * hardRate;
			}
			else
			{
				power = HAMMER_POW * hardRate;
			}

			areaCollection();
			float extPow = (float)nowArea / ( maxArea );
			float redPow = (float)minArea / nowArea;

			boolean hammerFlag = false;

			for ( int j = 0; j < 38; j += 2 )
			{
				if ( collisionSplit( x, y, j ) )
				{
					hammerFlag = true;
					break;
				}
			}

			if ( hammerFlag )
			{
				power *= Math.max( 0.1f, 1 - ( extPow * extPow ) );
			}
			else
			{
				power *= Math.max( 0.1f, 1 - ( redPow * redPow ) );
			}

			for ( int i = 0; i < 22; i++ )
			{
				double px = mMetal.mVerts[ i * 2 ] - x;
				double py = mMetal.mVerts[ i * 2 + 1 ] - y;
				if ( px * px + py * py < HAMMER_EXT )
				{
					double rad = Math.atan( py / px );
					if ( px < 0 ) rad += 3.14;
					double rate = 1- ((px * px + py * py)/10000);
					double powX = Math.cos( rad ) * power * rate;
					mMetal.mVerts[ i * 2 ] += powX;
					mMetal.mFire[ i * 2 ] += powX * 1.2;

					double powY = Math.sin( rad ) * power * rate;
					if ( mMetal.mVerts[ i * 2 + 1 ] < 920.0F )
					{
						mMetal.mVerts[ i * 2 + 1 ] += powY;
						mMetal.mFire[ i * 2 + 1 ] += powY * 1.2;
					}

					if ( powY < 0 )
					{
						int j = i - 2;
						while ( j * 2 + 1 > 0 )
						{
							mMetal.mVerts[ j * 2 + 1 ] += powY;
							mMetal.mFire[ j * 2 + 1 ] += powY;
							j -= 2;
						}
					}
				}
			}

			sizeCollection();

			mMetal.mVecX += 11f;

			if ( zoomFlag )
			{
				ef.forge( x, y - 40, 2.5f );
			}
			else
			{
				ef.forge( x, y, 2f );
			}

			if ( mPoint != null )
			{
				if ( mPoint.mFrame >= 0 )
				{
					int pointY = ( int )( ( mMetal.mPosY + 100.0f ) + ( Math.random() * 200.0f ) );
					mPoint.mPosX = (float)(mMetal.mPosX - 150.0f + ( Math.random() * 300.0f ) );
					mPoint.mPosY = pointY;
					mPoint.mPointY = pointY + 20;

					mPoint.mFrame -= 4;
				}
			}

			bashFlag = false;
		}
	}

	private void makeWeaponList( int _type )
	{
		if ( mSelect != null )
		{
			mSelect.deleteObject();
			mSelect = null;
		}
		int base = 0;

		if ( _type == 0 )
		{
			base = 1;
			mSelect = new ObjectDialog( createWindowImage( 560, 140,
					asloader.loadImage( "Graphic/System/WindowMenu.png" ) ), SCREEN_X / 2, 133.0F, asloader.loadSentence( "Data/Dialog/Question/WeaponNew.txt" ),
					asloader.loadSentence( "Data/Dialog/Choices/WeaponSelect.txt" ), '\u0002', true, false, false );
			mFlag = '=';

		}
		else
		{
			base = 2;
			mSelect = new ObjectDialog( createWindowImage( 560, 80,
					asloader.loadImage( "Graphic/System/WindowMenu.png" ) ), SCREEN_X / 2, 118.0F, asloader.loadSentence( "Data/Dialog/Question/OrderOK.txt" ),
					asloader.loadSentence( "Data/Dialog/Choices/OrderWeaponSelect.txt" ), '\u0002', true, false, false );
			mFlag = '>';
		}

		for ( int j = 0; j < 3; j++ )
		{
			mSelect.mChoices[ j + base ].mImg.recycle();
			mSelect.mChoices[ j + base ].mImg = createWeaponButtonImage( j, 640, 180 - base * 40, false );
			mSelect.mChoices[ j + base ].mPosY = 140.0F + ( mSelect.mChoices[ base - 1 ].mPosY + ( ( 190 - base * 40 ) * j ) ) - ( base * 20 );
			mSelect.mChoices[ j + base ].width = 640;
			mSelect.mChoices[ j + base ].height = 180 - base * 40;
			mSelect.mChoices[ j + base ].mSize = 640 >> 1;
			mSelect.mChoices[ j + base ].mScale = ( 180 - base * 40 ) >> 1;
			mSelect.mChoices[ j + base ].mSrc.offsetTo( 0, 0 );
			mSelect.mChoices[ j + base ].mSrc.right = 640;
			mSelect.mChoices[ j + base ].mSrc.bottom = 180 - base * 40;
			mSelect.mChoices[ j + base ].mDst.offsetTo( 0, 0 );
			mSelect.mChoices[ j + base ].mDst.right = 640;
			mSelect.mChoices[ j + base ].mDst.bottom = 180 - base * 40;
		}
		if ( mMoney != null )
		{
			mMoney = null;
		}

		mMoney = new ObjectMoney( true, false );

	}
	
	boolean isCrossSegment( int p1x, int p1y, int p3x, int p3y, int p4x, int p4y )
	{
		int step = 1;
		int max = 10000;
		// 線分1から線分3、4の計算 (線分1は点1から(-max, -step)まで)
		int cross
			= ( max + p1x ) * ( p3y - p1y ) + ( p1y + step ) * ( p1x - p3x );
		int cross2
			= ( max + p1x ) * ( p4y - p1y ) + ( p1y + step ) * ( p1x - p4x );
		if ( (cross < 0 && cross2 > 0) || (cross > 0 && cross2 < 0) )
		{
			// 線分3、4から線分1の計算
			int cross3 = ( p3x - p4x ) * ( p1y - p3y ) + ( p3y - p4y ) * ( p3x - p1x );
			int cross4 = ( p3x - p4x ) * ( -step - p3y ) + ( p3y - p4y ) * ( p3x + max );
			if ( (cross3 < 0 && cross4 > 0) || (cross3 > 0 && cross4 < 0) )
			{
				// 交差している
				return true;
			}
		}
		// 交差していない
		return false;
	}

	boolean collisionSplit( int p1x, int p1y, int i )
	{
		int crossCount = 0;
		int pi = 4 + i;
		int size = 6 + i;

		for ( int qi = i; qi < size; qi += 2 )
		{
			if ( isCrossSegment( p1x, p1y, (int)mMetal.mVerts[ pi ], (int)mMetal.mVerts[ pi + 1 ], (int)mMetal.mVerts[ qi ], (int)mMetal.mVerts[ qi + 1 ] ) )
			{
				crossCount++;
			}
			pi = qi;
		}

		return ( crossCount & 1 ) != 0;
	}

	/**
	 * Vertsの値
	 */
	void createWeaponVerts()
	{
		int miniX = SCREEN_X, bigX = 0, miniY = SCREEN_Y, bigY = 0;

		float[] verts = new float[ 38 + 6 ];
		int end = mMetal.mVerts.length;
		for ( int i = 0; i < end; i++ )
		{
			if ( i % 2 == 0 )
			{
				if ( mMetal.mVerts[ i ] < miniY )
				{
					miniY = (int)mMetal.mVerts[ i ];
				}
				if ( mMetal.mVerts[ i ] > bigY )
				{
					bigY = (int)mMetal.mVerts[ i ];
				}
			}
			else
			{
				if ( mMetal.mVerts[ i ] < miniX )
				{
					miniX = (int)mMetal.mVerts[ i ];
				}
				if ( mMetal.mVerts[ i ] > bigX )
				{
					bigX = (int)mMetal.mVerts[ i ];
				}
			}
		}
		// 正規化頭バージョン
		int diffY = SCREEN_X / 2 - miniY;
		int diffX = bigY - SCREEN_X / 2;
		// 短辺を画面中心まで伸ばす
		int mAxisX = Math.max( diffY, diffX ) * 2;
		int mAxisY = bigX - miniX;

		// 逆なら寄せる
		if ( diffY < diffX )
		{
			miniY = SCREEN_X / 2 - diffX;
		}

		end = mMetal.mVerts.length;
		for ( int i = 0; i < end; i++ )
		{
			// Xなもの
			if ( i % 2 == 0 )
			{
				verts[ i ] = mMetal.mVerts[ i ] - miniY;
			}
			// Yなもの
			else
			{
				verts[ i ] = mMetal.mVerts[ i ] - miniX;
			}
		}

		mWepSt.verts = verts;
		mWepSt.width = mAxisX;
		mWepSt.height = mAxisY;
	}

	@Override
	protected void changeScene()
	{
		mNote.slide( 0, -SCREEN_X / 2, mNote.mPosY );
		if ( mOrder != null )
		{
			mOrder.slide( 0, SCREEN_X * 1.5f, mNote.mPosY );
			if(mStamp !=null)
			{
				mStamp.slide( 0, SCREEN_X * 1.5f, mNote.mPosY );
			}
		}

		if ( !tutorialFlag[ 0 ] )
		{
			tutorialFlag[ 0 ] = true;
		}


		mFlag = 1;
		if ( mMoney != null )
		{
			mMoney.mFlag = 50;
		}


		if ( mSelect != null )
		{
			mSelect.select( select + 1 + mode );
		}

	}


	@SuppressLint( "DefaultLocale" )
	@Override
	public void draw( Canvas _canvas )
	{
		super.draw( _canvas );

		if ( flash > 0 )
		{
			Paint mp = new Paint();
			mp.setColor( Color.argb( Math.min( 255, flash * 4 ), 255, 255, 255 ) );
			_canvas.drawRect( 0, 0, 640, 960, mp );
		}

		if ( mNote != null )
		{
			drawNote( _canvas, mWepSt, mNote, true, rankFlag );
		}

		int offSet;
		if ( mode == 1 )
			offSet = -40;
		else
			offSet = 0;

		if ( mFlag >= '=' )
		{
			for ( int j = 0; j < 3; j++ )
			{
				int x = (int)( mSelect.mChoices[ j + 1 + mode ].mPosX );
				int y = (int)( mSelect.mChoices[ j + 1 + mode ].mPosY );
				if ( wepFlag[ j ] <= 1 )
				{
					_canvas.drawBitmap( asloader.bmpList.get( 2 ), x - 25, y - 40, null );

					fontPaint.setColor( Color.WHITE );
					fontPaint.setTextSize( 30 );

					if ( j == 1 )
					{
						String gStr = String.format( "%1$,3d", costWep[ j - 1 ] );
						_canvas.drawBitmap( asloader.bmpList.get( 3 ), x - 75,
								y + 20 + offSet, null );
						_canvas.drawText( gStr, x - 25, y + 55 + offSet, fontPaint );
					}
					else if ( j == 2 )
					{
						String gStr = String.format( "%1$,3d", costWep[ j - 1 ] );
						_canvas.drawBitmap( asloader.bmpList.get( 3 ), x - 80,
								y + 20 + offSet, null );
						_canvas.drawText( gStr, x - 30, y + 55 + offSet, fontPaint );
					}
				}
				else if ( wepFlag[ j ] == 3 )
				{
					if ( mode == 0 )
						drawNote( _canvas, wepSt[ j ], mSelect.mChoices[ j + 1 + mode ], true, false );
					else
						drawNote( _canvas, wepSt[ j ], mSelect.mChoices[ j + 1 + mode ], false, false );
				}
			}

		}
	}

	private void drawNote( Canvas _canvas, StatesWeapon _weapon, ObjectButton _button,
			boolean _money, boolean _rank )
	{
		int textSizeName = 30;
		int textSizeState = 32;
		int textSizeSpecial = 20;
		int saveY = (int)_button.mPosY - _button.mScale;
		int saveX = (int)_button.mPosX - _button.mSize;

		Rect src = new Rect( 0, 0, 60, 30 );
		Rect dst = new Rect( 0, 0, 60, 30 );

		dst.offsetTo( saveX + 40, saveY + 60 );
		_canvas.drawBitmap( asloader.bmpList.get( 1 ), src, dst, null );

		dst.offsetTo( saveX + 40 + 190, saveY + 60 );
		src.offsetTo( 0, 30 );
		_canvas.drawBitmap( asloader.bmpList.get( 1 ), src, dst, null );

		dst.offsetTo( saveX + 40 + ( 190 * 2 ), saveY + 60 );
		src.offsetTo( 0, 180 );
		_canvas.drawBitmap( asloader.bmpList.get( 1 ), src, dst, null );

		if ( _money )
		{
			dst.offsetTo( saveX + 40, saveY + 60 + 36 );
			src.offsetTo( 0, 150 );
			_canvas.drawBitmap( asloader.bmpList.get( 1 ), src, dst, null );

		}

		fontPaint.setColor( Color.BLACK );
		String strLife = _weapon.itm.st.mLife + "";
		String strAtk = _weapon.itm.st.mAtk + "";
		String strSpeed = _weapon.itm.st.mSpeed + "";

		// 1回目は影(黒)、2回目は本体(白)
		int bmpD = 2;
		for ( int i = 0; i < 2; i++ )
		{
			int posX = saveX + 40 + bmpD;
			int posY = saveY + 13 + bmpD + textSizeName;
			fontPaint.setTextSize( textSizeName );
			_canvas.drawText( _weapon.itm.st.mName, posX, posY, fontPaint );

			posX += 65;
			posY += 42;
			fontPaint.setTextSize( textSizeState );

			_canvas.drawText( strAtk, posX, posY, fontPaint );
			_canvas.drawText( strLife, posX + 190, posY, fontPaint );
			_canvas.drawText( strSpeed, posX + ( 190 * 2 ), posY, fontPaint );

			fontPaint.setTextSize( textSizeSpecial );

			posY += 34;
			if ( _weapon.itm.mSpecial != null && _money )
			{
				_canvas.drawText( _weapon.itm.mSpecial, posX, posY, fontPaint );
			}

			bmpD = 0;
			fontPaint.setColor( Color.WHITE );
		}

		if ( _rank )
		{
			Rect src2 = new Rect( 0, 0, 36, 36 );
			Rect dst2 = new Rect( 0, 0, 36, 36 );

			dst2.offsetTo( saveX + 20, saveY + 50 );
			src2.offsetTo( 36 * rankAtk, 0 );
			_canvas.drawBitmap( asloader.bmpList.get( 4 ), src2, dst2, null );

			dst2.offsetTo( saveX + 20 + 190, saveY + 50 );
			src2.offsetTo( 36 * rankLife, 0 );
			_canvas.drawBitmap( asloader.bmpList.get( 4 ), src2, dst2, null );

			dst2.offsetTo( saveX + 20 + ( 190 * 2 ), saveY + 50 );
			src2.offsetTo( 36 * rankSpeed, 0 );
			_canvas.drawBitmap( asloader.bmpList.get( 4 ), src2, dst2, null );

		}
	}

	@Override
	public scene getScene()
	{
		return scene.ANNEAL;
	}

	@Override
	public void init()
	{

	}

	@Override
	public void onDown(MotionEvent _event)
	{
		// 質問ウィンドウの反応
		if ( !decideQuestion( _event ) ) questionSelect( _event );

		switch ( mFlag )
		{
		case WAIT:
			if ( actQuest.mFlag )
			{
				if ( mOrder != null ) mOrder.slide( 25, SCREEN_X / 2, mOrder.mPosY );
				mFlag = '4';
			}
			else 
			{
				for ( int i = 0; i < 3; i++ )
				{
					if ( wepFlag[ i ] == 2 )
					{
						wepSt[ i ] = mWepSt;
						wepSelect = (char)i;
						wepFlag[ i ] = 3;
						Audio.sound( AudioControl.SE_OK, 0.7f, 1 );
						mFlag = CHANGE_SCENE;
						return;
					}
				}
				mFlag = '3';
			}
			break;

		case RANK:
			if ( mNote != null )
			{
				mNote.mPosX = SCREEN_X / 2;
			}
			break;

		case READY:
			mFlag = ANNEAL;
			if ( tap != null )
			{
				tap.mFlag = 99;
			}
			startFlag = true;
			mCount = mHeatPow;
			Audio.sound( AudioControl.SE_METAL, 0.9f, 0.4f );
			break;

		case ANNEAL:
			growMetal( _event );
			break;

		case FADE_IN:
			mCount = 0;
			break;

		}
	}

	/**
	 * 頂点との最短距離から加算値を求める
	 */
	float plusPower( float _x, float _y )
	{
		float minDist = PLUS_EXT;

		for ( int i = 0 ; i < mMetal.mVerts.length - 4 ; i += 2 )
		{
			float lenX = _x - mMetal.mVerts[ i ];
			float lenY = _y - mMetal.mVerts[ i + 1 ];

			float dist = (float)( Math.sqrt( lenX * lenX + lenY * lenY ) );

			if ( minDist > dist )
			{
				minDist = dist;
			}
		}

		return PLUS_EXT - minDist;
	}

	@Override
	public void shutDown()
	{
		super.shutDown();

		if ( mCount <= 0 )
		{
			switch ( mNext )
			{
			// メニュー
			case 0:
				new SceneMenu( 0 );
				break;

				// お店へ
			case 1:
				new SceneShop( mWepSt );
				break;

				// 合成へ
			case 2:
				new SceneCompose();
				break;

			}
		}

	}

	@Override
	public void startUp()
	{
		super.startUp();
		if ( mCount < 15 ) return;
		mFlag = ZOOM_IN;
		mMetal.mFlag = 10;
		mCount = 0;
	}

	@Override
	public void update()
	{

		super.update();
		if ( flash > 0 ) flash--;

		switch ( mFlag )
		{
		case ZOOM_IN:
			mCount++;
			if ( mCount < 10 )
			{
				BG.mSrc.top += 40;
				BG.mSrc.left += 16;
				BG.mSrc.right -= 16;
				BG.mSrc.bottom -= 8;

			}
			else if ( mCount >= 40 )
			{
				tap = new ObjectButton( asloader.loadImage( "Graphic/System/PleaseTap.png" ), 1,
						SCREEN_X / 2, SCREEN_Y / 2 );
				tap.mFlag = 10;
				mFlag = READY;
			}
			break;

		case ANNEAL:
			if ( startFlag )
			{
				if ( start != null )
				{
					start.deleteObject();
					start = null;
				}
				if ( !tutorialFlag[ 0 ] )
				{
					mPoint = new ObjectPointing( mMetal.mPosX, mMetal.mPosY + 100, 0 );
					mPoint.pointTap( mMetal.mPosY + 150, 0 );
				}

				start = new ObjectButton( asloader.loadImage( STR_FORGE + "FontForge.png" ), 1.9,
						SCREEN_X / 2, SCREEN_Y / 2 );
				start.mFlag = 38;
				start.mVecY = -2;
				start.mFrame = 25;

				startFlag = false;
			}

			mCount--;
			if ( mMetal != null )
				mMetal.mFrame = (char)(mCount * 100 / mHeatPow);
			if ( mCount <= 0 )
			{
				mFlag = COMPLETE;
				start.mFlag = 99;
			}
			break;

		case COMPLETE:
			mCount += 5;
			flash += 6;
			if ( mCount >= 70 )
			{
				BG.mSrc.top = 0;
				BG.mSrc.left = 0;
				BG.mSrc.right = 640;
				BG.mSrc.bottom = 960;
				mFlag = FADE_IN;
				mMetal.mFlag = 99;
				ObjectBase.typeDelete( ObjectBase.type.FORGE );
				checkQuality();
				if ( mPoint != null )
					mPoint.mFlag = 99;
				Audio.sound( AudioControl.SE_WEAPON, 0.8f, 0.6f );
			}
			break;

		case FADE_IN:
			ef.splashShine( SCREEN_X / 2, SCREEN_Y / 2, 0.5 + 4 * Math.random(),
					(int)( 2 * Math.random() ), 6.28 * Math.random() );

			mCount--;
			if ( mCount <= 0 )
			{
				mFlag = RANK;
				createNote();
				mCount = 0;
			}
			break;

		case RANK:
			if ( mNote != null )
			{
				if ( mRank == null && mNote.mFlag == 0 )
				{
					for ( int i = 0; i < rankAll * 2; i++ )
					{
						ef.splashShine( SCREEN_X - 85, SCREEN_Y - 200, 0.3 + ( 2 * Math.random() + 0.2 * rankAll ),
								(int)( 2 * Math.random() ), 6.28 * Math.random() );
					}
					mRank = new ObjectButton( asloader.loadImage( STR_FORGE + "RankAll.png" ), 1, SCREEN_X - 85, SCREEN_Y - 192 );
					mRank.width /= 5;
					mRank.mSize /= 5;
					mRank.mSrc.right = 108;
					mRank.mSrc.offsetTo( 108 * rankAll, 0 );
					mRank.mDst.offsetTo( 0, 0 );
					mRank.mDst.right /= 5;
					mRank.mFrame = 25;
					Audio.sound( AudioControl.SE_SUCCESS, 0.8f, 1.3f );
					rankFlag = true;
					mFlag = WAIT;
					rankFont  = new ObjectButton( asloader.loadImage( STR_FORGE + "FontRank.png" ), 1, 0.69f * SCREEN_X, SCREEN_Y - 160 );
				}
			}
			break;

		case '3':
			makeWeaponList( 0 );
			break;

		case '4':
			makeWeaponList( 1 );
			break;

		case '6':
			if (mDecide != null) mDecide = null;
			mDecide = new ObjectDialog( createWindowImage( 560, 160,
					asloader.loadImage( "Graphic/System/WindowMenu.png" ) ), SCREEN_X / 2, SCREEN_Y / 2 - 200,
					asloader.loadSentence( "Data/Dialog/Question/QuestReceive.txt" ), asloader.loadSentence( "Data/Dialog/Choices/YesNo.txt" ),
					'\0', true, true, true );
			mFlag = '@';
			break;

		case '7':
			if ( mDecide != null )	mDecide = null;
			mDecide = new ObjectDialog( createWindowImage( 560, 160,
					asloader.loadImage( "Graphic/System/WindowMenu.png" ) ), SCREEN_X / 2, SCREEN_Y / 2 - 200,
					asloader.loadSentence( "Data/Dialog/Question/WeaponDump" + mode + ".txt" ), asloader.loadSentence( "Data/Dialog/Choices/YesNo.txt" ),
					'\0', true, true, true );
			mFlag = 'A';
			break;

		case '8':
			if ( mDecide != null )	mDecide = null;
			mDecide = new ObjectDialog( createWindowImage( 560, 160,
					asloader.loadImage( "Graphic/System/WindowMenu.png" ) ), SCREEN_X / 2, SCREEN_Y / 2 - 200,
					asloader.loadSentence( "Data/Dialog/Question/WeaponSelect" + mode + ".txt" ), asloader.loadSentence( "Data/Dialog/Choices/YesNo.txt" ),
					'\0', true, true, true );
			mFlag = 'B';
			break;

		case '9':
			if ( mDecide != null ) mDecide = null;
			String[] costStr = asloader.loadSentence( "Data/Dialog/Question/WeaponSlot.txt" );
			costStr[ 1 ] = String.format( "%1$,3d", costWep[ select - 1 ] );
			costStr[ 1 ] += "需要金币";
			mDecide = new ObjectDialog( createWindowImage( 560, 160,
					asloader.loadImage( "Graphic/System/WindowMenu.png" ) ), SCREEN_X / 2, SCREEN_Y / 2 - 200,
					costStr, asloader.loadSentence( "Data/Dialog/Choices/YesNo.txt" ),
					'\0', true, true, true );
			if ( carryMoney < costWep[ select - 1 ] )
			{
				mDecide.mChoices[ 0 ].mFlag = 7;
			}
			mFlag = 'C';
			break;

		// シーン変更
		case CHANGE_SCENE:
			changeScene();
			break;
		}

	}

}
