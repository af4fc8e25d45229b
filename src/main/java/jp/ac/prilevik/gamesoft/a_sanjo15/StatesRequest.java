/*
 * Holds one request: its name, client, required stats with their label strings, deadline count,
 * material, reward and the minute it started.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import java.util.Calendar;

public class StatesRequest {
	public String mName;
	public String mStrLife,mStrAtk,mStrSpeed;	//追加ステータス、特殊　ON,OFF
	public String mClient;
	public int mLife,mAtk,mSpeed,mNum,matNum,reward;
	public boolean mFlag;
	public long startTime;

	public StatesRequest() {
		mFlag = false;
		mName = " ";
		mClient = " ";
		mStrLife = " ";
		mStrAtk = " ";
		mStrSpeed = " ";
		mLife = 0;
		mAtk = 0;
		mSpeed = 0;
		mNum = 0;
		// Starts at 999, not 0.
		matNum = 999;
		reward = 0;
		// Stores the start time in whole minutes since the epoch.
		startTime = Calendar.getInstance().getTimeInMillis()/(60*1000);
	}

	/**
	 * Copies every field, including startTime, so the copy keeps the original start minute instead
	 * of the time it was created.
	 */
	void copyRequest(StatesRequest temp) {
		this.mFlag = temp.mFlag;
		this.mName = temp.mName;
		this.mClient = temp.mClient;
		this.mStrLife = temp.mStrLife;
		this.mStrAtk = temp.mStrAtk;
		this.mStrSpeed = temp.mStrSpeed;
		this.mLife = temp.mLife;	//体力
		this.mAtk = temp.mAtk;		//攻撃
		this.mSpeed = temp.mSpeed;	//スピード
		this.matNum = temp.matNum;	//素材
		this.reward = temp.reward;	//報酬
		this.mNum = temp.mNum;		//期限数
		this.startTime = temp.startTime;
	}
}
