/*
 * Holds a dungeon's progress, name, background, and the parallel id and percentage tables for the
 * mobs, materials and events it can yield, along with their seeds.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

public class StatesDungeon {
	//ダンジョン構造体
	public int mComp;						//ダンジョン制覇度
	public String mName;					//ダンジョン名
	public int[] ground = new int[3];				//背景画像
	public int mEncount,mobSeed,mFind;			//発見した敵の数
	public int[] mMob,mMobPer;			//発見する敵
	public int matSeed;
	public int[] mMat,mMatPer;			//発見する素材
	public int eventSeed;
	public int[] mEvent,mEventPer;		//発見するイベント
	public int result;					//最終報酬

	/**
	 * Every table starts as a one-element array holding 0, so index 0 can be read safely before
	 * real data is assigned.
	 */
	StatesDungeon(){
		this.mComp = 0;
		this.mName = " ";
		this.mEncount = 0;
		this.mobSeed = 0;
		this.mMob = new int[1];
		this.mMob[0] = 0;
		this.mMobPer = new int[1];
		this.mMobPer[0] = 0;
		this.mFind = 0;
		this.eventSeed = 0;
		this.mEvent = new int[1];
		this.mEvent[0] = 0;
		this.mEventPer = new int[1];
		this.mEventPer[0] = 0;
		this.matSeed = 0;
		this.mMat = new int[1];
		this.mMat[0] = 0;
		this.mMatPer = new int[1];
		this.mMatPer[0] = 0;
		this.result = 0;
	}

	/**
	 * Sets only progress, encounter count and the mob seed; the other fields keep their values.
	 */
	public void setDungeon(int comp,int encount,int seed) {
		this.mComp = comp;
		this.mEncount = encount;
		this.mobSeed = seed;
	}

	/**
	 * The arrays are assigned by reference, so after this call both objects share ground and every
	 * table. Changing an element through either object changes it for both.
	 */
	public void setDungeon(StatesDungeon copy) {
		this.mComp = copy.mComp;
		this.mName = copy.mName;
		this.ground = copy.ground;
		this.mEncount = copy.mEncount;
		this.mobSeed = copy.mobSeed;
		this.mMob = copy.mMob;
		this.mMobPer = copy.mMobPer;
		this.mFind = copy.mFind;
		this.matSeed = copy.matSeed;
		this.mMat = copy.mMat;
		this.mMatPer = copy.mMatPer;
		this.eventSeed = copy.eventSeed;
		this.mEvent = copy.mEvent;
		this.mEventPer = copy.mEventPer;
		this.result = copy.result;
	}
}
