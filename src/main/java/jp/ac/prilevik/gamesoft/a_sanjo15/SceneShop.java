package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;


//依頼一覧画面

public class SceneShop extends SceneBase {

	final char QUEST_EPIC = 1;	//引数=1
	final char QUEST_LIST = 2;	//引数=2
	final char ORDER_JUDGE = 70;	//引数=70
	final char ORDER_SUCCESS = QUEST_LIST;
	final char ORDER_FAIL = 3;
	
	final char Q_QUEST_EPIC = 61;	//引数=61
	final char Q_QUEST_LIST = 62;	//引数=62
	final char Q_QUEST_DELETE = 63;	//引数=63
	final char Q_RECEIVE_WEP = 64;	//引数=64

	final char RECEIVE_JOB = 30;	//引数=30

	
	final String STR_SHOP = "Graphic/Shop/";
	

	private int afterRequest;

	private int mTalkCnt;
	private int mTalkMax;
	
	private ObjectButton mMenu[];
	private ObjectButton mTalk;
	private ObjectButton mQuestPaper;
	private ObjectButton mEmpty;

	//choose QUEST
	private ObjectDialog mListQuest;
	private ObjectDialog mSelect;	//0=受注, 1=戻る, 2以降=武器
	private ObjectDialog mDecide;
	private ObjectPointing mPoint;
	private ObjectButton mSelecter;
	private ObjectButton mButton_List_Q;
	private ObjectButton mButton_Epic_Q;
	private ObjectButton mEpicQuest;
	private int order;		//1=epic 2=list
	private int selectList;
	private float saveY;

	private int selectQuest;
	private int wepChoice;

	private StatesRequest charaRequest;
	private String[] mTalkList;
	private ObjectChara mGuest;
	
	private ObjectJudge mJudge;
	private StatesWeapon weapon;
	
	private int rate;
	private char[] termsFlag;
	
	private ObjectButton mStamp;
	private ObjectButton mReward;
	private ObjectButton mFail;

	private int judge;
	
	private ObjectMoney mMoney;


	SceneShop(StatesWeapon _wep) {
		mSelecter = null;
		mButton_List_Q = null;
		mQuestPaper = null;
		mEpicQuest = null;
		mStamp = null;
		mReward = null;
		mFail = null;
		mEmpty = null;
		mJudge = null;

		mListQuest = null;
		mSelect = null;
		mDecide = null;
		mPoint = null;
		
		charaRequest = null;
		weapon = null;
		mGuest = null;
		mMoney = null;
		mTalk = null;
		
		BG = new ObjectBack(SCREEN_X, SCREEN_Y, asloader.loadImage("Graphic/Back/BackShop.png"));
		mMoney = new ObjectMoney(false, true);

		mMenu = new ObjectButton[6];
		createMenu(mMenu, 3);

		int w = SCREEN_X/2;
		int h = SCREEN_Y-170;

		//QUEST_EPIC BUTTON
		mButton_Epic_Q = new ObjectButton(
			asloader.loadImage(STR_SHOP+"QuestChara"+(int)requestFlag+".png"),
			1.0, w-110, h
		);
		mButton_Epic_Q.mSrc.right /= 2;
		mButton_Epic_Q.mDst.right -= mButton_Epic_Q.mSrc.right;
		mButton_Epic_Q.width /= 2;	//width = width/2;
		mButton_Epic_Q.mSize /= 2;	//mSize = mSize/2;
		mButton_Epic_Q.mSrc.offsetTo(mButton_Epic_Q.width, 0);

		//QUEST_LIST BUTTON
		mButton_List_Q = new ObjectButton(
			asloader.loadImage(STR_SHOP+"QuestFree.png"),
			1.0, w+110, h
		);
		mButton_List_Q.mSrc.right /= 2;
		mButton_List_Q.mDst.right -= mButton_List_Q.mSrc.right;
		mButton_List_Q.width /= 2;	//width = width/2;
		mButton_List_Q.mSize /= 2;	//mSize = mSize/2;

		//about charaRequest
		if(requestFlag>0) {
			int chara = Integer.valueOf(requestFlag);
			int guestFrame = Integer.valueOf(charaFlag[chara]);
			mGuest = new ObjectChara(
				asloader.loadImage(
					"Graphic/Shop/Chara"+chara+"_"+(asloader.loadNumbers("Data/Talk/Character"+(int)requestFlag+"/Face.txt")[guestFrame])+".png"
				),
				SCREEN_X/2, SCREEN_Y/2, 2
			);
			mTalkList = asloader.loadSentence("Data/Talk/Character"+chara+"/Talk"+guestFrame+".txt");
			
			mTalk = new ObjectButton(
				asloader.loadImage("Graphic/System/WindowTalk.png"),
				1.0, SCREEN_X/2, 170
			);
			mTalk.mFlag = 0;
			mTalkCnt = 0;
			mTalkMax = mTalkList.length/4-1;

			charaRequest = new StatesRequest();
			charaRequest = asloader.loadRequest("Data/Talk/Character"+chara+"/Request"+guestFrame+".txt");
	
			mEpicQuest = new ObjectButton(
				createQuestButtonImage(charaRequest, 1),
				1.0, -SCREEN_X/2, SCREEN_Y-300
			);

			if(requestFlag==4) storyFlag = 12;
		}

		makeQuestList();	//SetChoiceEvent

		order = 1;

		asloader.loadListImage("Graphic/System/Attention.png");
		asloader.loadListImage("Graphic/System/Subject.png");

		if(!tutorialFlag[3]) {	//QUEST_LIST
			mPoint = new ObjectPointing(mButton_List_Q.mPosX, mButton_List_Q.mPosY-120, 0);
			mPoint.pointTap(mButton_List_Q.mPosY-70, 0);
		}
		judge = 0;
		
		//リザルトからの遷移
		if(actQuest.mFlag) {
			weapon = _wep;
			if(mGuest!=null) {
				if(actQuest.mNum<10) {
					mGuest.mFlag = 0;
				}
			}
		}

		afterRequest = 0;
	}


