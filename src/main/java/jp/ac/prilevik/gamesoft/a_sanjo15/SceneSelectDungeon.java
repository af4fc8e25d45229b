/*
 * Builds and runs the dungeon selection menu: a sliding room dialog for the current dungeon, three
 * weapon slot buttons, and notes showing the equipped weapon's and the player's stats. The
 * constructor loads images, works out which dungeons have open rooms, and builds the first room
 * dialog with makeRoomList. Taps, swipes and the arrow buttons move between dungeons through
 * changeDungeon, which rebuilds the dialog and slides it in from the side. The char mFlag drives
 * the flow: '9' asks update to build the weapon unlock dialog, 'C' means that dialog is open, and
 * changeScene drops it to 1 so input stops before shutDown starts the dungeon scene.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class SceneSelectDungeon extends SceneBase{
	final char GO_DUNGEON = '\n';
	final int WEAPON_BUTTON_Y = 265;
	final int Q_STORAGE_UPGRADE = 67;
	final String STR_DUNGEON = "Graphic/Dungeon/";
	
	private ObjectButton[] mWeapon = null, mSlide, mMenu;
	private ObjectButton mEquip = null, mGradation = null, mNote = null, mPlyNote = null;
	private ObjectDialog mSelect = null, mDecide = null;
	private ObjectPointing mPoint = null;
	private ObjectMoney mMoney = null;
	private ObjectFire mFire = null;
	private int[] dungeonList, cost, costWep;
	private int dungeonCount, select;
	/**
	 * Set in onDown and read in singleTap, so a tap that answered the dialog is not also taken as
	 * a room choice.
	 */
	private boolean tapOnDialog;	// the current tap began on the open unlock dialog
	
	SceneSelectDungeon(){
		BG = new ObjectBack(SCREEN_X, SCREEN_Y, asloader.loadImage("Graphic/Back/BackMenu.png"));
		mFire = new ObjectFire(asloader.loadImage("Graphic/Effect/ForgeFire.png"));
		mMoney = new ObjectMoney(true, true);
		
		mMenu = new ObjectButton[6];
		createMenu(mMenu, 4);
		mGradation = new ObjectButton(asloader.loadImage("Graphic/System/ChoiceGradation.png"),
				1.0d, 0, SCREEN_Y / 2 - 100);
		mGradation.width = SCREEN_X;
		mGradation.mSize = SCREEN_X / 2;
		mGradation.mDst.right = SCREEN_X;
		mGradation.mPosX = SCREEN_X / 2;
		mNote = new ObjectButton(createWindowImage(640, 140, asloader.loadImage("Graphic/System/WindowNote.png")),
				1.0d, SCREEN_X / 2, -70);
		mNote.slide(25, SCREEN_X / 2, 150);
		mPlyNote = new ObjectButton(createWindowImage(380, 80, asloader.loadImage("Graphic/System/WindowNote.png")),
				1.0d, 190, -40);
		mPlyNote.slide(25, 190, 40);
		
		(new Canvas(mPlyNote.mImg)).drawBitmap(asloader.loadImage("Graphic/Character/AssistantFace.png"), 35f, 15f, null);
		
		// The draw code fetches these images by index from bmpList (1 for the icon strip, 2 over
		// locked slots, 3 and 4 for the page dots, 5 for the coin), so this load order must not
		// change.
		asloader.loadListImage("Graphic/System/Attention.png");
		asloader.loadListImage("Graphic/System/Subject.png");
		asloader.loadListImage("Graphic/System/Lock.png");
		asloader.loadListImage("Graphic/System/MarkOff.png");
		asloader.loadListImage("Graphic/System/MarkOn.png");
		asloader.loadListImage("Graphic/System/Coin_Small.png");
		
		mWeapon = new ObjectButton[3];
		// Buttons sit 211 px apart, centred at x = 106, 317 and 528; each slot that is not
		// equipped starts at mFlag 7.
		for(char w = 0; w < 3; w++){
			mWeapon[w] = new ObjectButton(
					createWeaponButtonImage(w, 210, 100, true),
					1.0d, w * 211 + 106, WEAPON_BUTTON_Y);
			if(wepSelect != w) mWeapon[w].mFlag = 7;
		}
		mEquip = new ObjectButton(asloader.loadImage("Graphic/Dungeon/Equip.png"),
				1.0d, mWeapon[wepSelect].mPosX, mWeapon[wepSelect].mPosY);
		
		// dungeonCount first holds the number of dungeons that have an open room; below it is
		// reused as the current page index, and -1 turns off the arrows, page dots and swipes.
		dungeonCount = 0;
		for(int i = 0; i < 16; i++)
			for(int j = 0; j < 8; j++)
				if(dungeonRoom[i][j]){
					dungeonCount++;
					break;
				}
		dungeonList = new int[dungeonCount];
		int cnt = 0;
		for(int i = 0; i < 16; i++)
			if(dungeonRoom[i][0]){
				dungeonList[cnt] = i;
				cnt++;
			}
		
		if(dungeonCount > 1){
			mSlide = new ObjectButton[2];
			mSlide[0] = new ObjectButton(asloader.loadImage("Graphic/System/ArrowL.png"),
					1.0d, 50, SCREEN_Y / 2 - 100);
			mSlide[0].adFlag = true;
			mSlide[0].mFlag = 0;
			
			mSlide[1] = new ObjectButton(asloader.loadImage("Graphic/System/ArrowR.png"),
					1.0d, SCREEN_X - 50, SCREEN_Y / 2 - 100);
			mSlide[1].adFlag = true;
			mSlide[1].mFlag = 0;
			
			// Finds the page of the stored dungeonSelect, so the menu reopens on the last dungeon
			// viewed.
			for(int i = 0; i < dungeonList.length; i++)
				if(dungeonSelect == dungeonList[i]){
					dungeonCount = i;
					break;
				}
		}else dungeonCount = -1;
		
		// Must run before the tutorial pointer below, which reads its position from the first
		// choice of mSelect.
		makeRoomList(0);
		
		if(tutorialFlag[1] == false){
			mPoint = new ObjectPointing(mSelect.mChoices[0].mPosX, mSelect.mChoices[0].mPosY + 120, 180);
			mPoint.pointTap(mSelect.mChoices[0].mPosY + 70, 1);
		}
		
		// For example, with advLv 3 and plusHp 1 this gives 115 for the first value and 10 for the
		// second.
		plySt.setStates((advLv + plusHp) * 5 + 95, advLv * 3 + 1, 0);
		
		costWep = asloader.loadNumbers("Data/Cost/SlotWeapon.txt");
		
		// The arrow at an end of the list gets mFlag 50 and the other gets 10, as in
		// changeDungeon.
		if(mSlide != null){
			if(dungeonCount == 0){
				mSlide[0].mFlag = 50;
				mSlide[1].mFlag = 10;
			}
			else if(dungeonCount == dungeonList.length - 1){
				mSlide[0].mFlag = 10;
				mSlide[1].mFlag = 50;
			}else{
				if(mSlide[0].mFrame < 25) mSlide[0].mFlag = 10;
				if(mSlide[1].mFrame < 25) mSlide[1].mFlag = 10;
			}
		}
		
		ef.loadForgeEffect();
	}
	
	/**
	 * Steps the page by _num and clamps it to the list. Only a step that lands inside the list
	 * changes dungeonSelect, rebuilds the dialog and resets the arrows. A clamped step leaves the
	 * old dialog in place.
	 */
	private void changeDungeon(int _num){
		int endFlag = 50;
		int midFlag = 10;
		int lastIndex = dungeonList.length - 1;
		
		dungeonCount += _num;
		if(dungeonCount < 0)
			dungeonCount = 0;
		else if(dungeonCount > lastIndex)
			dungeonCount = lastIndex;
		else{
			dungeonSelect = dungeonList[dungeonCount];
			// The sign is flipped so that moving to the next dungeon (+1) makes the new dialog
			// come in from the right.
			makeRoomList(_num * -1);
			
			if(mSlide != null){
				if(dungeonCount == 0){
					mSlide[0].mFlag = endFlag;
					mSlide[1].mFlag = midFlag;
				}
				else if(dungeonCount == dungeonList.length - 1){
					mSlide[0].mFlag = midFlag;
					mSlide[1].mFlag = endFlag;
				}else{
					mSlide[0].mFlag = midFlag;
					mSlide[1].mFlag = midFlag;
				}
			}
		}
	}
	
	@Override
	protected void changeScene() {
		mNote.slide(0, mNote.mPosX, -SCREEN_Y / 2);
		mPlyNote.slide(0, mPlyNote.mPosX, -SCREEN_Y / 2);
		
		// Any mFlag below 3 makes onDown, fling and singleTap ignore input while the scene closes.
		mFlag = 1;
		// Only a dungeon start with a nonzero room cost takes money and plays the coin sound.
		if(mNext == GO_DUNGEON && cost[roomSelect] > 0){
			mMoney.closing(cost[roomSelect]);
			Audio.sound(AudioControl.SE_MONEY, 0.9f, 1.0f);
		}
		mMoney.mFlag = 50;
		if(mPoint != null){
			mPoint.mFlag = 50;
			mPoint.mVecY = 0;
		}
		if(mDecide != null)
			mDecide.select(99);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void draw(Canvas _canvas) {
		super.draw(_canvas);
		
		int x, y;
		
		if(mFlag >= 3){
			drawNote(_canvas);
			drawMenu(mMenu, _canvas);
			
			Paint paint = null;
			String str;
			
			for(int i = 1; i < 3; i++){
				x = (int)mWeapon[i].mPosX;
				y = (int)mWeapon[i].mPosY;
				
				// Locked slots (wepFlag 0 or 1) get the lock image plus their unlock cost. costWep
				// is indexed by slot minus one, so only slots 1 and 2 carry a price.
				if(wepFlag[i] <= 1){
					_canvas.drawBitmap(asloader.bmpList.get(2), x - 25, y - 42, paint);
					
					fontPaint.setColor(Color.WHITE);
					fontPaint.setTextSize(24f);
					if(i == 1){
						str = String.format("%1$,3d", costWep[i - 1]);
						_canvas.drawBitmap(asloader.bmpList.get(5), x - 60, y, paint);
						_canvas.drawText(str, x - 15, y + 30, fontPaint);
					}else if(i == 2){
						str = String.format("%1$,3d", costWep[i - 1]);
						_canvas.drawBitmap(asloader.bmpList.get(5), x - 65, y, paint);
						_canvas.drawText(str, x - 20, y + 30, fontPaint);
					}
				}
			}
		}
		
		if(dungeonCount >= 0){
			int count = dungeonList.length;
			
			// Centres a row of 36 px dots: with 5 dungeons the row is 180 px wide and starts at
			// (SCREEN_X - 180) / 2.
			x = (SCREEN_X - count * 36) / 2;
			y = SCREEN_Y / 2 - 50;
			for(int i = 0; i < count; i++) {
				if(i == dungeonCount)
					_canvas.drawBitmap(asloader.bmpList.get(4), x + i * 36, y, null);
				else
					_canvas.drawBitmap(asloader.bmpList.get(3), x + i * 36, y, null);
			}
		}
	}

	private void drawNote(Canvas _canvas){
		int titleSize = 30;
		int valueSize = 22;
		int specialSize = 20;
		int noteY = (int)mNote.mPosY - mNote.mScale;
		int plyNoteY = (int)mPlyNote.mPosY - mPlyNote.mScale;
		
		// Each icon is a 60x30 cell of the strip image. Moving src down picks the cell and moving
		// dst places it on the notes.
		Rect src = new Rect(0, 0, 60, 30);
		Rect dst = new Rect(0, 0, 60, 30);
		int y = noteY + 57;
		dst.offsetTo(40, y);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		src.offsetTo(0, 30);
		dst.offsetTo(200, y);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		src.offsetTo(0, 180);
		dst.offsetTo(420, y);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		src.offsetTo(0, 150);
		dst.offsetTo(40, y + 35);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		
		y = plyNoteY + 25;
		src.offsetTo(0, 210);
		dst.offsetTo(120, y);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		src.offsetTo(0, 240);
		dst.offsetTo(240, y);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		
		fontPaint.setTextSize(titleSize);
		
		fontPaint.setColor(Color.BLACK);
		// The name is drawn black 2 px down-right, then white on top, as a drop shadow.
		_canvas.drawText(wepSt[wepSelect].itm.st.mName, 42, noteY + 47, fontPaint);
		fontPaint.setColor(Color.WHITE);
		_canvas.drawText(wepSt[wepSelect].itm.st.mName, 40, noteY + 45, fontPaint);
		fontPaint.setColor(Color.BLACK);
		
		int lifePercent;
		int x;
		// first pass draws the shadow shifted by 2px, second pass the text itself
		for(int i = 0; i < 2; i++){
			x = 105 + (1 - i) * 2;
			y = noteY + 32 + (1 - i) * 2 + 15 + titleSize;
			
			fontPaint.setTextSize(valueSize);
			_canvas.drawText(String.valueOf(wepSt[wepSelect].itm.st.mAtk), x, y, fontPaint);
			
			// Integer percent of remaining life: 30 of 200 gives 15 and turns yellow, 29 of 200
			// gives 14 and turns pink. Only the second pass is tinted, so the shadow stays black.
			lifePercent = wepSt[wepSelect].itm.st.mLife * 100 / wepSt[wepSelect].maxLife;
			if(i == 1){
				if(lifePercent < 15) fontPaint.setColor(Color.rgb(255, 155, 180));
				else if(lifePercent < 40) fontPaint.setColor(Color.rgb(255, 255, 180));
			}
			_canvas.drawText(String.valueOf(wepSt[wepSelect].itm.st.mLife) + " (" + lifePercent + "%)", x + 160, y, fontPaint);
			if(i == 1) fontPaint.setColor(Color.WHITE);
			
			_canvas.drawText(String.valueOf(wepSt[wepSelect].itm.st.mSpeed), x + 380, y, fontPaint);
			
			fontPaint.setTextSize(specialSize);
			_canvas.drawText(wepSt[wepSelect].itm.mSpecial, x, y + 38, fontPaint);
			
			y = plyNoteY + 47;
			_canvas.drawText(String.valueOf(advLv), 190, y, fontPaint);
			_canvas.drawText(String.valueOf(plySt.mLife), 310, y, fontPaint);
			
			fontPaint.setColor(Color.WHITE);
		}
	}
	@Override
	public void fling(MotionEvent _downEv, MotionEvent _fligEv,
			float _flingX, float _flingY) {
		// A horizontal drag of more than 100 px changes dungeon, and dragging leftwards goes to
		// the next one. Moving the down point to the current point means each further step needs
		// another 100 px of drag.
		if(mFlag >= 3 && mFlag < 10 && dungeonCount >= 0){
			if(_downEv.getX() - _fligEv.getX() > 100){
				changeDungeon(1);
				_downEv.setLocation(_fligEv.getX(), _fligEv.getY());
			}else if(_downEv.getX() - _fligEv.getX() < -100){
				changeDungeon(-1);
				_downEv.setLocation(_fligEv.getX(), _fligEv.getY());
			}
		}
	}
	@Override
	public scene getScene() {
		return scene.MENU;
	}
	@Override
	public void init() {
	}
	
	@SuppressLint("DefaultLocale")
	// _type ... 0: initial list, -1: new list enters from the right, 1: new list enters from the left
	private void makeRoomList(int _type){
		// cost is indexed by the raw room index 0 to 7, not by the position of the choice in the
		// dialog.
		cost = asloader.loadNumbers("Data/Dungeon/Dungeon" + dungeonSelect + "/Cost.txt");
		String[] roomNames = asloader.loadSentence("Data/Dungeon/Dungeon" + dungeonSelect + "/DungeonRoom.txt");
		int roomCount = 0;
		// Only open rooms become choices. roomIndices keeps the compact-to-raw mapping, and mNum
		// on each choice records it for singleTap.
		for(int i = 0; i < 8; i++)
			if(dungeonRoom[dungeonSelect][i]) roomCount++;
		String[] choiceNames = new String[roomCount];
		int[] roomIndices = new int[roomCount];
		int k = 0;
		for(int i = 0; i < 8; i++)
			if(dungeonRoom[dungeonSelect][i]){
				choiceNames[k] = roomNames[i];
				roomIndices[k] = i;
				k++;
			}
		ObjectDialog dialog = new ObjectDialog(asloader.loadImage("Graphic/Dungeon/Select"
				+ dungeonSelect
				+ ".png"),
				SCREEN_X / 2 - SCREEN_X * _type,
				SCREEN_Y / 2 - 100,
				new String[]{" "},
				choiceNames,
				(char)3,
				false,
				false,
				true);
		dialog.mFrame = 25;
		k = 0;
		int compPercent;
		for(int i = 0; i < 8; i++){
			if(dungeonRoom[dungeonSelect][i]){
				dialog.mChoices[k].mNum = i;
				
				Canvas canvas = new Canvas(dialog.mChoices[k].mImg);
				
				// Completion is the stored count times 100 over the room's total, in integer
				// division: 3 of 12 gives 25.
				compPercent = dungeonComp[dungeonSelect][i]
						* 100
						/ asloader.loadNumber("Data/Dungeon/Dungeon"
								+ dungeonSelect
								+ "/DungeonRoom"
								+ i
								+ ".txt");
				
				int shadowOffset;
				int textColor;
				
				// Shifts the percent right by 11 px for each digit fewer than three, so one, two
				// and three digit values end at the same place. A full 100 % is drawn in a
				// separate colour.
				if(compPercent < 10){
					shadowOffset = 22;
					textColor = Color.WHITE;
				}else if(compPercent < 100){
					shadowOffset = 11;
					textColor = Color.WHITE;
				}else{
					shadowOffset = 0;
					textColor = Color.rgb(145, 255, 225);
				}
				
				String percentText = String.valueOf(compPercent);
				String costText = String.format("%,d", cost[i]);
				
				fontPaint.setTextSize(24f);
				
				fontPaint.setColor(Color.BLACK);
				canvas.drawText(String.valueOf(percentText) + " %", shadowOffset + 212, 80, fontPaint);
				canvas.drawText(costText, 52, 80, fontPaint);
				
				fontPaint.setColor(textColor);
				canvas.drawText(String.valueOf(percentText) + " %", shadowOffset + 210, 78, fontPaint);
				
				fontPaint.setColor(Color.WHITE);
				canvas.drawText(costText, 50, 78, fontPaint);
				canvas.drawBitmap(asloader.bmpList.get(5), 10, 50, null);
				
				// A choice with mFrame below 25 fails the check in singleTap, so rooms the player
				// cannot afford cannot be picked.
				dialog.mChoices[k].mFrame = (carryMoney < cost[i] ? 7 : 25);
				dialog.mChoices[k].mFlag = 0;
				
				k++;
			}
		}
		if(mSelect == null) mSelect = dialog;
		else if(_type == -1){
			// The old dialog slides off to the left and is marked dead, and the new one slides to
			// the centre.
			mSelect.slide(-1, -SCREEN_X / 2);
			slideButtonList(mSelect.mChoices, -1, -SCREEN_X);
			mSelect.dead = true;
			mSelect = null;
			mSelect = dialog;
			mSelect.slide(-1, SCREEN_X / 2);
			slideButtonList(mSelect.mChoices, -1, 0);
		}else if(_type == 1){
			mSelect.slide(-1, SCREEN_X * 1.5f);
			slideButtonList(mSelect.mChoices, -1, SCREEN_X);
			mSelect.dead = true;
			mSelect = null;
			mSelect = dialog;
			mSelect.slide(-1, SCREEN_X / 2);
			slideButtonList(mSelect.mChoices, -1, 0);
		}
	}
	@Override
	public void onDown(MotionEvent _event) {
		int y = (int)_event.getY();
		int x = (int)_event.getX();
		
		float volume = 0.7f;
		float pitch = 1.0f;
		
		int se;
		char nextFlag;
		
		// Recorded before the branches run, because a confirmed purchase sets mFlag back to 3
		// within this same call.
		tapOnDialog = mFlag == 'C';
		if(mFlag == 'C'){
			// A choice only responds once its mFrame has reached 25. The money check is repeated
			// here even though update already holds back the Yes button when the player cannot
			// pay.
			if(mDecide.mChoices[0].mDst.contains(x, y) && mDecide.mChoices[0].mFrame >= 25){
				if(carryMoney >= costWep[select - 1]){
					mDecide.select(0);
					
					// Marks the slot as bought, charges its price through mMoney, and returns
					// mFlag to 3 so the menu takes input again.
					wepFlag[select] = 2;
					ef.setUnlock(mWeapon[select].mPosX, mWeapon[select].mPosY);
					
					se = 12;
					Audio.sound(se, volume, pitch);
					se = 16;
					Audio.sound(se, volume, pitch);
					mMoney.closing(costWep[select - 1]);
					
					se = 3;
					mFlag = (char)se;
				}
				// Returning skips the arrow check below, so the tap that pressed Yes cannot also
				// change dungeon.
				return;
			}else if(mDecide.mChoices[1].mDst.contains(x, y) && mDecide.mChoices[1].mFrame >= 25){
				nextFlag = 3;
				mFlag = nextFlag;
				mDecide.select(1);
				Audio.sound(nextFlag, volume, pitch);
			}
		}else if(mFlag >= 3){
			touchMenu(mMenu, x, y);
			for(int i = 0; i < 3; i++)
				if(mWeapon[i].mDst.contains(x, y)){
						// Slots with wepFlag 3 can be equipped. A slot at 0 stores its index in
						// select and sets mFlag to '9', which makes update build the unlock
						// dialog. Other values do nothing.
						if(wepFlag[i] != 3){
							if(wepFlag[i] == 0){
								se = 2;
								Audio.sound(se, 0.8f, pitch);
								mFlag = '9';
								select = i;
							}
						}else{
							if(wepSelect != i){
								wepSelect = (char)i;
								se = 2;
								Audio.sound(se, 0.8f, pitch);
								
								for(int j = 0; j < 3; j++)
									mWeapon[j].mFlag = (wepSelect == j ? 25 : 7);
							}
						}
				}
		}
		// '9' and 'C' are both at least 10, so the arrows stay inactive while the unlock dialog is
		// pending or open.
		if(mFlag >= 3 && mFlag < 10 && dungeonCount >= 0){
			if(mSlide[0].mDst.contains(x, y)) changeDungeon(-1);
			else if(mSlide[1].mDst.contains(x, y)) changeDungeon(1);
		}
	}

	@Override
	public void shutDown() {
		super.shutDown();
		// Fades the music as mCount counts down, going from mCount/15 to 0.
		if(mNext == 4) Audio.changeBGMVolume(mCount / 15.0f);
		if(mCount <= 0){
			sceneMenu();
			if(mNext == GO_DUNGEON){
				requestFlag = 0;
				new SceneJointDungeon(0, 0, 0, 0, null, null, 0, 2, -1, 0);
				if(dungeonSelect == 8 && roomSelect == 7){
					Audio.stopBGM(true);
					Audio.loadBGM("LastBoss");
					Audio.startBGM();
				}else{
					Audio.stopBGM(true);
					// Dungeons share a track in pairs (4 and 5 both load "Dungeon2"). Room 7 of
					// dungeon 8 loads its own track instead.
					Audio.loadBGM("Dungeon" + dungeonSelect / 2);
					Audio.startBGM();
				}
			}
		}
	}

	@Override
	public void singleTap(MotionEvent _event) {
		// Below 'C', room taps are ignored while the unlock dialog is open, and so is the tap
		// that answered it.
		if(mFlag >= 3 && mFlag < 'C' && !tapOnDialog) {
			int x = (int)_event.getX();
			int y = (int)_event.getY();
			
			// Every choice that is hit and fully shown starts the dungeon. mNum turns the dialog
			// position back into the raw room index.
			for(int i = 0; i < mSelect.mChoices.length; i++)
				if(mSelect.mChoices[i].mDst.contains(x, y) && mSelect.mChoices[i].mFrame >= 25){
					mSelect.select(i);
					mNext = GO_DUNGEON;
					roomSelect = (char)mSelect.mChoices[i].mNum;
					changeScene();
					Audio.sound(AudioControl.SE_OK, 0.8f, 1.0f);
				}
		}
	}

	/**
	 * Lays the list out in two columns: even indices go left and odd indices go right, shifted by
	 * _x. Both columns use the first button's mSize, so all buttons are treated as the same size.
	 */
	private void slideButtonList(ObjectButton[] _list, int _alpha, int _x){
		float leftX = _list[0].mSize + 10 + _x;
		float rightX = SCREEN_X - (_list[0].mSize) - 10 + _x;
		for(int i = 0; i < _list.length; i++)
			if(i % 2 == 0) _list[i].slide(_alpha, leftX, _list[i].mPosY);
			else _list[i].slide(_alpha, rightX, _list[i].mPosY);
	}
	
	@Override
	public void update() {
		super.update();
		if(mFlag == '9'){
			if(mDecide != null) mDecide = null;
			
			String[] question = asloader.loadSentence("Data/Dialog/Question/WeaponSlot.txt");
			question[1] = "\u9700\u8981"
					+ (String.format("%1$,3d", costWep[select - 1])
					+ "\u91d1\u5e01");
			
			mDecide = new ObjectDialog(createWindowImage(
					560,
					160,
					asloader.loadImage("Graphic/System/WindowMenu.png")),
					SCREEN_X / 2,
					SCREEN_Y / 2 - 200,
					question,
					asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"),
					(char)0,
					true,
					true,
					true);
			
			if(carryMoney < costWep[select - 1])
				mDecide.mChoices[0].mFlag = 7;
			mFlag = 'C';
		}else if(mFlag >= 3){
			// Makes the equip marker pulse: mFrame swings between 5 and 25 as mFrame advances, and
			// the marker follows whichever slot is equipped.
			mEquip.mFrame = (int)(Math.cos(mFrame / 3.0f) * 10d + 15d);
			mEquip.slide(-1, mWeapon[wepSelect].mPosX, mWeapon[wepSelect].mPosY);
		}
	}

}
