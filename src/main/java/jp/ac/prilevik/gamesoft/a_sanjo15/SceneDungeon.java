/*
 * Runs one dungeon room as a per-frame state machine held in the inherited mFlag, from searching
 * through encounters, battles, discovery events and retreat. startUp builds the backgrounds, hero
 * and icons over successive mCount values. update then dispatches to the handler for the current
 * mode, and taps arrive through onDown and scroll. battlerList holds the hero first and then the
 * enemies, and objItemList holds the dropped items; the handlers share both lists, the countdown
 * timers and the search counters. end copies the loot, progress and records back into the
 * SceneBase statics, and shutDown builds the SceneJointDungeon that follows.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Modes are plain numbers in mFlag, and update only runs the mode handlers while mFlag is 3 or
 * more. The dialog modes are written as the characters '2' and '3', which are the values 50 and
 * 51; someQuestion tests for those values.
 */
public class SceneDungeon extends SceneBase {

	/** ステータス :背景位置 */
	final float MOVE_GROUND = -8.0f;
	/**
	 * Per-frame X velocities of the three background layers: index 0 is the view, 1 the ground and
	 * 2 the front, so the front layer scrolls four times as fast as the view. changeSearch(true)
	 * sets them and changeSearch(false) zeroes them.
	 */
	final float MOVE_VIEW = -4.0f;
	final float MOVE_FRONT = -16.0f;

	/** ステータス :モード */
	final char SEARCH = 6;

	/**
	 * battleEnd derives the finish mode as mNum - 40, so a battler reporting 50 leads to LOSE (10)
	 * and one reporting 51 leads to VICTORY (11).
	 */
	final char ENCOUNT = 7; // 敵とエンカウント
	final char BATTLE = 8; // バトル中
	final char EVENT = 9; // イベント発生
	final char LOSE = 10; // 死亡表現
	final char VICTORY = 11; // 討伐表現
	final char ESCAPE = 12; // 帰還中

	/**
	 * bossEntry handles this mode; both the wanted path and the room-boss path of
	 * eventEntry/somethingEvent set it.
	 */
	final char ENTRY_BOSS = 20; // ボス/指名手配

	/** ステータス : バトルステータス */
	static final char HERO = 0;
	/**
	 * Passed as the kind argument of the ObjectBattler constructor; monsterEntry passes _boss + 1,
	 * which gives 1 for ordinary monsters and 2 for event bosses.
	 */
	static final char MOB = 1;

	/** ステータス : アクション */
	static final char ATTACK = 0;
	/**
	 * In attack an enemy's action value is split as action / 10 (the kind) and action % 10 (the
	 * level), so kinds 1 to 4 match action values 10 to 49.
	 */
	static final char SKILL_POWER = 1;
	static final char SKILL_CHAIN = 2;
	static final char SKILL_SPEED = 3;
	static final char SKILL_FIRE = 4;

	/**
	 * Because the kind is action / 10, the magic kinds match action values 200 to 239; for example
	 * action 213 gives MAGIC_FIRE at level 3.
	 */
	static final char MAGIC_BOLT = 20;
	static final char MAGIC_FIRE = 21;
	static final char MAGIC_RAY = 22;
	static final char MAGIC_JUDGE = 23;

	static final int SKILL_MAGIC = 200;

	/** ステータス :定数 */
	final int TIPS_MAX = 6;
	final int LOADING_COUNT = 5;
	/**
	 * Y coordinate of the floor: drops land at GROUND plus 0 to 50, damage numbers pop at GROUND -
	 * 12, and the fire-magic bomb effect is placed on it.
	 */
	static final int GROUND = 550;
	/**
	 * startUp maps the hero's speed onto this gauge scale, so a faster hero gets a smaller value.
	 */
	static final int GAUGE_MAX = 320;

	/**
	 * ATB gain handed to every battler when a fight starts; boss and wanted fights, meaning
	 * eventFlag of EVENT_BOSS or more, use the lower value.
	 */
	static final int NORMAL_BATTLE_ATB = 4;
	static final int BOSS_BATTLE_ATB = 2;

	/**
	 * Event codes: below 1000 a room discovery written as dungeon * 10 + room; 1000 to 1999 a boss
	 * guarding room code - 1000; 2000 and up a wanted monster whose index into wantedBoss is code
	 * - 2000. monsterEntry also loads Monster<code>.txt for these codes.
	 */
	final int EVENT_BOSS = 1000;
	final int EVENT_WANTED = 2000;

	/** 定数 : エフェクト */
	final double CRITICAL_RATE = 1.2f;
	/**
	 * startUp sets this to the hero's final attack value.
	 */
	static int PLAYER_ATK = 0;
	/**
	 * Scale given to event monsters in monsterEntry and the base size of the critical hit effect.
	 */
	final double MONSTER_SIZE = 4.0;

	/** 定数 : クリティカル */
	final char CHANCE_COUNT = 12;
	/**
	 * Thresholds on the cntCritical and cntGuard countdowns, which a tap sets to 20 and update
	 * lowers by 1 each frame. A value above 18 (20 or 19) lasts two updates and gives the special
	 * result; a value above 12 (20 down to 13) lasts eight updates and gives the normal one.
	 */
	final char CRITICAL_COUNT = 18;

	/** 定数 : 素材画像の読み込み先 */
	final String STR_DUNGEON = "Graphic/Dungeon/";
	final String STR_ITEM = "Graphic/Item/";
	final String STR_CHARA = "Graphic/Character/";
	final String STR_MOB = "Graphic/Monster/";

	/** ダンジョンのインスタンス */
	private StatesDungeon dungeon;
	/**
	 * Stats of the most recently loaded monster. monsterEntry overwrites it, so the guard, fire
	 * weakness, hardness, drop tables and exp used in attack, dropItem, weaponWear and
	 * victoryEvent always come from the last enemy loaded.
	 */
	private StatesMonster monster;
	/** ダンジョン画面のボタン定義 */
	private ObjectButton home;
	private ObjectButton speed;
	private ObjectButton stop;
	private ObjectButton tips;
	private ObjectButton catchNum;
	private ObjectButton iconMetal;
	private ObjectButton iconMat;
	private ObjectButton iconMoney;
	/** ダンジョンの背景定義 */
	private ObjectDungeonBack[] dungeonBack;
	/**
	 * Indexes 0 to 2 are the view, ground and front layers that startUp creates at mCount 5, 6 and
	 * 7.
	 */
	private ObjectBack dungeonHeader;
	/**
	 * The hero, also stored at index 0 of battlerList.
	 */
	private ObjectBattler battler;
	/** 検索中のメッセージ */
	private ObjectButton message;
	/** 発見メッセージ */
	private ObjectDialog findNew;
	/** 発見メッセージのイメージ */
	private ObjectRotate mEmotion;
	private ObjectRotate mIntensive;
	/** ボス/指名手配のアラートメッセージ */
	private ObjectButton mAlert;
	/** 探索完了時のダイアログ */
	private ObjectDialog complete;
	/** 帰還ボタンへ誘導する矢印 */
	private ObjectPointing mPoint;

	/** 各イベントフラグ */
	private boolean compFlag;
	/**
	 * compFlag stops searchDungeon from counting once the room is fully searched (lastBoss
	 * overrides this). escapeFlag is a retreat request that update or action consumes.
	 */
	private boolean escapeFlag; // 帰還する
	private boolean loseFlag; // 力尽きる
	/**
	 * Code of the active event, using the same ranges as EVENT_BOSS and EVENT_WANTED; 0 and 1 mean
	 * a discovery in the same dungeon or in another one.
	 */
	private int eventFlag;
	/**
	 * Keeps victoryEvent from dropping loot and granting exp more than once per win; battleEncount
	 * clears it.
	 */
	private boolean dropFlag;
	/**
	 * Code dungeon * 10 + room of the last discovered room, for example 32 for dungeon 3 room 2.
	 * roomEntry and shutDown read it.
	 */
	private int findRoom;
	/**
	 * Set in the final room so searching keeps counting after completion and end() does not save
	 * searchCnt.
	 */
	private boolean lastBoss;
	/**
	 * Ensures the completion dialog in searchDungeon opens at most once.
	 */
	private boolean messageFlag;

	/** ダンジョンの正式名称 */
	private String dunName;

	/** バトル中のアクター一覧 */
	private List<ObjectBattler> battlerList; // 主人公・敵を一時的に管理
	/** 落とし物たち */
	private List<ObjectItem> objItemList;

	/** 探索率関係 */
	private int searchCnt;
	/**
	 * perComplete is searchCnt * 100 / dungeon.mComp, capped at 100. nowComplete is the percentage
	 * at which the last event roll was made.
	 */
	private int perComplete;
	private int nowComplete;
	/** 発掘関係 */
	private int weaponLife;
	private int[] itemMetal;
	private int[] itemMat;
	/**
	 * Money from coins already picked up but not yet counted; update moves it into getMoney a
	 * little each frame.
	 */
	private int moneyPlan;
	private int getMetal;
	private int getMat;
	private int getMoney;

	/** その他もろもろ */
	private int talkNum;
	private int nowLife;
	private String[] tipsStr;
	/**
	 * When true, activeTimeBattle sets every enemy's mNum to 10, which makes them attack on their
	 * next action pass.
	 */
	static boolean ATKflag = false;

	/** 時間遷移用的なもの */
	private char cntGuard; // ガードした瞬間
	/**
	 * Tap countdowns: onDown sets 20, update lowers them to 0, and attack compares them with
	 * CHANCE_COUNT and CRITICAL_COUNT.
	 */
	private char cntCritical;
	/**
	 * Index of the first free-quest slot whose mFlag is false; update tries to fill it. It holds 4
	 * once all slots are taken.
	 */
	private int requestCnt;
	/**
	 * Ensure a weapon break and a death are each recorded at most once per scene.
	 */
	private boolean resBreakFlag;
	private boolean resDeadFlag;