	@Override
	public void init() {
	}

	
	@Override
	public void update() {
		super.update();

		switch(mFlag) {
		case RECEIVE_JOB:	//受注
			if(order==1) {
				actQuest = charaRequest;
				actQuest.mFlag = true;
				actQuest.mNum = requestFlag*10+charaFlag[requestFlag];
			}
			else {
				if(actQuest!=null) actQuest = null;
				actQuest = new StatesRequest();
				actQuest.copyRequest(freeQuest[selectQuest]);
			}
			mNext = 0;
			changeScene();
			break;
			
		case 40:	//依頼選択
			if(mSelecter==null) makeWeaponList();
			if(order!=1) {
				saveY = mListQuest.mChoices[selectList].mPosY;
				mListQuest.slide(-1, SCREEN_X*1.5f);
				for(int i=0;i<mListQuest.mChoices.length;i++) {
					if(mListQuest.mChoices[i].mNum!=99) {
						mListQuest.mChoices[i].slide(25, SCREEN_X*1.5f, i*154+195);
					}
					else mListQuest.mChoices[i].slide(0, SCREEN_X*1.5f, i*154+195);	//95+100
				}
				mListQuest.mChoices[selectList].slide(-1, mListQuest.mChoices[selectList].mPosX, 140);
				mListQuest.mChoices[selectList].mFrame = 0;
				mListQuest.mChoices[selectList].adFlag = true;
				if(!tutorialFlag[3]) {	//createList
					int choice = 0;
					for(int i=0;i<3;i++) {
						if(wepSt[i].mMat==0) choice = i+2;
					}
					mPoint = new ObjectPointing(mSelect.mChoices[choice].mPosX, mSelect.mChoices[choice].mPosY+120, 180);
					mPoint.pointTap(mSelect.mChoices[choice].mPosY+70, 1);
				}
			}
			else {
				saveY = mEpicQuest.mPosY;
				mEpicQuest.slide(-1, mEpicQuest.mPosX, 140);
				mEpicQuest.mFrame = 0;
				mEpicQuest.adFlag = true;

				mTalk.mFlag = 50;
			}
			mFlag = 50;
			break;

		case 54:	//引きとる
			if(mDecide!=null) mDecide = null;
			mDecide = new ObjectDialog(
				createWindowImage(560, 160, asloader.loadImage("Graphic/System/WindowMenu.png")),
				SCREEN_X/2, SCREEN_Y/2-200,
				asloader.loadSentence("Data/Dialog/Question/QuestReceive.txt"),
				asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"),
				'\0', true, true, true
			);
			mFlag = Q_RECEIVE_WEP;
			break;

		case 53:	//キャンセルする
			if(mDecide!=null) mDecide = null;
			mDecide = new ObjectDialog(
				createWindowImage(560, 160, asloader.loadImage("Graphic/System/WindowMenu.png")),
				SCREEN_X/2, SCREEN_Y/2-200,
				asloader.loadSentence("Data/Dialog/Question/QuestDelete.txt"),
				asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"),
				'\0', true, true, true
			);
			mFlag = Q_QUEST_DELETE;
			break;

		case ORDER_JUDGE:	//出品開始
			judgmentOrder();
			break;
			
		}
		
		
		for(int i=0;i<ObjectBase.objList.size();i++) {
			if(ObjectBase.objList.get(i).getType()==ObjectBase.type.ITEM) {
				if(ObjectBase.objList.get(i).mFlag==0) {
					ObjectBase.objList.get(i).setVec(mMoney.mPosX, mMoney.mPosY);
					Audio.sound(AudioControl.SE_COIN, 0.7f, 1f);
				}
				else if(ObjectBase.objList.get(i).aniPage==10 && ObjectBase.objList.get(i).mFlag!=99) {	//addmoney
					mMoney.closing(ObjectBase.objList.get(i).mNum);
					ObjectBase.objList.get(i).deleteObject();
					Audio.sound(AudioControl.SE_MONEY, 0.7f, 1f);
				}
			}
		}
		if(mSelecter!=null) {
			if(order!=1) {
				mSelecter.mPosX = mListQuest.mChoices[selectList].mPosX;
				mSelecter.mPosY = mListQuest.mChoices[selectList].mPosY;
			}
			else if(mEpicQuest!=null) {
				mSelecter.mPosX = mEpicQuest.mPosX;
				mSelecter.mPosY = mEpicQuest.mPosY;
			}
		}
		
		if(mEmpty.mFrame>0) {
			mEmpty.mPosX = mQuestPaper.mPosX;
			mEmpty.mPosY = mQuestPaper.mPosY;
		}
		if(afterRequest==2) {
			mButton_Epic_Q.mImg.recycle();
			mButton_Epic_Q.mImg = asloader.loadImage(STR_SHOP+"QuestChara"+0+".png");
			afterRequest = 3;
		}

		if(!tutorialFlag[3] && order==2 && mFlag==3) {	//QUEST_LIST
			if(mListQuest.mChoices[0].mFlag==0 && mPoint==null) {	//FIRST
				mPoint = new ObjectPointing(mListQuest.mChoices[0].mPosX, mListQuest.mChoices[0].mPosY+120, 180);
				mPoint.pointTap(mListQuest.mChoices[0].mPosY+70, 1);
			}
		}

		if(resumeFlag) {
			
			resumeFlag = false;
		}

	}

	
	@Override
	public void draw(Canvas _canvas) {
		super.draw(_canvas);
		
		if(mFlag==3) {
			drawMenu(mMenu, _canvas);
			
			if(mTalk!=null) {
				drawTalk(_canvas);
				if(mTalkCnt<=mTalkMax) {
					if(mTalk.mFrame==25&&mTalk.mFlag==0) _canvas.drawBitmap(
						asloader.bmpList.get(0), SCREEN_X-85, mTalk.mPosY+10, ObjectBase.anti
					);
				}
			}
			ObjectBase.anti.setAlpha(0xff);
		}
		else if(mFlag==50) {	//option
			for(int i=0,j=0;i<3;i++) {
				if(wepFlag[i]==3) {
					drawNote(_canvas, wepSt[i], mSelect.mChoices[2+j]);
					j++;
				}
			}
		}
	}

	
	@Override
	public void startUp() {
		super.startUp();

		if(mCount>=15) {
			if(actQuest.mFlag) mFlag = ORDER_JUDGE;
			else {
				if(mTalk!=null) mTalk.mFlag = 10;
			}
		}
	}
	
	
	@Override
	public void shutDown() {
		super.shutDown();

		if(mCount<=0) {
			sceneMenu();
		}
		else if(mCount==2) {
			for(int i=0,preSize=ObjectBase.objList.size();i<preSize;i++) {
				if(ObjectBase.objList.get(i).getType()==ObjectBase.type.ITEM) {
					if(ObjectBase.objList.get(i).mFlag!=99) {
						mMoney.closing(ObjectBase.objList.get(i).mNum);
						ObjectBase.objList.get(i).deleteObject();
						Audio.sound(AudioControl.SE_MONEY, 0.7f, 1f);
					}
				}
			}
			mMoney.mFlag = 99;	//残りを一度に精算
		}
	}

	
	@Override
	public scene getScene() {
		return SceneBase.scene.SHOP;
	}

	
	@Override
	protected void changeScene() {
		if(mTalk!=null) mTalk.mFlag = 50;
		if(mListQuest!=null) mListQuest.select(99);
		if(mEpicQuest!=null) {
			mEpicQuest.mFlag = 50;
		}
		mButton_Epic_Q.mFlag = 50;
		mButton_List_Q.mFlag = 50;

		mFlag = 1;
		mCount = 12;
	}


