/*
 * Holds an item's base stats in st, together with cold, hardness, drop rates, fire, a special
 * string and a note. It copies, adds or percentage-scales these values in place.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

public class StatesItem {

	public String mNote,mSpecial;

	public int mCold,mHard,mDropMetal,mDropMat,mDropExp,mFire;

	/**
	 * Holds life, attack, speed and the item name; created per instance, so each item owns its
	 * own.
	 */
	States st = new States();	//ステータス : 重さなど

	/**
	 * Caps how many items can be carried.
	 */
	static final int MAX_CARRY_ITEM = 20;	//最大持ち運び量

	public StatesItem(){
		mCold = 0;
		mHard = 0;
		mDropMetal = 0;
		mDropMat = 0;
		mDropExp = 0;
		mFire = 0;
		mSpecial = " ";
		mNote = " ";
	}

	public void copyStates(StatesItem statesItem) {

		this.st.mLife = statesItem.st.mLife;
		this.st.mAtk = statesItem.st.mAtk;
		this.st.mSpeed = statesItem.st.mSpeed;
		this.st.mName = statesItem.st.mName;
		this.mCold = statesItem.mCold;
		this.mHard = statesItem.mHard;
		this.mSpecial = statesItem.mSpecial;
		this.mNote = statesItem.mNote;
		this.mDropMetal = statesItem.mDropMetal;
		this.mDropMat = statesItem.mDropMat;
		this.mDropExp = statesItem.mDropExp;
		this.mFire = statesItem.mFire;
	}

	public void setStates(int cold,int hard) {
		this.mCold = cold;
		this.mHard = hard;
	}

	public void setStates(int life,int atk,int speed,int cold,int hard, int dmetal, int dmat, int dexp,int fire) {
		this.st.mLife = life;
		this.st.mAtk = atk;
		this.st.mSpeed = speed;
		this.mCold = cold;
		this.mHard = hard;
		this.mDropMetal = dmetal ;
		this.mDropMat = dmat;
		this.mDropExp = dexp;
		this.mFire = fire;
	}

	/**
	 * The drop and fire fields act as percentages around a baseline of 100, so only the excess is
	 * added. A current 100 plus an incoming 120 gives 120.
	 */
	public void plusStates(StatesItem plus) {
		this.st.mLife+=plus.st.mLife;
		this.st.mAtk+=plus.st.mAtk;
		this.st.mSpeed+=plus.st.mSpeed;
		this.mCold+=plus.mCold;
		this.mHard+=plus.mHard;
		this.mDropMetal+=plus.mDropMetal-100;
		this.mDropMat+=plus.mDropMat-100;
		this.mDropExp+=plus.mDropExp-100;
		this.mFire+=plus.mFire-100;
	}

	/**
	 * Each field is multiplied by the matching value in plus divided by 100, then truncated to
	 * int. A cold of 50 scaled by 150 gives 75.
	 */
	public void rateStates(StatesItem plus) {
		this.st.mLife*=(float)((float)plus.st.mLife/100.0);
		this.st.mAtk*=(float)((float)plus.st.mAtk/100.0);
		this.st.mSpeed*=(float)((float)plus.st.mSpeed/100.0);
		this.mCold*=(float)((float)plus.mCold/100.0);
		this.mHard*=(float)((float)plus.mHard/100.0);
		this.mDropMetal*=(float)((float)plus.mDropMetal/100.0);
		this.mDropMat*=(float)((float)plus.mDropMat/100.0);
		this.mDropExp*=(float)((float)plus.mDropExp/100.0);
		this.mFire*=(float)((float)plus.mFire/100.0);
	}

	/**
	 * Scales only life, attack, speed, cold and hardness; the drop and fire fields stay unchanged.
	 */
	public void rateStates(double rate) {
		this.st.mLife*=rate;
		this.st.mAtk*=rate;
		this.st.mSpeed*=rate;
		this.mCold*=rate;
		this.mHard*=rate;
	}
}