	/**
	 * コンストラクタ
	 */
	SceneDungeon(boolean _joint, int _life, int _metal, int _mat,
			int[] _getMetal, int[] _getMat, int _money, int _talk,
			int _weaponLife) {
		// _joint selects whether loot, life and weapon durability carry over from the room before;
		// otherwise the counters start at zero.
		super();

		/** 背景を用意する */
		this.BG = new ObjectBack(SCREEN_X, 300,
				asloader.loadImage("Graphic/Back/BackDungeonFooter.png"));
		// Places the 300-pixel footer so its vertical position is 150 above the bottom of the
		// screen.
		this.BG.mPosY = SCREEN_Y - 150;
		this.dungeonHeader = new ObjectBack(SCREEN_X, 100,
				asloader.loadImage("Graphic/Back/BackDungeonHeader.png"));
		this.dungeonHeader.mPosY = 50;
		/** バトラーを登録する用のリストと落とし物を管理するリスト */
		this.battlerList = new ArrayList<ObjectBattler>();
		this.objItemList = new ArrayList<ObjectItem>();
		/** ダンジョンのパラメータを読み込む */
		this.monster = new StatesMonster();
		this.dungeon = new StatesDungeon();
		// Loads the room file named by the selected dungeon and room, for example
		// Data/Dungeon/Dungeon2/DungeonRoom3.txt for dungeon 2 room 3.
		this.dungeon.setDungeon(asloader.loadDungeon("Data/Dungeon/Dungeon"
				+ SceneBase.dungeonSelect + "/DungeonRoom"
				+ SceneBase.roomSelect + ".txt"));

		// 武器の性能により発見率を変更
		this.dungeon.mFind = (int) (this.dungeon.mFind * SceneBase.wepSt[SceneBase.wepSelect].itm.mDropMetal / 165f);

		/** 探索済み割合を用意する */
		this.searchCnt = SceneBase.dungeonComp[dungeonSelect][roomSelect];
		// Integer percentage of the room already searched; for example 150 of a required 600 gives
		// 25.
		this.perComplete = this.searchCnt * 100 / dungeon.mComp;
		// A room completed on an earlier visit starts at 100 percent with compFlag and messageFlag
		// set, so it neither counts further nor shows the completion dialog again.
		if (this.perComplete >= 100) {
			this.perComplete = 100;
			this.nowComplete = 100;
			this.compFlag = true;
			this.messageFlag = true;
		}
		String[] roomNames = asloader
				.loadSentence("Data/Dungeon/Dungeon.txt");
		// The dungeon's display name, indexed by dungeonSelect.
		this.dunName = roomNames[SceneBase.dungeonSelect];

		/** ボタン類を作成する */
		this.home = new ObjectButton(
				asloader.loadImage("Graphic/Button/ButtonRetreat.png"), 1.0,
				SCREEN_X / 2, SCREEN_Y - 155);
		this.speed = new ObjectButton(
				asloader.loadImage("Graphic/Button/ButtonSpeedUp.png"), 1.0,
				100, SCREEN_Y - 155);
		// The speed image is a strip of two frames side by side. Halving the width, size and
		// rectangles shows only the left frame, and onDown shifts mSrc by width to show the right
		// frame while the button is on.
		this.speed.width /= 2;
		this.speed.mSize /= 2;
		this.speed.mDst.offsetTo(0, 0);
		this.speed.mDst.right /= 2;
		this.speed.mSrc.right /= 2;
		this.stop = new ObjectButton(
				asloader.loadImage("Graphic/Button/ButtonStop.png"), 1.0,
				SCREEN_X - 100, SCREEN_Y - 155);
		// Same two-frame setup for the stop button; its mSub is 1 while the game is paused.
		this.stop.width /= 2;
		this.stop.mSize /= 2;
		this.stop.mDst.offsetTo(0, 0);
		this.stop.mDst.right /= 2;
		this.stop.mSrc.right /= 2;

		/** アイテムの変数を用意する */
		// 武器の耐久値を復活 / 持ち越し
		if (_weaponLife == 0)
			this.weaponLife = SceneBase.wepSt[SceneBase.wepSelect].itm.st.mLife;
		else
			this.weaponLife = _weaponLife;
		// 発掘先リスト / 発掘数
		this.itemMetal = new int[SceneBase.carryMetal.length];
		this.itemMat = new int[SceneBase.carryMat.length];
		this.moneyPlan = 0;
		// 読み込み
		if (_joint) {
			this.getMetal = _metal;
			this.getMat = _mat;
			this.getMoney = _money;
			this.itemMetal = _getMetal;
			this.itemMat = _getMat;
			this.nowLife = _life;
		} else {
			this.getMetal = 0;
			this.getMat = 0;
			this.getMoney = 0;
			this.nowLife = 0;
		}

		/** 敗北フラグを書き戻す */
		this.loseFlag = false;
		// ATKflag is static, so it is cleared here to keep a stale value from making enemies
		// attack as soon as this scene starts.
		ATKflag = false;

		/** Tipsを表示する */
		this.tips = new ObjectButton(Bitmap.createBitmap(1, 1,
				Bitmap.Config.ARGB_8888), 1.0, SCREEN_X, SCREEN_Y - 26);
		// drawTips indexes this array by tips.mNum, which updateTips wraps modulo TIPS_MAX, so the
		// file needs at least six lines.
		this.tipsStr = new String[TIPS_MAX];
		this.tipsStr = asloader.loadSentence("Data/Talk/Tips/DungeonTips.txt");
		// The random start index can be 0 to 5, and updateTips then cycles through all of them.
		if (tutorialFlag[1]) {
			this.tips.mNum = (int) (Math.random() * TIPS_MAX);
		}

		/** 依頼のフラグを書き戻す */
		for (int i = 0; i < 4; i++) {
			// Takes the first free-quest slot that is not active; if all four are active,
			// requestCnt keeps its default 0. Clearing wantedBoss[35] makes wanted event 2035
			// available again.
			if (!freeQuest[i].mFlag) {
				this.requestCnt = i;
				this.resBreakFlag = false;
				this.resDeadFlag = false;
				wantedBoss[35] = false;
				break;
			}
		}


		/** 最終ダンジョンでは探索率を0から始める */
		if (SceneBase.dungeonSelect == 8 && SceneBase.roomSelect == 7) {
			// The final room restarts from 0 on every visit, and lastBoss keeps it counting past
			// completion.
			this.searchCnt = 0;
			this.nowComplete = this.searchCnt;
			this.perComplete = this.searchCnt;
			this.lastBoss = true;
		}

		// Passed to SceneJointDungeon on a normal exit; end() changes it to 100 after a loss.
		this.talkNum = 4;
	}



	/**
	 * 削除フラグの立ったバトラーとアイテムをリストから外す
	 */
	private synchronized void removeCheckLocalList() {
		// Starts at 1, so slot 0 (the hero, added first in startUp) is never removed. Stepping i
		// back checks the entry that slides into a removed index.
		for (int i = 1; i < battlerList.size(); i++) {
			// An mFlag of 99 marks an entry for removal; getItem sets it on collected items and
			// victoryEvent on defeated enemies.
			if (battlerList.get(i).mFlag == 99) {
				battlerList.remove(i--);
			}
		}
		// Items have no fixed slot, so the scan starts at 0.
		for (int i = 0; i < objItemList.size(); i++) {
			if (objItemList.get(i).mFlag == 99) {
				objItemList.remove(i--);
			}
		}
	}

	/**
	 * ダンジョン画面に表示されるUIを描画
	 *
	 * @param _canvas
	 */
	private void drawDungeonUI(Canvas _canvas) {
		/** アイテムの獲得数/探索率の描画 **/
		int off = 2;
		// Pads to three characters, so 7 becomes "  7" and the text keeps its width.
		String dst = String.format("%3d", perComplete);
		fontPaint.setColor(Color.BLACK);
		// catchNum's bitmap is cleared and its counters redrawn every frame, so old digits never
		// show through.
		Canvas can = new Canvas(catchNum.mImg);
		can.drawColor(0, PorterDuff.Mode.CLEAR);
		// Two passes: the first draws black text 2 pixels down and right as a shadow, then off
		// becomes 0 and the colour white for the visible text.
		for (int i = 0; i < 2; i++) {
			fontPaint.setTextSize(50f);
			_canvas.drawText((dunName), 20 + off, 50 + off, fontPaint);
			fontPaint.setTextSize(30f);
			_canvas.drawText((dungeon.mName), 20 + off, 86 + off, fontPaint);
			fontPaint.setTextSize(40f);
			_canvas.drawText("探索率", 20 + off, 720 + off, fontPaint);
			fontPaint.setTextSize(25f);
			_canvas.drawText(dst + " / " + "100" + "%", 150 + off, 710 + off,
					fontPaint);
			fontPaint.setTextSize(30f);
			can.drawText(getMetal + "", 50 + iconMetal.mPosX + off, 40 + off,
					fontPaint);
			can.drawText(getMat + "", 50 + iconMat.mPosX + off, 40 + off,
					fontPaint);
			can.drawText(getMoney + "", 50 + iconMoney.mPosX + off,
					40 + off, fontPaint);
			fontPaint.setColor(Color.WHITE);
			off = 0;
		}

		Paint so = new Paint();
		so.setColor(Color.WHITE);
		// The search bar grows 3.5 pixels per percent, from x 160 to 510 at 100 percent.
		_canvas.drawRect(160, 720, 160 + 3.50f * perComplete, 730, so);
		// bmpList index 3 is SearchGauge.png, the fourth image loadListImage adds in startUp at
		// mCount 13.
		_canvas.drawBitmap(asloader.bmpList.get(3), 150, 720,
				null);
		/** 主人公のＬｖ表記 **/
		if (battler.alpha == 25) {
			fontPaint.setTextSize(24f);
			String str = "Lv." + advLv;
			// Moves the text six pixels left per character to roughly centre it on a quarter of
			// the screen width.
			int LEFT = SCREEN_X / 4 - str.length() * 6;
			fontPaint.setColor(Color.BLACK);
			_canvas.drawText(str, LEFT + 2, 352, fontPaint);
			fontPaint.setColor(Color.WHITE);
			_canvas.drawText(str, LEFT, 350, fontPaint);
		}
	}

	/**
	 * チップス描画
	 *
	 * @param canvas
	 */
	private void drawTips(Canvas canvas) {
		// Shadow first, 2 pixels offset in black, then the white text over it.
		if (this.tips != null) {
			this.fontPaint.setTextSize(30f);
			this.fontPaint.setColor(Color.BLACK);
			canvas.drawText(this.tipsStr[this.tips.mNum], this.tips.mPosX + 2,
					this.tips.mPosY + 2, this.fontPaint);
			this.fontPaint.setColor(Color.WHITE);
			canvas.drawText(this.tipsStr[this.tips.mNum], this.tips.mPosX,
					this.tips.mPosY, this.fontPaint);
		}
	}

