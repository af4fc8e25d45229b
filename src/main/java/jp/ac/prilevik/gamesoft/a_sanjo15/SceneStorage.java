/*
 * Runs the storage screen, which has three panels: weapon slots with details of the selected
 * weapon, an item book of metals and materials, and a sheet of accumulated results. The panels are
 * switched by the three choice buttons or by horizontal swipes, and changeMode slides each group
 * of objects in or out. Input and per-frame work share mFlag as a state code. In state 3 taps are
 * handled normally. State 8 or 9 asks update to build an item note and move to state 10, and the
 * next tap closes it. State 57 asks update to build the slot purchase dialog and move to state 67,
 * where onDown handles yes or no. update also advances the first-visit tutorial pointer and
 * rebuilds the weapon display after a slot change.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * SceneBase drives the lifecycle through startUp, update, draw, onDown, scroll and shutDown, all
 * overridden below.
 */
public class SceneStorage extends SceneBase{
	// 定数
	final int LOOKING_NOTE = 10;	// アイテム確認中
	/**
	 * Number of rows createResultNote draws; both the label file and the num array must hold at
	 * least this many entries.
	 */
	final int MAX_RESULT = 12;	// リザルトの項目数
	/**
	 * The mode values 0, 1 and 2 are also used as bare literals in onDown, so they must stay equal
	 * to them.
	 */
	final int MODE_ITEM = 1;	// アイテムモード
	final int MODE_RESULT = 2;	// リザルトモード
	final int MODE_WEAPON = 0;	// 武器モード
	/**
	 * Size of the item note bitmap; createItemNote centres its text against NOTE_WIDTH.
	 */
	final int NOTE_HEIGHT = 660;	// メモ画像の高さ
	final int NOTE_WIDTH = 440;		// メモ画像の幅
	/**
	 * Same value as the mFlag literal 67 that marks the slot purchase dialog as open.
	 */
	final int Q_STORAGE_UPGRADE = 67;	// スロット購入確認の状態
	final String STR_FORGE = "Graphic/Forge/";		// 鍛冶のファイルパス名前
	final String STR_ITEM = "Graphic/Item/";		// アイテムのファイルパス名前

	// インスタンスクラス
	private ObjectDialog mDecide;			// 購入ダイアログ
	private ObjectButton mEquip;			// 装着ボタン
	private ObjectButton mItemNote;			// アイテム詳細画像
	/**
	 * Filled by createMenu in the constructor; changeScene clears the flags of the first five
	 * entries.
	 */
	private ObjectButton[] mMenu = new ObjectButton[6];	// メニューボタン
	private ObjectMoney mMoney;				// 所有金アニメ
	private ObjectPointing mPoint;			// チュートリアル指差し
	private ObjectButton mResultNote;		// リザルト項目
	private ObjectButton mWeapon;			// 装備オブジェ
	/**
	 * Three slot buttons whose indexes match wepFlag and wepSt.
	 */
	private ObjectButton[] mWepIcon;	// 武器スロット
	private ObjectButton mWepNote;			// 装備詳細

	// 配列
	private ObjectButton[] mMetalItem;		// 金属素材オブジェ
	/**
	 * Fifteen metal entries; createItemBook in startUp fills the button and state arrays, and
	 * createItemNote reads the states.
	 */
	private StatesItem[] mMetalSt;			// 金属素材オブジェの状態
	private ObjectButton[] mMatItem;			// 素材オブジェ
	/**
	 * Forty-five material entries, filled and read the same way as the metal arrays.
	 */
	private StatesItem[] mMatSt;			// 素材オブジェの状態
	private ObjectButton[] mChoice;			// 選択ボタン
	// 変数
	private int carryWeapon;			// 武器所持フラグ
	private int mode;					// 現在のモード
	/**
	 * Index of the tapped book or slot. For slots the price is costWep[select - 1], so slot 1 uses
	 * costWep[0].
	 */
	private int select;		// 選択肢
	/**
	 * Tutorial step from 0 to 3; 99 means the tutorial was already seen, so none of update's
	 * tutorial branches run.
	 */
	private int tutorial;				// チュートリアルポイント
	/**
	 * Prices read from SlotWeapon.txt; entry 0 is the price of slot 1 and entry 1 of slot 2.
	 */
	private int[] costWep;		// 武器を追加するための費用
	/**
	 * Slot whose weapon is described in the note; it starts at wepSelect and touchWeaponMode
	 * changes it.
	 */
	private int wepChoice;			// 現在の選択中の武器
	/**
	 * Set by touchWeaponMode and cleared by update once the weapon image has been rebuilt.
	 */
	private boolean wepChange;			// 武器変更フラグ
	/**
	 * Rank strings are set only on the metal path of createItemNote and read only by its metal
	 * branch.
	 */
	private String strLife;	//　状態説明
	private String strAtk;
	private String strSpeed;
	private String strCold;
	private String strHard;