	private void drawTalk(Canvas _canvas) {
		if(mTalk.mFlag==0&&mTalk.mFrame>=25) {
			int l = 4;
			int max = 4;
			int diff = 2;
			int text = 43;
			int limit = mTalkList.length;
			int cnt = mTalkCnt;
			if(cnt>mTalkMax) cnt = mTalkMax;
			fontPaint.setTextSize(27);
			fontPaint.setColor(0xffffffff);	//白色
			for(int i=0;i<2;i++) {
				for(int j=0;j<l;j++) {
					if(cnt*max+j<limit && mTalkList[cnt*max+j]!=null) {
						_canvas.drawText(mTalkList[cnt*max+j], 40+diff, text+diff+34*j+mTalk.mDst.top, fontPaint);
					}
				}
				fontPaint.setColor(Color.rgb(25, 5, 5));
				diff = 0;
			}
		}
	}

	private void drawNote(Canvas _canvas, StatesWeapon _weapon, ObjectButton _button) {
		final int NOTE_HEIGHT = 210/7;
		
		int top = (int)_button.mPosY-_button.mScale;
		int left = (int)_button.mPosX-_button.mSize;

		Rect src = new Rect(0, 0, 60, NOTE_HEIGHT);
		Rect dst = new Rect(0, 0, 60, NOTE_HEIGHT);
		int x = left+40;
		int y = top+56;
		dst.offsetTo(x, y);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		
		x+=60+130;
		src.offsetTo(0, NOTE_HEIGHT);
		dst.offsetTo(x, y);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		x+=60+130;
		src.offsetTo(0, NOTE_HEIGHT*6);
		dst.offsetTo(x, y);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);

