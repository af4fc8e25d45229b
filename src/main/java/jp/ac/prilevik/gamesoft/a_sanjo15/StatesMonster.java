/*
 * Holds a monster's base stats in st, along with its reward values, flags, and skill and drop
 * tables. It copies from a template and scales a copy by a rate.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

public class StatesMonster {

	public int exp,gold,skillSeed,mGuard,mHard,dropSeed;
	public int[] mSkill,mSkillPer,mDrop,mDropPer;
	public boolean mFire,mFly;
	public String mNote;

	States st = new States();	//ステータス : 重さなど

	StatesMonster(){
		this.exp = 0;
		this.gold = 0;
		this.mSkill = new int[1];
		this.skillSeed = 0;
		this.mSkill [0] = 0;
		this.mGuard = 0;
		this.mHard = 0;
		this.mFire = false;
		this.mFly = false;
		this.mNote = " ";

		this.mSkillPer = new int[1];
		this.mSkillPer[0] = 0;

		this.dropSeed = 0;
		this.mDrop = new int[1];
		this.mDrop[0] = 0;
		this.mDropPer = new int[1];
		this.mDropPer[0] = 0;
	}

	/**
	 * The name and numbers are copied by value, but the skill and drop arrays are shared with
	 * copy.
	 */
	public void setMonster(StatesMonster copy) {
		this.st.mName = copy.st.mName;
		this.st.mLife = copy.st.mLife;
		this.st.mAtk = copy.st.mAtk;
		this.st.mSpeed = copy.st.mSpeed;

		this.mGuard = copy.mGuard;
		this.mHard = copy.mHard;
		this.exp = copy.exp;
		this.gold = copy.gold;
		this.mFire = copy.mFire;
		this.mFly = copy.mFly;
		this.mNote = copy.mNote;

		this.skillSeed = copy.skillSeed;
		this.mSkill = copy.mSkill;
		this.mSkillPer = copy.mSkillPer;

		this.dropSeed = copy.dropSeed;
		this.mDrop = copy.mDrop;
		this.mDropPer = copy.mDropPer;

	}

	public void rateStates(double rate) {
		this.st.mLife*=rate;		//体力
		this.st.mAtk*=rate;		//攻撃
		this.st.mSpeed*=rate;	//スピード
		// Rewards scale at twice the rate: at rate 1.5, an exp of 10 becomes 30, while life grows
		// only by 1.5 times. mGuard and mHard are not scaled.
		this.exp*=(rate*2);			//ドロップ経験
		this.gold*=(rate*2);
	}
}