	// コンストラクタ
	SceneStorage(){
		// 背景画像の作成
		BG = new ObjectBack(SCREEN_X, SCREEN_Y, asloader.loadImage("Graphic/Back/BackAtelier.png"));

		// UIオブジェの作成・設定
		mMenu = new ObjectButton[6];
		// The weapon image starts below the screen at 1.5 × SCREEN_Y and then slides up into view.
		if(createMenu(mMenu, 1)){	// 武器を何か持っているか？
			// 現在選択中の武器を表示する
			mWeapon = new ObjectButton(createWeaponImage(wepSt[wepSelect], 0.6, false), 1.0, SCREEN_X / 2, SCREEN_Y * 1.5f);
			// The rest position is 100 pixels above the bottom edge, less mScale; changeMode uses
			// the same target to bring it back.
			mWeapon.slide(25, SCREEN_X / 2, SCREEN_Y - mWeapon.mScale - 100);
			carryWeapon = 1;
			wepChoice = wepSelect;
		}else carryWeapon = 0;

		// The note window starts above the screen at y = -70 and slides down to 220.
		mMoney = new ObjectMoney(true, true);		// お金
		mWepNote = new ObjectButton(createWindowImage(640, 140, asloader.loadImage("Graphic/System/WindowNote.png")),
				1.0, SCREEN_X / 2, -70);	// メモ画像表示
		mWepNote.slide(25, SCREEN_X / 2, 220);		// スライド
		// 武器選択肢の設定
		mWepIcon = new ObjectButton[3];
		// Slots are spaced 100 pixels apart around the screen centre: slot 0 at SCREEN_Y/2 - 100,
		// slot 2 at SCREEN_Y/2 + 100.
		for(int i = 0; i < 3; i++){
			mWepIcon[i] = new ObjectButton(createWeaponButtonImage(i, 210, 100, true), 1.0, 110, SCREEN_Y / 2 - 100 + i * 100);
			if(wepSelect != i) mWepIcon[i].mFlag = 7;	// 武器装着状態のフラグ
		}
		// The equip marker sits on the slot of the equipped weapon; update keeps it there each
		// frame in state 3.
		mEquip = new ObjectButton(asloader.loadImage("Graphic/Dungeon/Equip.png"), 1.0,
				mWepIcon[wepSelect].mPosX, mWepIcon[wepSelect].mPosY);
		// The marker is hidden with mFlag 0 unless that slot is in the connected state 3.
		if(wepFlag[wepSelect] != 3) mEquip.mFlag = 0;

		// アイテム配置準備
		mMetalItem = new ObjectButton[15];
		mMetalSt = new StatesItem[15];
		mMatItem = new ObjectButton[45];
		mMatSt = new StatesItem[45];
		// アイテム選択肢の設定
		mChoice = new ObjectButton[3];
		// Each choice image holds two states side by side. Halving width, mSize and the source
		// right edge selects one half. Offsetting mSrc by width picks the right half, which marks
		// the active mode, and the weapon button starts active.
		mChoice[0] = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonWeapon.png"), 1.0, SCREEN_X / 2 - 200,  102);
		mChoice[0].width /= 2;
		mChoice[0].mSize /= 2;
		mChoice[0].mSrc.right /= 2;
		mChoice[0].mSrc.offsetTo(mChoice[0].width, 0);
		mChoice[0].mDst.offsetTo(0, 0);
		mChoice[0].mDst.right /= 2;
		mChoice[0].adFlag = true;
		// The item and book buttons keep the left half until changeMode moves their source
		// rectangles.
		mChoice[1] = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonItem.png"), 1.0, SCREEN_X / 2, 102);
		mChoice[1].width /= 2;
		mChoice[1].mSize /= 2;
		mChoice[1].mSrc.right /= 2;
		mChoice[1].mDst.offsetTo(0, 0);
		mChoice[1].mDst.right /= 2;
		mChoice[1].adFlag = true;
		mChoice[2] = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonBook.png"), 1.0, SCREEN_X / 2 + 200,  102);
		mChoice[2].width /= 2;
		mChoice[2].mSize /= 2;
		mChoice[2].mSrc.right /= 2;
		mChoice[2].mDst.offsetTo(0, 0);
		mChoice[2].mDst.right /= 2;
		mChoice[2].adFlag = true;
		// チュートリアル
		if(!tutorialFlag[2]){
			// The flag is set at once, so the pointer appears only on the first visit to this
			// screen.
			tutorialFlag[2] = true;
			// The pointer is placed 120 pixels below the item button and taps 70 pixels below it.
			mPoint = new ObjectPointing(mChoice[1].mPosX, mChoice[1].mPosY + 120, 180);
			mPoint.pointTap(mChoice[1].mPosY + 70, 1);
			tutorial = 0;
		}else tutorial = 99;
		// 武器の接続費用読み込み
		costWep = asloader.loadNumbers("Data/Cost/SlotWeapon.txt");
		// アイコンの読み込み
		asloader.loadListImage("Graphic/System/Attention.png");
		// Later drawing fetches these by position in bmpList: 1 for the label sheet, 2 for the
		// lock and 3 for the coin. The load order must therefore stay as it is.
		asloader.loadListImage("Graphic/System/Subject.png");
		asloader.loadListImage("Graphic/System/Lock.png");
		asloader.loadListImage("Graphic/System/Coin_Small.png");
		// 武器解放時のエフェクト読み込み
		ef.loadForgeEffect();
		// 変数の初期化
		wepChange = false;
	}

