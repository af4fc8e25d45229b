/*
 * Holds a name with life, attack and speed, plus helpers that copy, add or scale those three
 * values in place.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

//ステータスに関するクラス
public class States {

	public int mLife,mAtk,mSpeed;
	public String mName;

	public States() {
		this.mLife = 0;
		this.mAtk = 0;
		this.mSpeed = 0;
		this.mName = " ";
	}

	public void setStates(int life,int atk,int speed) {
		this.mLife = life;
		this.mAtk = atk;
		this.mSpeed = speed;
	}

	public void copyStates(States copyTemp) {
		this.mName = copyTemp.mName;
		this.mLife = copyTemp.mLife;
		this.mAtk = copyTemp.mAtk;
		this.mSpeed = copyTemp.mSpeed;

	}

	public void plusStates(States plusTemp) {

		this.mLife+=plusTemp.mLife;
		this.mAtk+=plusTemp.mAtk;
		this.mSpeed+=plusTemp.mSpeed;
	}

	/**
	 * Adds the weapon's item stats, read through weapon.itm.st.
	 */
	public void plusStates(StatesWeapon weapon) {

		this.mLife+=weapon.itm.st.mLife;
		this.mAtk+=weapon.itm.st.mAtk;
		this.mSpeed+=weapon.itm.st.mSpeed;
	}

	/**
	 * Each field in rateTemp is a percentage. mAtk 50 at rate 120 gives 50*1.2 = 60, and the
	 * compound assignment truncates the result back to int.
	 */
	public void rateStates(States rateTemp) {
		this.mLife*=rateTemp.mLife/100.0;
		this.mAtk*=rateTemp.mAtk/100.0;
		this.mSpeed*=rateTemp.mSpeed/100.0;
	}

	public void rateStates(double rate) {
		this.mLife*=rate;
		this.mAtk*=rate;
		this.mSpeed*=rate;
	}
}
