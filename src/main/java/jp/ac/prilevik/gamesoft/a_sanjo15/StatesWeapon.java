/*
 * Holds a forged weapon's item stats, its 44 vertex floats, its size, a handle value, its maximum
 * life and a material. It copies or sets stats and vertices in place.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

public class StatesWeapon {

	float verts[];
	int height,width,mHandle,maxLife,mMat;
	StatesItem itm;

	public StatesWeapon() {
		this.itm = new StatesItem();
		this.height = 0;
		this.width = 0;
		this.verts = new float[44];
		for(int i=0; i < verts.length; i++){
			verts[i] = 0;
		}
		this.mHandle = 0;
		this.maxLife = 0;
		this.mMat = 0;
	}

	/**
	 * Copies life, attack, speed, name, cold, hardness and note. The drop and fire fields are not
	 * copied. maxLife is reset to the copied life.
	 */
	public void copyStates(StatesWeapon temp) {

		itm.st.mLife = temp.itm.st.mLife;
		itm.st.mAtk = temp.itm.st.mAtk;
		itm.st.mSpeed = temp.itm.st.mSpeed;
		itm.st.mName = temp.itm.st.mName;
		itm.mCold = temp.itm.mCold;
		itm.mHard = temp.itm.mHard;
		itm.mNote = temp.itm.mNote;
		this.maxLife = temp.itm.st.mLife;
	}

	public void setStates(int cold,int hard) {
		itm.mCold = cold;
		itm.mHard = hard;
	}

	/**
	 * maxLife follows the new life.
	 */
	public void setStates(int life,int atk,int speed,int cold,int hard) {
		itm.st.mLife = life;
		itm.st.mAtk = atk;
		itm.st.mSpeed = speed;
		itm.mCold = cold;
		itm.mHard = hard;
		this.maxLife = life;
	}

	/**
	 * pointer must hold at most 44 values, or the loop throws ArrayIndexOutOfBoundsException. A
	 * shorter array leaves the remaining vertices unchanged.
	 */
	public void copyVerts(float[] pointer) {
		int len = pointer.length;

		for(int i=0; i < pointer.length; i++){
			this.verts[i]  = pointer[i];
		}
	}
}