	// モードの状態を設定する
	private void changeMode(int _mode){
		// The item book's x target places it off right (SCREEN_X) in weapon mode, at 0 in item
		// mode and off left (-SCREEN_X) in result mode. This ordering matches the swipe order
		// weapon, item, result.
		switch(_mode){
		case MODE_WEAPON :	// 武器モード(0)
			mWepNote.slide(25, SCREEN_X / 2, 220);	// 収まる
			// Slot icons slide to x = mSize + 10 on screen, or to -mSize off screen in the other
			// modes.
			for(int i = 0; i < 3; i++) mWepIcon[i].slide(-1, mWepIcon[i].mSize + 10, mWepIcon[i].mPosY);	// スライドイン
			if(mWeapon != null) mWeapon.slide(25, SCREEN_X / 2, SCREEN_Y - mWeapon.mScale - 100);	// 装備オブジェがスライドイン
			slideItemBook(mMetalItem, mMatItem, (int)SCREEN_X, 200);	// アイテムがスライドアウト
			// The result note is rebuilt on each entry to result mode, so the old one is sent
			// right, marked dead and dropped.
			if(mResultNote != null){
				mResultNote.slide(0, SCREEN_X * 1.5f, mResultNote.mPosY);	// リザルトがスライドアウト
				mResultNote.dead = true;
				mResultNote = null;
			}
			// Offsetting to width shows the highlighted half of the active mode's button, and
			// offsetting to 0 shows the plain half of the others.
			mChoice[0].mSrc.offsetTo(mChoice[0].width, 0);
			mChoice[0].mSrc.offsetTo(mChoice[0].width, 0);
			mChoice[1].mSrc.offsetTo(0, 0);
			mChoice[2].mSrc.offsetTo(0, 0);
			break;
		case MODE_ITEM :	// アイテム図鑑モード(1)
			mWepNote.slide(25, SCREEN_X / 2, -mWepNote.mScale);	// スライドアウト
			for(int i = 0; i < 3; i++) mWepIcon[i].slide(-1, -mWepIcon[i].mSize, mWepIcon[i].mPosY);	// スライドアウト
			if(mWeapon != null) mWeapon.slide(25, SCREEN_X / 2, SCREEN_Y * 2 - mWeapon.mScale - 100);	// 装備オブジェがスライドアウト
			slideItemBook(mMetalItem, mMatItem, 0, 200);		// アイテムがスライドイン
			if(mResultNote != null){
				mResultNote.slide(0, SCREEN_X * 1.5f, mResultNote.mPosY);	// リザルトがスライドアウト
				mResultNote.dead = true;
				mResultNote = null;
			}
			mChoice[0].mSrc.offsetTo(0, 0);
			mChoice[1].mSrc.offsetTo(mChoice[1].width, 0);
			mChoice[2].mSrc.offsetTo(0, 0);
			break;
		case MODE_RESULT :	// リザルトモード(2)
			mWepNote.slide(25, SCREEN_X / 2, -mWepNote.mScale);	// スライドアウト
			for(int i = 0; i < 3; i++) mWepIcon[i].slide(-1, -mWepIcon[i].mSize, mWepIcon[i].mPosY);	// スライドアウト
			if(mWeapon != null) mWeapon.slide(25, SCREEN_X / 2, SCREEN_Y * 2 - mWeapon.mScale - 100);	// 装備オブジェがスライドアウト
			slideItemBook(mMetalItem, mMatItem, -(int)SCREEN_X, 200);		// アイテムがスライドアウト
			// Rebuilding reads the current result counters, so the sheet is always up to date.
			mResultNote = createResultNote();
			mChoice[0].mSrc.offsetTo(0, 0);
			mChoice[1].mSrc.offsetTo(0, 0);
			mChoice[2].mSrc.offsetTo(mChoice[2].width, 0);
			break;
		}
		// The mode is stored after the slides start, and onDown's dispatch and scroll read it.
		mode = _mode;
	}