	/**
	 * 選択されたダンジョンの全エリア制覇で値が変更される
	 */
	private void dungeonCollection() {
		// Runs once per scene, when the search count reaches the room's requirement and compFlag
		// is still false. It adds a record of dungeon, room and dungeon.result to resultList.
		if (searchCnt >= dungeon.mComp && compFlag == false) {
			searchCnt = dungeon.mComp;
			States result = new States();
			result.mLife = SceneBase.dungeonSelect;
			result.mAtk = SceneBase.roomSelect;
			result.mSpeed = dungeon.result;
			resultList.add(result);
			lastBoss = false;
			resDungeon++;
			// size is the number of rooms in the dungeon. A room counts as complete when its saved
			// progress meets its requirement; the current room is checked against searchCnt
			// because end() has not yet saved it.
			int size = asloader.loadNumber("Data/Dungeon/Dungeon"
					+ SceneBase.dungeonSelect + "/DungeonRoom.txt");
			int cnt = 0;
			for (int i = 0; i < size; i++) {
				if (SceneBase.dungeonComp[SceneBase.dungeonSelect][i] >= asloader.loadNumber("Data/Dungeon/Dungeon"
						+ SceneBase.dungeonSelect
						+ "/DungeonRoom"
						+ i + ".txt")) {
					cnt++;
				} else if (i == SceneBase.roomSelect && searchCnt >= asloader.loadNumber("Data/Dungeon/Dungeon"
						+ SceneBase.dungeonSelect
						+ "/DungeonRoom"
						+ i + ".txt")) {
					cnt++;
				}
			}
			// All rooms done adds a dungeon record; for example three rooms with two saved full
			// and this one just finished gives cnt 3.
			if (size == cnt) {
				States result2 = new States();
				result2.mLife = 20;
				result2.mAtk = SceneBase.dungeonSelect;
				result2.mSpeed = 12;
				resultList.add(result2);
				// Milestone records are added when resDungeon is a multiple of 10 or exactly 66,
				// with mSpeed = resDungeon / 10 + 1, for example 4 at 30. This check runs before
				// the second increment and the outer one after it, so both values are tested.
				if (resDungeon % 10 == 0 || resDungeon == 66) {
					States result3 = new States();
					result3.mLife = 50;
					result3.mAtk = resDungeon;
					result3.mSpeed = resDungeon / 10 + 1;
					resultList.add(result3);
				}
				resDungeon++;
			}
			if (resDungeon % 10 == 0 || resDungeon == 66) {
				States result2 = new States();
				result2.mLife = 50;
				result2.mAtk = resDungeon;
				result2.mSpeed = resDungeon / 10 + 1;
				resultList.add(result2);
			}
			compFlag = true;
		}
	}

	/**
	 * バトラーの行動を処理する
	 *
	 * @param _obj
	 */
	private void action(ObjectBattler _obj) {
		// mNum is a request posted by the battler: 9 asks to escape, 10 to attack, and 50 or 51
		// report the end of the fight.
		switch (_obj.mNum) {
		case 9:
			// The escape runs only while the requesting battler is on the left half of the screen;
			// mNum is cleared either way.
			if (escapeFlag && _obj.mPosX < SCREEN_X / 2) {
				escape(_obj);
			}
			_obj.mNum = 0;
			break;
		case 10:
			attack(_obj);
			break;
		case 50:
			battleEnd(_obj);
			break;
		case 51:
			battleEnd(_obj);
			break;
		}
	}

	/**
	 * Every battler in the list other than _obj is hit, so the hero strikes each enemy. Base
	 * damage is mAtk scaled by a random factor between 1 - off1 and 1 + off1, where off1 = mSpeed
	 * / 500; for example mAtk 100 and mSpeed 100 give 80 to 120.
	 */
	private void attack(ObjectBattler _obj) {
		for (int i = 0; i < battlerList.size(); i++) {
			if (battlerList.get(i) != _obj) {
				double off1 = _obj.st.mSpeed / 500.0;
				int att = (int) (_obj.st.mAtk * (Math.random() * off1 * 2 + (1 - off1)));
				int kind = 4;
				int fire = 0;
				// Hero swing: a tenth-strength drop roll, the tap-timed critical, the monster's
				// guard, weapon wear and fire damage.
				if (_obj == battler) {
					// 攻撃時のアイテムドロップ判定
					dropItem(battlerList.get(i), 10, true);

					// A tap on the enemy within the last eight updates gives a 1.2 multiplier, and
					// a tap within two updates gives 1.4 along with a screen flash.
					if (cntCritical > CHANCE_COUNT) {
						resCritical++;
						double off2 = 1.2;
						if (cntCritical > CRITICAL_COUNT) {
							GameRun.flash_col = 0;
							GameRun.flash_pow = 120;
							ObjectButton critIcon = new ObjectButton(
									asloader.loadImage(STR_DUNGEON
											+ "FontSPCritical.png"), 1.0,
									battlerList.get(i).mPosX
											+ 0,
									battlerList.get(i).mPosY
											+ 0);
							critIcon.mFlag = 38;
							critIcon.mVecY = -3;
							critIcon.mFrame = 25;
							off2 += 0.2;
							kind = 7;
						} else {
							ObjectButton critIcon = new ObjectButton(
									asloader.loadImage(STR_DUNGEON
											+ "FontCritical.png"), 1.0,
									battlerList.get(i).mPosX
											+ 0,
									battlerList.get(i).mPosY
											+ 0);
							critIcon.mFlag = 38;
							critIcon.mVecY = -3;
							critIcon.mFrame = 25;
							kind = 5;
						}
						// 威力計算
						att = (int) (att * off2) - monster.mGuard;
						ef.SetHitAttack(
								battlerList.get(i).mPosX,
								battlerList.get(i).mPosY
										+ (battlerList.get(i).mScale / 2),
								off2, MONSTER_SIZE * off2, 1);
						// The guard is subtracted after the multiplier; for example 100 * 1.4 - 30
						// gives 110. A negative result becomes a fixed 2 with a metal clang, and a
						// result of exactly 0 stays 0.
						if (att < 0) {
							att = 2;
							Audio.sound(AudioControl.SE_METAL, 0.8f, 0.6f);
							for (int j = 0; j < 6; j++) {
								ef.sprite(battlerList.get(i).mPosX,
										battlerList.get(i).mPosY
												+ (battlerList.get(i).mScale / 2),
										1.0 + Math.random() * 2.0,
										3.14 + Math.random() * 2.0,
										1); // GUARD
							}
						} else {
							Audio.sound(AudioControl.SE_CRITICAL, 0.9f + (float) off2, 1.0f);
						}
					} else {
						att = att - monster.mGuard;
						ef.SetHitAttack(
								battlerList.get(i).mPosX,
								battlerList.get(i).mPosY
										+ (battlerList.get(i).mScale / 2),
								0.0, 3.0, 0);
						if (att < 0) {
							att = 1;
							Audio.sound(AudioControl.SE_METAL, 0.8f, 0.6f);
							for (int j = 0; j < 6; j++) {
								ef.sprite(battlerList.get(i).mPosX,
										battlerList.get(i).mPosY
												+ (battlerList.get(i).mScale / 2),
										1.0 + Math.random() * 2.0,
										3.14 + Math.random() * 2.0,
										1); // GUARD
							}
						} else {
							Audio.sound(AudioControl.SE_HIT, 0.8f, 1.0f);
						}
					}
					// Each hero swing uses up the critical window, whether a critical was landed
					// or not.
					cntCritical = 0;

					weaponWear();
					// 武器の属性攻撃を反映させる
					fire = ((SceneBase.wepSt[SceneBase.wepSelect].itm.mFire - 100) * att) / 100;
					// Fire damage is the share of att above a weapon mFire of 100; for example
					// mFire 150 and att 40 give 20. A monster whose mFire is false takes a tenth,
					// so 20 becomes 2. Values below 100 give negative fire, which is raised to 0
					// further down.
					if (!monster.mFire) {
						fire = (int) (fire / 10);
					}
					// resDamage keeps the largest single hero hit.
					if (resDamage < att + fire) {
						resDamage = att + fire;
					}
				} else {
					// Enemy action split: for example action 13 gives kind 1 (power skill) at
					// level 3.
					int actnum = _obj.action / 10;
					int actlv = _obj.action % 10;
					// The weapon's fire value lowers enemy fire damage: mFire 150 gives a rate of
					// 0.5, and 200 or more gives 0.
					double fireRate = Math
							.max((200 - SceneBase.wepSt[SceneBase.wepSelect].itm.mFire) / 100.0f,
									0.0f);
					switch (actnum) {
					case 0:
						Audio.sound(AudioControl.SE_HIT, 0.8f, 0.7f);
						ef.SetTakeDamage(battlerList.get(i).mPosX,
								battlerList.get(i).mPosY, 0.0, 3.0);
						break;
					case 1:
						kind = 8;
						Audio.sound(AudioControl.SE_CRITICAL, 1.0f, 0.7f);
						ef.SetTakeDamage(battlerList.get(i).mPosX,
								battlerList.get(i).mPosY, 1.0 + actlv * 0.3, 3 + actlv * 3);
						_obj.action = 0;
						break;
					// The chain skill lowers its level digit after each use, for example 23, then
					// 22, then 21, then 20.
					case 2:
						if (_obj.action % 10 != 0)
							_obj.action--;
						break;
					case 3:
						_obj.action = 0;
						if (_obj.action % 10 != 0)
							_obj.action--;
						break;
					// Breath turns the whole hit into fire, which fireRate has already scaled.
					case 4: // ブレス
						fire = (int) (att * fireRate);
						att = 0;
						break;
					case MAGIC_BOLT:
						ef.flare(battler.mPosX, battler.mPosY, 2.0 + 0.4
								* actlv, 1);
						Audio.sound(AudioControl.SE_BOMB, 0.8f, 1.4f);
						break;
					case MAGIC_FIRE:
						ef.bomb(battler.mPosX, GROUND, 2.0 + 0.4 * actlv);
						Audio.sound(AudioControl.SE_BOMB, 0.8f, 1.0f);
						fire = (int) (att * fireRate);
						att = 0;
						break;
					case MAGIC_RAY:
						GameRun.flash_col = 1;
						GameRun.flash_pow = 100;
						break;
					case MAGIC_JUDGE:
						GameRun.flash_col = 0;
						GameRun.flash_pow = 200;
						kind = 8;
						break;
					}
					// Compound assignment casts back to int, so the product is truncated.
					att *= _obj.ATKrate;
					fire *= _obj.ATKrate;

					// A tap on the hero within two updates blocks all damage; within eight updates
					// it halves damage, for example 31 to 15. Both cases wear the weapon.
					if (cntGuard > CRITICAL_COUNT) {
						resGuard++;
						att = 0;
						fire = 0;
						GameRun.flash_col = 0;
						GameRun.flash_pow = 120;
						Audio.sound(AudioControl.SE_METAL, 1.2f, 0.6f);
						ObjectButton guardIcon = new ObjectButton(asloader.loadImage(STR_DUNGEON + "FontSPGuard.png"), 1.0, battler.mPosX, battler.mPosY);
						guardIcon.mFlag = 38;
						guardIcon.mVecY = -3f;
						guardIcon.mFrame = 25;
						weaponWear();
					} else if (cntGuard > CHANCE_COUNT) {
						resGuard++;
						att /= 2;
						fire /= 2;
						Audio.sound(AudioControl.SE_METAL, 0.6f, 0.6f);
						ObjectButton guardIcon = new ObjectButton(asloader.loadImage(STR_DUNGEON + "FontGuard.png"), 1.0, battler.mPosX, battler.mPosY);
						guardIcon.mFlag = 38;
						guardIcon.mVecY = -3f;
						guardIcon.mFrame = 25;
						weaponWear();
					}
					// Guard sparks when nothing is left of the physical damage.
					if (att <= 0) { // GUARD
						for (int j = 0; j < 6; j++) {
							ef.sprite(battlerList.get(i).mPosX,
									battlerList.get(i).mPosY, 1.0 + Math.random()
											* 2.0, Math.random() * 2.0 - 2.0,
									0);
						}
					}
				}
				if (fire < 0) {
					fire = 0;
				}
				// Damage builds up in the target's mSub; getItem heals by subtracting from the
				// same field.
				battlerList.get(i).mSub += att;
				battlerList.get(i).mSub += fire;
				// A pure fire hit shows one orange number; otherwise a white number is shown, with
				// the fire number in orange to its right at 12 pixels per digit.
				if (att == 0 && fire > 0) {
					fn.popMessage(battlerList.get(i).STATES_X, GROUND - 12, kind, fire + "", Color.rgb(255, 72, 0));
				} else {
					fn.popMessage(battlerList.get(i).STATES_X, GROUND - 12, kind, att + "", Color.WHITE);
					if (fire > 0) {
						fn.popMessage(battlerList.get(i).STATES_X + ((att + "").length() * 12), GROUND, kind - 1, fire + "", Color.rgb(255, 72, 0));
					}
				}
				// Cleared after every hit by any attacker, so a hero swing also ends a pending
				// guard window.
				cntGuard = 0;
			}
		}
		_obj.mNum = 0;
	}

