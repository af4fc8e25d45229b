/*
 * A transition scene that hands the player's carried state to the next scene, which is either the
 * menu or a dungeon. The constructor keeps that state only when the next target is 1. Once mCount
 * has run down, shutDown builds the next scene and switches the background music where needed.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

/**
 * ダンジョンに移動するシーン
 */
public class SceneJointDungeon extends SceneBase {
	int mNow;// 移動前のダンジョン
	int mLife;// プレイヤーのHP
	int getMetal, getMat;
	int[] mMetal;// 現在の金属の所有状態、変数ごと
	int[] mMat;// 材料の所有状態、変数ごと
	int mMoney;// 所持金
	int weaponLife;// 武器の残り攻撃回数
	int talk;

	SceneJointDungeon(int now, int life, int metal, int mat, int[] metalList,
			int[] matList, int money, int next, int talk, int weaponLife) {

		mFrame = 6;
		mFlag = 1;
		// A value of 0 leads to the menu, 1 continues with the stored state, and any other value
		// starts a fresh dungeon.
		mNext = (char) next;
		if (mNext == 1) {
			mNow = now;
			mLife = life;
			getMetal = metal;
			getMat = mat;
			mMetal = metalList;
			mMat = matList;
			mMoney = money;
			this.weaponLife = weaponLife;
		}
		this.talk = talk;
		gameSpeed = 1;
	}

	@Override
	public scene getScene() {
		return scene.DUNGEON;
	}

	@Override
	protected void changeScene() {
	}

	@Override
	public void init() {
	}

	@Override
	public void shutDown() {
		super.shutDown();
		if (mCount <= 0) {
			if (mNext == 0) {
				new SceneMenu(talk);
				Audio.stopBGM(true);
				Audio.loadBGM("Menu");
				Audio.startBGM();
			} else if (mNext == 1) {
				if(dungeonSelect == 8 && roomSelect == 7){
					// 【ラスボス用BGM再生】
					Audio.stopBGM(true);
					Audio.loadBGM("LastBoss");
					Audio.startBGM();
				}else if (dungeonSelect/2 != mNow/2) {
					// 【ダンジョンBGMの再生】
					Audio.stopBGM(true);
					// Tracks are chosen per pair of dungeons, so moving from dungeon 2 to 3 gives
					// 2/2 == 3/2 == 1 and keeps "Dungeon1" playing.
					Audio.loadBGM("Dungeon" + dungeonSelect/2);
					Audio.startBGM();
				}
				new SceneDungeon(true, mLife, getMetal, getMat, mMetal, mMat,
						mMoney, talk, weaponLife);
			} else {
				// Any other value starts with false and all carried values zeroed or null.
				new SceneDungeon(false, 0, 0, 0, null, null, 0, talk, 0);
			}
		}
	}
}