	// アイテム図鑑の詳細画像作成
	private ObjectButton createItemNote(int _type, int _select){
		// 文字サイズ
		int nameSize = 34;
		// Text positions below assume every character is about as wide as its font size.
		int stateSize = 22;
		int noteSize = 22;
		// 位置
		int baseY = 370 + 30;
		// baseX = (440 - 320) / 2 = 60 centres a 320-wide column; baseY = 400 is the first stat
		// row.
		int baseX = (NOTE_WIDTH - 320) / 2;
		// 背景画像の作成
		Bitmap img = Bitmap.createBitmap(NOTE_WIDTH, NOTE_HEIGHT, Bitmap.Config.ARGB_8888);
		// The note texture is stretched to 440×660 and recycled once it has been copied.
		Bitmap note = asloader.loadImage("Graphic/Item/ItemNote.png");
		new Canvas(img).drawBitmap(note, null, new Rect(0, 0, img.getWidth(), img.getHeight()), null);
		note.recycle();
		// 画像作成
		ObjectButton button = new ObjectButton(img, 1.0, SCREEN_X / 2, SCREEN_Y / 2);
		// All later drawing goes onto the button's own bitmap.
		Canvas canvas = new Canvas(button.mImg);
		// Both window bitmaps are recycled right after drawing, since only their pixels are
		// needed.
		Bitmap paper = createWindowImage(240, 240, asloader.loadImage("Graphic/System/WindowNote.png"));
		Bitmap label = createWindowImage(320, 80, asloader.loadImage("Graphic/System/WindowBook.png"));
		canvas.drawBitmap(label, 60, 15, null);
		canvas.drawBitmap(paper, 100, 100, null);
		paper.recycle();
		label.recycle();

		// src picks a 60×30 label cell from the bmpList(1) sheet; moving its y by 30 selects the
		// next label.
		Rect src = new Rect(0, 0, 60, 30);
		Rect dst = new Rect(0, 0, 60, 30);

		// src2 is the photo's destination: a 192×192 square inset in the 240-wide paper at 100, so
		// x = 100 + 24 = 124.
		Rect src2 = new Rect(0, 0, 192, 192);
		src2.offsetTo(124, 122);

		// 個数欄の枠
		Bitmap frame = createWindowImage(200, 80, asloader.loadImage("Graphic/System/WindowBook.png"));
		// The 200×80 frame is scaled to 100×40 at (170, 340); the count text is drawn at y 369
		// inside it.
		Rect frameDst = new Rect(0, 0, 100, 40);
		frameDst.offsetTo(170, 340);
		canvas.drawBitmap(frame, null, frameDst, null);
		frame.recycle();

		StatesItem st;
		int offsetX;
		int offsetY; // 特殊欄の縦位置
		// Type 0 reads carryMetal and mMetalSt; any other type reads carryMat and mMatSt.
		if(_type == 0){	// 金属
			// 画像描画
			Bitmap photo = asloader.loadImage("Graphic/Item/PictureMetal/PictureMetal" + _select + ".png");
			canvas.drawBitmap(photo, null, src2, null);
			photo.recycle();
			// 枠の描画
			dst.offsetTo(baseX, baseY);
			canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
			src.offsetTo(0, 30);
			dst.offsetTo(baseX, 440);
			canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
			src.offsetTo(0, 60);
			dst.offsetTo(baseX, 480);
			canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
			src.offsetTo(0, 90);
			dst.offsetTo(240, baseY);
			canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
			src.offsetTo(0, 120);
			dst.offsetTo(240, 440);
			canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
			// 数字の描画
			int num = carryMetal[_select];
			// Single digits get a leading space so the text stays seven characters long, e.g. 7 →
			// " 7 / 20" and 12 → "12 / 20".
			String numStr = (num < 10) ? " " + num + " / 20" : String.valueOf(num) + " / 20";
			fontPaint.setTextSize(stateSize);
			fontPaint.setColor(Color.BLACK);
			// For seven characters x = (440 - 22·7/2) / 2 = 181. Black is drawn at (181, 369) and
			// white one pixel up and left.
			canvas.drawText(numStr, (NOTE_WIDTH - (stateSize * numStr.length() / 2)) / 2, 369, fontPaint);
			fontPaint.setColor(Color.WHITE);
			canvas.drawText(numStr, (NOTE_WIDTH - (stateSize * numStr.length() / 2)) / 2 - 1, 368, fontPaint);
			// 状態の変換
			offsetX = baseX;
			// The metal special row sits below three stat rows at y 520; the material one is at y
			// 460 and 60 pixels further right.
			offsetY = baseY + 120;
			st = mMetalSt[_select];
			// Type codes 0 to 4 pick the wording in rankingState; types 2 to 4 are scaled up there
			// first.
			strLife = rankingState(st.st.mLife, 0);
			strAtk = rankingState(st.st.mAtk, 1);
			strSpeed = rankingState(st.st.mSpeed, 2);
			strCold = rankingState(st.mCold, 3);
			strHard = rankingState(st.mHard, 4);

		}else{	// 素材
			// 画像描画
			Bitmap photo = asloader.loadImage("Graphic/Item/PictureMaterial/PictureMaterial" + _select + ".png");
			canvas.drawBitmap(photo, null, src2, null);
			photo.recycle();
			// 数字の描画
			int num = carryMat[_select];
			String numStr = (num < 10) ? " " + num + " / 20" : String.valueOf(num) + " / 20";
			fontPaint.setTextSize(stateSize);
			fontPaint.setColor(Color.BLACK);
			// The material count is drawn 3 and 2 pixels right of the metal positions.
			canvas.drawText(numStr, (NOTE_WIDTH - (stateSize * numStr.length() / 2)) / 2 + 3, 369, fontPaint);
			fontPaint.setColor(Color.WHITE);
			canvas.drawText(numStr, (NOTE_WIDTH - (stateSize * numStr.length() / 2)) / 2 + 2, 368, fontPaint);
			// 状態の変換
			offsetX = baseX + 60;
			offsetY = baseY + 60;
			st = mMatSt[_select];
		}
		// 名前の描画
		int left = (NOTE_WIDTH - st.st.mName.length() * nameSize) / 2;
		fontPaint.setTextSize(nameSize);
		fontPaint.setColor(Color.BLACK);
		canvas.drawText(st.st.mName, left + 3, 67, fontPaint);
		fontPaint.setColor(Color.WHITE);
		canvas.drawText(st.st.mName, left, 65, fontPaint);
		// Sheet row 150, the sixth label cell, marks the special line.
		src.offsetTo(0, 150);
		dst.offsetTo(offsetX, offsetY);
		canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		// 主能力の描画(1回目は影)
		fontPaint.setColor(Color.WHITE);
		int shadow = 2;
		for(int i = 0; i < 2; i++){
			fontPaint.setTextSize(stateSize);
			int x;
			// Rank strings are drawn only for metals; materials get only the special and note
			// lines, at x 185.
			if(_type == 0){	// 金属
				x = shadow + 125;
				int y = baseY + shadow + 21;
				canvas.drawText(strAtk, x, y, fontPaint);
				canvas.drawText(strLife, x, y + 40, fontPaint);
				canvas.drawText(strSpeed, x, y + 80, fontPaint);

				canvas.drawText(strCold, x + 180, y, fontPaint);
				canvas.drawText(strHard, x + 180, y + 40, fontPaint);

			}else{	// 素材
				x = shadow + 185;
			}

			// 対策の描画
			canvas.drawText(st.mSpecial, x, offsetY + shadow + stateSize, fontPaint);
			// メモの書き込み
			left = (NOTE_WIDTH - (st.mNote.length() * noteSize)) / 2 + shadow;
			fontPaint.setTextSize(noteSize);
			canvas.drawText(st.mNote, left, shadow / 2 + 598, fontPaint);
			fontPaint.setColor(Color.rgb(42, 14, 6));
			shadow = 0;
		}
		// Buttonを返す
		return button;
	}