	/**
	 * バトルを発生させる
	 */
	private void battleEncount() {
		// The fight starts only when exactly two battlers report mFlag 30; changeSearch(false)
		// sets the hero to 30.
		int battleStart = 0;
		for (int i = 0; i < battlerList.size(); i++) {
			if (battlerList.get(i).mFlag == 30) {
				battleStart++;
			}
		}
		if (battleStart == 2) {
			mFlag = BATTLE;
			cntCritical = 0;
			dropFlag = false;
			for (int i = 0; i < battlerList.size(); i++) {
				battlerList.get(i).mFlag = 1;
				// A boss or wanted fight, meaning eventFlag of 1000 or more, gets the slower ATB
				// gain.
				if (eventFlag >= EVENT_BOSS) {
					battlerList.get(i).changeATBGain(BOSS_BATTLE_ATB);
				} else {
					battlerList.get(i).changeATBGain(NORMAL_BATTLE_ATB);
				}
			}
			ATKflag = false;
		}
	}

	/**
	 * バトル中シーンの処理
	 */
	private void activeTimeBattle() {
		// Requests are handled first; then ATKflag makes every enemy attack and is cleared once an
		// enemy is found.
		for (int i = 0; i < battlerList.size(); i++) {
			action(battlerList.get(i));
		}
		if (ATKflag) {
			for (int i = 0; i < battlerList.size(); i++) {
				if (battlerList.get(i) != battler) {
					battlerList.get(i).mNum = 10;
					ATKflag = false;
				}
			}
		}
	}

	/**
	 * バトルの終了処理
	 *
	 * @param _obj
	 */
	private void battleEnd(ObjectBase _obj) {
		int off = 55;
		for (int i = 0; i < battlerList.size(); i++) {
			if (battlerList.get(i) != _obj)
				battlerList.get(i).mNum = 30;
		}
		// mNum 50 gives LOSE (10) and 51 gives VICTORY (11); the other battlers get mNum 30.
		mFlag = (char) (_obj.mNum - 40);
		_obj.mNum = 0;
		resKill++;
		// Kill records: the first kill, every 100th below 1000, and every 200th after that; for
		// example 300 takes the second branch and 1200 the third.
		if (resKill == 1) {
			States pt = new States();
			pt.mLife = off;
			pt.mAtk = resKill;
			pt.mSpeed = (int) (1000 + 16 * Math.random());
			resultList.add(pt);
		} else if (resKill % 100 == 0 && resKill < 1000) {
			States pt = new States();
			pt.mLife = off;
			pt.mAtk = resKill;
			// Gives 1, 11 or 21; when it is 1, the truncating += adds 0 or 1, so the possible
			// values are 1, 2, 11 and 21.
			pt.mSpeed = (int) (3 * Math.random()) * 10 + 1;
			if (pt.mSpeed < 10) {
				pt.mSpeed += 2 * Math.random();
			}
			resultList.add(pt);
		} else if (resKill % 200 == 0) {
			States pt = new States();
			pt.mLife = off;
			pt.mAtk = resKill;
			pt.mSpeed = (int) (5 * Math.random() + 1);
			resultList.add(pt);
		}
	}

	/**
	 * ボス/指名手配の登場演出
	 */
	private void bossEntry() {
		// mCount counts frames of the alert. Wanted monsters (except 2035) show the alert for 30
		// frames with flashes at 5 and 25; bosses show it for 50 frames with flashes at 5 and 12.
		mCount++;
		if (eventFlag >= EVENT_WANTED && eventFlag != 2035) {
			ef.select(mAlert.mPosX, mAlert.mPosY, 1.0 + (Math.random() * 3.0),
					Math.random() * 6.28, (char) 0);
			if (mCount > 30) {
				mAlert.slide(25, -SCREEN_X / 2, mAlert.mPosY);
				mFlag = ENCOUNT;
				Audio.stopBGM(true);
				// These wanted codes use the area-boss music; all other wanted codes use the
				// wanted theme.
				if (eventFlag == 2008 || eventFlag == 2013 || eventFlag == 2018
						|| eventFlag == 2022 || eventFlag == 2023
						|| eventFlag == 2024 || eventFlag == 2028
						|| eventFlag == 2030 || eventFlag == 2031
						|| eventFlag == 2034) {
					Audio.loadBGM("AreaBoss");
				} else {
					Audio.loadBGM("Wanted");
				}
				Audio.startBGM();

				// mFlag is now ENCOUNT, so bossEntry stops running and battleEncount waits for
				// both battlers.
				mCount = 15;
			}
			if (mCount == 5 || mCount == 25) {
				GameRun.flash_col = 2;
				GameRun.flash_pow = 150;
			}
		} else {
			ef.select(mAlert.mPosX, mAlert.mPosY, 2.0 + (Math.random() * 5.0),
					Math.random() * 6.28, (char) 1);
			if (mCount > 50) {
				mAlert.slide(25, -SCREEN_X / 2, mAlert.mPosY);
				mFlag = ENCOUNT;
				mCount = 15;
			}
			if (mCount == 5 || mCount == 12) {
				GameRun.flash_col = 1;
				GameRun.flash_pow = 180;
			}
		}
	}

	/**
	 * とりあえずマウスなりタッチなり押された場所にあるアイテムを拾う
	 *
	 * @param _event
	 */
	private synchronized void catchItem(MotionEvent _event) {
		// Item numbers: below 0 are coins (minus the denomination), below 100 food flies to the
		// hero, below 1000 metal, and the rest material. Items with mFlag 11 are skipped.
		// Taps come on the UI thread; holding the scene, as removeCheckLocalList does on the game
		// thread, keeps the list from shrinking under the loop.
		if (objItemList.size() > 0) {
			// マウスイベントの座標を取得
			int mx = (int) _event.getX();
			int my = (int) _event.getY();
			// size is read once; the synchronized method keeps removeCheckLocalList from shrinking
			// the list during the loop.
			int size = objItemList.size();
			for (int i = 0; i < size; i++) {
				// カーソルの座標にアイテムが存在したら
				if (objItemList.get(i).mPickUp.contains(mx, my)) {
					if (objItemList.get(i).mFlag != 11) {
						if (objItemList.get(i).mNum < 0) {
							objItemList.get(i).setVec(iconMoney.mPosX,
									iconMoney.mPosY);
						} else if (objItemList.get(i).mNum < 100) {
							objItemList.get(i).setVec(battler.mPosX,
									battler.mPosY);
						} else if (objItemList.get(i).mNum < 1000) {
							objItemList.get(i).setVec(iconMetal.mPosX,
									iconMetal.mPosY);
						} else {
							objItemList.get(i).setVec(iconMat.mPosX,
									iconMat.mPosY);
						}
						// Every item under the touch point is sent flying, and each plays the
						// pickup sound.
						Audio.sound(AudioControl.SE_CATCH, 0.6f, 1.2f);
					}
				}
			}
		}
	}

	/**
	 * 探索中と停止中を切り替える
	 *
	 * @param _change
	 */
	private void changeSearch(boolean _change) {
		// true resumes scrolling, sets the hero to mFlag 2 and gives every ITEM object in the
		// shared objList mSub 10. false stops the layers, sets the hero to 30 for battleEncount
		// and gives items mSub 0.
		if (_change) {
			mFlag = SEARCH;
			message.mFlag = 10;
			battler.mFlag = 2;
			dungeonBack[0].mVecX = MOVE_VIEW;
			dungeonBack[1].mVecX = MOVE_GROUND;
			dungeonBack[2].mVecX = MOVE_FRONT;
			dungeonBack[2].mFlag = 10;
			for (int i = 0; i < ObjectBase.objList.size(); i++) {
				if (ObjectBase.objList.get(i).getType() == ObjectBase.type.ITEM) {
					ObjectBase.objList.get(i).mSub = 10;
				}
			}
		} else {
			message.mFlag = 50;
			battler.mFlag = 30;
			for (int i = 0; i < 3; i++) {
				dungeonBack[i].mVecX = 0;
			}
			dungeonBack[2].mFlag = 7;
			for (int i = 0; i < ObjectBase.objList.size(); i++) {
				if (ObjectBase.objList.get(i).getType() == ObjectBase.type.ITEM) {
					ObjectBase.objList.get(i).mSub = 0;
				}
			}
		}
	}

	/*
	 * アイテムのイメージを作り出す
	 */
	private Bitmap createItemImage(int _num) {
		// アイテム種類 && 使用画像のよみこみ
		Rect srcRect, dstRect;
		int sheet;
		int size;
		// Picks the sheet and cell from the item number; for example 105 is metal cell 5 at x 320
		// on sheet 1, and 1003 is material cell 3 at x 144 on sheet 2.
		if (_num < 100) {
			// 食料品
			srcRect = new Rect(0, 0, 48, 48);
			dstRect = new Rect(0, 0, 48, 48);
			sheet = 0;
			srcRect.offsetTo(_num * 48, 0);
			size = 48;
		} else if (_num < 1000) {
			// 発掘品
			srcRect = new Rect(0, 0, 64, 64);
			dstRect = new Rect(0, 0, 64, 64);
			sheet = 1;
			srcRect.offsetTo((_num % 100) * 64, 0);
			size = 64;
		} else {
			// 素材
			srcRect = new Rect(0, 0, 48, 48);
			dstRect = new Rect(0, 0, 48, 48);
			sheet = 2;
			srcRect.offsetTo((_num % 1000) * 48, 0);
			size = 48;
		}
		Bitmap itemBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas itemCanvas = new Canvas(itemBmp);
		itemCanvas.drawBitmap(asloader.bmpList.get(sheet), srcRect, dstRect, null);
		return itemBmp;
	}

