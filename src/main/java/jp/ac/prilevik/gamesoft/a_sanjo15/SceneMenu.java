/*
 * Runs the menu hub scene: the constructor picks a talk script and builds the buttons, the
 * equipped weapon and hand, the chapter banners and the talk window, and each frame update works
 * through pending results, tutorial pointers, weapon-note changes and the option screens. mFlag
 * holds the mode for every method: 3 is the idle menu, TUTORIAL follows the last talk page, 'Y'
 * and 'Z' are option states, and 1 means leaving. Touch handlers never act on their own; they set
 * resultFlag, wepChange, initFlag or mFlag, and update or shutDown carries out the change on a
 * later frame. Results are shown one at a time in the order they sit in resultList.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

public class SceneMenu extends SceneBase
{
    // final化定数
    final char TITLE_TIPS_MAX = 10;
    /**
     * The forge roll in the constructor draws from 0 to 14, so values 12 to 14 (3 chances in 15)
     * pick a metal tip and 0 to 11 pick AnnealTips0 to AnnealTips11.
     */
    final char FORGE_TIPS_MAX = 12;
    /**
     * The shop roll draws from 0 to 6: below 4 loads ShopTips0 to ShopTips3, 4 loads the story tip
     * and 5 or 6 load a fame tip.
     */
    final char SHOP_TIPS_MAX = 4;
    final char DEAD_TIPS_MAX = 4;
    /**
     * The dungeon roll draws from 0 to 7: 0 to 5 load RandomTips, 6 loads a fame tip and 7 loads a
     * random forge tip.
     */
    final char DUNGEON_TIPS_MAX = 6;
    /**
     * mFlag is set to this value once the last talk page is passed; update then places the
     * tutorial pointer, shows the weapon note and sets mFlag back to 3.
     */
    final char TUTORIAL = 30;
    
    final String STR_CHARA = "Graphic/Character/";
    
    /**
     * 武器
     */
    private ObjectRotate    mWeapon = null;
    private ObjectButton[]  mMenu = null;       // メニュー画面のボタンたち
    private ObjectButton    mHeroHand = null;
    private ObjectButton    mButtonOption = null;
    private ObjectButton    mWeaponNote = null;
    /**
     * Index 0 is the left arrow and index 1 the right. createWeaponNote sets mFlag to 10 on an
     * arrow when a weapon exists on that side and to 50 when none does.
     */
    private ObjectButton[]  mSlide = null;
    /**
     * Five option buttons, rebuilt by update while mFlag is 'Y' and passed to touchOption.
     */
    private ObjectButton[]  mOption = null;
    /**
     * Chapter banners start centred at 1.5 screen widths minus 140, which is past the right edge,
     * and slide between that spot and the screen centre when tapped.
     */
    private ObjectButton    chapAdv = null;
    private ObjectButton    chapWep = null;
    /**
     * "New" badges, created only when the matching new flag was 2; they are hidden when their
     * banner slides back out.
     */
    private ObjectButton    mAdvNew = null;
    private ObjectButton    mWepNew = null;
    /**
     * Window for the head of resultList; it is replaced each time the next result is shown.
     */
    private ObjectResult    mResult = null;
    private ObjectDialog    mOptionDecide = null;
    private ObjectChara     mAssistant = null;
    private ObjectMoney     mMoney = null;
    private ObjectFire      mFire = null;
    private ObjectPointing  mPoint = null;
    private ObjectButton    mTalk = null;
    /**
     * Lines of the chosen talk script, shown four lines per page; it stays null when no script was
     * chosen.
     */
    private String[]        mTalkList = null;
    /**
     * Index of the talk page on screen; drawTalk reads lines mTalkCnt*4 to mTalkCnt*4+3.
     */
    private int             mTalkCnt; // 現在の発言
    private int             mTalkMax; // 最終ページ番号
    /**
     * Result of checkItemFlag(true); the constructor and update both need it true before tutorial
     * step 2 is taken.
     */
    private boolean         itemFlag;
    /**
     * Set when touchOption reports true; the next update then sets mFlag to 1 and mNext to 'c', so
     * shutDown moves to the title scene.
     */
    private boolean         initFlag;
    /**
     * Weapon slot (0 to 2) shown in the note. It moves only to slots whose wepFlag is 3.
     */
    private int             watchWeapon; // 閲覧中の武器(番号)
    /**
     * Number of the three slots whose wepFlag is 3, counted once in the constructor; the arrows
     * are only updated when this is above 1.
     */
    private int             wepCount; // 武器所持数
    /**
     * Result state: 0 none pending, 1 next window needed, 2 window shown and waiting for a tap, 3
     * dismissed and waiting for update to apply the reward.
     */
    private int             resultFlag;
    /**
     * Slide direction (-1 left, +1 right) set by touches and swipes; update passes it to
     * createWeaponNote and resets it to 0.
     */
    private int             wepChange;
    

    
    /**
     * コンストラクタ
     */
    SceneMenu(int _talk)
    {
        // _talk sets the tip category only when no tutorial or one-shot tip step applies: 0 forge,
        // 3 shop, 4 dungeon, 5 title, any other value of 0 or more death tips, and a negative
        // value no tips.
        BG = new ObjectBack(SCREEN_X, SCREEN_Y, asloader.loadImage("Graphic/Back/BackMenu.png"));
        mFire = new ObjectFire(asloader.loadImage("Graphic/Effect/ForgeFire.png"));
        mMoney = new ObjectMoney(false, true);
        mAssistant = new ObjectChara(asloader.loadImage("Graphic/Character/Assistant.png"), 220f, SCREEN_Y - 390, 4); // assistant
        mMenu = new ObjectButton[6];
        // The weapon sprite, hand and weapon count are built only when createMenu returns true.
        // Later code such as update and changeScene relies on mWeapon and mHeroHand being set
        // together.
        if (createMenu(mMenu, 2)) // メニュー画面の作成（2=メニュー画面）
        {
            // 武装表示の作成
            mWeapon = new ObjectRotate(createWeaponImage(wepSt[wepSelect], 0.5, true), 1, 58, 138f, (float)(672f + (Math.sin(mFrame / 14f) * 2)), 0, 0);
            
            // handlePoint[1] is the grip's y position inside the handle image. The weapon image is
            // built at 0.5 scale, so the gap below the grip is halved too.
            int[] handlePoint = asloader.loadNumbers("Data/Weapon/Handle" + wepSt[wepSelect].mHandle + ".txt"); // 装着点入手
            Bitmap handle = asloader.loadImage("Graphic/Weapon/Handle" + wepSt[wepSelect].mHandle + ".png");
            int handleH = handle.getHeight();
            // Only the height is needed, so the bitmap is freed right away.
            handle.recycle();
            // The offset puts the grip on the sprite's rotation origin. For example, a handle 100
            // high with its grip at y 40 gives (100-40)*0.5 = 30, so the top edge sits at -(height
            // - 30).
            mWeapon.mDst.offsetTo(-mWeapon.mSize, (int)-(mWeapon.height - ((handleH - handlePoint[1]) * 0.5f))); // 装着点計算
            
            mHeroHand = new ObjectButton(asloader.loadImage("Graphic/Character/Hand.png"), 1, 152f, 666f);
            // sin(mFrame/14)*2 bobs the hand by up to 2 px around 668, in step with the weapon's
            // 672, so the two move together.
            mHeroHand.mPosY = (float)(668f + (Math.sin(mFrame / 14f) * 2));
            watchWeapon = wepSelect;
            for (int i = 0; i < 3; i++)
            {
                if (wepFlag[i] == 3)
                {
                    wepCount++;
                }
            }
        }
        itemFlag = checkItemFlag(true);

        initFlag = false;
        /* TIPSの選出 */
        if (!tutorialFlag[0])
        {
            // The tutorial steps are tested in order and the first unfinished one supplies the
            // talk. The two later tips set their own flag at once, so each is shown only once.
            mTalkList = asloader.loadSentence("Data/Talk/Tutorial/Tutorial0.txt");
        }
        else if (!tutorialFlag[1])
        {
            mTalkList = asloader.loadSentence("Data/Talk/Tutorial/Tutorial1.txt");
        }
        else if (!tutorialFlag[2] && itemFlag)
        {
            mTalkList = asloader.loadSentence("Data/Talk/Tutorial/Tutorial2.txt");
            // Flag 10 on menu button 1 matches the button the step-2 pointer in update aims at.
            mMenu[1].mFlag = 10;
        }
        else if (tutorialFlag[2] && !tutorialFlag[3])
        {
            mTalkList = asloader.loadSentence("Data/Talk/Tutorial/Tutorial3.txt");
            // The tutorial request is copied into free quest slot 0 only while that slot's flag is
            // false, so an existing quest there is kept.
            if (!freeQuest[0].mFlag)
            {
                freeQuest[0].copyRequest(asloader.loadRequest("Data/Request/Tutorial.txt"));
                freeQuest[0].mNum = 0;
            }
        }
        
        else if (tutorialFlag[3] && !tutorialFlag[7])
        {
            mTalkList = asloader.loadSentence("Data/Talk/Tips/DungeonTips/RandomTips2.txt");
            tutorialFlag[7] = true;
        }
        else if (tutorialFlag[7] && !tutorialFlag[9])
        {
            mTalkList = asloader.loadSentence("Data/Talk/Tips/DungeonTips/RandomTips3.txt");
            tutorialFlag[9] = true;
        }
        
        else if (_talk >= 0) // 制作・ショップ・ダンジョン
        {
            // Stays -1 on paths that never roll, such as when CharactorTalkEvent already loaded a
            // story talk.
            int store = -1;
            switch (_talk)
            {
                case 0: // 工房
                // CharactorTalkEvent loads the story talk itself and returns true when it does,
                // and in that case no tip is rolled.
                if (!CharactorTalkEvent()) // イベントが終わっていたら
                {
                    store = (int)(Math.random() * (FORGE_TIPS_MAX + 3));
                    if (store >= FORGE_TIPS_MAX)
                    {
                        int metal = 0;
                        for (int i = 0; i < 11; i++)
                        {
                            if (flagMetal[i])
                            {
                                metal++;
                            }
                        }
                        // The metal tip index is min(4, random * floor(metal/2)). With 7 metals
                        // found it is 0 to 2; with fewer than 2 metals the factor is 0, so
                        // MetalTips0 is always used.
                        mTalkList = asloader.loadSentence("Data/Talk/Tips/AnnealTips/MetalTips" + (int)(Math.min(4, Math.random() * ((int)(metal * 0.5)))) + ".txt");
                    }
                    else
                    {
                        mTalkList = asloader.loadSentence("Data/Talk/Tips/AnnealTips/AnnealTips" + store + ".txt");
                    }
                }
                break;
                case 3: // 商店
                if (!CharactorTalkEvent())
                {
                    // Only about half of shop visits roll a tip; otherwise mTalkList stays null
                    // and no talk window is made.
                    if ((Math.random() * 100) >= 50)
                    {
                        store = (int)(Math.random() * (SHOP_TIPS_MAX + 3));
                        if (store < SHOP_TIPS_MAX) // tips0,1,2,3
                        {
                            mTalkList = asloader.loadSentence("Data/Talk/Tips/ShopTips/ShopTips" + store + ".txt");
                        }
                        else if (store == SHOP_TIPS_MAX) // story
                        {
                            mTalkList = asloader.loadSentence("Data/Talk/Tips/ShopTips/StoryTips" + storyFlag + ".txt");
                        }
                        else // fame
                        {
                            // The fame tip index counts tens of resQuest, so 23 gives FameTips2.
                            mTalkList = asloader.loadSentence("Data/Talk/Tips/ShopTips/FameTips" + ((int)(resQuest / 10)) + ".txt");
                        }
                    }
                }
                break;
                
                case 4: // ダンジョン
                // Unlike the other cases, the dungeon roll happens before the story event check.
                store = (int)(Math.random() * (DUNGEON_TIPS_MAX + 2));
                if (!CharactorTalkEvent())
                {
                    if (store == (DUNGEON_TIPS_MAX + 1)) // 工房tips
                    {
                        // The range 0 to FORGE_TIPS_MAX-1 (0 to 11) leaves out the metal tips that
                        // the forge case can pick.
                        mTalkList = asloader.loadSentence("Data/Talk/Tips/AnnealTips/AnnealTips" + (int)(Math.random() * (FORGE_TIPS_MAX + 0)) + ".txt");
                    }
                    else if (store == DUNGEON_TIPS_MAX) // 名声tips
                    {
                        mTalkList = asloader.loadSentence("Data/Talk/Tips/ShopTips/FameTips" + ((int)(resQuest / 10)) + ".txt");
                    }
                    else // ランダムtips
                    {
                        mTalkList = asloader.loadSentence("Data/Talk/Tips/DungeonTips/RandomTips" + store + ".txt");
                    }
                }
                break;
                case 5: // タイトル
                if (!CharactorTalkEvent())
                {
                    store = (int)(Math.random() * TITLE_TIPS_MAX);
                    mTalkList = asloader.loadSentence("Data/Talk/Tips/TitleTips/TitleTips" + store + ".txt");
                }
                break;
                
                default: // 死亡後
                // The death case skips the story event check, so a death tip is always loaded.
                store = (int)(Math.random() * DEAD_TIPS_MAX);
                mTalkList = asloader.loadSentence("Data/Talk/Tips/DeadTips/DeadTips" + store + ".txt");
                break;
            }
        }
        
        // A talk window is made only for scripts with at least four lines; shorter or missing
        // scripts leave mTalk null.
        if (mTalkList != null && mTalkList.length >= 4)
        {
            mTalk = new ObjectButton(asloader.loadImage("Graphic/System/WindowTalk.png"), 1, (int)(SCREEN_X / 2), 170f);
            // drawTalk and the paging tap both need mFlag 0 and mFrame 25 on this window.
            mTalk.mFlag = 0;
            mTalkCnt = 0; // 現在の表示数
            // An 8-line script gives 8/4 - 1 = 1, so pages 0 and 1 are shown.
            mTalkMax = (int)((mTalkList.length / 4) - 1); // 4行ごとのページの最終番号
            if (mTalkMax < 0)
            {
                mTalkMax = 0;
            }
        }
        
        // Chapter banners exist only after tutorial step 3; before that chapAdv and chapWep stay
        // null and the touch tests skip them.
        if (tutorialFlag[3])
        {
            // Each check call may advance at most one chapter, so the loops repeat until neither
            // advances any further.
            while(adventureChapterCheck())
            {
            }
            
            while (weaponChapterCheck(wepSt[wepSelect]))
            {
            }
            // Each banner is a full-width strip 60 px high. The window art is painted first and
            // the label text is drawn on top.
            Bitmap bmpAdv = Bitmap.createBitmap(SCREEN_X, 60, Bitmap.Config.ARGB_8888);
            Bitmap bmpWep = Bitmap.createBitmap(SCREEN_X, 60, Bitmap.Config.ARGB_8888);
            
            Bitmap winAdv = asloader.loadImage("Graphic/System/WindowAdventure.png");
            Bitmap winWep = asloader.loadImage("Graphic/System/WindowWeapon.png");
            Canvas canvAdv = new Canvas(bmpAdv);
            Canvas canvWep = new Canvas(bmpWep);
            canvAdv.drawBitmap(winAdv, 0, 0, null);
            canvWep.drawBitmap(winWep, 0, 0, null);
            
            String[] strAdv = asloader.loadSentence("Data/Result/ChapterAdventure.txt");
            String[] strWep = asloader.loadSentence("Data/Result/ChapterWeapon.txt");
            
            fontPaint.setTextSize(23f);
            fontPaint.setColor(Color.WHITE);
            // The label is a fixed prefix, the chapter number counted from 1, and the title line
            // at index chapterAdvFlag of the chapter text file.
            canvAdv.drawText("\u5192\u9669 " + (chapterAdvFlag + 1) + "\u7ae0 : " + strAdv[chapterAdvFlag], 20, 37, fontPaint);
            canvWep.drawText("\u953b\u9020 " + (chapterWepFlag + 1) + "\u7ae0 : " + strWep[chapterWepFlag], 20, 37, fontPaint);
            
            // adFlag is set on every banner, badge and arrow made here.
            chapAdv = new ObjectButton(bmpAdv, 1, (SCREEN_X * 1.5f) - 140f, (float)(SCREEN_Y - 165));
            chapAdv.adFlag = true;
            chapWep = new ObjectButton(bmpWep, 1, (SCREEN_X * 1.5f) - 140f, (float)(SCREEN_Y - 245));
            chapWep.adFlag = true;
            
            // A flag of 1 or more starts the banner already slid in to the centre. A flag of 2
            // also adds a badge 50 px in from the banner's left edge and mScale above its centre.
            if (newAdvFlag > 0) // 前回から冒険に変更点あり
            {
                chapAdv.mPosX = (int)(SCREEN_X / 2);
                if (newAdvFlag == 2)
                {
                    mAdvNew = new ObjectButton(asloader.loadImage("Graphic/System/New.png"), 1, chapAdv.mPosX - chapAdv.mSize + 50f, chapAdv.mPosY - chapAdv.mScale);
                    mAdvNew.adFlag = true;
                }
            }
            if (newWepFlag > 0)
            {
                chapWep.mPosX = (int)(SCREEN_X / 2);
                if (newWepFlag == 2)
                {
                    mWepNew = new ObjectButton(asloader.loadImage("Graphic/System/New.png"), 1, chapWep.mPosX - chapWep.mSize + 50f, chapWep.mPosY - chapWep.mScale);
                    mWepNew.adFlag = true;
                }
            }
            // Both flags are cleared so each change is announced only once.
            newAdvFlag = 0;
            newWepFlag = 0;
        }
        
        gameSpeed = 1; // スピードを1にリセット

        /* リザルトがあるかないかをチェック */
        if (resultList.size() > 0)
        {
            // The window itself is built by update once mFlag reaches 3.
            resultFlag = 1;
        }
        else
        {
            resultFlag = 0;
        }
        
        /* 武器ボタンの作成 */
        mSlide = new ObjectButton[2];
        // Both arrows start with flag 0 until createWeaponNote sets 10 or 50 on them.
        mSlide[0] = new ObjectButton(asloader.loadImage("Graphic/System/ArrowL.png"), 1, 25f, 126f);
        mSlide[0].adFlag = true;
        mSlide[0].mFlag = 0;
        mSlide[1] = new ObjectButton(asloader.loadImage("Graphic/System/ArrowR.png"), 1, SCREEN_X - 25f, 126f);
        mSlide[1].adFlag = true;
        mSlide[1].mFlag = 0;

        /* オプションボタン作成 */
        mButtonOption = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonOption.png"), 1, 70f, 30f);
        // Only the left half of the option image is used. Width, size and both rectangles are
        // halved, and the destination is moved to the origin first, so halving right halves its
        // width.
        mButtonOption.width /= 2;
        mButtonOption.mSize /= 2;
        mButtonOption.mSrc.right /= 2;
        mButtonOption.mDst.offsetTo(0, 0);
        mButtonOption.mDst.right /= 2;
        
        
        /* 各種画像読み込み */
        asloader.loadListImage("Graphic/System/Attention.png");
        asloader.loadListImage("Graphic/System/ResultFlash.png");
        asloader.loadListImage("Graphic/System/Subject.png");
        
        // With no talk window the weapon note appears at once. Otherwise it appears when the talk
        // ends, through the TUTORIAL branch in update.
        if (mTalk == null)
        {
            if (wepFlag[wepSelect] == 3)
            {
                watchWeapon = wepSelect;
                createWeaponNote(0);
            }
        }
    }
    
    @Override
    protected void init()
    {
    }
    
    @Override
    protected void end()
    {
        // Drops references so the objects can be freed. Arrays are nulled element by element
        // because the array fields themselves are kept.
        super.end();
        mWeapon = null;
        mAdvNew = null;
        mWepNew = null;
        mHeroHand = null;
        mButtonOption = null;
        mWeaponNote = null;
        chapAdv = null;
        chapWep = null;
        mResult = null;
        mOptionDecide = null;
        mAssistant = null;
        mMoney = null;
        mFire = null;
        mPoint = null;
        mTalk = null;
        
        if (mSlide != null)
        {
            for (int i = 0, end = mSlide.length; i < end; i++)
            {
                mSlide[i] = null;
            }
        }
        
        if (mTalkList != null)
        {
            for (int i = 0, end = mTalkList.length; i < end; i++)
            {
                mTalkList[i] = null;
            }
        }
        
        if (mMenu != null)
        {
            for (int i = 0, end = mMenu.length; i < end; i++)
            {
                mMenu[i] = null;
            }
        }
        
        if (mOption != null)
        {
            for (int i = 0, end = mOption.length; i < end; i++)
            {
                mOption[i] = null;
            }
        }
    }
    
    @Override
    public void update()
    {
        super.update();
        // Values of 3 and above cover the idle menu, TUTORIAL and the option states 'Y' and 'Z'.
        if (mFlag >= 3)
        {
            /* 表示したいリザルトがあり、まだリザルト画面がないとき */
            if (resultFlag == 1)
            {
                if (resultList.size() > 0)
                {
                    if (mResult != null)
                    {
                        mResult = null;
                    }
                    // The result window needs bmpList entry 1. resultFlag 2 then waits for onDown
                    // to dismiss the window.
                    mResult = new ObjectResult(createResultImage(resultList.get(0)), asloader.bmpList.get(1));
                    resultFlag = 2;
                }
                else // 表示したいリザルトがなくなった
                {
                    resultFlag = 0;
                    if (mTalk != null)
                    {
                        // Once every result has been handled, the talk window is given flag 10,
                        // the same value startUp uses when there are no results.
                        mTalk.mFlag = 10;
                    }
                }
            }
            else if (resultFlag == 3) // リザルト画面の終了を検知
            {
                // mSpeed encodes the reward by range: below 0 is money, up to 10 is HP, 11 to 20
                // is attack minus 10, 21 to 30 is stamina minus 20, below 1000 is a carryMetal
                // index minus 100, and 1000 or more is a carryMat index minus 1000. For example,
                // 15 adds 5 attack and 103 adds one to carryMetal[3].
                if (resultList.get(0).mSpeed < 0) // お金
                {
                    mMoney.closing((int)resultList.get(0).mSpeed);
                    Audio.sound(AudioControl.SE_MONEY, 1, 1);
                }
                else if (resultList.get(0).mSpeed <= 10) // hp
                {
                    plusHp += resultList.get(0).mSpeed;
                }
                else if (resultList.get(0).mSpeed <= 20) // 攻撃
                {
                    plusAt += (resultList.get(0).mSpeed - 10);
                }
                else if (resultList.get(0).mSpeed <= 30) // 体力
                {
                    plusSp += (resultList.get(0).mSpeed - 20);
                }
                else if (resultList.get(0).mSpeed < 1000) // 金属
                {
                    // Each metal or material count stops at 20; a reward past that is dropped.
                    if (carryMetal[resultList.get(0).mSpeed - 100] < 20)
                    {
                        carryMetal[resultList.get(0).mSpeed - 100]++;
                    }
                }
                else // 素材
                {
                    if (carryMat[resultList.get(0).mSpeed - 1000] < 20)
                    {
                        carryMat[resultList.get(0).mSpeed - 1000]++;
                    }
                }

                // The applied result is removed and counted, and every 12th one (12, 24, ...)
                // calls goodFortune. resultFlag 1 then shows the next result on the next frame.
                resultList.remove(0);
                resultNum++;
                if (resultNum % 12 == 0) // 12の倍数の時
                {
                    goodFortune(true);
                }
                resultFlag = 1;
            }
            // The pointer aims at menu button 0, 4, 1 or 3 to match the tutorial step that chose
            // the talk. mFlag then returns to 3 and the selected weapon's note is shown.
            if (mFlag == TUTORIAL) // チュートリアルの途中。ポインタおよび次モード決定
            {
                if (!tutorialFlag[0])
                {
                    mPoint = new ObjectPointing(mMenu[0].mPosX + 10, mMenu[0].mPosY - 120, 0);
                    mPoint.pointTap(mMenu[0].mPosY - 70, 0);
                }
                else if (!tutorialFlag[1]) // チュートリアル1
                {
                    mPoint = new ObjectPointing(mMenu[4].mPosX - 10, mMenu[4].mPosY - 120, 0);
                    mPoint.pointTap(mMenu[4].mPosY - 80, 0);
                }
                else if (!tutorialFlag[2] && itemFlag) // チュートリアル2
                {
                    mPoint = new ObjectPointing(mMenu[1].mPosX, mMenu[1].mPosY - 120, 0);
                    mPoint.pointTap(mMenu[1].mPosY - 70, 0);
                }
                else if (tutorialFlag[2] && !tutorialFlag[3])
                {
                    mPoint = new ObjectPointing(mMenu[3].mPosX, mMenu[3].mPosY - 120, 0);
                    mPoint.pointTap(mMenu[3].mPosY - 70, 0);
                }
                mFlag = 3;
                if (wepFlag[wepSelect] == 3)
                {
                    watchWeapon = wepSelect;
                    createWeaponNote(0);
                }
            }
            // Consumes the slide request that onDown or scroll stored, then clears it.
            if (wepChange != 0)
            {
                createWeaponNote(wepChange);
                wepChange = 0;
            }
            
            // While mFlag is 'Y', every update replaces mOption with a new set of five buttons
            // from createOption.
            if (mFlag == 'Y') // オプションが開いたので中のボタンを作成
            {
                if (mOption != null)
                {
                    mOption = null;
                }
                mOption = new ObjectButton[5];
                createOption(mOption);
            }
            else if (mFlag == 'Z') // オプション画面内で決定が選ばれた
            {
                if (mOptionDecide != null)
                {
                    mOptionDecide = null;
                }
                mOptionDecide = createOptionDecide();
            }
            
            // The bob matches the constructor's formula. It runs only when the selected slot has a
            // weapon, because that is when the sprite and hand exist.
            if (wepFlag[wepSelect] == 3)
            {
                mWeapon.mPosY = (float)(672f + (Math.sin(mFrame / 14f) * 2));
                mHeroHand.mPosY = (float)(668f + (Math.sin(mFrame / 14f) * 2));
            }
            
            // After the option screen reports true, the scene starts leaving with mNext 'c' for
            // the title scene.
            if (initFlag)
            {
                mFlag = 1;
                mNext = 'c';
            }
        }
    }
    
    @Override
    public void draw(Canvas _canvas)
    {
        super.draw(_canvas);
        
        // The menu, talk text and hints are drawn only in the idle state 3.
        if (mFlag == 3)
        {
            drawMenu(mMenu, _canvas);
            if (mTalk != null)
            {
                drawTalk(_canvas);
                if (mTalkCnt <= mTalkMax && mTalk.mFrame == 25 && mTalk.mFlag == 0)
                {
                    // The page marker uses bmpList entry 0 and sits near the talk window's right
                    // edge.
                    _canvas.drawBitmap(asloader.bmpList.get(0), SCREEN_X - 85, mTalk.mPosY + 10, ObjectBase.anti);
                }
            }
            
            if (!tutorialFlag[12])
            {
                // Until the options are first opened, the hint over the option button pulses in
                // alpha between 150 and 250 (200 ± 50).
                ObjectBase.anti.setAlpha((int)(200 + (Math.sin(mFrame / 3f) * 50)));
                _canvas.drawBitmap(asloader.bmpList.get(0), mButtonOption.mPosX + 30, (mButtonOption.mPosY - 14), ObjectBase.anti);
                
                ObjectBase.anti.setAlpha(255);
            }
            
            // The paint is shared with other objects, so its alpha is set back to full.
            ObjectBase.anti.setAlpha(255);
        }
    }
    
    @Override
    public void startUp()
    {
        super.startUp();
        // From a count of 15 on, and only when no results are pending, the talk window gets flag
        // 10; with results pending, update sets it after the last one.
        if (mCount >= 15 && mTalk != null && resultFlag == 0)
        {
            mTalk.mFlag = 10;
        }
    }
    
    @Override
    public void shutDown()
    {
        super.shutDown();
        
        // The scene switch happens only when the countdown has reached 0. mNext 'c' creates the
        // title scene before sceneMenu hands over.
        if (mCount <= 0)
        {
            if (mNext == 'c') // タイトルへ
            {
                new SceneTitle();
            }
            
            sceneMenu(); // 終了して次のシーンへ移行
        }
    }
    
    @Override
    protected scene getScene()
    {
        return scene.MENU;
    }
    
    @Override
    protected void changeScene()
    {
        // Flag 50 is set on each object that exists. mWeapon is checked through mHeroHand, since
        // the two are always created together.
        ObjectBase.changeFlag(ObjectBase.type.CHARA, '2');
        if (mHeroHand != null)
        {
            mWeapon.mFlag = 50;
            mHeroHand.mFlag = 50;
        }
        
        if (mTalk != null)
        {
            mTalk.mFlag = 50;
        }
        
        if (mPoint != null)
        {
            mPoint.mVecY = 0;
            mPoint.mFlag = 50;
        }
        mFlag = 1;
    }
    
    /**
     * トークボタンを表示
     */
    private void drawTalk(Canvas _canvas)
    {
        // Text is drawn only once the window has finished opening (mFrame 25) and while its flag
        // is 0.
        if (mTalk.mFlag != 0 || mTalk.mFrame < 25)
        {
            return;
        }
        int shadow = 2;
        int talkCnt = mTalkCnt;
        
        fontPaint.setTextSize(27f);
        fontPaint.setColor(Color.WHITE);
        int talkEnd = mTalkList.length;
        // The page index is clamped so it never reads past the last page.
        if (mTalkCnt > mTalkMax)
        {
            talkCnt = mTalkMax;
        }
        for (int i = 0; i < 2; i++) // 影があるので二回
        {
            for (int line = 0; line < 4; line++)
            {
                if ((talkCnt * 4) + line < talkEnd)
                {
                    if (mTalkList[(talkCnt * 4) + line] != null)
                    {
                        _canvas.drawText(mTalkList[(talkCnt * 4) + line], 40 + shadow, ((line * 34) + 43 + shadow + mTalk.mDst.top), fontPaint);
                    }
                }
            }
            fontPaint.setColor(Color.rgb(25, 5, 5));
            shadow = 0;
        }
    }
    
    private void createWeaponNote(int _x)
    {
        /* ノート画面の作成 */
        ObjectButton wepNote = new ObjectButton(createWindowImage(640, 130, asloader.loadImage("Graphic/System/WindowNote.png")), 1, (SCREEN_X / 2) + (SCREEN_X * _x), 126f);
        // Builds the note for watchWeapon. With _x 0 it replaces the old note in place; with _x ±1
        // the new note starts one screen to that side and slides to the centre while the old one
        // slides off the other way.
        Canvas canvas = new Canvas(wepNote.mImg); // ノート画像のキャンバスを用意
        
        // Four 60×30 icons are cut from the bmpList entry 2 image at source y 0, 30, 180 and 150
        // and placed as labels at (60,50), (220,50), (430,50) and (60,85).
        Rect rect = new Rect(0, 0, 60, 30);
        Rect dst = new Rect(0, 0, 60, 30);
        dst.offsetTo(60, 50);
        canvas.drawBitmap(asloader.bmpList.get(2), rect, dst, null);
        
        int posY = 85;
        rect.offsetTo(0, 30);
        dst.offsetTo(220, 50);
        canvas.drawBitmap(asloader.bmpList.get(2), rect, dst, null);
        
        rect.offsetTo(0, 180);
        dst.offsetTo(430, 50);
        canvas.drawBitmap(asloader.bmpList.get(2), rect, dst, null);
        
        rect.offsetTo(0, 150);
        dst.offsetTo(60, posY);
        canvas.drawBitmap(asloader.bmpList.get(2), rect, dst, null);
        
        fontPaint.setTextSize(24f);
        fontPaint.setColor(Color.BLACK);
        // The name gets a black shadow 2 px down and right, then white text on top.
        canvas.drawText(wepSt[watchWeapon].itm.st.mName, 62f, 40f, fontPaint);
        fontPaint.setColor(Color.WHITE);
        canvas.drawText(wepSt[watchWeapon].itm.st.mName, 60f, 38f, fontPaint);
        
        fontPaint.setColor(Color.BLACK);
        int shadow = 2;
        // The stat lines are drawn twice like the name: a black shadow at +2, then white text. The
        // durability colour changes only in the second pass.
        for (int i = 0; i < 2; i++)
        {
            int posX = 125 + shadow;
            posY = 15 + 24 + 32 + shadow;
            fontPaint.setTextSize(22f);
            canvas.drawText(wepSt[watchWeapon].itm.st.mAtk + "", posX, posY, fontPaint);
            
            // Durability is shown as a percent of maxLife. For example, 30 of 200 gives 15%, which
            // turns yellow (below 40); 12 of 200 gives 6%, which turns pink (below 15).
            int per = (int)(wepSt[watchWeapon].itm.st.mLife * 100 / wepSt[watchWeapon].maxLife);
            if (i == 1)
            {
                if (per < 15) // 耐久度減少に応じた色の変化
                {
                    fontPaint.setColor(Color.rgb(255, 155, 180));
                }
                else if (per < 40)
                {
                    fontPaint.setColor(Color.rgb(255, 255, 180));
                }
            }
            canvas.drawText(wepSt[watchWeapon].itm.st.mLife + " (" + per + "%)", posX + 160, posY, fontPaint);
            if (i == 1)
            {
                fontPaint.setColor(Color.WHITE);
            }
            canvas.drawText(wepSt[watchWeapon].itm.st.mSpeed + "", posX + 370, posY, fontPaint);
            posY += 38;
            fontPaint.setTextSize(20f);
            canvas.drawText(wepSt[watchWeapon].itm.mSpecial, posX, posY, fontPaint);
            // White is set after each pass, so the second pass draws in white.
            fontPaint.setColor(Color.WHITE);
            shadow = 0;
        }
        
        if (_x != 0) // スライドなので既存の武具ノートを消す
        {
            if (mWeaponNote != null)
            {
                // The old note slides to the opposite side and is marked dead. The weapon sprite
                // and hand are rebuilt for the new weapon with the same grip calculation as the
                // constructor.
                mWeaponNote.slide(25, (SCREEN_X / 2) - (SCREEN_X * _x), mWeaponNote.mPosY);
                mWeaponNote.dead = true;
                mWeaponNote = null;
            }
            mWeaponNote = wepNote;
            mWeaponNote.slide(25, SCREEN_X / 2, mWeaponNote.mPosY);
            
            if (mWeapon != null)
            {
                mWeapon.mFlag = 50;
                mWeapon = null;
            }
            mWeapon = new ObjectRotate(createWeaponImage(wepSt[watchWeapon], 0.5, true), 1, 58, 138f, (float)(672f + (Math.sin(mFrame / 14f) * 2)), 0, 0);

            int[] handlePoint = asloader.loadNumbers("Data/Weapon/Handle" + wepSt[watchWeapon].mHandle + ".txt"); // 装着点入手
            Bitmap handle = asloader.loadImage("Graphic/Weapon/Handle" + wepSt[watchWeapon].mHandle + ".png");
            int handleH = handle.getHeight();
            handle.recycle();
            mWeapon.mDst.offsetTo(-mWeapon.mSize, (int)-(mWeapon.height - ((handleH - handlePoint[1]) * 0.5f))); // 装着点計算

            if (mHeroHand != null)
            {
                mHeroHand.mFlag = 99;
                mHeroHand = null;
            }
            mHeroHand = new ObjectButton(asloader.loadImage("Graphic/Character/Hand.png"), 1, 152f, 666f);
            // Frame 25 is set so the new hand needs no opening animation.
            mHeroHand.mFrame = 25;
        }
        else // 開いたばかりなのでスライド無し
        {
            // On first display any old note is closed and dropped at once, with no slide.
            if (mWeaponNote != null)
            {
                mWeaponNote.mFlag = 50;
                mWeaponNote.dead = true;
                mWeaponNote = null;
            }
            mWeaponNote = wepNote;
        }
        
        // Arrow flags are set only when more than one weapon is owned. Slot 0 hides the left
        // arrow, slot 2 hides the right arrow, and slot 1 checks each neighbour's wepFlag.
        if (wepCount > 1) // 矢印の点滅
        {
            switch (watchWeapon)
            {
                case 0:
                mSlide[0].mFlag = 50;
                mSlide[1].mFlag = 10;
                break;
                
                case 1:
                if (wepFlag[0] == 3)
                {
                    mSlide[0].mFlag = 10;
                }
                else
                {
                    mSlide[0].mFlag = 50;
                }
                if (wepFlag[2] == 3)
                {
                    mSlide[1].mFlag = 10;
                }
                else
                {
                    mSlide[1].mFlag = 50;
                }
                break;
                
                case 2:
                mSlide[0].mFlag = 10;
                mSlide[1].mFlag = 50;
                break;
            }
        }
        
        // Clears any pending slide request.
        wepChange = 0;
    }
    
    private boolean CharactorTalkEvent()
    {
        // Returns true when it has loaded a story talk. storyCnt is the sum of charaFlag[1] to
        // charaFlag[4].
        boolean no = false;
        int storyCnt = 0;
        for (int i = 0; i < 4; i++)
        {
            storyCnt += charaFlag[i + 1];
        }
        // ストーリーの進行条件を満たしていればストーリー会話を読み込む
        if (!(storyFlag >= 3 && (storyFlag >= 6 || storyCnt <= 0) && (storyFlag >= 9 || storyCnt <= 3) && (storyFlag >= 12 || storyCnt <= 6)))
        {
            mTalkList = asloader.loadSentence("Data/Talk/Tips/ShopTips/StoryTips" + storyFlag + ".txt");
            storyFlag++;
            // Reaching 3, 6, 9 or 12 sets requestFlag to 1, 2, 3 or 4 in turn.
            if (storyFlag == 3)
            {
                requestFlag = 1; // 新規依頼出現
            }
            else if (storyFlag == 6)
            {
                requestFlag = 2;
            }
            else if (storyFlag == 9)
            {
                requestFlag = 3;
            }
            else if (storyFlag == 12)
            {
                requestFlag = 4;
            }
            no = true;
        }
        return no;
    }
    
    @Override
    public void onDown(MotionEvent _event)
    {
        if (mFlag >= 'Y') // オプションが開かれているときはそっちの処理
        {
            // While an option state is active, every touch goes to touchOption, and a true result
            // schedules the move to the title scene.
            if (touchOption(mOption, mOptionDecide, (int)_event.getX(), (int)_event.getY()))
            {
                initFlag = true;
            }
        }
        else if (mFlag >= 3)
        {
            int x = (int)_event.getX();
            int y = (int)_event.getY();
            
            // While a result is pending, touches do nothing else; a tap dismisses the window only
            // once it has opened (mFrame at least 25), and update applies the reward.
            if (resultFlag > 0) // リザルトがある時
            {
                if (mResult != null)
                {
                    if (mResult.mWindow.mFrame >= 25)
                    {
                        Audio.sound(AudioControl.SE_OK, 0.8f, 1);
                        mResult.mFlag = 50;
                        resultFlag = 3;
                    }
                }
            }
            else if (!touchMenu(mMenu, x, y)) // メニューに触れなかったとき
            {
                // 武器のスライド
                if (mSlide[0].mDst.contains(x, y)) // 左矢印
                {
                    // The arrow reacts only when fully shown. The search goes to the nearest lower
                    // slot with wepFlag 3; if none is found, nothing changes.
                    if (mSlide[0].mFrame >= 25)
                    {
                        for (int i = watchWeapon - 1; 0 <= i; i--) // まだ見ぬ武具を探す
                        {
                            if (wepFlag[i] == 3)
                            {
                                watchWeapon = i;
                                wepChange = -1;
                                break;
                            }
                        }
                    }
                }
                else if (mSlide[1].mDst.contains(x, y))
                {
                    if (mSlide[1].mFrame >= 25)
                    {
                        // Same search toward higher slots, up to slot 2.
                        for (int i = watchWeapon + 1; i <= 2; i++) // まだ見ぬ武具を探す
                        {
                            if (wepFlag[i] == 3)
                            {
                                watchWeapon = i;
                                wepChange = 1;
                                break;
                            }
                        }
                    }
                }
                
                // 章表示関連
                else if (chapAdv != null && chapAdv.mDst.contains(x, y))
                {
                    // A tap on a banner toggles it: from its parked spot (mPosX at or beyond
                    // SCREEN_X) it slides to the centre; otherwise it slides back and hides its
                    // badge.
                    if (chapAdv.mPosX >= SCREEN_X)
                    {
                        chapAdv.slide(-1, (int)SCREEN_X / 2, chapAdv.mPosY);
                    }
                    else
                    {
                        chapAdv.slide(-1, (SCREEN_X * 1.5f) - 140f, chapAdv.mPosY);
                        if (mAdvNew != null)
                        {
                            mAdvNew.mFlag = 50;
                        }
                    }
                }
                else if (chapAdv != null && chapWep.mDst.contains(x, y))
                {
                    if (chapWep.mPosX >= SCREEN_X)
                    {
                        chapWep.slide(-1, (int)SCREEN_X / 2, chapWep.mPosY);
                    }
                    else
                    {
                        chapWep.slide(-1, (SCREEN_X * 1.5f) - 140f, chapWep.mPosY);
                        if (mWepNew != null)
                        {
                            mWepNew.mFlag = 50;
                        }
                    }
                }
                
                // オプションボタンを押した時
                else if (mButtonOption.mDst.contains(x, y))
                {
                    // Opens the options. The first open also sets tutorialFlag[12], which stops
                    // the pulsing hint in draw.
                    mFlag = 'Y';
                    Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1);
                    if (!tutorialFlag[12])
                    {
                        tutorialFlag[12] = true;
                    }
                }
                else if (mTalk != null && mTalk.mFlag == 0 && mTalk.mFrame == 25)
                {
                    // Each tap shows the next page. Passing the last page clamps the index, closes
                    // the window and sets mFlag to TUTORIAL. With mTalkMax 1, the second tap
                    // closes the window.
                    if (mTalkCnt <= mTalkMax)
                    {
                        mTalkCnt++;
                        mTalk.sizeUp(1);
                        Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1);
                        if (mTalkCnt > mTalkMax) // 表示し終わった
                        {
                            mTalkCnt = mTalkMax;
                            mTalk.mFlag = 50;
                            mFlag = TUTORIAL;
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void scroll(MotionEvent downEv, MotionEvent scrollEv, float _flingX, float _flingY)
    {
        // Swipes work in the menu states but not while the options are open.
        if (mFlag >= 3 && mFlag < 'Y')
        {
            // The right arrow's state is tested first, so the left-to-right swipe branch is
            // reached only while the right arrow's frame is below 25.
            if (mSlide[1].mFrame >= 25)
            {
                // Dragging more than 100 px to the left moves to the next higher owned slot.
                if (downEv.getX() - scrollEv.getX() > 100)
                {
                    for (int i = watchWeapon + 1; i <= 2; i++) // まだ見ぬ武具を探す
                    {
                        if (wepFlag[i] == 3)
                        {
                            watchWeapon = i;
                            wepChange = 1;
                            break;
                        }
                    }
                    // Moving the down point to the current position means the drag must travel
                    // another 100 px to change weapon again.
                    downEv.setLocation(scrollEv.getX(), scrollEv.getY());
                }
            }
            else if (mSlide[0].mFrame >= 25)
            {
                // Dragging more than 100 px to the right moves to the next lower owned slot.
                if (downEv.getX() - scrollEv.getX() < -100)
                {
                    for (int i = watchWeapon - 1; 0 <= i; i--) // まだ見ぬ武具を探す
                    {
                        if (wepFlag[i] == 3)
                        {
                            watchWeapon = i;
                            wepChange = -1;
                            break;
                        }
                    }
                    downEv.setLocation(scrollEv.getX(), scrollEv.getY());
                }
            }
        }
    }
}