	// リザルト画像の作成
	private ObjectButton createResultNote(){
		int strLine = 40;
		int shadow = 2;
		int lineHeight = 34;
		// 紙画像
		Bitmap paper = asloader.loadImage("Graphic/Shop/QuestPaper.png");
		// The paper is copied into a new ARGB bitmap of the same size, and the source is recycled.
		Bitmap img = Bitmap.createBitmap(paper.getWidth(), paper.getHeight(), Bitmap.Config.ARGB_8888);
		Rect dst = new Rect(0, 0, paper.getWidth(), paper.getHeight());
		Canvas canvas = new Canvas(img);
		// 画像の書き込み
		canvas.drawBitmap(paper, null, dst, null);
		paper.recycle();
		// Labels and values are paired by index, so row j shows result[j] next to num[j].
		String[] result = asloader.loadSentence("Data/Result/ResultNote.txt");
		String[] num = new String[MAX_RESULT];
		// %10d right-aligns each count to 10 characters so the column lines up at x 445; a unit is
		// then appended. Rows 8 and 9 have no unit.
		num[0] = String.valueOf(String.format("%10d", resWeapon)) + " 把";
		num[1] = String.valueOf(String.format("%10d", resQuest)) + " 个";
		num[2] = String.valueOf(String.format("%10d", resDungeon)) + " 次";
		num[3] = String.valueOf(String.format("%10d", resBreak)) + " 把";
		num[4] = String.valueOf(String.format("%10d", resDead)) + " 次";
		num[5] = String.valueOf(String.format("%10d", resCritical)) + " 次";
		num[6] = String.valueOf(String.format("%10d", resGuard)) + " 次";
		num[7] = String.valueOf(String.format("%10d", resKill)) + " 个";
		num[8] = String.format("%10d", resDamage);
		num[9] = String.format("%10d", resultMoney);
		num[10] = String.valueOf(String.format("%10d", resultNum)) + " 次";
		num[11] = String.valueOf(String.format("%10d", lucky)) + " 次";
		// 文字列を縦方向に描画(1回目は影)
		fontPaint.setTextSize(24);
		fontPaint.setColor(Color.WHITE);
		// Rows are 34 pixels apart, with an extra gap after rows 2, 8 and 10, giving groups of 3,
		// 6, 2 and 1. On the second pass the last row lands at 120 + 34·14 = 596.
		for(int i = 0; i < 2; i++){
			int y = shadow + 120;
			for(int j = 0; j < MAX_RESULT; j++){
				canvas.drawText(result[j], strLine + shadow, y, fontPaint);
				canvas.drawText(num[j], 445 + shadow, y, fontPaint);
				y += lineHeight;
				if(j == 2 || j == 8 || j == 10) y += lineHeight;	// 区切り
			}
			fontPaint.setColor(Color.rgb(42, 14, 6));
			shadow = 0;
		}
		// The sheet starts at 1.5 × SCREEN_X, off the right edge, and slides to the centre.
		ObjectButton item = new ObjectButton(img, 1.0, SCREEN_X * 1.5f, SCREEN_Y / 2);
		item.slide(25, SCREEN_X / 2, SCREEN_Y / 2);

		// オブジェクトを返す
		return item;
	}

	// 武器装備画像の描画
	private void drawWeaponNote(Canvas _canvas){
		// 武器を持っているか?
		if(carryWeapon > 0){
			int nameSize = 30;
			int stateSize = 24;
			int specialSize = 20;
			// top follows the note window's current mPosY, so all text moves with the window while
			// it slides.
			int top = (int) mWepNote.mPosY - mWepNote.mScale;
			Rect src = new Rect(0, 0, 60, 30);
			Rect dst = new Rect(0, 0, 60, 30);
			// 状態の説明文を描画する
			dst.offsetTo(40, top + 57);
			_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
			src.offsetTo(0, 30);
			dst.offsetTo(210, top + 57);
			_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
			src.offsetTo(0, 180);
			dst.offsetTo(420, top + 57);
			_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
			src.offsetTo(0, 150);
			dst.offsetTo(40, top + 57 + 35);
			_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
			// 名前の描画
			fontPaint.setTextSize(nameSize);
			fontPaint.setColor(Color.BLACK);
			// The name gets a black copy 2 pixels down and right under the white text.
			_canvas.drawText(wepSt[wepChoice].itm.st.mName, 42, top + 47, fontPaint);
			fontPaint.setColor(Color.WHITE);
			_canvas.drawText(wepSt[wepChoice].itm.st.mName, 40, top + 45, fontPaint);


			// 主能力の描画(1回目は影)
			fontPaint.setColor(Color.BLACK);
			int shadow = 2;
			for(int i = 0; i < 2; i++){
				// 攻撃力
				int left = shadow + 105;
				// On the second pass y = 15 + 30 + top + 34 = top + 79; the first pass adds 2.
				int y = shadow + 15 + nameSize + top + 34;
				fontPaint.setTextSize(stateSize);
				_canvas.drawText(String.valueOf(wepSt[wepChoice].itm.st.mAtk), left, y, fontPaint);
				// 強度
				if(i == 1){	// 影を描かない
					// Only the second pass tints the strength value pink below 50, so the black
					// shadow stays black.
					if(wepSt[wepChoice].itm.st.mLife < 50) fontPaint.setColor(Color.rgb(255, 155, 180));
					else if(wepSt[wepChoice].itm.st.mLife < 50) fontPaint.setColor(Color.rgb(255, 255, 180));
				}
				// The percentage uses integer division, e.g. life 30 of maxLife 120 gives "30
				// (25%)"; maxLife must be non-zero.
				_canvas.drawText(String.valueOf(wepSt[wepChoice].itm.st.mLife) + " ("
						+ wepSt[wepChoice].itm.st.mLife * 100 / wepSt[wepChoice].maxLife + "%)", left + 170, y, fontPaint);
				// The tint is reset so the weight value is drawn white.
				if(i == 1) fontPaint.setColor(Color.WHITE);
				// 重さ
				_canvas.drawText(String.valueOf(wepSt[wepChoice].itm.st.mSpeed), left + 380, y, fontPaint);
				// 特殊
				fontPaint.setTextSize(specialSize);
				// The special line is 38 pixels below the stats in a smaller font; white is set
				// for the second pass.
				_canvas.drawText(wepSt[wepChoice].itm.mSpecial, left, y + 38, fontPaint);
				fontPaint.setColor(Color.WHITE);
				shadow = 0;
			}

		}else{	// 武器を持っていない
			// 横の位置
			int left = (SCREEN_X - "没有武器".length() * 30) / 2;
			// "No weapon" text is centred assuming 30 pixels per character and follows the sliding
			// window.
			int top = (int) mWepNote.mPosY - mWepNote.mScale;
			fontPaint.setTextSize(30);
			fontPaint.setColor(Color.BLACK);
			_canvas.drawText("没有武器", left, top + 82, fontPaint);
			fontPaint.setColor(Color.WHITE);
			_canvas.drawText("没有武器", left, top + 80, fontPaint);
		}
	}