	/**
	 * ドロップ率からアイテムを決めてobjItemListに追加する。_perが1のときはお金も落とす
	 */
	private void dropItem(ObjectBase _obj, int _per, boolean _flag) {
		// 取れる素材
		double mul = SceneBase.wepSt[SceneBase.wepSelect].itm.mDropMat / 175f;
		for (int i = 0; i < monster.dropSeed; i++ ) {
			// The chance is mDropPer * mul percent divided by _per; for example a rate of 30 gives
			// 30 percent on a kill (_per 1) and 3 percent on a hit (_per 10).
			if (monster.mDropPer[i] * mul > (Math.random() * 100) * _per) {
				objItemList.add(new ObjectItem(createItemImage(monster.mDrop[i]), 1.0, _obj.mPosX, _obj.mPosY, (int)(GROUND+(Math.random() * 50)), monster.mDrop[i]));
			}
		}
		// お金
		if (_per == 1) {
			int mon = monster.gold;
			int s = 10000;
			double coinScale = 3.0;
			while (mon > 0) {
				for (int i = 0; i < mon / s; i++) {
					objItemList.add(new ObjectItem(asloader.loadImage("Graphic/System/Coin.png"), coinScale, _obj.mPosX, _obj.mPosY, (int)(GROUND+(Math.random() * 50)), -s));
				}
				mon = mon % s;
				s = s / 10;
				coinScale -= 0.5;
			}
		}
	}

	/**
	 * 戦闘から逃走するときの処理
	 *
	 * @param _obj
	 */
	private void escape(ObjectBase _obj) {
		int off = 50;
		// Other battlers still below mFlag 50 go back to 30 and stop moving; _obj gets mFlag 40.
		for (int i = 0; i < battlerList.size(); i++) {
			if (battlerList.get(i) != _obj) {
				if (battlerList.get(i).mFlag < off)
					battlerList.get(i).mFlag = 30;
				battlerList.get(i).mVecX = 0.0f;
			}
		}
		_obj.mFlag = 40;
		mFlag = ESCAPE;
		if (mEmotion != null) {
			mEmotion.mFlag = off;
		}
		escapeFlag = false;
	}

	/**
	 * 逃走ステートの処理
	 */
	private void escapeEvent() {
		// Dying during the retreat runs loseEvent once; loseFlag stops any repeat.
		if (battler.nowLife <= 0 && !loseFlag) {
			loseEvent();
		}
		// Once the hero is 100 pixels off the left edge, mFlag 1 takes the scene below the mode
		// handlers, which update only runs for 3 and up.
		if (battler.mPosX < -100) {
			mFlag = 1;
			mCount = 15;
		}
	}

	/**
	 * イベントが発生した場合の独自処理
	 *
	 * @param _num
	 */
	private void eventEntry(int _num) {
		// Searching stops first. Wanted codes other than 2035 load their monster at once and go
		// straight to ENTRY_BOSS; all other codes show the emotion icon and enter EVENT, where
		// somethingEvent continues.
		changeSearch(false);
		eventFlag = _num;
		double off = 0.5;
		int count = 25;
		double alertScale = 1f;
		if (eventFlag >= EVENT_WANTED && eventFlag != 2035) {
			monsterEntry(eventFlag, MONSTER_SIZE, 0);
			if (eventFlag == 2008 || eventFlag == 2013 || eventFlag == 2018
					|| eventFlag == 2022 || eventFlag == 2023
					|| eventFlag == 2024 || eventFlag == 2028
					|| eventFlag == 2030 || eventFlag == 2031
					|| eventFlag == 2034) {
				mFlag = ENTRY_BOSS;
				Audio.stopBGM(false);
				Audio.sound(AudioControl.SE_BOSS, 1.1f, 0.5f);
				if (mAlert != null) {
					mAlert.deleteObject();
					mAlert = null;
				}
				mAlert = new ObjectButton(asloader.loadImage(STR_DUNGEON
						+ "Boss.png"), alertScale, SCREEN_X * 1.5f,
						380.0f);
				mAlert.adFlag = true;
				mAlert.mFrame = count;
				mAlert.slide(count, SCREEN_X / 2, mAlert.mPosY);
				if (mEmotion != null) {
					mEmotion = null;
				}
				mEmotion = new ObjectRotate(asloader.loadImage(STR_DUNGEON
						+ "Emergent.png"), 1.0, 0, battler.mSize
						+ battler.mPosX, battler.mPosY - battler.mScale, off, 0.9);
				mEmotion.mFlag = 11;
				// The first fight against a wanted monster turns fast-forward off.
				if (wantedBoss[eventFlag - EVENT_WANTED] == false) {
					speed.mSub = 0;
					speed.mSrc.offsetTo(0, 0);
				}
			} else {
				mFlag = ENTRY_BOSS;
				Audio.stopBGM(false);
				Audio.sound(AudioControl.SE_ALERT, 0.9f, 1.0f);
				if (mAlert != null) {
					mAlert.deleteObject();
					mAlert = null;
				}
				mAlert = new ObjectButton(asloader.loadImage(STR_DUNGEON
						+ "Wanted.png"), alertScale, SCREEN_X * 1.5f,
						380.0f);
				mAlert.adFlag = true;
				mAlert.mFrame = count;
				mAlert.slide(count, SCREEN_X / 2, mAlert.mPosY);
				if (mEmotion != null) {
					mEmotion = null;
				}
				mEmotion = new ObjectRotate(asloader.loadImage(STR_DUNGEON
						+ "Emergent.png"), 1.0, 0, battler.mSize
						+ battler.mPosX, battler.mPosY - battler.mScale, off, 0.9);
				mEmotion.mFlag = 11;
				if (wantedBoss[eventFlag - EVENT_WANTED] == false) {
					speed.mSub = 0;
					speed.mSrc.offsetTo(0, 0);
				}
			}
		} else {
			// Discoveries, room bosses and wanted 2035 wait in EVENT until the emotion animation
			// finishes.
			if (mEmotion != null) {
				mEmotion = null;
			}
			mEmotion = new ObjectRotate(asloader.loadImage(STR_DUNGEON
					+ "Emotion.png"), 1.0, 0, battler.mSize + battler.mPosX,
					battler.mPosY - battler.mScale, off, 0.9);
			mEmotion.mFlag = 11;
			mFlag = EVENT;
		}
	}

	/**
	 * 拾い終わったアイテムを獲得する
	 */
	private void getItem() {
		int rem = objItemList.size();
		for (int i = 0; i < rem; i++) {
			// aniPage 10 marks an item that has arrived at its target.
			if (objItemList.get(i).aniPage == 10) {
				if (objItemList.get(i).mNum < 0) { // お金
					// A coin's mNum is minus its value, so subtracting it adds the value, for
					// example 1000 for a coin of -1000.
					moneyPlan -= objItemList.get(i).mNum;
					Audio.sound(AudioControl.SE_MONEY, 0.7f, 1.0f);
				} else if (objItemList.get(i).mNum < 100) {
					// Food heals 20 percent of max life, for example 50 out of 250; food number 2
					// heals fully.
					if (objItemList.get(i).mNum != 2) {
						battler.mSub -= battler.st.mLife * 20 / 100.0f;
					} else {
						battler.mSub -= battler.st.mLife;
					}
					ef.SetHeal(battler.mPosX, battler.mPosY);
					Audio.sound(AudioControl.SE_HEAL, 0.5f, 1.0f);
				} else if (objItemList.get(i).mNum < 1000) {
					// Metal and material are counted per kind by the item number % 100 or % 1000.
					itemMetal[objItemList.get(i).mNum % 100]++;
					getMetal++;
					iconMetal.sizeUp(1);
					Audio.sound(AudioControl.SE_GET, 0.6f, 0.6f);
				} else {
					itemMat[objItemList.get(i).mNum % 1000]++;
					getMat++;
					iconMat.sizeUp(1);
					Audio.sound(AudioControl.SE_GET, 0.6f, 0.6f);
				}
				objItemList.get(i).mFlag = 99;
			}
		}
	}

	/**
	 * 戦闘中に主人公が倒れたときのイベント
	 */
	private void loseEvent() {
		// Scatters all carried loot as items that are never added to objItemList, so catchItem and
		// getItem never see them. getMetal and getMat must equal the sums of their arrays for the
		// index walk to stop inside them.
		mFlag = ESCAPE;
		battler.mFlag = 50;
		int i = 0;
		while (getMetal > 0) {
			if (itemMetal[i] > 0) {
				new ObjectItem(createItemImage(100+i), 1.0, battler.mPosX, battler.mPosY, (int)(GROUND+(Math.random() * 50)), i);
				getMetal--;
				itemMetal[i]--;
			} else {
				i++;
			}
		}
		i = 0;
		while (getMat > 0) {
			if (itemMat[i] > 0) {
				new ObjectItem(createItemImage(1000+i), 1.0, battler.mPosX, battler.mPosY, (int)(GROUND+(Math.random() * 50)), i);
				getMat--;
				itemMat[i]--;
			} else {
				i++;
			}
		}
		// Same place-value coin breakdown as in dropItem, applied to the money carried so far.
		int s = 10000;
		double coinScale = 3.0;
		while (getMoney > 0) {
			for (i = 0; i < getMoney / s; i++) {
				new ObjectItem(asloader.loadImage("Graphic/System/Coin.png"), coinScale, battler.mPosX, battler.mPosY, (int)(GROUND+(Math.random() * 50)), -s);
			}
			getMoney = getMoney % s;
			s = s / 10;
			coinScale -= 0.5;
		}
		getMoney = 0;
		// The current weapon is flagged 2; the last slot whose flag is 3 then becomes the selected
		// weapon.
		SceneBase.wepFlag[SceneBase.wepSelect] = 2;
		for (i = 0; i < 3; i++) {
			if (SceneBase.wepFlag[i] == 3) {
				SceneBase.wepSelect = (char) i;
			}
		}

		if (resDeadFlag == false) {
			resDead++;
			resDeadFlag = true;
			if (resDead == 1) {
				States pt = new States();
				pt.mLife = 54;
				pt.mAtk = resDead;
				pt.mSpeed = (int) (1000 + 15 * Math.random());
				resultList.add(pt);
			} else if (resDead % 5 == 0) {
				States pt = new States();
				pt.mLife = 54;
				pt.mAtk = resDead;
				// The range grows with level: advLv 100 gives 25, so mSpeed is 1000 to 1024; the
				// range is at least 15 and at most 45, and mSpeed is capped at 1044.
				int num = Math.max(15, advLv / 4);
				if (num > 45) {
					num = 45;
				}
				pt.mSpeed = (int) (1000 + num * Math.random());
				if (pt.mSpeed > 1044) {
					pt.mSpeed = 1044;
				}
				resultList.add(pt);
			}
		}
		// Also makes end() skip the loot transfer.
		loseFlag = true;
	}

	/**
	 * モンスターを読み込んでバトラーとして登録する
	 */
	private void monsterEntry(int _num, double _scale, int _boss) {
		// Replaces the shared monster stats, so only one enemy's data is kept at a time.
		monster.setMonster(asloader.loadMonster("Data/Monster/Monster" + _num
				+ ".txt"));
		ObjectBattler m = new ObjectBattler(asloader.loadImage(STR_MOB + "Mob"
				+ _num + ".png"), _scale, (char) (_boss+1), monster.mFly);
		m.guard = monster.mGuard;
		m.setStates(monster.st);
		m.skillList = monster.mSkill;
		m.perSkill = monster.mSkillPer;
		battlerList.add(m);
	}

