/*
 * Runs the forging screen, where the player fills ten slots with a base metal, up to four more
 * metals and up to five materials, previews the resulting stats, then watches a merge animation
 * before moving on to SceneAnneal. The constructor builds both item lists and the slots. After
 * that, update() drives the screen by mFlag: 3 to 8 is interactive, 9 waits for the slots to
 * settle, COMPOSE_METAL runs the animation, and '+' opens the slot-unlock dialog. Every slot
 * change goes through touchForgeEvent, which updates mChoice[].mNum and the use counters and then
 * calls makeMaterialState to recompute mBareMetal. shutDown reads mNext to choose the next scene.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class SceneCompose extends SceneBase{
	/**
	 * Slot layout: index 0 is the base, 1 to 4 are extra metals, 5 to 9 are materials. CHOICE_MAX
	 * (10) also serves as the tutorialFlag index for the material tutorial.
	 */
	static final char CHOICE_BASE = 0, CHOICE_MAT = 5, CHOICE_MAX = 10;
	/**
	 * rankingState(int,int) uses these same numbers as literal band limits.
	 */
	static final int RANK_MIN = 110, RANK_LOW = 200, RANK_COMMON = 400, RANK_HIGH = 650, RANK_MAX = 1000;
	/**
	 * CHOICE_EMPTY is the mNum value of an empty slot. PAGE_ITEM is eight items per page, laid out
	 * in two columns of four rows.
	 */
	final int CHOICE_EMPTY = 999, PAGE_ITEM = 8;
	/**
	 * These are chars compared with the int mFlag, so their numeric values matter. Q_FORGE_LVUP is
	 * 53, which lies outside the 3..8 interactive range, so list taps stop while the dialog is
	 * open.
	 */
	final char Q_ORDER_CANCEL = '4', Q_FORGE_LVUP = '5', COMPOSE_METAL = 10;
	final String STR_FORGE = "Graphic/Forge/", STR_ITEM = "Graphic/Item/";
	
	/** アイテムリストの表示されるY座標*/
	static final int LIST_Y = 480;
	/** 素材選択エリアの表示されるY座標*/
	static final int CHOICE_Y = 280;	
	/** 金属アイテムリストの現在の表示ページ */
	private int pageMetal;
	/** 素材アイテムリストの現在の表示ページ */
	private int pageMat;
	/** 金属リストの最終ページ番号 */
	int PAGE_METAL_MAX;
	/** 素材リストの最終ページ番号 */
	int PAGE_MAT_MAX;
	/** 選択枠オブジェクト */
	private ObjectButton mChoice[];
	/** 合成演出のストリームオブジェクト */
	private ObjectStream[] mStream;
	/** 金属アイテムの表示オブジェクト */
	private ObjectButton[] mMetalItem;
	/** 素材アイテムの表示オブジェクト */
	private ObjectButton[] mMatItem;
	/** 素材の使用数 */
	private int[] mMetalUse, mMatUse;
	/** 素材による倍率と合成結果の状態情報 */
	private StatesItem composeMat, mBareMetal;
	/** 素材の状態情報配列 */
	private StatesItem[] mMetalSt, mMatSt;
	/** ステータスの評価文字列 */
	private String strAtk, strLife, strSpeed, strCold, strHard;
	/** 合成金属名の表示色 */
	private int clName;
	/** ページ切り替え用オブジェクト */
	private ObjectButton[] mSlide;
	/** 合成演出の金属オブジェクト */
	private ObjectRotate mComposeMetal;
	/** 選択枠の背景オブジェクト */
	private ObjectButton mChoiceGradation;
	/** 選択画面の矢印オブジェクト */
	private ObjectButton mArrow;
	/** アイテムの情報説明ウィンドウオブジェクト */
	private ObjectButton mNote;
	/**
	 * A second note window that starts above the screen. Its slide target is pushed down by
	 * mNote.height so that it settles under mNote.
	 */
	private ObjectButton mForgeNote;
	/** 依頼内容表示ボタンオブジェクト */
	private ObjectButton mOrder;
	/**
	 * mQuest is only created while a quest is active, and it is always created together with
	 * mOrder, so mOrder is non-null whenever mQuest is.
	 */
	private ObjectButton mBackMenu, mGoAnneal, mQuest;
	/** スロット解放確認ダイアログオブジェクト */
	private ObjectDialog mDecide;
	/** 所持金表示オブジェクト */
	private ObjectMoney mMoney;
	/** チュートリアル用ポインタ */
	private ObjectPointing mPoint;
	/** 素材所持フラグ、戻る操作フラグ */
	private boolean matFlag, cancelFlag;
	/** 解放するスロットのレベルと番号 */
	private int mUpdLv, mUpdNum;
	/** スロット解放の費用 */
	private int[] costMetal, costMat;
	/** 表示中のリスト 0:金属 1:素材 */
	private int mode;
	
	/** 精錬画面のコンストラクタ */
	SceneCompose(){
		mOrder = null;
		mDecide = null;
		mPoint = null;
		mUpdLv = 0;
		mode = 0;
		
		BG = new ObjectBack(SCREEN_X, SCREEN_Y, asloader.loadImage("Graphic/Back/BackForge.png"));
		
		// Stretches the gradation strip to the full screen width by widening it, setting its half
		// size, extending its destination and centring it.
		mChoiceGradation = new ObjectButton(asloader.loadImage("Graphic/System/ChoiceGradation.png"), 1, 0, CHOICE_Y);
		mChoiceGradation.width = SCREEN_X;
		mChoiceGradation.mSize = SCREEN_X / 2;
		mChoiceGradation.mDst.right = SCREEN_X;
		mChoiceGradation.mPosX = SCREEN_X / 2;
		mArrow = new ObjectButton(asloader.loadImage("Graphic/System/Arrow.png"), 1, SCREEN_X / 2, 240);
		
		// Starts above the screen at minus half its 140 px height and slides down 25 px, so its
		// top edge ends at the screen top.
		mNote = new ObjectButton(createWindowImage(640, 140, asloader.loadImage("Graphic/System/WindowNote.png")),
				1, SCREEN_X / 2, -70);
		mNote.slide(25, mNote.mPosX, mNote.mScale);
		mForgeNote = new ObjectButton(createWindowImage(640, 80, asloader.loadImage("Graphic/System/WindowNote.png")),
							1, SCREEN_X/2, -40);
		mForgeNote.slide(25, mForgeNote.mPosX, mForgeNote.mScale+mNote.height);
		
		// The load order fixes the bmpList positions that are read back later: 0 metal icons, 1
		// material icons, 2 stat bars, 3 lock, 4 up/down marks, 5 and 6 page dots. createItemList
		// needs positions 0 and 1, so these loads must come first.
		asloader.loadListImage("Graphic/Item/ItemMetal.png");
		asloader.loadListImage("Graphic/Item/menuMaterial.png");
		asloader.loadListImage("Graphic/System/Subject.png");
		asloader.loadListImage("Graphic/System/Lock.png");
		asloader.loadListImage("Graphic/Forge/UpDown.png");
		asloader.loadListImage("Graphic/System/MarkOff.png");
		asloader.loadListImage("Graphic/System/MarkOn.png");
		createItemList();
		createChoiceList();
		
		mGoAnneal = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonAnneal.png"),
									1, SCREEN_X / 2, SCREEN_Y - 50);
		// The anneal button stays at flag 7 until selectableButton raises it to 10 once a base
		// metal is chosen.
		mGoAnneal.mFlag = 7;
		mBackMenu = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonBack.png"), 1, SCREEN_X - 96, SCREEN_Y - 50);
		
		if(actQuest.mFlag){
			mQuest = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonRequest.png"), 1, 96, SCREEN_Y - 50);
			// The order panel waits off-screen at 1.5 screen widths. A tap on mQuest slides it to
			// the centre, and a tap on the panel slides it back out.
			mOrder = new ObjectButton(createQuestButtonImage(actQuest, 0),
									1, SCREEN_X * 1.5f, SCREEN_Y - 80);
			mOrder.adFlag = true;
		}
			
		mBareMetal = new StatesItem();
		ef.loadForgeEffect();
		
		matFlag = false;
		// matFlag is true as soon as any of the 45 material counts is positive. Without it
		// mMatItem is never built, and every material path checks this flag first.
		for(int i = 0; i < 45; i++){
			if(carryMat[i] > 0){
				matFlag = true;
				break;
			}
		}
		pageMetal = 0;
		pageMat = 0;
		mSlide = new ObjectButton[4];
		// The page buttons use one half of a two-frame sprite. The source rectangle's x offset
		// picks the frame, and changeMode swaps the frames of the two buttons.
		mSlide[0] = new ObjectButton(asloader.loadImage("Graphic/Button/PageMaterial.png"), 1, 
				SCREEN_X / 2 + 100, 375);
		mSlide[0].width /= 2;
		mSlide[0].mSize /= 2;
		mSlide[0].mSrc.right /= 2;
		mSlide[0].mDst.offsetTo(0, 0);
		mSlide[0].mDst.right /= 2;
		mSlide[1] = new ObjectButton(asloader.loadImage("Graphic/Button/PageMetal.png"), 1, 
				SCREEN_X / 2 - 100, 375);
		mSlide[1].width /= 2;
		mSlide[1].mSize /= 2;
		mSlide[1].mSrc.right /= 2;
		mSlide[1].mSrc.offsetTo(mSlide[1].width, 0);
		mSlide[1].mDst.offsetTo(0, 0);
		mSlide[1].mDst.right /= 2;
		// Page arrows. selectableButton sets their mFrame every frame, and touchForgeEvent only
		// accepts them while mFrame is above 0.
		mSlide[2] = new ObjectButton(asloader.loadImage("Graphic/System/ArrowU.png"), 1, 
				SCREEN_X / 2, 435);
		mSlide[2].mFlag = 0;
		mSlide[3] = new ObjectButton(asloader.loadImage("Graphic/System/ArrowD.png"), 1, 
				SCREEN_X / 2, 825);
		mSlide[3].mFlag = 0;
		
		// First visit: the pointer taps the first metal item and the back button is held at flag
		// 7. Otherwise, if the material tutorial is still pending and materials exist, the pointer
		// targets the material page button.
		if(!tutorialFlag[0]){
			mPoint = new ObjectPointing(mMetalItem[0].mPosX, mMetalItem[0].mPosY + 120, 180);
			mPoint.pointTap(mMetalItem[0].mPosY + 70, 1);
			mBackMenu.mFlag = 7;
		}else if(!tutorialFlag[10] && matFlag){
			mPoint = new ObjectPointing(mSlide[0].mPosX, mSlide[0].mPosY + 120, 180);
			mPoint.pointTap(mSlide[0].mPosY + 70, 1);
		}
		if(!matFlag)
			mSlide[0].mFlag = 7;
		
		// Cost tables are indexed by mUpdLv, the number of already unlocked slots in the tapped
		// group minus one.
		costMetal = asloader.loadNumbers("Data/Cost/SlotMetal.txt");
		costMat = asloader.loadNumbers("Data/Cost/SlotMaterial.txt");
	}
	
	/** 金属リストと素材リストの表示切り替え */
	private void changeMode(char _type){
		int slideSpeed = 25;
		if(!matFlag)
			return;
		
		if(_type == 1){
			slideItemList(mMetalItem, slideSpeed, -SCREEN_X, pageMetal);
			slideItemList(mMatItem, slideSpeed, 0, pageMat);
			for(int i = 0; i < CHOICE_MAX; i++){
				if(i == CHOICE_BASE){
					mChoice[i].slide(slideSpeed, 100 - SCREEN_X, mChoice[i].mPosY);
				}else if(i < CHOICE_MAT){
					mChoice[i].slide(slideSpeed, (i * 100 + 120) - SCREEN_X, mChoice[i].mPosY);
				}else{
					mChoice[i].slide(slideSpeed, (i * 100 + 260) - SCREEN_X, mChoice[i].mPosY);
				}
			}
			mode = 1;
			mSlide[0].mSrc.offsetTo(mSlide[0].width, 0);
			mSlide[1].mSrc.offsetTo(0, 0);
			// The first switch to materials clears the tutorial pointer and marks the material
			// tutorial as done.
			if(tutorialFlag[CHOICE_MAX])
				return;
			if(mPoint != null){
				mPoint.mFlag = 50;
				mPoint = null;
			}
			tutorialFlag[CHOICE_MAX] = true;
		}else{
			slideItemList(mMetalItem, slideSpeed, 0, pageMetal);
			slideItemList(mMatItem, slideSpeed, SCREEN_X, pageMat);
			for(int i = 0; i < CHOICE_MAX; i++){
				if(i == CHOICE_BASE){
					mChoice[i].slide(slideSpeed, 100, mChoice[i].mPosY);
				}else if(i < CHOICE_MAT){
					mChoice[i].slide(slideSpeed, (i * 100 + 120), mChoice[i].mPosY);
				}else{
					mChoice[i].slide(slideSpeed, (i * 100 + 260), mChoice[i].mPosY);
				}
			}
			mode = 0;
			mSlide[0].mSrc.offsetTo(0, 0);
			mSlide[1].mSrc.offsetTo(mSlide[1].width, 0);
		}
	}
	
	/** 表示ページの変更 */
	private void changePage(int _type){
		if(_type == 1){
			if(mode == 0){
				if(pageMetal < PAGE_METAL_MAX){
					pageMetal++;
					if(pageMetal > PAGE_METAL_MAX)
						pageMetal = PAGE_METAL_MAX;
					slideItemList(mMetalItem, -1, 0, pageMetal);
				}
			}else{
				if(pageMat < PAGE_MAT_MAX){
					pageMat++;
					if(pageMat > PAGE_MAT_MAX)
						pageMat = PAGE_MAT_MAX;
					slideItemList(mMatItem, -1, 0, pageMat);
				}
			}
		
		/* ページを戻す */
		}else{
			if(mode == 0){
				if(pageMetal > 0){
					pageMetal--;
					if(pageMetal < 0)
						pageMetal = 0;
					slideItemList(mMetalItem, -1, 0, pageMetal);
				}
			}else{
				if(pageMat > 0){
					pageMat--;
					if(pageMat < 0)
						pageMat = 0;
					slideItemList(mMatItem, -1, 0, pageMat);
				}
			}
		}
	}
	
	/** 別画面への遷移時 */
	@Override
	protected void changeScene(){
		float offsetY = 40;
		int slideSpeed = 25;
		// The note target lies above its own height plus two forge-note heights, so it ends fully
		// off-screen above the forge note.
		mNote.slide(0, mNote.mPosX, -mNote.mScale-mForgeNote.mScale*2); 	// 説明ウィンドウを画面外へ
		mForgeNote.slide(0, mForgeNote.mPosX, -mForgeNote.mScale);
		mArrow.mFlag = 50;
		mGoAnneal.mFlag = 50;
		mChoiceGradation.mFlag = 50;
		// A back button still held at 7 by the tutorial keeps that flag. onDown sets it to 0
		// before calling this, so a tapped back button is dismissed.
		if(mBackMenu.mFlag == 0)
			mBackMenu.mFlag = 50;
		slideItemList(mMetalItem, 0, -SCREEN_X, pageMetal);
		if(matFlag)
			slideItemList(mMatItem, 0, SCREEN_X, pageMat);
		if(mQuest != null)
			mQuest.mFlag = 50;
		if(mOrder != null)
			mOrder.mFlag = 50;
		
		// Cancelling dismisses the slots and sets scene flag 1. Going to annealing instead gathers
		// them: slot 0 goes to x 100 through slot 4 at x 500, each 40 px lower, and slot 5 goes to
		// x 600 down to slot 9 at x 200, each 40 px higher. mFlag 9 then makes update wait for
		// them.
		if(cancelFlag){
			mFlag = 1;
			for(int i = 0; i < mChoice.length; i++)
				mChoice[i].mFlag = 50;
		}else{
			for(int i = 0; i < CHOICE_MAX; i++){
				if(i < CHOICE_MAT)
					mChoice[i].slide(slideSpeed, (i + 1) * 100, mChoice[i].mPosY + offsetY);
				else
					mChoice[i].slide(slideSpeed, (CHOICE_MAX - i) * 100 + 100, mChoice[i].mPosY - offsetY);
			}
			mFlag = 9;
		}
		if(mPoint != null){
			mPoint.mVecY = 0;
			mPoint.mFlag = 50;
		}
		if(mSlide[0] != null)
			mSlide[0].mFlag = 50;
		if(mSlide[1] != null)
			mSlide[1].mFlag = 50;
	}
	
	/** 選択可能アイテム枠を生成 */
	private void createChoiceList(){
		float choiceY = 300;
		mChoice = new ObjectButton[CHOICE_MAX];
		
		for(int i = 0; i < CHOICE_MAX; i++){
			if(i == CHOICE_BASE){
				mChoice[i] = new ObjectButton(asloader.loadImage("Graphic/Forge/ChoiceBase.png"), 1, 100, 280);
			}else if(i < CHOICE_MAT){
				mChoice[i] = new ObjectButton(asloader.loadImage("Graphic/Forge/ChoiceSub.png"), 1, (i * 100 + 120), choiceY);
			}else{
				mChoice[i] = new ObjectButton(asloader.loadImage("Graphic/Forge/ChoiceMaterial.png"), 1, (i * 100 + 260), choiceY);
			}
			mChoice[i].mNum = CHOICE_EMPTY;
		}
	}
	
	/** 所持してるアイテムのリスト実体を生成 */
	private void createItemList(){
		int catchMetal = 0;
		int catchMat = 0;
		for(int i = 0; i < 15; i++){
			if(carryMetal[i] > 0)
				catchMetal++;
		}
		if(catchMetal == 0){
			if(tutorialFlag[2]){
				carryMetal[11] = 1;
				checkItemFlag(true);
			}else{
				carryMetal[0] = 2;
			}
			catchMetal = 1;
		}
		// Worked example: 8 metals give page 0 only, 9 give a last page of 1, and 17 give 2.
		PAGE_METAL_MAX = (int)((catchMetal - 1) / PAGE_ITEM);
		mMetalItem = new ObjectButton[catchMetal];
		// Stats are loaded for all 15 ids, owned or not, so makeMaterialState can index them
		// directly by the id stored in a slot.
		mMetalSt = new StatesItem[15];
		mMetalUse = new int[15];		
		Bitmap window = asloader.loadImage("Graphic/System/WindowItem.png");		/** ウィンドウ */
		Rect icSrc = new Rect(0, 0, 64, 64);										/** アイコン元と先 */
		Rect icDst = new Rect(13, 13, 77, 77);
		Paint font = new Paint();													/** フォント */
		font.setTextSize(18);
		int j = 0;
		for(int i = 0; i < 15; i++){
			mMetalSt[i] = new StatesItem();
			mMetalSt[i] = asloader.loadItem("Data/Metal/Metal" + i + ".txt");
			if(carryMetal[i] > 0){
				// Each owned item gets a 300x90 card: window, icon cut from the strip at x =
				// id*64, then name and special text, each drawn with a black copy 2 px down-right
				// as a shadow.
				Bitmap bmp = Bitmap.createBitmap(300, 90, Bitmap.Config.ARGB_8888);	/** アイテムウィンドウの画像 */
				Canvas canvas = new Canvas(bmp);
				canvas.drawBitmap(window, 0, 0, null);
				icSrc.offsetTo(i * 64, 0);
				canvas.drawBitmap(asloader.bmpList.get(0), icSrc, icDst, null);			// 金属アイコン、名前、性質描画
				fontPaint.setTextSize(25);
				fontPaint.setColor(Color.BLACK);
				canvas.drawText(mMetalSt[i].st.mName, 88, 40, fontPaint);
				fontPaint.setColor(Color.WHITE);
				canvas.drawText(mMetalSt[i].st.mName, 86, 38, fontPaint);
				font.setColor(Color.BLACK);
				canvas.drawText(mMetalSt[i].mSpecial, 88, 78, font);
				font.setColor(Color.WHITE);
				canvas.drawText(mMetalSt[i].mSpecial, 86, 76, font);
				// Two columns: the left column has x = 150+10 = 160 and the right has 160+320 =
				// 480, with rows 100 px apart from y 480. For example, j = 5 lands at (480, 680).
				mMetalItem[j] = new ObjectButton(bmp, 1, (bmp.getWidth() / 2) + 10 + (j % 2) * (bmp.getWidth() + 20), 
												(j / 2) * 100 + 480);									// ウィンドウ枠を生成
				mMetalItem[j].mNum = i;								// ウィンドウ内アイテムの番号を一致させる
				// Cards beyond the first page are parked at y 880, below the list.
				if(j >= PAGE_ITEM){
					mMetalItem[j].mPosY = 880;
					mMetalItem[j].mFlag = 0;
				}
				j++;
			}
		}
		//素材の方は条件＆計算式はリスト内アイテム同じ、ただ位置はSCREEN_X分右へ
		for(int i = 0; i < 45; i++){
			if(carryMat[i] > 0)
				catchMat++;
		}
		// With no materials this is (0-1)/8, which Java truncates to 0. mMatItem stays null and
		// matFlag guards its use.
		PAGE_MAT_MAX = (int)((catchMat - 1) / PAGE_ITEM);
		if(catchMat > 0){
			Rect icSrcMat = new Rect(0, 0, 64, 64);
			Rect icDstMat = new Rect(13, 13, 77, 77);
			mMatItem = new ObjectButton[catchMat];
			mMatSt = new StatesItem[45];
			mMatUse = new int[45];		
			icSrc.offsetTo(0, 0);
			j = 0;
			for(int i = 0; i < 45; i++){
				mMatSt[i] = new StatesItem();
				mMatSt[i] = asloader.loadItem("Data/Material/Material" + i + ".txt");
				if(carryMat[i] > 0){
					Bitmap bmp = Bitmap.createBitmap(300, 90, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bmp);
					canvas.drawBitmap(window, 0, 0, null);
					icSrcMat.offsetTo(i * 64, 0);
					canvas.drawBitmap(asloader.bmpList.get(1), icSrcMat, icDstMat, null);
					fontPaint.setTextSize(25);
					fontPaint.setColor(Color.BLACK);
					canvas.drawText(mMatSt[i].st.mName, 88, 40, fontPaint);
					fontPaint.setColor(Color.WHITE);
					canvas.drawText(mMatSt[i].st.mName, 86, 38, fontPaint);
					font.setColor(Color.BLACK);
					canvas.drawText(mMatSt[i].mSpecial, 88, 78, font);
					font.setColor(Color.WHITE);
					canvas.drawText(mMatSt[i].mSpecial, 86, 76, font);
					// Same layout as the metal cards, shifted one screen width to the right so the
					// list starts off-screen.
					mMatItem[j] = new ObjectButton(bmp, 1, (bmp.getWidth() / 2) + 10 + (j % 2) * (bmp.getWidth() + 20) + SCREEN_X, 
													(j / 2) * 100 + 480);
					mMatItem[j].mNum = i;
					if(j >= PAGE_ITEM){
						mMatItem[j].mPosY = 880;
						mMatItem[j].mFlag = 0;
					}
					j++;
				}
			}
		}
		// The shared window bitmap is only needed while compositing the cards, so it is released
		// after both loops.
		window.recycle();
	}
	
	/** 選択されたアイテムを元にstreamを生成 */
	protected void createStream(){
		Rect srcSub = new Rect(0, 0, 64, 64);
		Rect dstSub = new Rect(0, 0, 64, 64);
		Rect srcMat = new Rect(0, 0, 64, 64);
		Rect dstMat = new Rect(0, 0, 64, 64);
		int count = 0;
		for(int i = 0; i < CHOICE_MAX; i++){
			mChoice[i].mFlag = 50;
			if(mChoice[i].mNum != CHOICE_EMPTY)
				count++;
		}
		mStream = new ObjectStream[count];
		Bitmap bmp;
		Canvas canvas;
		count = 0;
		for(int i = 0; i < mChoice.length; i++){
			if(mChoice[i].mNum != CHOICE_EMPTY){
				bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bmp);
				
				if(i < CHOICE_MAT){
					srcSub.offsetTo(mChoice[i].mNum * 64, 0);
					canvas.drawBitmap(asloader.bmpList.get(0), srcSub, dstSub, null);
				}else{
					srcMat.offsetTo(mChoice[i].mNum * 64, 0);
					canvas.drawBitmap(asloader.bmpList.get(1), srcMat, dstMat, null);
				}
				mStream[count] = new ObjectStream(bmp, mChoice[i].mPosX, mChoice[i].mPosY);
				mStream[count].mNum = i;
				count++;
			}
		}
		mFlag = COMPOSE_METAL;
		mGoAnneal.mFlag = 50;
	}
	
	/** モード別の描画処理 */
	@Override
	public void draw(Canvas _canvas){
		super.draw(_canvas);
		int num, last;
		
		/* 金属素材表示 */
		if(mode == 0){
			int page = pageMetal;
			// Only the current page is labelled. For example, 11 cards on page 1 give indices 8 to
			// 10.
			last = Math.min((page + 1) * PAGE_ITEM, mMetalItem.length);
			for(int j = pageMetal * PAGE_ITEM; j < last; j++){
				num = carryMetal[mMetalItem[j].mNum] - mMetalUse[mMetalItem[j].mNum];
				int alpha = Math.min(mMetalItem[j].mFrame * 10, 255);
				String possession;
				int color;
				if(num >= 10){
					possession = num + " / " + 20;
					if(num >= 20)
						color = Color.argb(alpha, 255, 0, 0);
					else if(num >= 15)
						color = Color.argb(alpha, 255, 255, 0);
					else
						color = Color.argb(alpha, 255, 255, 255);
				}else{
					possession = " " + num + " / 20";
					color = Color.argb(alpha, 255, 255, 255);
				}
				fontPaint.setTextSize(20);
				fontPaint.setColor(Color.argb(alpha, 0, 0, 0));
				_canvas.drawText(possession, mMetalItem[j].mPosX + 67, mMetalItem[j].mPosY + 32, fontPaint);
				fontPaint.setColor(color);
				_canvas.drawText(possession, mMetalItem[j].mPosX + 65, mMetalItem[j].mPosY + 30, fontPaint);
			}
		}else if(matFlag){
			/* 素材表示 */
			int page = pageMat;
			last = Math.min((page + 1) * PAGE_ITEM, mMatItem.length);
			for(int j = pageMat * PAGE_ITEM; j < last; j++){
				num = carryMat[mMatItem[j].mNum] - mMatUse[mMatItem[j].mNum];
				int alpha = Math.min(mMatItem[j].mFrame * 10, 255);
				String possession;
				int color;
				if(num >= 10){
					possession = num + " / " + 20;
					if(num >= 20)
						color = Color.argb(alpha, 255, 0, 0);
					else if(num >= 15)
						color = Color.argb(alpha, 255, 255, 0);
					else
						color = Color.argb(alpha, 255, 255, 255);
				}else{
					possession = " " + num + " / 20";
					color = Color.argb(alpha, 255, 255, 255);
				}
				fontPaint.setTextSize(20);
				fontPaint.setColor(Color.argb(alpha, 0, 0, 0));
				_canvas.drawText(possession, mMatItem[j].mPosX + 67, mMatItem[j].mPosY + 32, fontPaint);
				fontPaint.setColor(color);
				_canvas.drawText(possession, mMatItem[j].mPosX + 65, mMatItem[j].mPosY + 30, fontPaint);
			}
		}
		
		/* 精錬演出中以外はアイコンを表示 */
		if(mFlag != COMPOSE_METAL && mFlag >= 3){
			Rect icSrc = new Rect(0, 0, 64, 64);
			Rect icDst = new Rect(0, 0, 64, 64);
			Rect icMatS = new Rect(0, 0, 64, 64);
			Rect icMatD = new Rect(0, 0, 64, 64);
			Paint paint = new Paint();
			int lockMetalY = (int)(mChoice[1].mPosY) - mChoice[1].mScale;
			int lockMatY = (int)(mChoice[CHOICE_MAT].mPosY) - mChoice[CHOICE_MAT].mScale;
			
			for(int i = 0; i < CHOICE_MAX; i++){
				if(lockChoice[i]){
					num = mChoice[i].mNum;
					if(num != CHOICE_EMPTY){
						if(i < CHOICE_MAT){
							icSrc.offsetTo(mChoice[i].mNum * 64, 0);
							icDst.offsetTo((int)mChoice[i].mPosX - 32, (int)mChoice[i].mPosY - 32);
							_canvas.drawBitmap(asloader.bmpList.get(0), icSrc, icDst, paint);
						}else{
							icMatS.offsetTo(mChoice[i].mNum * 64, 0);
							// Material icons sit 8 px lower than metal icons inside their frames.
							icMatD.offsetTo((int)mChoice[i].mPosX - 32, (int)mChoice[i].mPosY - 24);
							_canvas.drawBitmap(asloader.bmpList.get(1), icMatS, icMatD, paint);
						}
					}
				}else{
					if(i < CHOICE_MAT)
						_canvas.drawBitmap(asloader.bmpList.get(3), (int)mChoice[i].mPosX - 25, lockMetalY, paint);
					else
						_canvas.drawBitmap(asloader.bmpList.get(3), (int)mChoice[i].mPosX - 25, lockMatY, paint);
				}
			}
			// Page dots are 36 px apart and centred as (SCREEN_X - count*36)/2, with the current
			// page using the "on" image. They are drawn only when there is more than one page.
			int max, select;
			if(mode == 0){
				max = PAGE_METAL_MAX + 1;
				select = pageMetal;
			}else{
				max = PAGE_MAT_MAX + 1;
				select = pageMat;
			}
			if(max > 1){
				int x = (SCREEN_X - (max * 36)) / 2;
				for(int i = 0; i < max; i++){
					if(i == select)
						_canvas.drawBitmap(asloader.bmpList.get(6), (36 * i) + x, 406, null);
					else
						_canvas.drawBitmap(asloader.bmpList.get(5), (36 * i) + x, 406, null);
				}
			}
		}
		drawNote(_canvas);
	}
	
	/** 合成結果の説明を描画 */
	private void drawNote(Canvas _canvas){
		int titleSize = 30, statSize = 24, specialSize = 20;
		int noteTop = (int)(mNote.mPosY) - mNote.mScale;
		if(mChoice[CHOICE_BASE].mNum != CHOICE_EMPTY){
			Rect srcBar = new Rect(0, 0, 60, 30);
			Rect dstBar = new Rect(0, 0, 60, 30);
			Rect srcMark = new Rect(0, 0, 23, 30);
			Rect dstMark = new Rect(0, 0, 23, 30);
			int y = noteTop + 57;
			
			/* 攻撃力、生命力、速度の描画処理 */
			dstBar.offsetTo(40, y);
			_canvas.drawBitmap(asloader.bmpList.get(2), srcBar, dstBar, null);
			// For attack, life and coolness, above 100 uses mark column 0 drawn 5 px higher and
			// below 100 uses column 23 drawn 5 px lower. Speed and hardness use the opposite
			// columns for the same comparisons.
			if(composeMat.st.mAtk > 100){
				dstMark.offsetTo(26, y - 5);
				_canvas.drawBitmap(asloader.bmpList.get(4), srcMark, dstMark, null);
			}else if(composeMat.st.mAtk < 100){
				srcMark.offsetTo(23, 0);
				dstMark.offsetTo(26, y + 5);
				_canvas.drawBitmap(asloader.bmpList.get(4), srcMark, dstMark, null);
			}
			srcBar.offsetTo(0, 30);
			dstBar.offsetTo(230, y);
			_canvas.drawBitmap(asloader.bmpList.get(2), srcBar, dstBar, null);
			if(composeMat.st.mLife > 100){
				srcMark.offsetTo(0, 0);
				dstMark.offsetTo(216, y - 5);
				_canvas.drawBitmap(asloader.bmpList.get(4), srcMark, dstMark, null);
			}else if(composeMat.st.mLife < 100){
				srcMark.offsetTo(23, 0);
				dstMark.offsetTo(216, y + 5);
				_canvas.drawBitmap(asloader.bmpList.get(4), srcMark, dstMark, null);
			}
			srcBar.offsetTo(0, 60);
			dstBar.offsetTo(420, y);
			_canvas.drawBitmap(asloader.bmpList.get(2), srcBar, dstBar, null);
			if(composeMat.st.mSpeed > 100){
				srcMark.offsetTo(23, 0);
				dstMark.offsetTo(406, y + 5);
				_canvas.drawBitmap(asloader.bmpList.get(4), srcMark, dstMark, null);
			}else if(composeMat.st.mSpeed < 100){
				srcMark.offsetTo(0, 0);
				dstMark.offsetTo(406, y - 5);
				_canvas.drawBitmap(asloader.bmpList.get(4), srcMark, dstMark, null);
			}
			
			/* 性質、冷却、硬度の描画処理 */
			y += 35;
			srcBar.offsetTo(0, 150);
			dstBar.offsetTo(40, y);
			_canvas.drawBitmap(asloader.bmpList.get(2), srcBar, dstBar, null);
			y += 73;
			srcBar.offsetTo(0, 90);
			dstBar.offsetTo(230, y);
			_canvas.drawBitmap(asloader.bmpList.get(2), srcBar, dstBar, null);
			if(composeMat.mCold > 100){
				srcMark.offsetTo(0, 0);
				dstMark.offsetTo(216, y - 5);
				_canvas.drawBitmap(asloader.bmpList.get(4), srcMark, dstMark, null);
			}else if(composeMat.mCold < 100){
				srcMark.offsetTo(23, 0);
				dstMark.offsetTo(216, y + 5);
				_canvas.drawBitmap(asloader.bmpList.get(4), srcMark, dstMark, null);
			}
			srcBar.offsetTo(0, 120);
			dstBar.offsetTo(420, y);
			_canvas.drawBitmap(asloader.bmpList.get(2), srcBar, dstBar, null);
			if(composeMat.mHard > 100){
				srcMark.offsetTo(23, 0);
				dstMark.offsetTo(406, y + 5);
				_canvas.drawBitmap(asloader.bmpList.get(4), srcMark, dstMark, null);
			}else if(composeMat.mHard < 100){
				srcMark.offsetTo(0, 0);
				dstMark.offsetTo(406, y - 5);
				_canvas.drawBitmap(asloader.bmpList.get(4), srcMark, dstMark, null);
			}
			
			/* 文字列の描画処理 */
			fontPaint.setTextSize(titleSize);
			fontPaint.setColor(Color.BLACK);
			_canvas.drawText(mBareMetal.st.mName, 42, noteTop + 47, fontPaint);
			fontPaint.setColor(clName);
			_canvas.drawText(mBareMetal.st.mName, 40, noteTop + 45, fontPaint);
			fontPaint.setColor(Color.BLACK);
			// Two passes: the first draws black text 2 px offset as a shadow, then n becomes 0 and
			// the second pass draws the same text in white.
			int n = 2;
			for(int i = 0; i < 2; i++){
				int x = n + 105;
				y = n + titleSize + 15 + noteTop + 34;
				fontPaint.setTextSize(statSize);
				_canvas.drawText(strAtk, x, y, fontPaint);
				_canvas.drawText(strLife, x + 190, y, fontPaint);
				_canvas.drawText(strSpeed, x + 380, y, fontPaint);
				y += 109;
				_canvas.drawText("锻造时的性质", 40, y, fontPaint);
				_canvas.drawText(strCold, x + 190, y, fontPaint);
				_canvas.drawText(strHard, x + 380, y, fontPaint);
				fontPaint.setTextSize(specialSize);
				_canvas.drawText(mBareMetal.mSpecial, x, y - 73, fontPaint);
				fontPaint.setColor(Color.WHITE);
				n = 0;
			}
		}else{
			fontPaint.setTextSize(titleSize);
			fontPaint.setColor(Color.BLACK);
			_canvas.drawText("请选择基础金属", 102, noteTop + 72, fontPaint);
			fontPaint.setColor(Color.WHITE);
			_canvas.drawText("请选择基础金属", 100, noteTop + 70, fontPaint);
		}
	}

	@Override
	public void end() {
		super.end();
	}

	/** フリック操作用処理 */
	@Override
	public void fling(MotionEvent downEv, MotionEvent fligEv, float _flingX,
			float _flingY) {
		// Only acts in the interactive states 3..8. A vertical drag of more than 50 px changes
		// page (dragging up goes to the next page) and is checked before horizontal drags, which
		// switch lists. Moving the down event to the current y makes later comparisons against it
		// start from here.
		if(mFlag < 3 || mFlag >= 9)
			return;
		
		if(downEv.getY() - fligEv.getY() > 50){
			changePage(1);
			downEv.setLocation(downEv.getX(), fligEv.getY());
			return;
		}else if(downEv.getY() - fligEv.getY() < - 50){
			changePage(0);
			downEv.setLocation(downEv.getX(), fligEv.getY());
			return;
		}
		
		if(downEv.getX() - fligEv.getX() > 50){
			changeMode((char)1);
			downEv.setLocation(downEv.getX(), fligEv.getY());
			return;
		}else if(downEv.getX() - fligEv.getX() < - 50){
			changeMode((char)0);
			downEv.setLocation(downEv.getX(), fligEv.getY());
			return;
		}
	}

	@Override
	public scene getScene() {
		return scene.ITEM;
	}

	@Override
	public void init() {

	}
	
	/** 選択中の素材から合成金属の状態を計算 */
	private void makeMaterialState(){
		if(mChoice[CHOICE_BASE].mNum == CHOICE_EMPTY)
			return;
		int mix = 0, pure = 0;
		StatesItem plus = new StatesItem();
		clName = Color.argb(255, 255, 255, 255);
		mBareMetal.copyStates(mMetalSt[mChoice[CHOICE_BASE].mNum]);
		
		for(int i = 1; i < CHOICE_MAT; i++){
			if(mChoice[i].mNum != CHOICE_EMPTY){
				plus.copyStates(mMetalSt[mChoice[i].mNum]);
				plus.rateStates(0.2);
				mBareMetal.plusStates(plus);
				if(mChoice[CHOICE_BASE].mNum == mChoice[i].mNum)
					pure++;
				else
					mix++;
			}
		}
		
		// With no extra metals both counts are 0, so this switch and the next fall to default and
		// the name stays white and unchanged.
		if(pure <= mix){
			switch (mix) {
			case 1:
			case 2:
				mBareMetal.st.mName = "★" + mBareMetal.st.mName + "钢";
				mBareMetal.st.mLife *= 1.05;
				mBareMetal.st.mAtk *= 1.05;
				clName = Color.argb(255, 146, 244, 255);
				break;
			case 3:
				mBareMetal.st.mName = "★★" + mBareMetal.st.mName + "合金";
				mBareMetal.st.mLife *= 1.10;
				mBareMetal.st.mAtk *= 1.10;
				clName = Color.argb(255, 102, 255, 96);
				break;
			case 4:
				mBareMetal.st.mName = "★★★" + mBareMetal.st.mName + "超合金";
				mBareMetal.st.mLife *= 1.15;
				mBareMetal.st.mAtk *= 1.15;
				clName = Color.argb(255, 234, 126, 246);
				break;
			default:
				break;
			}
		}
		
		switch (pure) {
			case 1:
				mBareMetal.st.mName = "★纯粹" + mBareMetal.st.mName;
				mBareMetal.st.mAtk *= 1.05;
				clName = Color.argb(255, 146, 244, 255);
				break;
			case 2:
				mBareMetal.st.mName = "★★高纯度" + mBareMetal.st.mName;
				mBareMetal.st.mAtk *= 1.10;
				clName  = Color.argb(255, 102, 255, 96);
				break;
			case 3:
				mBareMetal.st.mName = "★★★超高纯度" + mBareMetal.st.mName;
				mBareMetal.st.mAtk *= 1.15;
				clName  = Color.argb(255, 234, 126, 246);
				break;
			case 4:
				mBareMetal.st.mName = "★★★★最高纯度" + mBareMetal.st.mName;
				mBareMetal.st.mAtk *= 1.25;
				clName  = Color.argb(255, 244, 246, 96);
				break;
			default:
				break;
		}
		
		// The material multiplier starts at 100 for every stat and folds in each chosen material
		// with rateStates. It is kept in composeMat so drawNote can mark which stats the materials
		// raise or lower.
		StatesItem mat = new StatesItem();
		mat.setStates(100, 100, 100, 100, 100, 100, 100, 100, 100);
		for(int i = CHOICE_MAT ; i < CHOICE_MAX; i++){
			if(mChoice[i].mNum != CHOICE_EMPTY){
				mat.rateStates(mMatSt[mChoice[i].mNum]);
			}
		}
		composeMat = mat;
		mBareMetal.rateStates(composeMat);
		mBareMetal.mSpecial = "";
		String mSpecial;
		
		// Each special above 100 appends a label and its level, for example a fire value of 125
		// adds level 3.
		if(mBareMetal.mDropMetal > 100){
			mSpecial = rankingState(mBareMetal.mDropMetal);
			mBareMetal.mSpecial = mBareMetal.mSpecial + "发现矿石" + mSpecial;
		}
		
		if(mBareMetal.mDropMat > 100){
			mSpecial = rankingState(mBareMetal.mDropMat);
			mBareMetal.mSpecial = mBareMetal.mSpecial+"发现素材"+mSpecial;
		}
		
		if(mBareMetal.mDropExp > 100){
			mSpecial = rankingState(mBareMetal.mDropExp);
			mBareMetal.mSpecial = mBareMetal.mSpecial + "经验值" + mSpecial;
		}
		
		if(mBareMetal.mFire > 100){
			mSpecial = rankingState(mBareMetal.mFire);
			mBareMetal.mSpecial = mBareMetal.mSpecial + "火属性" + mSpecial;
		}
		
		// The reference check only matches when nothing was appended, because each append builds a
		// new string.
		if(mBareMetal.mSpecial == ""){
			mBareMetal.mSpecial = "无";
		}
		
		// The type argument picks the word set: 0 life, 1 attack, 2 speed, 3 cooling, 4 hardness.
		strLife = rankingState(mBareMetal.st.mLife, 0);
		strAtk = rankingState(mBareMetal.st.mAtk, 1);
		strSpeed = rankingState(mBareMetal.st.mSpeed, 2);
		strCold = rankingState(mBareMetal.mCold, 3);
		strHard = rankingState(mBareMetal.mHard, 4);
	}
	
	/** 金属同士の合成演出 */
	private void metalCompose(){
		mCount++;
		if(mCount == 0)
			Audio.sound(AudioControl.SE_COMPOSE, 0.9f, 0.8f);
		else if(mCount > 0){
			if(mCount % 3 == 0){
				for(int i = 0, len =  mStream.length; i < len; i++){
					if(mStream[i].mFlag == 0){
						mStream[i].setTarget(SCREEN_X / 2, SCREEN_Y / 2);
						break;
					}
				}
			}
			// When the first stream reaches mFlag 1, the rotating metal appears. Each later stream
			// reaching flag 1 grows it (mSub +30 for a metal slot, +5 for a material), and
			// clearing that stream's mFrame ensures it is counted only once.
			if(mStream[0].mFlag == 1){
				if(mComposeMetal == null){
					mComposeMetal = new ObjectRotate(asloader.loadImage("Graphic/Metal/ComposeMetal.png"), 0.01, 0,
											mStream[0].mPosX, mStream[0].mPosY, 0.5, 0.5);
					mComposeMetal.adFlag = true;
					mComposeMetal.mFrame = 25;
					mComposeMetal.mSub = 120;
					mComposeMetal.mAuto = 6;
					mComposeMetal.mFlag = 15;
					Audio.sound(AudioControl.SE_GET, 0.4f, 0.5f);
				}
				int count = 1;
				for(int i = 1, len = mStream.length; i < len; i++){
					if(mStream[i].mFlag == 1){
						if(mStream[i].mFrame > 0){
							mStream[i].mFrame = 0;
							if(mStream[i].mNum < CHOICE_MAT)
								mComposeMetal.mSub += 30;
							else
								mComposeMetal.mSub += 5;
							mComposeMetal.mFlag = 15;
							Audio.sound(AudioControl.SE_GET, 0.4f, 0.5f);
						}
						count++;
					}
				}
				// Once every stream has reached flag 1 and the metal's flag has dropped back to 0,
				// the streams are dismissed and the metal is launched upward. vy starts at -10 and
				// gains 2 per frame, so it rises for 5 frames and then falls.
				if(count - mStream.length == 0){
					if(mComposeMetal.mFlag == 0){
						for(ObjectStream stream : mStream){
							stream.mFlag = 99;
						}
						mComposeMetal.mFlag = 9;
						mComposeMetal.mVecY = -10;
						Audio.sound(AudioControl.SE_COMPOSE, 0.6f, 0.4f);
					}
				}
				if(mComposeMetal.mFlag == 9)
					mComposeMetal.mVecY += 2;
			}
			if(mComposeMetal != null){
				// When the metal falls 200 px below the screen, it sets the same mFlag 1 and
				// mCount 1 pair that a skipping tap sets.
				if(mComposeMetal.mPosY > SCREEN_Y + 200){
					mFlag = 1;
					mCount = 1;
				}
			}
		}
	}
	
	/** タッチ開始イベント */
	@Override
	public void onDown(MotionEvent _event){
		if(mFlag == COMPOSE_METAL){
			if(mComposeMetal != null)
				mComposeMetal.mFlag = 99;
			if(mStream != null){
				for(int i = 0, len = mStream.length; i < len; i++){
					if(mStream[i] != null)
						mStream[i].mFlag = 99;
				}
			}
			mFlag = 1;
			mCount = 1;
		}else if(mFlag >= 3 && mFlag < CHOICE_MAX){
			int x, y;
			x = (int)_event.getX();
			y = (int)_event.getY();
			if(mOrder != null && mOrder.mDst.contains(x, y)){
				mOrder.slide(25, SCREEN_X * 1.5f, mOrder.mPosY);
				Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1.0f);
			}else if(mGoAnneal.mDst.contains(x, y) && mGoAnneal.mFrame >= 25){
				mNext = 0;
				mCount = -6;
				changeScene();
				mGoAnneal.mFlag = 0;
				mGoAnneal.sizeUp(1);
				mGoAnneal.mFrame = 24;
				Audio.sound(AudioControl.SE_OK, 0.8f, 1.0f);
				mChoiceGradation.mFlag = 50;
			}else if(mBackMenu.mDst.contains(x, y) && mBackMenu.mFrame >= 25){
				mBackMenu.mFlag = 0;
				mBackMenu.sizeUp(1);
				mBackMenu.mFrame = 24;
				// Backing out during a quest drops the quest and sets mNext 2, which leads to the
				// shop. Otherwise mNext is 1, the menu.
				if(actQuest.mFlag){
					mNext = 2;
					actQuest.mFlag = false;
				}else{
					mNext = 1;
				}
				cancelFlag = true;
				changeScene();
				Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1.0f);
			}else if(mQuest != null && mQuest.mDst.contains(x, y)){
				mOrder.slide(25, SCREEN_X / 2, mOrder.mPosY);
				mQuest.sizeUp(1);
				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
			}
		}
	}
	
	/** 特殊効果の数値をレベル表記の文字列にする */
	private String rankingState(int _state){
		// Level = (value - 100)/10 + 1, so 101 to 109 give Lv1, 110 gives Lv2 and 135 gives Lv4.
		// It is only called for values above 100.
		String rank;
		rank = "Lv" + ((_state - 100)/ 10 + 1) + " ";
		return rank;
	}
	
	/** ステータス数値を評価の文字列にする。種類によって表す言葉は違う */
	private String rankingState(int _state, int _type){
		String s;
		int state = _state;
		if(_type >= 2)
			state *= 1.25f;
		
		if(state < 110){
			switch (_type) {
			case 0:
				s = "太脆的";
				break;
			case 1:
				s = "太惨的";
				break;
			case 2:
				s = "特轻的";
				break;
			case 3:
				s = "很凉的";
				break;
			case 4:
				s = "太长的";
				break;
			default:
				s = "";
				break;
			}
		}else if(state < 200){
			switch (_type) {
			case 0:
				s = "脆弱的";
				break;
			case 1:
				s = "凄惨的";
				break;
			case 2:
				s = "凉凉的";
				break;
			case 3:
				s = "凉凉的";
				break;
			case 4:
				s = "长长的";
				break;
			default:
				s = "";
				break;
			}			
		}else if(state < 400){
			s = "一般的";
		}else if(state < 650){
			switch (_type) {
			case 0:
				s = "很强的";
				break;
			case 1:
			     s = "很强的";
			     break;
			case 2:
				s = "很重的";
				break;
			case 3:
				s = "很厚的";
				break;
			case 4:
				s = "很硬的";
				break;
			default:
				s = "";
				break;
			}
		}else if(state < 1000){
			switch (_type) {
			case 0:
				s = "不折的";
				break;
			case 1:
				s = "超重的";
				break;
			case 2:
				s = "超重的";
				break;
			case 3:
				s = "热热的";
				break;
			case 4:
				s = "太硬的";
				break;
			default:
				s = "";
				break;
			}
		}
		else{
			switch(_type){
			case 0:
				s = "不灭的";
				break;
			case 1:
				s = "传说的";
				break;
			case 2:
				s = "燃烧的";
				break;
			case 3:
				s = "燃烧的";
				break;
			case 4:
				s = "没用的";
				break;
			default:
				s = "";
				break;
			}		
		}
		
		return s;
	}
	
	/** アイテム選択可否状態変化処理 */
	private void selectableButton(){
		/* 使用可能枠変化 */
		int n = 0, first, last;
		for(int i = 0; i < CHOICE_MAT; i++){
			if(!lockChoice[i])
				n++;
			else if(mChoice[i].mNum != CHOICE_EMPTY)
				n++;
		}
		/* 素材の全ての状態を処理 */
		/* まず画面に映らない前後ページを除く */
		first = pageMetal * PAGE_ITEM;
		last = Math.min((pageMetal + 1) * PAGE_ITEM, mMetalItem.length);
		// Off-page cards fade toward 0 by 2 per frame. A card going from 25 to 7 takes 9 frames.
		// touchForgeEvent only accepts cards above 7.
		for(int i = 0; i < first; i++){
			if(mMetalItem[i].mFrame > 0){
				mMetalItem[i].mFrame -= 2;
				if(mMetalItem[i].mFrame < 0)
					mMetalItem[i].mFrame = 0;
			}
		}
		if(n >= CHOICE_MAT){
			for(int i = first; i < last; i++){
				if(mMetalItem[i].mFrame > 7){
					mMetalItem[i].mFrame -= 2;
					if(mMetalItem[i].mFrame < 7)
						mMetalItem[i].mFrame = 7;
				}else if(mMetalItem[i].mFrame < 7){
					mMetalItem[i].mFrame += 2;
					if(mMetalItem[i].mFrame > 7)
						mMetalItem[i].mFrame = 7;
				}
			}
		}else{
			/* 使用可能かの判断。１つでも使用可能なら上昇、不可能なら半透明 */
			for(int i = first; i < last; i++){
				if(carryMetal[mMetalItem[i].mNum] - mMetalUse[mMetalItem[i].mNum] <= 0 
				|| (actQuest.mFlag && actQuest.matNum != CHOICE_EMPTY && actQuest.matNum != mMetalItem[i].mNum && mChoice[CHOICE_BASE].mNum == CHOICE_EMPTY)){
					if(mMetalItem[i].mFrame > 7){
						mMetalItem[i].mFrame -= 2;
						if(mMetalItem[i].mFrame < 7)
							mMetalItem[i].mFrame = 7;
					}else if(mMetalItem[i].mFrame < 7){
						mMetalItem[i].mFrame += 2;
						if(mMetalItem[i].mFrame > 7)
							mMetalItem[i].mFrame = 7;
					}
				}else{
					if(mMetalItem[i].mFrame < 25){
						mMetalItem[i].mFrame += 2;
						if(mMetalItem[i].mFrame > 25)
							mMetalItem[i].mFrame = 25;
					}
				}
			}
		}
		for(int i = last, len = mMetalItem.length; i < len; i++){
			if(mMetalItem[i].mFrame > 0){
				mMetalItem[i].mFrame -= 2;
				if(mMetalItem[i].mFrame < 0)
					mMetalItem[i].mFrame = 0;
			}
		}
		/* 上記と同様、素材用処理 */
		if(matFlag){
			n = 0;
			// There are five material slots, so n >= CHOICE_MAT again means every material slot is
			// closed or filled.
			for(int i = CHOICE_MAT; i < CHOICE_MAX; i++){
				if(!lockChoice[i] || mChoice[i].mNum != CHOICE_EMPTY)
					n++;
			}
			first = pageMat * PAGE_ITEM;
			last = Math.min((pageMat + 1) * PAGE_ITEM, mMatItem.length);
			for(int i = 0; i < first; i++){
				if(mMatItem[i].mFrame > 0){
					mMatItem[i].mFrame -= 2;
					if(mMatItem[i].mFrame < 0)
						mMatItem[i].mFrame = 0;
				}
			}
			if(n >= CHOICE_MAT){
				for(int i = first; i < last; i++){
					if(mMatItem[i].mFrame > 7){
						mMatItem[i].mFrame -= 2;
						if(mMatItem[i].mFrame < 7)
							mMatItem[i].mFrame = 7;
					}else if(mMatItem[i].mFrame < 7){
						mMatItem[i].mFrame += 2;
						if(mMatItem[i].mFrame > 7)
							mMatItem[i].mFrame = 7;
					}
				}
			}else{
				for(int i = first; i < last; i++){
					if(carryMat[mMatItem[i].mNum] - mMatUse[mMatItem[i].mNum] <= 0){
						if(mMatItem[i].mFrame > 7){
							mMatItem[i].mFrame -= 2;
							if(mMatItem[i].mFrame < 7)
								mMatItem[i].mFrame = 7;
						}else if(mMatItem[i].mFrame < 7){
							mMatItem[i].mFrame += 2;
							if(mMatItem[i].mFrame > 7)
								mMatItem[i].mFrame = 7;
						}
					}else{
						if(mMatItem[i].mFrame < 25){
							mMatItem[i].mFrame += 2;
							if(mMatItem[i].mFrame > 25)
								mMatItem[i].mFrame = 25;
						}
					}
				}
			}
			
			for(int i = last, len = mMatItem.length; i < len; i++){
				if(mMatItem[i].mFrame > 0){
					mMatItem[i].mFrame -= 2;
					if(mMatItem[i].mFrame < 0)
						mMatItem[i].mFrame = 0;
				}
			}
		}
		// The anneal button is enabled (10) only with a base chosen. Returning to 7 only from 0
		// leaves the tapped or dismissed states alone.
		if(mChoice[CHOICE_BASE].mNum != CHOICE_EMPTY)
			mGoAnneal.mFlag = 10;
		else if(mGoAnneal.mFlag == 0)
			mGoAnneal.mFlag = 7;
		
		/* ページアロー更新 */
		if((mode == 0 && pageMetal > 0) || (mode == 1 && pageMat > 0)){
			// An arrow pulses between mFrame 8 and 16 while its page direction is possible. At 0
			// it is hidden and touchForgeEvent ignores it.
			mSlide[2].mFrame = (int)(12 + Math.sin(mFrame / 6.0f) * 4);
		}else{
			mSlide[2].mFrame = 0;
		}
		
		if((mode == 0 && pageMetal != PAGE_METAL_MAX) || (mode == 1 && pageMat != PAGE_MAT_MAX)){
			mSlide[3].mFrame = (int)(12 + Math.sin(mFrame / 6.0f) * 4);
		}else{
			mSlide[3].mFrame = 0;
		}
	}
	
	@Override
	public void shutDown(){
		super.shutDown();
		if(mCount > 0)
			return;
		switch(mNext){
		case 0:
			int len = 0;
			for(int i = 0; i < 5; i++){
				if(mChoice[i].mNum != CHOICE_EMPTY)
					len++;
			}
			new SceneAnneal(mBareMetal, mChoice[CHOICE_BASE].mNum, len, mMetalUse, mMatUse);
			break;
		case 1:
			new SceneMenu(-1);
			break;
		case 2:
			new SceneShop(null);
		}
	}
	
	/** シングルタップ */
	@Override
	public void singleTap(MotionEvent _event) {
		// While the unlock dialog is up, someQestion consumes every tap, so the list and slots
		// cannot change underneath it.
		if(someQestion(_event))
			return;
		if(mFlag >= 3 && mFlag < 9){
			touchForgeEvent((int)_event.getX(), (int)_event.getY());
		}
	}
	
	/** リスト内の項目を表示ページに合わせた位置へスライド */
	private void slideItemList(ObjectButton[] _list, int _alpha, int _x, int _page){
		float leftX = _list[0].mSize + 10 + _x;																// x座標に加算
		float rightX = SCREEN_X - _list[0].mSize - 10 + _x;
		int pageStart = _page * PAGE_ITEM;
		int pageEnd = Math.min((_page + 1) * PAGE_ITEM, _list.length);
		int y = 440;																						// 前のページの項目を置くY座標
		int i;
		for(i = 0; i < pageStart; i++){
			if(i % 2 == 0){
				_list[i].slide(0, leftX, y);
			}else{
				_list[i].slide(0, rightX, y);
			}
		}
		for(; pageStart < pageEnd; pageStart++){
			if(pageStart % 2 == 0){
				_list[pageStart].slide(_alpha, leftX, ((pageStart - i) / 2) * 100 + LIST_Y);
			}else{
				_list[pageStart].slide(_alpha, rightX, ((pageStart - i) / 2) * 100 + LIST_Y);
			}
		}
		i = _list.length;
		y = 880;																							// 後のページの項目を置くY座標
		for(;pageEnd < i; pageEnd++){
			if(pageEnd % 2 == 0){
				_list[pageEnd].slide(0, leftX, y);
			}else{
				_list[pageEnd].slide(0, rightX, y);
			}
		}
	}
	
	/** スロット解放確認ダイアログの処理 */
	private boolean someQestion(MotionEvent _event){
		boolean flag = true;
		int touchX, touchY;
		switch(mFlag){
		case Q_FORGE_LVUP:
			touchX = (int)_event.getX();
			touchY = (int)_event.getY();
			if(mDecide.mChoices[0].mFrame >= 25 && mDecide.mChoices[0].mDst.contains(touchX, touchY)){
				/* 選択枠のロックを解除する */
				if(mode != 0){
					if(carryMoney >= costMat[mUpdLv]){
						lockChoice[mUpdNum] = true;
						ef.setUnlock(mChoice[mUpdNum].mPosX, mChoice[mUpdNum].mPosY);
						Audio.sound(AudioControl.SE_UNLOCK, 0.7f, 1.0f);
						mDecide.select(0);
						mDecide = null;
						mMoney.mFlag = 99;
						if(mode == 0)
							mMoney.closing(costMetal[mUpdLv]);
						else
							mMoney.closing(costMat[mUpdLv]);
						mFlag = 3;
						// This break leaves the switch, so a successful purchase skips the
						// no-button check below.
						break;
					}else{
						RechargeManager.getInstance().jumpRecharge();
					}
				}else{
					if(carryMoney >= costMetal[mUpdLv]){
						lockChoice[mUpdNum] = true;
						ef.setUnlock(mChoice[mUpdNum].mPosX, mChoice[mUpdNum].mPosY);
						Audio.sound(AudioControl.SE_UNLOCK, 0.7f, 1.0f);
						mDecide.select(0);
						mDecide = null;
						mMoney.mFlag = 99;
						if(mode == 0)
							mMoney.closing(costMetal[mUpdLv]);
						else
							mMoney.closing(costMat[mUpdLv]);
						mFlag = 3;
						break;
					}else{
						RechargeManager.getInstance().jumpRecharge();
					}
				}
			}
			// The no button only responds while its own flag is 0.
			if(mDecide.mChoices[1].mFlag != 0)
				break;
			if(mDecide.mChoices[1].mDst.contains(touchX, touchY)){
				Audio.sound(AudioControl.SE_CANCEL, 0.7f, 1.0f);
				mDecide.select(1);
				mDecide = null;
				mMoney.mFlag = 99;
				mFlag = 3;
			}
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}
	
	@Override
	public void startUp(){
		super.startUp();
	}
	
	/**
	 * Taps are resolved in priority order: page arrows, then the list-switch button, then cards. A
	 * card fills the first open, empty slot of its group, so a metal goes to the base before slots
	 * 1 to 4. The slot loop runs afterwards in every case.
	 */
	void touchForgeEvent(int _x, int _y){
		int i, j;
		if(mSlide[2].mFrame > 0 && mSlide[2].mDst.contains(_x, _y)){
			changePage(0);
		}else if(mSlide[3].mFrame > 0 && mSlide[3].mDst.contains(_x, _y)){
			changePage(1);
		}else if(mode == 0){
			if(mSlide[0].mFrame == 25 && mSlide[0].mDst.contains(_x, _y)){
				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				changeMode((char)1);
			}else{
				for(i = 0, j = mMetalItem.length; i < j; i++){
					if(mMetalItem[i].mFlag != 0)
						continue;
					if((mMetalItem[i].mFrame > 7) && mMetalItem[i].mDst.contains(_x, _y)){
						for(int k = 0; k < CHOICE_MAT; k++){
							if((mChoice[k].mNum == CHOICE_EMPTY) && lockChoice[k]){
								mChoice[k].mNum = mMetalItem[i].mNum;
								mMetalUse[mMetalItem[i].mNum]++;
								// Dropping mFrame to 7 makes the card fail the > 7 test until
								// selectableButton brightens it on a later frame.
								mMetalItem[i].mFrame = 7;
								makeMaterialState();
								Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
								break;
							}
						}
					}
				}
			}
		}else{
			if(matFlag){
				if(mSlide[1].mDst.contains(_x, _y) && mSlide[1].mFrame == 25){
					Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
					changeMode((char)0);
				}else{
					for(i = 0, j = mMatItem.length; i < j; i++){
						if(mMatItem[i].mFlag != 0)
							continue;
						if((mMatItem[i].mFrame > 7) && mMatItem[i].mDst.contains(_x, _y)){
							for(int k = CHOICE_MAT; k < CHOICE_MAX; k++){
								if((mChoice[k].mNum == CHOICE_EMPTY) && lockChoice[k]){
									mChoice[k].mNum = mMatItem[i].mNum;
									mMatUse[mMatItem[i].mNum]++;
									mMatItem[i].mFrame = 7;
									Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
									makeMaterialState();
									break;
								}
							}
						}
					}
				}
			}
		}
		
		/* 選択枠のタッチ処理 */
		for(i = 0; i < CHOICE_MAX; i++){
			if(mChoice[i].mDst.contains(_x, _y)){
				if(i < CHOICE_MAT){
					if(mode == 1){
						changeMode((char)0);
					}else{
						// A closed slot sets mUpdLv to the open slots in its group minus one. With
						// slots 0, 1 and 2 open this gives 2, so costMetal[2] is used. State '+'
						// then builds the dialog on the next update.
						if(!lockChoice[i]){
							mUpdLv = -1;
							for(int j2 = 0; j2 < CHOICE_MAT; j2++)
								if(lockChoice[j2])
									mUpdLv++;
							mFlag = '+';
							mUpdNum = i;
							continue;
						}else{
							// Tapping a filled metal slot returns the item to stock and recomputes
							// the preview.
							if(mChoice[i].mNum != CHOICE_EMPTY){
								mMetalUse[mChoice[i].mNum]--;
								mChoice[i].mNum = CHOICE_EMPTY;
								makeMaterialState();
								Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1.0f);
								return;
							}
						}
					}
				}else{
					if(mode == 0){
						changeMode((char)1);
						return;
					}else{
						if(!lockChoice[i]){
							mUpdLv = -1;
							for(int j2 = CHOICE_MAT; j2 < CHOICE_MAX; j2++)
								if(lockChoice[j2])
									mUpdLv++;
							mFlag = '+';
							mUpdNum = i;
							continue;
						}else{
							if(mChoice[i].mNum != CHOICE_EMPTY){
								mMatUse[mChoice[i].mNum]--;
								mChoice[i].mNum = CHOICE_EMPTY;
								makeMaterialState();
								Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1.0f);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void update(){
		super.update();
		
		/* 最初のポインタ判定 */
		if(mFlag >= 3 && mFlag < 9){
			int first, last;
			if(mode == 1){
				first = 0;
				last = CHOICE_MAT;
			}else{
				first = CHOICE_MAT;
				last = mChoice.length;
			}
			for(int i = first; i < last; i++){
				if(mChoice[i].mFlag == 0){
					mChoice[i].mFrame = (int)(22 + Math.sin((mFrame + i * 20) / 4.0f) * 3);
				}
			}
			if(!tutorialFlag[0] && mPoint != null){
				if(mChoice[0].mNum != CHOICE_EMPTY && mPoint.mFlag == 6){
					mPoint.mFlag = 50;
					mPoint.mVecY = 0;
					mPoint = null;
					mPoint = new ObjectPointing(mGoAnneal.mPosX, mGoAnneal.mPosY - 120, 0);
					mPoint.pointTap(mGoAnneal.mPosY - 70, 0);
				}else if(mChoice[0].mNum == CHOICE_EMPTY && mPoint.mFlag == 5){
					mPoint.mFlag = 50;
					mPoint.mVecY = 0;
					mPoint = null;
					mPoint = new ObjectPointing(mMetalItem[0].mPosX, mMetalItem[0].mPosY + 120, 180);
					mPoint.pointTap(mMetalItem[0].mPosY + 70, 1);
				}
			}
			
			selectableButton();
		}else if(mFlag == 9){
			// State 9 waits until every slot has finished its changeScene slide (mFlag 0).
			// createStream then switches to COMPOSE_METAL, so it runs only once.
			int cnt = 0;
			for(int i = 0; i < CHOICE_MAX; i++){
				if(mChoice[i].mFlag != 0)
					cnt++;
			}
			if(cnt == 0)
				createStream();
			for(ObjectButton object : mSlide){
				object.mFlag = 50;
			}
		}else if(mFlag == COMPOSE_METAL){
			metalCompose();
		}else if(mFlag == '+'){
			/* スロット解放確認ダイアログを開く */
			if(mDecide != null){
				mDecide.deleteObject();
				mDecide = null;
			}
			String[] senten;
			switch(mode){
			case(0):
				senten = asloader.loadSentence("Data/Dialog/Question/ComposeSlot.txt");
				senten[1] = String.format("%d,%03d", costMetal[mUpdLv] / 1000, costMetal[mUpdLv] % 1000);
				senten[1] = "需要" + senten[1] + "金币";
				mDecide = new ObjectDialog(createWindowImage(560, 160, asloader.loadImage("Graphic/System/WindowMenu.png")),
					SCREEN_X / 2,  SCREEN_Y / 2 - 160, senten, asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"), (char)0, true, true, true);
				break;
			case(1):
				senten = asloader.loadSentence("Data/Dialog/Question/ComposeSlot.txt");
				senten[1] = String.format("%d,%03d", costMat[mUpdLv] / 1000, costMat[mUpdLv] % 1000);
				senten[1] = "需要" + senten[1] + "金币";
				mDecide = new ObjectDialog(createWindowImage(560, 160, asloader.loadImage("Graphic/System/WindowMenu.png")),
					SCREEN_X / 2, SCREEN_Y / 2 - 160, senten, asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"), (char)0, true, true, true);
				break;
			}
			if(mMoney != null)
				mMoney = null;
			mMoney = new ObjectMoney(true, true);
			mFlag = Q_FORGE_LVUP;
		}
	}

}