	// 状態をランク付けする
	private String rankingState(int _state, int _type){
		int state = _state;
		// 種類2以上は1.25倍で評価する
		if(_type >= 2) state *= 1.25;
		// ランク判定
		String str = "";
		// Compound assignment truncates after scaling by 1.25, e.g. 160 → 200, which moves a
		// weight from band 2 into band 3. The thresholds 110, 200, 400, 650 and 1000 make six
		// bands, and the 200–400 band has the same word for every type. A type outside 0–4 yields
		// "" except in that band.
		if(state < 110){
			switch(_type){
			case 0 : str = "太脆的"; break;
			case 1 : str = "太惨的"; break;
			case 2 : str = "特轻的"; break;
			case 3 : str = "很凉的"; break;
			case 4 : str = "太长的"; break;
			}
		}else if(state < 200){
			switch(_type){
			case 0 : str = "脆弱的"; break;
			case 1 : str = "凄惨的"; break;
			case 2 : str = "轻巧的"; break;
			case 3 : str = "凉凉的"; break;
			case 4 : str = "长长的"; break;
			}
		}else if(state < 400){
			str = "一般的";
		}else if(state < 650){
			switch(_type){
			case 0 : str = "结实的"; break;
			case 1 : str = "很强的"; break;
			case 2 : str = "很重的"; break;
			case 3 : str = "很厚的"; break;
			case 4 : str = "很硬的"; break;
			}
		}else if(state < 1000){
			switch(_type){
			case 0 : str = "不折的"; break;
			case 1 : str = "超强的"; break;
			case 2 : str = "超重的"; break;
			case 3 : str = "热热的"; break;
			case 4 : str = "太硬的"; break;
			}
		}else{
			switch(_type){
			case 0 : str = "不灭的"; break;
			case 1 : str = "传说的"; break;
			case 2 : str = "不行的"; break;
			case 3 : str = "燃烧的"; break;
			case 4 : str = "没用的"; break;
			}
		}
		// The returned word is drawn directly by createItemNote.
		return str;
	}

	// 本をタッチした場合のメソッド
	private void touchItemMode(int _x, int _y){
		// 金属
		for(int i = 0; i < 15; i++){
			// Only books whose mFrame is 25 react. A hit sets state 8 and select, and update then
			// builds the note.
			if(mMetalItem[i].mDst.contains(_x, _y) && mMetalItem[i].mFrame == 25) {
				Audio.sound(AudioControl.SE_OK, 0.5f, 0.5f);
				mFlag = 8;
				select = i;
				break;
			}
		}
		// 素材
		for(int i = 0; i < 45; i++){
			// The material loop runs even after a metal hit, so when both contain the point the
			// material wins.
			if(mMatItem[i].mDst.contains(_x, _y) && mMatItem[i].mFrame == 25) {
				Audio.sound(AudioControl.SE_OK, 0.5f, 0.5f);
				mFlag = 9;
				select = i;
				break;
			}
		}
	}
	// 武器をタッチした場合のメソッド
	private void touchWeaponMode(int _x, int _y){
		// 変数の設定
		float vol = 0.8f;
		// With loop = 0 the scan covers slots 0 to 2, and 3 is the connected value of wepFlag.
		float pan = 1.0f;
		int se = 2;
		int loop = 0;
		for(int i = 0; i < loop + 3; i++){
			// 武器をスロットに接続
			if(mWepIcon[i].mDst.contains(_x, _y)){	// タップ位置の判定
				// An unconnected slot opens the purchase request (state 57) only when its flag is
				// 0; other unconnected values do nothing.
				if(wepFlag[i] != loop + 3){	// 接続されていない
					if(wepFlag[i] == 0) {	// ロックされている
						Audio.sound(se, vol, pan);
						mFlag = 57;
						select = i;
					}
				}else if(wepChoice != i){	// 選択中でない武器
					// Switching slots raises wepChange for update. Each slot's mFrame becomes 25
					// if it is chosen and 7 otherwise.
					wepChoice = (char) i;	// 武器の変更
					wepChange = true;
					Audio.sound(se, vol, pan);
					for(int j = 0; j < loop + 3; j++)
						mWepIcon[j].mFrame = (wepChoice == j) ? 25 : 7;
				}
			}
		}
	}