	/**
	 * 新しいエリア発見時のダイアログを出す
	 */
	private void roomEntry() {
		// Raising mIntensive.mFlag from 0 to 1 stops somethingEvent from calling roomEntry again.
		mIntensive.mFlag++;
		String[] sentence = asloader.loadSentence("Data/Dialog/Question/DungeonFindNew" + eventFlag + ".txt");
		// Discovery in the same dungeon shows the room name (findRoom % 10); discovery elsewhere
		// shows the dungeon name (findRoom / 10) and sets a visitor.
		if (eventFlag == 0) {
			sentence[1] = "「 " + asloader.loadSentence("Data/Dungeon/Dungeon" + dungeonSelect + "/DungeonRoom.txt")[findRoom % 10] + " 」";
		} else {
			sentence[1] = "「 " + asloader.loadSentence("Data/Dungeon/Dungeon.txt")[findRoom/10] + " 」";
			charactorEventComing();
		}
		if (findNew != null) {
			findNew.deleteObject();
			findNew = null;
		}
		findNew = new ObjectDialog(createWindowImage(580, 160, asloader.loadImage("Graphic/System/WindowMenu.png")), SCREEN_X / 2, SCREEN_Y / 2 + 140, sentence, asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"), (char) 0, true, true, true);
		// '3' is the value 51, which someQuestion handles.
		mFlag = '3';
	}

    private void charactorComing() {
       	// Before story 3 no visitor comes; after that the choice is random below min(5, storyFlag
       	// / 3 + 1), so storyFlag 7 gives 0, 1 or 2.
       	if (storyFlag < 3) {
	    	requestFlag = 0;
    	} else {
    		int a = Math.min(5, storyFlag/3 + 1);
    		requestFlag = (char) Math.min(4, (int)(Math.random() * a));
    	}
    }

    private void charactorEventComing() {
    	// Steps of three story levels map to visitors 0 to 4.
    	if (storyFlag < 3) {
	    	requestFlag = 0;
    	} else if (storyFlag < 6) {
	    	requestFlag = 1;
    	} else if (storyFlag < 9) {
	    	requestFlag = 2;
    	} else if (storyFlag < 12) {
	    	requestFlag = 3;
    	} else {
	    	requestFlag = 4;
    	}
    }

	/**
	 * 探索中の処理
	 */
	private void searchDungeon() {
		// Counting stops on completion unless lastBoss is set; going past 100 percent clamps the
		// value and clears lastBoss.
		if (!compFlag || lastBoss) { // 探索完了チェック
			searchCnt++;
			perComplete = searchCnt * 100 / dungeon.mComp;
			if (perComplete > 100) {
				perComplete = 100;
				lastBoss = false;
			}
			dungeonCollection();
		}
		// 探索率が上がったときにイベントの発生を判定する
		if ((nowComplete < perComplete && perComplete >= 10)
				|| perComplete >= 99) {
			// Rolls only when the percentage rises at 10 or more, and on every frame at 99 or
			// more. The range shrinks as the room fills: random * 10000 * (99 - percent) / 100
			// gives 0 to 4900 at 50 percent, so a rate of 500 fires about 10 percent of the time,
			// and at 99 percent the roll is 0.
			nowComplete = perComplete;
			double eventRoll = Math.random() * 10000.0 * (100 - (perComplete + 1)) / 100.0;
			// One roll starts at most one event: eventEntry leaves SEARCH.
			for (int i = dungeon.eventSeed - 1; i >= 0 && mFlag == SEARCH; i--) {
				if (eventRoll <= dungeon.mEventPer[i]) {
					// Room discovery: only rooms not yet found fire, and they are marked found at
					// once.
					if (dungeon.mEvent[i] < EVENT_BOSS) {
						int whichRoom = dungeon.mEvent[i] / 10;
						int whatRoom = dungeon.mEvent[i] % 10;
						if (dungeonRoom[whichRoom][whatRoom] == false) {
							findRoom = dungeon.mEvent[i];
							dungeonRoom[whichRoom][whatRoom] = true;
							if (whichRoom == dungeonSelect) {
								eventEntry(0);
							} else {
								eventEntry(1);
							}
						}
					} else if (dungeon.mEvent[i] < EVENT_WANTED) { // ボス
						// A room boss stops appearing once its room has been found.
						int event = dungeon.mEvent[i] - EVENT_BOSS;
						if (dungeonRoom[(int) (event / 10)][(int) (event % 10)] == false) {
							eventEntry(dungeon.mEvent[i]);
						}
					} else { // 指名手配
						// A wanted monster stops appearing once it has been beaten.
						if (wantedBoss[dungeon.mEvent[i]-EVENT_WANTED] == false) {
							eventEntry(dungeon.mEvent[i]);
						}
					}
				}
			}
			if (messageFlag == false && searchCnt >= dungeon.mComp) {
				searchCnt = dungeon.mComp;
				Bitmap buffWindow = createWindowImage(560, 160, asloader.loadImage("Graphic/System/WindowMenu.png"));
				complete = new ObjectDialog(buffWindow, SCREEN_X / 2,
						SCREEN_Y / 2, asloader.loadSentence("Data/Dialog/Question/DungeonCompleted.txt"), asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"), (char) 0,
						true, true, true);
				// '2' is the value 50, the completion-dialog mode handled by someQuestion.
				mFlag = '2';
				messageFlag = true;

			}
		} else { // 検索中の時間経過 TIME
			// The search message's frame swings between 15 and 25 as searchCnt rises.
			message.mFrame = (int) (20 + Math.sin(searchCnt / 7.0f) * 5.0);
			// 発掘の判定 TIME
			if (Math.random() * 10000 < dungeon.mFind) {
				int row = (int) (Math.random() * 100);
				// mMatPer holds rising thresholds, and the first one above row wins; for example
				// [60, 90, 100] with row 75 picks index 1. The item enters from off the right edge
				// of the screen.
				for (int i = 0; i < dungeon.matSeed; i++) {
					if (row < dungeon.mMatPer[i]) {
						ObjectItem o = new ObjectItem(createItemImage(dungeon.mMat[i]), 1.0, SCREEN_X + 30, 0.0f, (int)(GROUND+(Math.random() * 50)), dungeon.mMat[i]);
						objItemList.add(o);
						o.findItem();
						break;
					}
				}
			}
			// Encounters use the same threshold scheme; codes of 2000 and up become wanted events,
			// and the rest are ordinary monsters at scale 4.
			if (Math.random() * 10000 < dungeon.mEncount) {
				int mobRoll = (int) (Math.random() * 100);
				for (int i = 0; i < dungeon.mobSeed; i++) {
					if (mobRoll < dungeon.mMobPer[i]) {
						if (dungeon.mMob[i] >= EVENT_WANTED) {
							eventEntry(dungeon.mMob[i]);
						} else {
							monsterEntry(dungeon.mMob[i], 4.0, 0);
							mFlag = ENCOUNT;
							changeSearch(false);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * ボタン押しでの処理
	 *
	 * @param _event
	 */
	private void someQuestion(MotionEvent _event) {
		int y = (int) _event.getY();
		int x = (int) _event.getX();
		// Completion dialog: any tap that is not on an enabled first choice counts as no and
		// starts the retreat just like the home button. Yes resumes searching, and compFlag is set
		// in both cases.
		if (mFlag == 50) {
			if (!(complete.mChoices[0].mFlag == 0 && complete.mChoices[0].mDst
					.contains(x, y))) {
				escapeFlag = true;
				battler.ATB = 0;
				battler.mFlag = 39;
				home.mFrame = 7;
				compFlag = true;
				complete.select(1);
				Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1.0f);
			} else {
				mFlag = SEARCH;
				compFlag = true;
				complete.select(0);
				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				changeSearch(true);
			}
		} else if (mFlag == '3') {
			// Discovery dialog: the first choice leaves with mNext 1 so shutDown moves to the
			// found room; the second resumes searching in mode 6 (SEARCH).
			for (int i = 0; i < findNew.mChoices.length; i++) {
				if (findNew.mChoices[i].mDst.contains(x, y)) {
					Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
					mIntensive.mFlag = 50;
					mIntensive = null;
					switch (i) {
					case 0:
						mFlag = 1;
						mNext = (char) 1;
						break;
					case 1:
						mFlag = 6;
						changeSearch(true);
						break;
					}
					findNew.select(i);
					mEmotion.mFlag = 50;
				}
			}
		}
	}

	/**
	 * イベント発生中の処理
	 */
	private void somethingEvent() {
		double off = 0.5;
		int count = 25;
		double alertScale = 1.0;
		// The emotion icon's mFlag reaching 13 creates the intensive effect once; the increment to
		// 14 stops it from being created again.
		if (mEmotion.mFlag == 13) {
			mEmotion.mFlag++;
			if (mIntensive != null) {
				mIntensive = null;
			}
			mIntensive = new ObjectRotate(asloader.loadImage("Graphic/System/Intensive.png"), 1, 0, SCREEN_X + 40, 356.0f, off, off);
			mIntensive.mFlag = 10;
		}
		if (mIntensive != null) {
			// The intensive effect returning to mFlag 0 starts the next step: the discovery dialog
			// for events 0 and 1, or otherwise the boss fight.
			if (mIntensive.mFlag == 0) {
				if (eventFlag  <= 1) {
					roomEntry();
				} else {
					if (mEmotion != null) {
						mEmotion.deleteObject();
						mEmotion = null;
					}
					mEmotion = new ObjectRotate(asloader.loadImage(STR_DUNGEON
							+ "Emergent.png"), 1.0, 0, battler.mPosX + battler.mSize, battler.mPosY - battler.mScale, off, 0.9);
					mEmotion.mFlag = 11;
					if (findNew != null) {
						findNew.deleteObject();
					}
					// Room bosses and wanted 2035 load here with the boss kind; 2035 keeps the
					// current music.
					monsterEntry(eventFlag, MONSTER_SIZE, 1);
					mFlag = ENTRY_BOSS;
					if (eventFlag != 2035) {
						Audio.stopBGM(true);
						Audio.loadBGM("AreaBoss");
						Audio.startBGM();
					}
					Audio.sound(AudioControl.SE_BOSS, 1.1f, 0.5f);
					if (mAlert != null) {
						mAlert.deleteObject();
						mAlert = null;
					}
					mAlert = new ObjectButton(asloader.loadImage(STR_DUNGEON + "Boss.png"), alertScale, SCREEN_X * 1.5f, 380.0f);
					mAlert.adFlag = true;
					mAlert.mFrame = count;
					mAlert.slide(count, SCREEN_X / 2, mAlert.mPosY);
					if (mIntensive != null) {
						mIntensive.mFlag = 50;
					}
					speed.mSub = 0;
					speed.mSrc.offsetTo(0, 0);
				}
			}
			if (mIntensive.mFrame > 0) {
				ef.splashShine(mIntensive.mPosX, mIntensive.mPosY, alertScale + (Math.random() * 2.0), 1, 1.67 + Math.random() * 2.94); // EFFECT
			}
		}
	}

	/**
	 * Tipsの更新を行う
	 */
	private void updateTips() {
		if (this.tips != null) {
			// A 260-frame cycle: at 20 the tip slides to x 0, at 220 it slides off to -SCREEN_X,
			// and at 260 it returns to the right edge and moves on to the next tip.
			this.tips.mSub++;
			if (this.tips.mSub == 20) {
				this.tips.slide(0, 0, this.tips.mPosY);
			} else if (this.tips.mSub == 220) {
				this.tips.slide(0, -SCREEN_X, this.tips.mPosY);
			} else if (this.tips.mSub == 260) {
				this.tips.mPosX = SCREEN_X;
				this.tips.mSub = 0;
				this.tips.mNum = (this.tips.mNum + 1) % TIPS_MAX;
			}
		}
	}

	/**
	 * 戦闘 / 強敵を倒したときに状態を管理
	 */
	private void victoryEvent() {
		// The kill's loot and exp are granted once through dropFlag; the enemy is removed once it
		// reports mNum 99.
		for (int i = 0; i < battlerList.size(); i++) {
			if (dropFlag == false && battlerList.get(i) != battler) {
				dropItem(battlerList.get(i), 1, true);
				if (getExperience(monster.exp, battler.mPosX, battler.mPosY)) {
					ef.SetLvUp(battler.mPosX, battler.mPosY);
				}
				dropFlag = true;
			}
			if (battlerList.get(i).mNum == 99) {
				battlerList.get(i).mFlag = 99;
				if (eventFlag >= EVENT_BOSS) {
					Audio.stopBGM(true);
					// Restores the dungeon music, shared by pairs of dungeons; for example dungeon
					// 5 loads Dungeon2.
					Audio.loadBGM("Dungeon"
							+ (int) ((float) dungeonSelect / 2.0f));
					Audio.startBGM();
					findRoom = eventFlag - EVENT_BOSS;
					if (eventFlag >= EVENT_BOSS && eventFlag < EVENT_WANTED) {
						if (dungeonRoom[findRoom / 10][findRoom % 10] == false) {
							// Beating the boss of a room not yet found completes this room
							// (searchCnt past mComp triggers dungeonCollection), marks the room
							// found and raises its discovery event.
							searchCnt = dungeon.mComp + 1;
							perComplete = 100;
							dungeonCollection();
							mFlag = '2';
							compFlag = true;
							dungeonRoom[findRoom / 10][findRoom % 10] = true;
							if (findRoom / 10 == dungeonSelect) {
								eventEntry(0);
							} else {
								eventEntry(1);
							}
						} else {
							changeSearch(true);
							eventFlag = 0;
						}
						dropFlag = false;
					} else {
						// Records the wanted monster as beaten so searchDungeon will not spawn it
						// again.
						wantedBoss[eventFlag-EVENT_WANTED] = true;
						changeSearch(true);
						eventFlag = 0;
					}
				} else {
					changeSearch(true);
				}
			}
		}
	}

	/**
	 * 武器の耐久力計算
	 */
	private void weaponWear() {
		// Each hero swing and each guard lowers durability by the monster's hardness; the break
		// happens only once.
		weaponLife -= monster.mHard;
		if (weaponLife <= 0 && !battler.wepBreak) {
			SceneBase.wepFlag[SceneBase.wepSelect] = 2;
			Audio.sound(AudioControl.SE_METAL, 1.0f, 0.8f);
			battler.wepBreak = true;
			// y is the blade height above the handle, for example 151 rows when the bottom is 200
			// and handleH is 50. Those rows are copied into a flying fragment, and the weapon's
			// rectangles then start at y so only the handle is drawn.
			int y = battler.weapon.mSrc.bottom - battler.weapon.handleH + 1;
			Bitmap buffer = Bitmap.createBitmap(battler.weapon.width,
					y, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(buffer);
			c.drawBitmap(battler.weapon.mImg, 0, 0, null);
			// Places the fragment half a blade length along the weapon's rotation.
			int dirY = -battler.weapon.mDst.top - (y / 2);
			ObjectRotate o = new ObjectRotate(buffer, 1.0, battler.weapon.mRot,
					(int)(battler.weapon.mPosX + Math.cos(Math.toRadians(battler.weapon.mRot)) * dirY),
					(int)(battler.weapon.mPosY +Math.sin(Math.toRadians(battler.weapon.mRot)) * dirY),
					0.5, 0.5);
			battler.weapon.mSrc.top = y;
			battler.weapon.mDst.top += y;
			o.mAuto = -48;
			o.mVecX = -15f;
			o.mVecY = -15f;
			o.mFrame = 25;
			o.mFlag = 9;

			if (mEmotion != null) {
				mEmotion.deleteObject();
				mEmotion = null;
			}
			mEmotion = new ObjectRotate(asloader.loadImage(STR_DUNGEON
					+ "Emergent.png"), 1.0, 0, battler.mPosX + battler.mSize,
					battler.mPosY - battler.mScale, 0.5, 0.9);
			mEmotion.mFlag = 11;
			// Switches to the last weapon slot flagged 3.
			for (int i = 0; i < 3; i++) {
				if (SceneBase.wepFlag[i] == 3) {
					SceneBase.wepSelect = (char) i;
				}
			}

			if (resBreakFlag) {
				return;
			}
			resBreak++;
			resBreakFlag = true;
			// Break records: the first break and every fifth.
			if (resBreak == 1) {
				States pt = new States();
				pt.mLife = 53;
				pt.mAtk = resBreak;
				pt.mSpeed = 100;
				resultList.add(pt);
			} else if (resBreak % 5 == 0) {
				States pt = new States();
				pt.mLife = 53;
				pt.mAtk = resBreak;
				if (Math.random() * 100 < 10) {
					pt.mSpeed = 102;
				} else if (resBreak <= 50) {
					pt.mSpeed = (int) (100 + 6 * Math.random());
				} else {
					pt.mSpeed = (int) (100 + 9 * Math.random());
				}
				resultList.add(pt);
			}
		}
	}

	@Override
	protected void changeScene() {
	}

	@Override
	public void draw(Canvas _canvas) {
		if (mFlag == 2) {
			Paint paint = new Paint();
			// Fades the scene in through an alpha of mCount * 17, which is 255 at mCount 15.
			paint.setAlpha(mCount * 17);
			ObjectBase.listDraw(sceneCanvas);
			_canvas.drawBitmap(sceneBuffer, 0, 0, paint);
		} else {
			// In battle the hero entry at plyNum is drawn again right after each enemy; if no
			// enemy was drawn, it is drawn once at the end.
			if (mFlag == 8) {
				int plyNum = 0;
				boolean heroRedrawn = false;
				for (int i = 0; i < ObjectBase.objList.size(); i++) {
					if (ObjectBase.objList.get(i).getType() != ObjectBase.type.BATTLER) {
						ObjectBase.objList.get(i).draw(_canvas);
					} else if (ObjectBase.objList.get(i) == battler) {
						plyNum = i;
					} else {
						ObjectBase.objList.get(i).draw(_canvas);
						ObjectBase.objList.get(plyNum).draw(_canvas);
						heroRedrawn = true;
					}
				}
				if (!heroRedrawn) {
					ObjectBase.objList.get(plyNum).draw(_canvas);
				}
			} else if (mFlag != 0) {
				ObjectBase.listDraw(_canvas);
			}
			// Mode 0 draws neither the objects nor the UI.
			if (mFlag != 0) {
				drawDungeonUI(_canvas);
				drawTips(_canvas);
			}
		}
	}

	@Override
	public void end() {
		super.end();
		// Coins still being counted are added first so none are lost.
		this.getMoney += this.moneyPlan;
		this.moneyPlan = 0;
		if (mNext == 0) { // 戦利品受け渡し
			if (!loseFlag) {
				// Each kind is capped at 20, and money at 999999999; the weapon keeps its worn
				// durability unless it broke.
				for (int i = 0; i < this.itemMetal.length; i++) {
					SceneBase.carryMetal[i] += this.itemMetal[i];
					if (SceneBase.carryMetal[i] > 20) {
						SceneBase.carryMetal[i] = 20;
					}
				}
				for (int i = 0; i < this.itemMat.length; i++) {
					SceneBase.carryMat[i] += this.itemMat[i];
					if (SceneBase.carryMat[i] > 20) {
						SceneBase.carryMat[i] = 20;
					}
				}
				this.carryMoney += getMoney;
				SceneBase.resultMoney += getMoney;
				if (this.carryMoney > 999999999) {
					this.carryMoney = 999999999;
				}
				if (!battler.wepBreak) {
					wepSt[wepSelect].itm.st.mLife = weaponLife;
				}
			} else {
				// After a loss nothing is transferred.
				talkNum = 100;
			}
			// 来訪者とフリークエスト
			if (mFrame  >= 600 && tutorialFlag[3]) {
				// Rolls 1 to 100 and calls goodFortune only on 100.
				if ((int) ((Math.random() * 100) + 1) == 100) {
					goodFortune(false);
				}

				// fame / 5 raises the chance; for example fame 200 adds 40, so the roll passes
				// when random * 100 is 50 or more, half the time.
				if (dungeonRoom[1][0] && requestFlag == 0&& (int) (Math.random() * 100 + SceneBase.fame / 5) >= 90) {
					charactorComing();
				}

				for (int i = 0; i < 4; i++) {
					freeQuest[i].startTime += 10;
				}
			}
		}
		// The final room's progress is never saved; other rooms are clamped to their requirement.
		if (!lastBoss) {
			SceneBase.dungeonComp[ dungeonSelect ][ roomSelect ] = searchCnt;
		}
		if (SceneBase.dungeonComp[ dungeonSelect ][ roomSelect ] > dungeon.mComp) {
			SceneBase.dungeonComp[ dungeonSelect ][ roomSelect ] = dungeon.mComp;
		}
		// The first exit opens the first room and ends the first tutorial step.
		if (!tutorialFlag[1]) {
			tutorialFlag[1] = true;
			dungeonRoom[0][0] = true;
		}
		if (freeQuest[0].mFlag == false && tutorialFlag[3]) {
			// 最初の依頼を生成する
			makeFreeQuest(0, (int) (mFrame  * 4 * (fame/ 10 + 1)));
		}
		// Resets fast-forward and game speed so the next scene starts at normal pace.
		speed.mSub = 0;
		gameSpeed = 1;
		dungeonHeader = null;
		home = null;
		stop = null;
		iconMoney = null;
		catchNum = null;
		mEmotion = null;
		findNew = null;
		mPoint = null;
		dungeon = null;
		monster = null;
		battlerList.clear();
		objItemList.clear();
		if (dungeonBack != null) {
			for (int i = 0; i < 3; i++) {
				dungeonBack[i] = null;
			}
		}
	}

	@Override
	public scene getScene() {
		return scene.DUNGEON;
	}

	@Override
	public void init() {
	}

	@Override
	public void onDown(MotionEvent _event) {
		// Buttons work only in the play modes 3 to 49 while the hero's mFlag is below 50.
		if (mFlag >= 3 && mFlag < 50 && battler.mFlag < 50) {
			int x = (int) _event.getX();
			int y = (int) _event.getY();
			// home.mFrame must reach 25 again before another retreat request is accepted.
			if (home.mDst.contains(x, y) && home.mFrame >= 25) {
				if (stop.mSub == 0 && battler.mFlag < 50
						&& (battler.mFlag < 10 || battler.mFlag != 30)) {
					escapeFlag = true;
					battler.ATB = 0;
					battler.mFlag = 39;
					home.mFrame = 7;
					Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				}
			} else if (stop.mDst.contains(x, y)) {
				// Pausing also turns fast-forward off.
				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				if (stop.mSub == 0) {
					stop.mSub = 1;
					speed.mSub = 0;
					stop.mSrc.offsetTo(stop.width, 0);
					speed.mSrc.offsetTo(0, 0);
				} else {
					stop.mSub = 0;
					stop.mSrc.offsetTo(0, 0);
					gameSpeed = 1;
				}
			} else if (speed.mDst.contains(x, y)) {
				// Fast-forward cannot change while paused.
				if (stop.mSub == 0) {
					Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
					if (speed.mSub == 0) {
						speed.mSub = 1;
						speed.mSrc.offsetTo(speed.width, 0);
					} else {
						speed.mSub = 0;
						speed.mSrc.offsetTo(0, 0);
					}
				}
			}
			// A tap on an enemy starts the critical window only if none is running, so repeated
			// tapping does not restart it.
			for (int i = 1; i < battlerList.size(); i++) {
				if (battlerList.get(i).mDst.contains(x, y)
						&& battlerList.get(i) != battler) {
					if (cntCritical == 0) {
						cntCritical = 20; // タップからのカウントで判定
					}
				}
			}
			// A tap on the hero starts the guard window.
			if (cntGuard == 0 && battler.mDst.contains(x, y)) {
				cntGuard = 20;
			}
			catchItem(_event);
		}
		// Runs in every mode, so dialog taps in modes 50 and 51 still arrive.
		someQuestion(_event);
	}

	@Override
	public void scroll(MotionEvent _event1, MotionEvent _event2,
			float _distX, float _distY) {
		// Dragging across items picks them up as well.
		if (this.mFlag >= 3) {
			catchItem(_event2);
		}
	}

	@Override
	public void shutDown() {
		super.shutDown();
		// On a normal exit the music fades with the countdown.
		if (mNext == 0) {
			Audio.changeBGMVolume(mCount / 15.0f);
		}
		// The next scene is built only once the countdown reaches 0.
		if (mCount <= 0) {
			int lifeAll = this.battler.nowLife; // 残りHPを計算
			this.battler = null; // ヒーロー処理おわり

			if (this.mNext == 0) {
				lifeAll = 0;
				new SceneJointDungeon(0, lifeAll, 0, 0, null, null, 0, 0,
						this.talkNum, 0);
			} else if (this.mNext == 1) {
				// Moves to the found room, for example findRoom 32 gives dungeon 3 room 2; the old
				// dungeon index and the carried loot are passed on.
				int temp = dungeonSelect;
				dungeonSelect = (char)(findRoom / 10);
				roomSelect = (char)(findRoom % 10);
				new SceneJointDungeon(temp, lifeAll, this.getMetal, this.getMat,
						this.itemMetal, this.itemMat, this.getMoney, 1, 4,
						this.weaponLife);
			}
		}
	}

	@Override
	public void startUp() {
		super.startUp();
		// Setup is spread over mCount values 5, 6, 7, 8 and 13, with battle effects loaded from 15
		// on. A ground value of 99 gives a blank 1x1 layer.
		if (mCount == 5) { // 背景とか
			dungeonBack = new ObjectDungeonBack[3];
			Bitmap back;
			if (dungeon.ground[0] == 99) {
				back = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				back = asloader.loadImage("Graphic/Back/Dungeon"
						+ dungeonSelect + "/" + "View"
						+ dungeon.ground[0] + ".png");
			}
			dungeonBack[0] = new ObjectDungeonBack(back, 0, dungeon.ground[0]);
		} else if (mCount == 6) {
			Bitmap back;
			if (dungeon.ground[1] == 99) {
				back = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				back = asloader.loadImage("Graphic/Back/Dungeon"
						+ dungeonSelect + "/" + "Ground"
						+ dungeon.ground[1] + ".png");
			}
			dungeonBack[1] = new ObjectDungeonBack(back, 1, dungeon.ground[1]);
		} else if (mCount == 7) {
			Bitmap back;
			if (dungeon.ground[2] == 99) {
				back = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				back = asloader.loadImage("Graphic/Back/Dungeon"
						+ dungeonSelect + "/" + "Front"
						+ dungeon.ground[2] + ".png");
			}
			dungeonBack[2] = new ObjectDungeonBack(back, 2, dungeon.ground[2]);
		} else if (mCount == 8) {
			battler = new ObjectBattler(asloader.loadImage(STR_CHARA
					+ "Battler.png"), 1.0, HERO, false);
			battlerList.add(battler);
			States heroStates = new States();
			heroStates.copyStates(SceneBase.plySt);
			heroStates.plusStates(SceneBase.wepSt[SceneBase.wepSelect]);
			// The weapon's life value is removed again from the hero's life after its stats are
			// added.
			heroStates.mLife -= SceneBase.wepSt[SceneBase.wepSelect].itm.st.mLife;
			battler.setStates(heroStates);
			// Adds the percentage bonus; for example 100 with plusAt 20 gives 120.
			battler.st.mAtk = battler.st.mAtk * (SceneBase.plusAt + 100) / 100;
			if (battler.st.mSpeed > 0) {
				battler.st.mSpeed = battler.st.mSpeed * (SceneBase.plusSp + 100) / 100;
				// Speed becomes 320 - 320 * ln(speed / 100) / 3.5, so 100 gives 320 and 300 gives
				// 219; a non-positive speed gives 320.
				battler.st.mSpeed = (int) (GAUGE_MAX - GAUGE_MAX * (Math.log(battler.st.mSpeed / 100.0f) / 3.5));
			} else {
				battler.st.mSpeed = GAUGE_MAX;
			}
			PLAYER_ATK = battler.st.mAtk;
			// Very high speeds go to 0 or below and are raised to 10.
			if (battler.st.mSpeed <= 0) {
				battler.st.mSpeed = 10;
			}
			// A carried life of 0 means full life.
			battler.nowLife = nowLife == 0 ? heroStates.mLife : nowLife;
			message = new ObjectButton(asloader.loadImage(STR_DUNGEON
					+ "Adventure.png"), 1.0, SCREEN_X / 2, 350);
			message.mFlag = 0;
			message.adFlag = true;
		} else if (mCount == 13) { // アイテム画像とアイコン
			// The order matters: createItemImage uses bmpList indexes 0 to 2 and drawDungeonUI
			// uses index 3.
			asloader.loadListImage(STR_ITEM + "ItemFood.png");
			asloader.loadListImage(STR_ITEM + "ItemMetal.png");
			asloader.loadListImage(STR_ITEM + "ItemMaterial.png");
			asloader.loadListImage(STR_DUNGEON + "SearchGauge.png");
			iconMetal = new ObjectButton(asloader.loadImage(STR_ITEM
					+ "GetMetal.png"), 1.0, 38, 138);
			iconMetal.adFlag = true;
			iconMat = new ObjectButton(asloader.loadImage(STR_ITEM
					+ "GetMaterial.png"), 1.0, 238, 138);
			iconMat.adFlag = true;
			iconMoney = new ObjectButton(asloader.loadImage(STR_ITEM
					+ "GetCoin.png"), 1.0, 438, 138);
			iconMoney.adFlag = true;
			catchNum = new ObjectButton(Bitmap.createBitmap(SCREEN_X,
					54, Bitmap.Config.ARGB_8888), 1, SCREEN_X / 2, 138);
			catchNum.adFlag = true;
		} else if (mCount >= 15) {
			ef.loadBattleEffect();
		}
	}

	@Override
	public void update() {
		System.out.println("~~~~~" + (int) mFlag);
		super.update();
		if (mFlag >= 3) {
			// Outside battle a retreat starts at once; in battle it waits for action's case 9.
			if (escapeFlag && mFlag != BATTLE) {
				changeSearch(false);
				escape(battler);
				message.mFlag = 50;
				mFlag = ESCAPE;
			}
			switch (mFlag) {
			// Mode 3 resumes searching once the hero reaches mFlag 30.
			case 3:
				if (battler.mFlag == 30) {
					changeSearch(true);
				}
				break;
			case SEARCH:
				searchDungeon();
				break;
			case ENCOUNT:
				battleEncount();
				break;
			case ENTRY_BOSS:
				bossEntry();
				break;
			case BATTLE:
				activeTimeBattle();
				break;
			case EVENT:
				somethingEvent();
				break;
			case LOSE:
				loseEvent();
				break;
			case VICTORY:
				victoryEvent();
				break;
			case ESCAPE:
				escapeEvent();
				break;
			}
			// Collects arrived items before removal so collected items are cleaned up in the same
			// frame.
			getItem();
			removeCheckLocalList();
			// Pause gives speed 0, fast-forward 3, and anything else 1.
			if (stop.mSub == 1) {
				gameSpeed = 0;
			} else if (speed.mSub == 1) {
				gameSpeed = 3;
			} else {
				gameSpeed = 1;
			}
			if (cntGuard > 0) {
				cntGuard--;
			}
			if (cntCritical > 0) {
				cntCritical--;
			}
			// Frees the alert once it has slid off the left edge.
			if (mAlert != null && mAlert.mFlag == 0 && mAlert.mPosX < 0) {
				mAlert.deleteObject();
				mAlert = null;
			}
			// Moves moneyPlan / 5 + 1 per frame, for example 21 of 100, then 16 of 79, so it never
			// overshoots and ends at 0.
			if (this.moneyPlan > 0) {
				this.getMoney += ((this.moneyPlan / 5) + 1);
				this.moneyPlan -= ((this.moneyPlan / 5) + 1);
			}

			updateTips();
			// Every 25 frames tries to fill the slot at requestCnt; on success it moves to the
			// next free slot, or to 4 when none is left, which stops further tries.
			if (tutorialFlag[3] && mFrame % 25 == 0 && requestCnt < 4) {
				Log.d("scDun", "pass");
				if (makeFreeQuest(requestCnt, fame)) {
					Log.d("scDun", "make");
					int j;
					for (j = 0; j < 4; j++) {
						if (freeQuest[j].mFlag == false)
							break;
					}
					requestCnt = j;
				}
			}

			// The first time life drops below 30 percent, for example 29 of 100, an arrow points
			// at the home button.
			if (!tutorialFlag[4] && (battler.nowLife * 100 / battler.st.mLife) < 30) {
				mPoint = new ObjectPointing(home.mPosX, home.mPosY - 120, 0);
				mPoint.pointTap(home.mPosY - 70, 0);
				tutorialFlag[4] = true;
			}
		}
	}
}