		fontPaint.setColor(0xff000000);
		int pos = 2;
		for(int i=0;i<2;i++) {
			y = top+pos+9+30;
			x = left+pos+40;
			fontPaint.setTextSize(30);
			_canvas.drawText(_weapon.itm.st.mName, x, y, fontPaint);
			x+=65;
			y+=42;
			fontPaint.setTextSize(32);
			_canvas.drawText(""+_weapon.itm.st.mAtk, x, y, fontPaint);
			x+=60+130;
			_canvas.drawText(""+_weapon.itm.st.mLife, x, y, fontPaint);
			x+=60+130;
			_canvas.drawText(""+_weapon.itm.st.mSpeed, x, y, fontPaint);
			pos = 0;
			fontPaint.setColor(0xffffffff);
		}
	}

	
	private void makeQuestList() {
		final int SIORI_HEIGHT = 190;
		
		if(mQuestPaper!=null) {
			mQuestPaper.deleteObject();
			mQuestPaper = null;
		}
		mQuestPaper = new ObjectButton(
			asloader.loadImage(STR_SHOP+"QuestPaper.png"),
			1.0, SCREEN_X*1.5f, SCREEN_Y/2-82
		);
		mEmpty = new ObjectButton(
			asloader.loadImage(STR_SHOP+"Empty.png"),
			1.0, 0, 0
		);

		//createChoice
		int check = 0;
		int i;
		int j;
		for(i=0;i<4;i++) {
			if(freeQuest[i].mFlag) check++;
		}
		if(mListQuest!=null) mListQuest = null;
		mListQuest = new ObjectDialog(
			createWindowImage(640, 32, asloader.loadImage("Graphic/System/WindowMenu.png")),
			SCREEN_X*1.5f, 284,
			asloader.loadSentence("Data/Dialog/Question/Dummy.txt"),
			asloader.loadSentence("Data/Dialog/Choices/QuestList.txt"),
			'\u0004', true, false, false
		);
		for(i=0,j=0;i<4;i++) {
			for(;j<4;j++) {
				if(freeQuest[j].mFlag) break;
			}
			mListQuest.mChoices[i].mPosY += i*64-150;
			mListQuest.mChoices[i].width = 640;
			mListQuest.mChoices[i].height = 160;
			mListQuest.mChoices[i].mSize = mListQuest.mChoices[i].width/2;
			mListQuest.mChoices[i].mScale = mListQuest.mChoices[i].height/2;
			
			mListQuest.mChoices[i].mSrc.offsetTo(0, 0);
			mListQuest.mChoices[i].mSrc.right = 640;
			mListQuest.mChoices[i].mSrc.bottom = 160;
			mListQuest.mChoices[i].mDst.offsetTo(0, 0);
			mListQuest.mChoices[i].mDst.right = 640;
			mListQuest.mChoices[i].mDst.bottom = 160;
			if(j<4) {	//drawChoice
				mListQuest.mChoices[i].mImg.recycle();
				mListQuest.mChoices[i].mImg = createQuestButtonImage(freeQuest[j], 1);
				mListQuest.mChoices[i].mNum = freeQuest[j].mNum;
			}
			else {	//hideChoice
				mListQuest.mChoices[i].mFlag = 0;
				mListQuest.mChoices[i].mFrame = 0;
				mListQuest.mChoices[i].mNum = 99;
			}
			j++;
		}
		if(check==0) {	//空のとき
			mEmpty.mFrame = 25;
		}
		else {
			mEmpty.mFrame = 0;
			mEmpty.mFlag = 0;
		}
		mListQuest.mImg.recycle();
		mListQuest.mImg = asloader.loadImage(STR_SHOP+"Request.png");
		mListQuest.mPosY -= SIORI_HEIGHT;
	}
	private void resumeQuestList() {
		if(mListQuest!=null) {
			int check = 0;
			int i;
			int j;
			for(i=0;i<4;i++) {
				if(freeQuest[i].mFlag) check++;
			}
			for(i=0,j=0;i<4;i++) {
				for(;j<4;j++) {
					if(freeQuest[j].mFlag) break;
				}
				if(j<4) {	//drawChoice
					mListQuest.mChoices[i].mFrame = 25;
					mListQuest.mChoices[i].mImg.recycle();
					mListQuest.mChoices[i].mImg = createQuestButtonImage(freeQuest[j], 1);
					mListQuest.mChoices[i].mNum = freeQuest[j].mNum;
					mListQuest.mChoices[i].mFlag = 10;
				}
				else {	//hideChoice
					mListQuest.mChoices[i].mFrame = 0;
					mListQuest.mChoices[i].mFlag = 0;
					mListQuest.mChoices[i].mNum = 99;
				}
				j++;
			}
			if(check==0) {	//空のとき
				mEmpty.mFrame = 25;
			}
			else {
				mEmpty.mFrame = 0;
				mEmpty.mFlag = 0;
			}
		}
	}


	private void makeWeaponList() {
		if(mSelect!=null) {
			mSelect.deleteObject();
			mSelect = null;
		}
		//Dialog
		mSelect = new ObjectDialog(
			createWindowImage(560, 80, asloader.loadImage("Graphic/System/WindowMenu.png")),
			SCREEN_X/2, 188,
			asloader.loadSentence("Data/Dialog/Question/QuestReceive.txt"),
			asloader.loadSentence("Data/Dialog/Choices/OrderSelect.txt"),
			'\u0002', true, false, false
		);
		if(order==1) {	//questButton
			mSelecter = new ObjectButton(
				createQuestButtonImage(charaRequest, 2),
				1.0, mEpicQuest.mPosX, mEpicQuest.mPosY
			);
			mSelecter.mFrame = 25;
		}
		else {
			mSelecter = new ObjectButton(
				createQuestButtonImage(freeQuest[selectQuest], 2),
				1.0, mListQuest.mChoices[selectList].mPosX, mListQuest.mChoices[selectList].mPosY
			);
			mSelecter.mFrame = 25;
		}

		//list
		mSelect.mImg.recycle();
		mSelect.mImg = asloader.loadImage(STR_SHOP+"ReapSelect.png");
		mSelect.mSize = mSelect.mImg.getWidth()/2;
		mSelect.mScale = mSelect.mImg.getHeight()/2;
		mSelect.mPosX = 120;
		mSelect.mPosY = 30;
		int list = 2;
		for(int i=0;i<3;i++) {
			if(wepFlag[i]==3) {
				mSelect.mChoices[list].mImg.recycle();
				mSelect.mChoices[list].mImg = createWeaponButtonImage(i, 640, 100, false);
				mSelect.mChoices[list].mPosY = mSelect.mChoices[0].mPosY+((list-2)*105)+95;
				mSelect.mChoices[list].width = 640;
				mSelect.mChoices[list].height = 100;
				mSelect.mChoices[list].mSize = mSelect.mChoices[list].width/2;
				mSelect.mChoices[list].mScale = mSelect.mChoices[list].height/2;
				
				mSelect.mChoices[list].mSrc.offsetTo(0, 0);
				mSelect.mChoices[list].mSrc.right = 640;
				mSelect.mChoices[list].mSrc.bottom = 100;
				mSelect.mChoices[list].mDst.offsetTo(0, 0);
				mSelect.mChoices[list].mDst.right = 640;
				mSelect.mChoices[list].mDst.bottom = 100;
				mSelect.mChoices[list].mNum = i;
				list++;
			}
		}
		mSelect.mChoices[1].mImg = asloader.loadImage("Graphic/Button/ButtonBack.png");
		mSelect.mChoices[1].mPosY = SCREEN_Y-280;
		mSelect.mChoices[1].width = 100;
		mSelect.mChoices[1].height = 100;
		mSelect.mChoices[1].mScale = mSelect.mChoices[1].height/2;
		mSelect.mChoices[1].mSize = mSelect.mChoices[1].width/2;
		mSelect.mChoices[1].mSrc.right = 100;
		mSelect.mChoices[1].mSrc.bottom = 100;
		mSelect.mChoices[1].mDst.offsetTo(0, 0);
		mSelect.mChoices[1].mDst.right = 100;
		mSelect.mChoices[1].mDst.bottom = 100;
		if(list<mSelect.mChoices.length) {
			for(int i=list,preSize=mSelect.mChoices.length;i<preSize;i++) {
				mSelect.mChoices[i].mImg.recycle();
				mSelect.mChoices[i].mImg = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
				mSelect.mChoices[i].mSrc.set(0, 0, 1, 1);
				mSelect.mChoices[i].mDst.set(0, 0, 1, 1);
				mSelect.mChoices[i].mPosY += SCREEN_Y+1;
			}
		}
	}

	
	void judgmentOrder() {

		//オーダーに対する判定	
		switch(judge) {
		case 0:	//表示
			mJudge = new ObjectJudge(createQuestButtonImage(actQuest, 1), createWeaponButtonImage(weapon, SCREEN_X, SCREEN_X/4));
			if(actQuest.mNum<10) {
				for(int i=0,preSize=mListQuest.mChoices.length;i<preSize;i++) {
					if(actQuest.mNum==mListQuest.mChoices[i].mNum) {
						mListQuest.mChoices[i].mFlag = 50;
					}
				}
				freeQuest[actQuest.mNum].mFlag = false;
			}
			else {
				if(mEpicQuest!=null) mEpicQuest.mFlag = 50;
				afterRequest = 1;
			}
			if(!tutorialFlag[3]) {
				tutorialFlag[3] = true;
				if(mPoint!=null) {
					mPoint.mFlag = 50;
					mPoint = null;
				}
			}
			judge++;
			Log.d("shop", "pass1");
			break;
			
		case 1:	//比較
			if(mJudge.mFlag==0) {
				mJudge.weapon.slide(0, SCREEN_X/2, SCREEN_Y/2-100);
				checkQuality(actQuest, weapon);	
				judge++;
			}
			break;

		case 2:	//スタンプ
			int x = (mJudge.weapon.mDst.right-mJudge.weapon.mDst.left)/10;
			int y = (mJudge.weapon.mDst.bottom-mJudge.weapon.mDst.top)/10;
			mJudge.weapon.mDst.left += x;
			mJudge.weapon.mDst.right -= x;
			mJudge.weapon.mDst.top += y;
			mJudge.weapon.mDst.bottom -= y;
			mJudge.weapon.mSize -= x;
			if(mJudge.weapon.mFlag==0) {
				mStamp = new ObjectButton(
					asloader.loadImage("Graphic/System/Stamp.png"),
					1.0, mJudge.request.mPosX, mJudge.request.mPosY
				);
				mStamp.mFlag = 0;
				mStamp.mFrame = 25;
				mStamp.sizeUp(1);
				Audio.sound(AudioControl.SE_SUCCESS, 0.9f, 1f);
				judge++;
				Log.d("shop", "pass2");
				mCount = 0;
			}
			break;

		case 3:	//結果
			mCount++;
			if(mCount>25) {
				if(rate>10) {	//成功
					mReward = new ObjectButton(
						asloader.loadImage(STR_SHOP+"FontSuccess.png"),
						1.0, SCREEN_X/2, 170
					);
					mCount = 0;
					resQuest++;
					if(resQuest==1 || (resQuest%10==0 && resQuest<=100)) {
						States result = new States();
						result.mLife = 51;
						result.mAtk = resQuest;
						result.mSpeed = 500*-1*(result.mAtk/20+1)*(result.mAtk/20+1)*(result.mAtk/20+1);
						resultList.add(result);
					}
				}
				else {
					mReward = new ObjectButton(
						asloader.loadImage(STR_SHOP+"FontFail.png"),
						1.0, SCREEN_X/2, 170
					);
					Audio.sound(AudioControl.SE_FAIL, 0.9f, 1f);
					mFail = new ObjectButton(
						asloader.loadImage(STR_SHOP+"MissionFail.png"),
						1.0, mStamp.mPosX, mStamp.mPosY
					);
					mCount = 31;
					fame = (int)(fame*0.9);
				}
				judge+=2;
				Log.d("shop", "pass3");
				
				int j=0;
				for(int i=0;i<4;i++) {
					if(termsFlag[i]==1) {
						ObjectButton value = new ObjectButton(
							asloader.loadImage("Graphic/Shop/FailValue"+i+".png"),
							1.0, j*160+80, SCREEN_Y/2+40
						);
						value.mFlag = 38;
						value.mVecY = 0;
						value.mFrame = 52;
						j++;
					}
				}
				if(j!=0) {
					ObjectButton request = new ObjectButton(
						asloader.loadImage(STR_SHOP+"Claim.png"),
						1.0, 115, SCREEN_Y/2
					);
					request.mFlag = 38;
					request.mVecY = 0;
					request.mFrame = 52;
					j++;
				}
			}
			break;

		case 5:
			mCount++;
			if(mCount==10) {
				if(rate>100) {	//大成功
					Audio.sound(AudioControl.SE_REWARD, 0.9f, 1f);
					ObjectButton critical = new ObjectButton(
						asloader.loadImage(STR_SHOP+"FontBonus.png"),
						1.0, SCREEN_X/2, SCREEN_Y/2-200
					);
					critical.mFlag = 38;
					critical.mVecY = -3;
					critical.mFrame = 25;
					int bonus = (int)(actQuest.reward*(rate-100)/100.0f);
					createMoney(bonus, mJudge.request.mPosX, mJudge.request.mPosY);
					mJudge.request.sizeUp(1);
					if(rate>160) fame++;
				}
				else if(rate<100) {
					Audio.sound(AudioControl.SE_FAIL, 0.9f, 1f);
					ObjectButton critical = new ObjectButton(
						asloader.loadImage(STR_SHOP+"FontClaim.png"),
						1.0, SCREEN_X/2, SCREEN_Y/2-200
					);
					critical.mFlag = 38;
					critical.mVecY = 3;
					critical.mFrame = 25;
					
					actQuest.reward = (int)(actQuest.reward*(rate/100.0f));
					fame = (int)(fame*0.95);
				}
				else mCount = 20;
			}
			else if(mCount==25) {	//報酬獲得
				if(rate>=100) {
					Audio.sound(AudioControl.SE_REWARD, 0.9f, 1f);
					fame++;
					if(fame>100) fame = 100;
					createMoney(actQuest.reward/2, mJudge.request.mPosX, mJudge.request.mPosY);
				}
				else if(actQuest.reward>0) {
					Audio.sound(AudioControl.SE_REWARD, 0.6f, 1f);
					createMoney(actQuest.reward, mJudge.request.mPosX, mJudge.request.mPosY);
					mCount = 31;
				}
				mJudge.request.sizeUp(1);
			}
			else if(mCount==30) {	//報酬獲得
				Audio.sound(AudioControl.SE_REWARD, 1.3f, 1f);
				createMoney(actQuest.reward-actQuest.reward/2, mJudge.request.mPosX, mJudge.request.mPosY);
				mJudge.request.sizeUp(1);
			}
			else if(mCount==60) {	//削除
				if(mGuest!=null) {
					mGuest.mFlag = 10;
				}
				Log.d("shop", "actQuest.mNum");
				if(actQuest.mNum>=10) {
					Log.d("shop", "pass");
					charaFlag[requestFlag]++;	//ステージアップ
					int f = 0;
					String file = "";
					if(rate>=160) {
						f = 2;
						file = "Great";
					}
					else if(rate>=100) {
						f = 1;
						file = "Good";
					}
					else if(rate>10) {
						f = 3;
						file = "Bad";
					}
					else {
						f = 3;
						file = "Boo";
						charaFlag[requestFlag]--;
					}

					mGuest.mImg.recycle();
					mGuest.mImg = null;
					mGuest.mImg = asloader.loadImage("Graphic/Shop/Chara"+(int)requestFlag+"_"+f+".png");
					mTalkList = asloader.loadSentence("Data/Talk/Character"+Integer.valueOf(requestFlag)+"/"+file+".txt");
					
					mTalkCnt = 0;
					mTalkMax = mTalkList.length/4-1;
					if(charaFlag[requestFlag]>7) charaFlag[requestFlag] = 7;
				}
				mJudge.mFlag = 50;
				mJudge.request.mFlag = 50;
				mJudge.request = null;
				mJudge.weapon = null;
				mJudge = null;
				mStamp.mFlag = 50;
				mStamp = null;
				mReward.mFlag = 50;
				mReward = null;
				if(mFail!=null) {
					mFail.mFlag = 50;
					mFail = null;
				}
				judge = 0;
				mFlag = 3;
				mCount = 12;
				if(actQuest.mNum>=10) {
					mTalk.mFlag = 10;
					requestFlag = 0;
				}
				actQuest.mFlag = false;
				resumeQuestList();	//delete&PutChoice
				if(actQuest.mNum<10 && order==2) {
					mListQuest.slide(-1, SCREEN_X/2);
					for(int i=0,preSize=mListQuest.mChoices.length;i<preSize;i++) {
						if(mListQuest.mChoices[i].mNum!=99) {
							mListQuest.mChoices[i].slide(25, SCREEN_X/2, i*154+195);
						}
						else mListQuest.mChoices[i].slide(0, SCREEN_X/2, i*154+195);
					}
				}
				int fort = (int)(Math.random()*100+1);	//1~100
				if(fort==99) {
					goodFortune(false);
				}
				int check = 0;
				for(int i=0;i<3;i++) {
					if(wepFlag[i]==3) {
						wepSelect = (char)i;
						check = 1;
						break;
					}
				}
				if(check==0) mMenu[4].mFlag = 7;
				for(int i=0;i<4;i++) {
					if(freeQuest[i].mFlag) return;
				}	//空のとき
				mEmpty.mFlag = 10;
			}
			break;

		}
	}

	private void createMoney(int _money, float _x, float _y) {
		final int SIZE = 3;	//硬貨の描画サイズ

		int money = _money;
		double size = SIZE;
		int digit = 10000;
		
		while(money>0) {
			int coin = money/digit;
			for(int j=0;j<coin;j++) {
				new ObjectItem(
					asloader.loadImage("Graphic/System/Coin.png"),
					size, _x, _y,
					(int)(SCREEN_Y/2-100+(Math.random()*50)),
					-1*digit
				);
			}
			money = money%digit;
			digit /= 10;
			size -= 0.5;
		}
	}

	
	private void checkQuality(StatesRequest _que, StatesWeapon _wep) {
		rate = 100;
		if(termsFlag!=null) termsFlag = null;
		termsFlag = new char[4];
		for(int i=0;i<4;i++) termsFlag[i] = 0;
		if(_que.mAtk>0) {
			if(_que.mAtk*2<_wep.itm.st.mAtk) rate = (int)(rate*1.5);
			else if(_que.mAtk*1.8<_wep.itm.st.mAtk) rate = (int)(rate*1.25);
			else if(_que.mAtk>_wep.itm.st.mAtk) {
				rate = 0;
				termsFlag[0] = 1;
			}
		}
		else if(_que.mAtk<0) {
			int need = 1000;
			if(need>_wep.itm.st.mAtk) rate += (need-_wep.itm.st.mAtk)/12.0f;
			else if(need<_wep.itm.st.mAtk) {
				rate = (int)(rate*0.5f);
				termsFlag[0] = 1;
			}
		}
		if(_que.mSpeed>0) {
			if(_que.mSpeed*2<_wep.itm.st.mSpeed) rate = (int)(rate*1.5);
			else if(_que.mSpeed*1.8<_wep.itm.st.mSpeed) rate = (int)(rate*1.25);
			else if(_que.mSpeed>_wep.itm.st.mSpeed) {
				rate = 0;
				termsFlag[1] = 1;
			}
		}
		else if(_que.mSpeed<0) {
			int need = 1200;
			if(need>_wep.itm.st.mSpeed) rate += (need-_wep.itm.st.mSpeed)/10.0f;
			else if(need<_wep.itm.st.mSpeed) {
				rate = (int)(rate*0.5f);
				termsFlag[1] = 1;
			}
		}
		if(_que.mLife>0) {
			if(_que.mLife*2<_wep.itm.st.mLife) rate = (int)(rate*1.5);
			else if(_que.mLife*1.8<_wep.itm.st.mLife) rate = (int)(rate*1.25);
			else if(_que.mLife>_wep.itm.st.mLife) {
				rate = 0;
				termsFlag[2] = 1;
			}
		}
		if(_que.matNum!=999 && _que.matNum!=_wep.mMat) {
			rate = 0;
			termsFlag[3] = 1;
		}
		if(rate>200) rate = 200;
	}
	
	
    @Override
    public void onDown(MotionEvent _event) {
		if(touchQusetions(_event)) return;
		if(mFlag<3 || mFlag>=Q_QUEST_DELETE) {
			return;
		}
		int x = (int)_event.getX();
		int y = (int)_event.getY();
		if(touchQuestButton(x, y)) return;
		if(touchMenu(mMenu, x, y)) return;
		
		//タップ判定
		if(mTalk!=null && mTalk.mFlag==0) {
			if(mTalk.mFrame==25 && mTalkCnt<=mTalkMax) {
				mTalkCnt++;
				mTalk.sizeUp(1);
				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1f);
				
				if(mTalkCnt>mTalkMax) {
					mTalkCnt = mTalkMax;
					mTalk.mFlag = 50;
					mEpicQuest.slide(-1, SCREEN_X/2, SCREEN_Y-300);
					if(afterRequest==1) {
						mGuest.mFlag = 50;
						afterRequest = 2;
					}
				}
			}
		}
	}


	private boolean touchQusetions(MotionEvent _event) {
		if(mFlag==50) {	//option
			final int BACK = 0;
			final int NEXT = 1;
			int x = (int)_event.getX();
			int y = (int)_event.getY();
			for(int i=0,preSize=mSelect.mChoices.length;i<preSize;i++) {
				if(mSelect.mChoices[i].mFlag==0 && mSelect.mChoices[i].mFrame>=25) {	//出現中を除く
					if(mSelect.mChoices[i].mDst.contains(x, y)) {
						if(i==BACK) {
							Audio.sound(AudioControl.SE_OK, 0.8f, 1f);
							mSelect.select(BACK);
							mSelecter.deleteObject();
							mSelecter = null;
							mListQuest.select(selectList);
							mFlag = RECEIVE_JOB;
						}
						else if(i==NEXT) {
							Audio.sound(AudioControl.SE_CANCEL, 0.7f, 1f);
							mSelect.select(NEXT);
							mSelecter.deleteObject();
							mSelecter = null;
							if(order==1) {
								mEpicQuest.slide(-1, mEpicQuest.mPosX, SCREEN_Y-300);
								mEpicQuest.mFrame = 25;
								mEpicQuest.adFlag = false;
								if(mTalkCnt<mTalkMax)
									mTalk.mFlag = 10;
							}
							else {
								mListQuest.slide(-1, SCREEN_X/2);
								mListQuest.mChoices[selectList].slide(25, mListQuest.mChoices[selectList].mPosX, saveY);
								mListQuest.mChoices[selectList].mFrame = 25;
								mListQuest.mChoices[selectList].adFlag = false;
								if(mPoint!=null) {
									mPoint.mFlag = 50;
									mPoint = null;
								}
							}
							mFlag = 3;
						}
						else {	//safeBox
							Audio.sound(AudioControl.SE_BUTTON, 0.7f, 1f);
							mSelect.mChoices[i].sizeUp(1);
							wepChoice = mSelect.mChoices[i].mNum;
							mFlag = 54;
						}
						return true;
					}
				}
			}
		}
		else if(mFlag==Q_RECEIVE_WEP) {	//受け取る
			int x = (int)_event.getX();
			int y = (int)_event.getY();
			if(mDecide.mChoices[0].mDst.contains(x, y)) {
				Audio.sound(AudioControl.SE_OK, 0.8f, 1f);
				if(actQuest!=null) actQuest = null;
				actQuest = new StatesRequest();
				if(order==1) {
					actQuest.copyRequest(charaRequest);
					actQuest.mNum = requestFlag*10+charaFlag[requestFlag];	//番号登録
				}
				else {
					actQuest.copyRequest(freeQuest[selectQuest]);
				}
				weapon = wepSt[wepChoice];
				wepFlag[wepChoice] = 2;
				mDecide.select(0);
				mSelect.select(99);
				mSelecter.deleteObject();
				mSelecter = null;
				judge = 0;
				mFlag = ORDER_JUDGE;	//依頼判定へ
				if(mPoint!=null) mPoint.mFlag = 50;
				return true;
			}
			else if(mDecide.mChoices[1].mDst.contains(x, y)) {
				Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1f);
				mDecide.select(1);
				mFlag = 50;
				return true;
			}
		}
		return false;
	}


	private boolean touchQuestButton(int _x, int _y) {
		int x = _x;
		int y = _y;
		if(order==2) {
			if(mFlag!=50) {
				for(int i=0,preSize=mListQuest.mChoices.length;i<preSize;i++) {
					if(mListQuest.mChoices[i].mFlag==0 && mListQuest.mChoices[i].mFrame==25) {
						if(mListQuest.mChoices[i].mDst.contains(x, y)) {
							Audio.sound(AudioControl.SE_BUTTON, 0.7f, 1f);
							selectQuest = mListQuest.mChoices[i].mNum;
							selectList = i;
							mFlag = 40;
							if(mPoint!=null) {
								mPoint.mFlag = 50;
								mPoint = null;
							}
							return true;
						}
					}
				}
			}
			if(mButton_Epic_Q.mDst.contains(x, y)&&mButton_Epic_Q.mFrame>=25) {
				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1f);
				if(mTalkCnt==mTalkMax) {
					if(mEpicQuest!=null)
						mEpicQuest.slide(-1, SCREEN_X/2, SCREEN_Y-300);
				}
				if(!tutorialFlag[3]) {	//QUEST_LIST
					if(mPoint!=null) {
						mPoint.mFlag = 50;
						mPoint = null;
					}
					mPoint = new ObjectPointing(mButton_List_Q.mPosX, mButton_List_Q.mPosY-120, 0);
					mPoint.pointTap(mButton_List_Q.mPosY-70, 0);
				}
				mListQuest.slide(-1, 1.5f*SCREEN_X);
				for(int i=0,preSize=mListQuest.mChoices.length;i<preSize;i++)
					mListQuest.mChoices[i].slide(-1, 1.5f*SCREEN_X, i*154+195);
				mQuestPaper.slide(25, SCREEN_X*1.5f+1, mQuestPaper.mPosY);
				if(mFlag==50) {
					mSelect.select(99);
					mSelecter.deleteObject();
					mSelecter = null;
					mListQuest.mChoices[selectList].mFrame = 25;
					mFlag = 3;
				}
				if(mTalk!=null && afterRequest<2 && mTalkCnt<mTalkMax)
					mTalk.mFlag = 10;
				mButton_Epic_Q.mSrc.offsetTo(mButton_Epic_Q.width, 0);
				mButton_List_Q.mSrc.offsetTo(0, 0);
				order = 1;
				return true;
			}
		}
		else {	//order==1
			if(mFlag!=50 && mEpicQuest!=null && mEpicQuest.mFlag==0 && mEpicQuest.mFrame==25) {
				if(mEpicQuest.mDst.contains(x, y)) {
					Audio.sound(AudioControl.SE_BUTTON, 0.7f, 1f);
					mFlag = 40;
					return true;
				}
			}
			if(mButton_List_Q.mDst.contains(x, y)&&mButton_List_Q.mFrame>=25) {
				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1f);
				if(mEpicQuest!=null) {
					if(mFlag==50) {
						mSelect.select(99);
						mSelecter.deleteObject();
						mSelecter = null;
						mEpicQuest.mFrame = 25;
						mFlag = 3;
					}
					mEpicQuest.slide(-1, -SCREEN_X/2, SCREEN_Y-300);
				}
				mButton_Epic_Q.mSrc.offsetTo(0, 0);
				mButton_List_Q.mSrc.offsetTo(mButton_List_Q.width, 0);
				mListQuest.slide(-1, SCREEN_X/2);
				for(int i=0,preSize=mListQuest.mChoices.length;i<preSize;i++)
					mListQuest.mChoices[i].slide(-1, SCREEN_X/2, i*154+195);
				mQuestPaper.slide(25, SCREEN_X/2, mQuestPaper.mPosY);
				if(mTalk!=null) mTalk.mFlag = 50;
				order = 2;
				if(mPoint!=null) {
					mPoint.mFlag = 50;
					mPoint = null;
				}
				return true;
			}
		}
		return false;
	}
	
}