	// 画面終了状態の移行フラグ
	@Override
	protected void changeScene() {
		// All BUTTON objects receive flag '2', the menu, money and pointer are told to leave, and
		// mFlag 1 marks the exit.
		ObjectBase.changeFlag(ObjectBase.type.BUTTON, '2');
		for(int i = 0; i < 5; i++) mMenu[i].mFlag = 0;
		mMoney.mFlag = 50;
		if(mPoint != null) mPoint.mVecY = 0;
		mFlag = 1;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void draw(Canvas _canvas) {
		super.draw(_canvas);
		// Overlays are drawn only from state 3 on, and only weapon mode adds any here.
		if(mFlag >= 3){
			switch(mode){
			case MODE_WEAPON :	// 装備モード
				drawWeaponNote(_canvas);
				drawMenu(mMenu, _canvas);
				Paint paint = null;
				// ロック中の武器スロットに値段を表示
				for(int i = 1; i < 3; i++){
					// Only slots 1 and 2 are checked, so slot 0 never shows a lock or price.
					int x = (int)mWepIcon[i].mPosX;
					int y = (int)mWepIcon[i].mPosY;
					// Slots with a flag of 1 or less get the lock icon and the price beside a
					// coin.
					if(wepFlag[i] <= 1){
						_canvas.drawBitmap(asloader.bmpList.get(2), x - 25, y - 42, paint);
						// 武器を追加する費用を設定
						if(i == 1){
							// %1$,d adds grouping separators in the default locale, e.g. 12000 →
							// "12,000".
							String str = String.format("%1$,d", costWep[i - 1]);
							fontPaint.setTextSize(24);
							_canvas.drawBitmap(asloader.bmpList.get(3), x - 60, y, paint);
							_canvas.drawText(str, x - 15, y + 30, fontPaint);
						}else if(i == 2){
							// Slot 2 uses a smaller font shifted 5 pixels left, which leaves room
							// for a longer price.
							String str = String.format("%1$,d", costWep[i - 1]);
							fontPaint.setTextSize(20);
							_canvas.drawBitmap(asloader.bmpList.get(3), x - 65, y, paint);
							_canvas.drawText(str, x - 20, y + 30, fontPaint);
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public SceneBase.scene getScene() {
		// シーン名
		return SceneBase.scene.ITEM;
	}

	@Override
	public void init() {
		// 戻す処理はない
	}

	@Override
	public void onDown(MotionEvent _event) {
		if(mFlag == 3){	// 通常状態
			int x = (int) _event.getX();
			// The mode dispatch below runs on every state-3 tap, even one a menu or choice button
			// used. It also uses any mode changeMode has just set.
			int y = (int) _event.getY();
			// 押したのがメニューボタンか
			if(!touchMenu(mMenu, x, y)){
				// 押したのが選択肢か
				if(mChoice[0].mDst.contains(x, y) && mode != 0){	// 武器モードに切り替え
					Audio.sound(AudioControl.SE_BUTTON, 0.7f, 0f);
					changeMode(0);
				}else if(mChoice[1].mDst.contains(x, y) && mode != 1){	// アイテムモードに切り替え
					Audio.sound(AudioControl.SE_BUTTON, 0.7f, 0f);
					changeMode(1);
				}else if(mChoice[2].mDst.contains(x, y) && mode != 2){	// リザルトモードに切り替え
					Audio.sound(AudioControl.SE_BUTTON, 0.7f, 0f);
					changeMode(2);
				}

			}
			// モードによってタッチイベントを分ける
			if(mode == 0){
				// タッチ位置が武器かスロットか
				touchWeaponMode(x, y);
			}else if(mode == 1){
				// タッチ位置が本か
				touchItemMode(x, y);
			}
		}else if(mFlag == 10){	// アイテム詳細を見ている
			// Any tap closes the open note by giving it mFlag 50 and returns to state 3.
			mItemNote.mFlag = 50;
			mFlag = 3;
		}else if(mFlag == 67){
			int x = (int) _event.getX();
			int y = (int) _event.getY();
			// 購入ボタン判定
			if(mDecide.mChoices[0].mDst.contains(x, y)){
				// The yes choice responds only once its mFrame is at least 25.
				if(mDecide.mChoices[0].mFrame >= 25){
					// はい
					if(carryMoney >= costWep[select - 1]){
						// お金足りる
						mDecide.select(0);
						// Flag 2 marks the slot as bought, e.g. slot 1 is charged costWep[0], and
						// the cost is handed to the money animation.
						wepFlag[select] = 2;
						ef.setUnlock(mWepIcon[select].mPosX, mWepIcon[select].mPosY);
						Audio.sound(AudioControl.SE_UNLOCK, 0.7f, 0f);
						Audio.sound(AudioControl.SE_MONEY, 0.7f, 0f);
						mMoney.closing(costWep[select - 1]);
						// Only an affordable purchase leaves state 67. When money is short,
						// jumpRecharge is called and the dialog stays open.
						mFlag = 3;
					}else RechargeManager.getInstance().jumpRecharge();// お金足りない
				}
				// キャンセルボタン判定
			}else if(mDecide.mChoices[1].mDst.contains(x, y) && mDecide.mChoices[1].mFrame >= 25){
				// Cancel also needs mFrame ≥ 25 and returns to state 3.
				mFlag = 3;
				mDecide.select(1);
				Audio.sound(AudioControl.SE_CANCEL, 0.7f, 0f);
			}

		}
	}

	@Override
	public void scroll(MotionEvent _start, MotionEvent _current, float _distanceX, float _distanceY) {
		// A swipe must travel more than 100 pixels horizontally to switch modes.
		float swip = 100;
		// スクロールでモードを切り替え
		if(mFlag >= 3 && mFlag < 8){
			// Modes run weapon → item → result. A leftward swipe advances, a rightward one goes
			// back, and only states 3 to 7 accept swipes.
			if(mode == MODE_WEAPON){	// 武器モードから
				if(_start.getX() - _current.getX() > swip){ // 右から左に滑ったか
					// Moving the start point to the current position means each further switch
					// needs another 100 pixels from here.
					_start.setLocation(_current.getX(), _current.getY());
					changeMode(MODE_ITEM);
				}
			}else if(mode == MODE_ITEM){		// アイテムモードから
				if(_start.getX() - _current.getX() < -swip){ // 左から右に滑ったか
					_start.setLocation(_current.getX(), _current.getY());
					changeMode(MODE_WEAPON);
				}else if(_start.getX() - _current.getX() > swip){ // 右から左に滑ったか
					_start.setLocation(_current.getX(), _current.getY());
					changeMode(MODE_RESULT);
				}
			}else if(mode == MODE_RESULT){		// リザルトモードから
				if(_start.getX() - _current.getX() < -swip){ // 左から右に滑ったか
					_start.setLocation(_current.getX(), _current.getY());
					changeMode(MODE_ITEM);
				}
			}
		}
	}

	@Override
	public void shutDown() {
		// Once mCount has dropped to 0 the scene hands over to the menu.
		super.shutDown();
		// 終了
		if(mCount <= 0) sceneMenu();
	}

	@Override
	public void startUp() {
		// At mCount 15 the book is built, which fills mMetalSt and mMatSt before any note can be
		// opened.
		super.startUp();
		if(mCount >= 15){
			// 初期化
			mFlag = 2;
			createItemBook(mMetalItem, mMetalSt, mMatItem, mMatSt, true, 200);
		}
	}

	@Override
	public void update() {
		super.update();
		// mFrame = 15 + 10·cos(mFrame / 3) pulses between 5 and 25, e.g. 25 at frame 0, and the
		// marker follows its slot.
		if(mFlag == 3){	// 通常状態
			// 装着ボタンの処理
			if(wepFlag[wepSelect] == 3){	// 接続状態かどうか
				mEquip.mFrame = (int) (15 + 10 * Math.cos(mFrame / 3.0f));
				mEquip.slide(-1, mWepIcon[wepSelect].mPosX, mWepIcon[wepSelect].mPosY);
			}else mEquip.mFrame = 0;
		}else if(mFlag == 8){	// アイテムを見る
			// 前の画像を削除
			if(mItemNote != null) mItemNote.deleteObject();
			// The previous note is deleted before a new one is built, and state 10 waits for the
			// dismissing tap.
			mItemNote = createItemNote(0, select);
			mFlag = 10;
		}else if(mFlag == 9){	// アイテムを見る
			// 前の画像を削除
			if(mItemNote != null) mItemNote.deleteObject();
			mItemNote = createItemNote(1, select);
			mFlag = 10;
		}else if(mFlag == 57){	// 武器スロットを見ている
			// ダイアログの削除
			if(mDecide != null) mDecide = null;
			String[] txt = asloader.loadSentence("Data/Dialog/Question/WeaponSlot.txt");
			// %1$,3d groups digits and pads to a width of at least 3.
			txt[1] = "需要" + String.format("%1$,3d", costWep[select - 1]) + "金币";	// 値段設定
			// The dialog is centred horizontally 200 pixels above screen centre; state 67 hands
			// its choices to onDown.
			mDecide = new ObjectDialog(
					createWindowImage(560, 160, asloader.loadImage("Graphic/System/WindowMenu.png")), (int)SCREEN_X / 2, (int)SCREEN_Y / 2 - 200,
					txt, asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"), '\0', true, true, true);
			mFlag = 67;
		}
		// チュートリアル
		if(mPoint != null){
			// At step 0 in item mode the old pointer is sent away. Once metal 0 has mFlag 0, the
			// pointer moves to metal 0 if it is shown, otherwise to material 4. If neither is
			// shown, mPoint stays null and the tutorial stops.
			if(mode == MODE_ITEM && tutorial == 0){
				mPoint.mFlag = 50;
				mPoint.mVecY = 0;
				if(mMetalItem[0].mFlag == 0){
					mPoint = null;
					if(mMetalItem[0].mFrame == 25){
						mPoint = new ObjectPointing(mMetalItem[0].mPosX, mMetalItem[0].mPosY - 120, 0);
						mPoint.pointTap(mMetalItem[0].mPosY - 70, 0);
					}else if(mMatItem[4].mFrame == 25){
						mPoint = new ObjectPointing(mMatItem[4].mPosX, mMatItem[4].mPosY - 120, 0);
						mPoint.pointTap(mMatItem[4].mPosY - 70, 0);
					}
					tutorial = 1;
				}
			}else if(tutorial == 1 && mode != MODE_ITEM){
				// At step 1, leaving item mode goes back to pointing at the item button at step 0;
				// this check comes before the note check.
				mPoint.mFlag = 50;
				mPoint.mVecY = 0;
				mPoint = null;
				mPoint = new ObjectPointing(mChoice[1].mPosX, mChoice[1].mPosY + 120, 180);
				mPoint.pointTap(mChoice[1].mPosY + 70, 1);
				tutorial = 0;
			}else if(tutorial == 1 && mFlag == 10){
				// Opening a note at step 1 points at menu button 2 and moves to step 2.
				mPoint.mFlag = 50;
				mPoint.mVecY = 0;
				mPoint = null;
				mPoint = new ObjectPointing(mMenu[2].mPosX, mMenu[2].mPosY - 120, 180);
				mPoint.pointTap(mMenu[2].mPosY - 70, 0);
				tutorial = 2;
			}else if(tutorial == 2 && mFlag == 3){
				// Returning to state 3 at step 2 flips the pointer direction; step 3 has no
				// branch, so the pointer stays.
				mPoint.mFlag = 50;
				mPoint.mVecY = 0;
				mPoint = null;
				mPoint = new ObjectPointing(mMenu[2].mPosX, mMenu[2].mPosY - 120, 0);
				mPoint.pointTap(mMenu[2].mPosY - 70, 0);
				tutorial = 3;
			}
		}
		// 武器変更の際に実行
		if(wepChange){
			// The old weapon slides down off screen and is marked dead. The new one is built from
			// wepSt[wepChoice] and rises from below.
			if(mWeapon != null){
				mWeapon.slide(25, SCREEN_X / 2, SCREEN_Y * 2);
				mWeapon.dead = true;
				mWeapon = null;
			}
			// 現在選択中の武器を表示する
			mWeapon = new ObjectButton(createWeaponImage(wepSt[wepChoice], 0.6, false), 1.0, SCREEN_X / 2, SCREEN_Y * 1.5f);
			mWeapon.slide(25, SCREEN_X / 2, SCREEN_Y - mWeapon.mScale - 100);
			// Clearing the flag makes the rebuild happen once per slot change.
			wepChange = false;
		}
	}
}
