/*
 * Reads game data and images from the app's bundled assets. Each text loader opens a file, reads
 * it line by line in a fixed order, parses numbers with Integer.parseInt and fills a new holder
 * object. Any exception is logged, and the caller gets the partly filled or default object instead
 * of an exception. The image methods decode bitmaps through the static AssetManager set by the
 * constructor. They either return the bitmap or keep it in bmpList, where the order of
 * loadListImage calls sets the indexes that changeListImage replaces and removeListImage recycles
 * from the front.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends View so the text loaders can reach getResources() through the context given to the
 * constructor; the shown methods draw nothing.
 */
public class LoadAssets extends View {
	
	/**
	 * Filled in call order by loadListImage, so a caller's index into this list depends on how
	 * many earlier loads succeeded.
	 */
	public List<Bitmap> bmpList;
	
	/**
	 * Static and overwritten by every constructor call, so the image methods use whichever context
	 * built the latest instance; they need one instance to exist first.
	 */
	static AssetManager assetManager = null;

	
	LoadAssets(Context context) {
		super(context);

		assetManager = context.getAssets();	//Getting an AssetManager instance

		bmpList = new ArrayList<Bitmap>();
	}
	
	/**
	 * Replaces the entry at _num; _num must be an existing index, because List.set throws
	 * IndexOutOfBoundsException, which the IOException catch does not handle.
	 */
	void changeListImage(String _file, int _num) {
		
	    InputStream is = null;
	    Bitmap bmp = null;
	    
	    try {
	    	// 画像の読み込み
	    	is = assetManager.open(_file);
            // decodeStream returns null for data it cannot decode, and that null is what gets
            // stored.
            bmp  = BitmapFactory.decodeStream(is);
			is.close();
			
			// Runs only after a successful open, so on an IOException the list keeps its old
			// entry.
			bmpList.set(_num, bmp);
			
		}catch(IOException e){
			e.printStackTrace();
			Log.d("LoadAssets", "Image Change Error : " + _file);
		}
	}
	
	/**
	 * Line layout: completion value, name, a skipped line, three ground values, a skipped line,
	 * encounter value, mob count followed by id/rate line pairs, a skipped line, find value,
	 * material count with pairs, a skipped line, event count with pairs, a skipped line, result.
	 * For example, a mob count of 2 consumes the next four lines.
	 */
	public StatesDungeon loadDungeon(String _file){

		StatesDungeon tmpDungeon = new StatesDungeon();
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open(_file)));
			
			String str;
			int tmp;
			
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpDungeon.mComp = tmp;
			
			str = br.readLine();
			tmpDungeon.mName = str;
			
			// This read only skips a line, but it must stay: removing it would shift every later
			// field by one line.
			str = br.readLine();
			
			str = br.readLine();
			tmpDungeon.ground[0] = Integer.parseInt(str);
			str = br.readLine();
			tmpDungeon.ground[1] = Integer.parseInt(str);
			str = br.readLine();
			tmpDungeon.ground[2] = Integer.parseInt(str);
			
			str = br.readLine();
			
			str = br.readLine();
			tmpDungeon.mEncount = Integer.parseInt(str);
			str = br.readLine();
			tmpDungeon.mobSeed = Integer.parseInt(str);
			// Both arrays are sized from the count just read; a negative count throws
			// NegativeArraySizeException, which lands in the catch with later fields left at their
			// defaults.
			tmpDungeon.mMob = new int[tmpDungeon.mobSeed];
			tmpDungeon.mMobPer = new int[tmpDungeon.mobSeed];
			// Each entry takes two lines, the id first and then its rate, which go to matching
			// indexes of the two arrays.
			for (int i = 0; i < tmpDungeon.mobSeed; i++){
				str = br.readLine();
				tmp = Integer.parseInt(str);
				tmpDungeon.mMob[i] = tmp;
				str = br.readLine();
				tmp = Integer.parseInt(str);
				tmpDungeon.mMobPer[i] = tmp;
			}
			
			str = br.readLine();
			
			str = br.readLine();
			tmpDungeon.mFind = Integer.parseInt(str);
			str = br.readLine();
			tmpDungeon.matSeed = Integer.parseInt(str);
			tmpDungeon.mMat = new int[tmpDungeon.matSeed];
			tmpDungeon.mMatPer = new int[tmpDungeon.matSeed];
			for (int i = 0; i < tmpDungeon.matSeed; i++){
				str = br.readLine();
				tmp = Integer.parseInt(str);
				tmpDungeon.mMat[i] = tmp;
				str = br.readLine();
				tmp = Integer.parseInt(str);
				tmpDungeon.mMatPer[i] = tmp;
			}
			
			str = br.readLine();
			
			str = br.readLine();
			tmpDungeon.eventSeed = Integer.parseInt(str);
			tmpDungeon.mEvent = new int[tmpDungeon.eventSeed];
			tmpDungeon.mEventPer = new int[tmpDungeon.eventSeed];
			for (int i = 0; i < tmpDungeon.eventSeed; i++){
				str = br.readLine();
				tmp = Integer.parseInt(str);
				tmpDungeon.mEvent[i] = tmp;
				str = br.readLine();
				tmp = Integer.parseInt(str);
				tmpDungeon.mEventPer[i] = tmp;
			}
			
			str = br.readLine();
			
			str = br.readLine();
			tmpDungeon.result = Integer.parseInt(str);
			
			br.close();
			
		}catch(Exception e){
			Log.d("LoadAssets", "Dungeon Load Error : " + _file);	
		}		
		
		return tmpDungeon;
	}

	/**
	 * Returns the decoded bitmap, or null on an IOException or on undecodable data, so callers
	 * must check for null; the bitmap is not added to bmpList.
	 */
	Bitmap loadImage(String _file) {	

	    InputStream is = null;
	    Bitmap bmp = null;
	    
	    try {
	    	// 画像の読み込み
	    	is = assetManager.open(_file);
            bmp  = BitmapFactory.decodeStream(is);
			is.close();
		}catch(IOException e){
			e.printStackTrace();
			Log.d("LoadAssets", "Temp Image Load Error : " + _file);
		}
	   
		return bmp;
	}
	
	/**
	 * Line layout: name, a skipped tag line, life, attack, speed, cold, hardness, a skipped tag
	 * line, metal drop, material drop, experience drop, fire, special text and note.
	 */
	public StatesItem loadItem(String _file) {
		
		StatesItem tmpItem = new StatesItem();
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open(_file)));
			
			String str;
			int tmp;
			
			// 名前
			str = br.readLine();
			tmpItem.st.mName = str;
			
			// <param>
			str = br.readLine();

			// 体力
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpItem.st.mLife = tmp;
			
			// 攻撃力
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpItem.st.mAtk = tmp;
			
			// 攻撃速度
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpItem.st.mSpeed = tmp;
			
			// 冷却
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpItem.mCold = tmp;
			
			// 硬さ
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpItem.mHard = tmp;
			
			// </param>
			str = br.readLine();
			
			// ドロップメタル
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpItem.mDropMetal = tmp;
			
			// ドロップ素材
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpItem.mDropMat = tmp;
			
			// ドロップ経験値
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpItem.mDropExp = tmp;
			
			// 発火
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpItem.mFire = tmp;
			
			// 特殊効果
			str = br.readLine();
			// Special text and note are kept as raw strings, and are null if the file ends before
			// them.
			tmpItem.mSpecial = str;		
					
			// 解説
			str = br.readLine();
			tmpItem.mNote = str;
			
			// データ読み込み終了
			br.close();
			
		}catch(Exception e){
			Log.d("LoadAssets", "Item Load Error : " + _file);	
		}		
		
		return tmpItem;		
	}
	
	/**
	 * Appends on success only, so a failed load leaves no placeholder and every later image takes
	 * a lower index than the caller may expect.
	 */
	void loadListImage(String _file) {

	    InputStream is = null;
	    Bitmap bmp = null;
	    
	    try {
	    	// 画像の読み込み
	    	is = assetManager.open(_file);
            bmp  = BitmapFactory.decodeStream(is);
			is.close();
			
			bmpList.add(bmp);
		}catch(IOException e){
			e.printStackTrace();
			Log.d("LoadAssets", "Image Load Error : " + _file);
		}
	}
	
	/**
	 * The first line gives the array length, and each remaining line is parsed as an integer and
	 * stored as a float. For example, "3", "10", "20", "30" gives {10, 20, 30}. On any failure the
	 * result is a one-element array holding 0.
	 */
	public float[] loadMesh(String _file){
		
		float mesh[];
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open(_file)));
			
			String str;
			
			// データ数取得
			str = br.readLine();
			int max = Integer.parseInt(str);
			
			// データ作成
			mesh = new float[max];
			
			// データ取得
			for (int i = 0; (str = br.readLine()) != null; i++){
				// Because Integer.parseInt is used, a decimal line such as "1.5" fails, and the
				// whole result becomes the one-element fallback.
				mesh[i] = Integer.parseInt(str);
			}	

			// データ読み込み終了
			br.close();
			
		}catch(Exception e){
			Log.d("LoadAssets", "Mesh Load Error : " + _file);
			mesh = new float[1];
		}
		
		return mesh;
	}
	
	/**
	 * Line layout: name, tag, life, attack, speed, guard, hardness, fire flag, fly flag, tag, tag,
	 * experience, gold, tag, tag, skill count with id/rate pairs, tag, tag, drop count with
	 * id/rate pairs.
	 */
	public StatesMonster loadMonster(String _file) {
		
		StatesMonster tmpMonster = new StatesMonster();
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open(_file)));
			
			String str;
			int tmp;
			
			// 名前
			str = br.readLine();
			tmpMonster.st.mName = str;
			
			// <param>
			str = br.readLine();

			// 体力
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpMonster.st.mLife = tmp;
			
			// 攻撃
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpMonster.st.mAtk = tmp;
			
			// スピード
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpMonster.st.mSpeed = tmp;
			
			// 防御
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpMonster.mGuard = tmp;
			
			// 硬さ
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpMonster.mHard = tmp;
			
			// 炎
			str = br.readLine();
			// Boolean.parseBoolean never throws: it gives true only for "true" in any case, and
			// false for anything else, including null.
			boolean tmpF = Boolean.parseBoolean(str);
			tmpMonster.mFire = tmpF;
			
			// 飛行
			str = br.readLine();
			tmpF = Boolean.parseBoolean(str);
			tmpMonster.mFly = tmpF;
			
			// </param>
			str = br.readLine();
			
			// <normal>
			str = br.readLine();
			
			// 経験値
			str = br.readLine();
			tmpMonster.exp = Integer.parseInt(str);
			
			// お金
			str = br.readLine();
			tmpMonster.gold = Integer.parseInt(str);
			
			// </normal>
			str = br.readLine();
			
			// <skill>
			str = br.readLine();
			
			// 技
			str = br.readLine();
			// The skill and drop sections use the same count-then-pairs scheme as the dungeon
			// lists.
			tmpMonster.skillSeed = Integer.parseInt(str);
			tmpMonster.mSkill = new int[tmpMonster.skillSeed];
			tmpMonster.mSkillPer = new int[tmpMonster.skillSeed];
			for (int i = 0; i < tmpMonster.skillSeed; i++){
				str = br.readLine();
				tmp = Integer.parseInt(str);
				tmpMonster.mSkill[i] = tmp;
				str = br.readLine();
				tmp = Integer.parseInt(str);
				tmpMonster.mSkillPer[i] = tmp;
			}
			
			// </skill>
			str = br.readLine();
			
			// <drop>
			str = br.readLine();
			
			// アイテム
			str = br.readLine();
			tmpMonster.dropSeed = Integer.parseInt(str);
			tmpMonster.mDrop = new int[tmpMonster.dropSeed];
			tmpMonster.mDropPer = new int[tmpMonster.dropSeed];
			for (int i = 0; i < tmpMonster.dropSeed; i++){
				str = br.readLine();
				tmp = Integer.parseInt(str);
				tmpMonster.mDrop[i] = tmp;
				str = br.readLine();
				tmp = Integer.parseInt(str);
				tmpMonster.mDropPer[i] = tmp;
			}
			
			// データ読み込み終了
			br.close();
			
		}catch(Exception e){
			Log.d("LoadAssets", "Monster Load Error : " + _file);	
		}		
		
		return tmpMonster;		
	}
	
	/**
	 * Returns 0 on failure, which a caller cannot tell apart from a file that stores 0.
	 */
	public int loadNumber(String _file){
		
		int num = 0;
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open(_file)));
			
			String str;
			
			str = br.readLine();
			num = Integer.parseInt(str);
			
			br.close();
			
		}catch(Exception e){
			Log.d("LoadAssets", "Number Load Error : " + _file);	
		}		
		
		return num;
	}
	
	/**
	 * Reads a count and then exactly that many lines, ignoring anything after them. The fallback
	 * is a one-element array holding 0.
	 */
	public int[] loadNumbers(String _file){

		int num[];
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open(_file)));
			
			String str;

			str = br.readLine();
			int max = Integer.parseInt(str);
			
			num = new int[max];
			
			for (int i = 0; i < max; i++){		
				str = br.readLine();
				num[i] = Integer.parseInt(str);
			}
			
			br.close();
			
		}catch(Exception e){
			Log.d("LoadAssets", "Numbers Load Error : " + _file);	
			num = new int[1];
		}	
		
		return num;
	}

	/**
	 * mFlag is true only when every line parsed. The display strings below are built in both
	 * cases, from whatever fields were loaded.
	 */
	public StatesRequest loadRequest(String _file) {
		
		StatesRequest tmpRequest = new StatesRequest();
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open(_file)));
			
			String str;
			int tmp;
			
			// 名前
			str = br.readLine();
			tmpRequest.mName = str;
			
			// 顧客
			str = br.readLine();
			tmpRequest.mClient = str;
			
			// 体力
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpRequest.mLife = tmp;
			
			// 攻撃
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpRequest.mAtk = tmp;
			
			// 速度
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpRequest.mSpeed = tmp;
			
			// <material>
			str = br.readLine();	
			
			// 素材数
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpRequest.matNum = tmp;

			// </material>
			str = br.readLine();	
			
			// 報酬
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpRequest.reward = tmp;


			// フラグON
			tmpRequest.mFlag = true;
			
			// データ読み込み終了
			br.close();
			
		}catch(Exception e){
			Log.d("LoadAssets", "Request Load Error : " + _file);
			// Any failure clears the flag, even when the earlier fields were already filled.
			tmpRequest.mFlag = false;
		}
		
		// 体力
		if (tmpRequest.mLife > 0) {
			// The life text is the number followed by a fixed suffix, built only for positive
			// values; otherwise mStrLife is left unset.
			tmpRequest.mStrLife = "" + tmpRequest.mLife + "　以上";
		}
		// 攻撃力
		if (tmpRequest.mAtk > 0) {
			// The attack wording table is reloaded from assets on every call.
			String[] tmp = loadSentence("Data/Request/Attack.txt");
			// The index is attack divided by 300 and capped at 30. For example, 1000 gives 3 and
			// 9500 gives 30, so Attack.txt needs at least 31 entries. The branch runs only for
			// positive values, so no lower clamp is needed.
			tmpRequest.mStrAtk = tmp[Math.min(tmpRequest.mAtk / 300, 30)];
		} else if (tmpRequest.mAtk < 0) {
			// Negative values give a fixed text, and zero leaves mStrAtk unset; the speed branch
			// below follows the same rule.
			tmpRequest.mStrAtk = "尽可能弱";
		}
		// 速度
		if (tmpRequest.mSpeed > 0) {
			String[] tmp = loadSentence("Data/Request/Speed.txt");
			// Speed is offset by 700 and bucketed per 100, kept within 0 to 20; e.g. mSpeed 1250
			// gives index 5, so Speed.txt needs at least 21 entries.
			tmpRequest.mStrSpeed = tmp[Math.max(Math.min((tmpRequest.mSpeed - 700) / 100, 20), 0)];
		} else if (tmpRequest.mSpeed < 0) {
			tmpRequest.mStrSpeed = "尽可能慢";
		}
		return tmpRequest;
	}

	/**
	 * The first line gives the count, and the following lines are returned as they are. The
	 * fallback is an array holding a single null.
	 */
	public String[] loadSentence(String _file) {
		
		String str[];
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open(_file)));

			// A missing first line makes parseInt throw, so an empty file also gives the fallback.
			int len = Integer.parseInt(br.readLine());
			
			str = new String[len];

			for (int i = 0; i < len ; i++) {
				str[i] = br.readLine();
			}
			
			br.close();
			
		}catch(Exception e){
			Log.d("LoadAssets", "Sentence Load Error : " + _file);	
			str = new String[1];
		}		
		
		return str;
	}
	
	/**
	 * Skips the stored count and reads exactly _fixMax lines; entries past the end of the file are
	 * null rather than errors.
	 */
	public String[] loadSentence(String _file, int _fixMax) {
		
		String str[];
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open(_file)));

			br.readLine();	
			
			str = new String[_fixMax];
			
			for (int i = 0; i < _fixMax ; i++) {
				str[i] = br.readLine();
			}
			
			br.close();
			
		}catch(Exception e){
			Log.d("LoadAssets", "Sentence Load Error : " + _file);	
			str = new String[1];
		}		
		
		return str;
	}
	
	/**
	 * Line layout: name, life, attack, speed; any fields not reached keep their defaults.
	 */
	public States loadStates(String _file) {
		
		States tmpStates = new States();
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().getAssets().open(_file)));
			
			String str;
			int tmp;
			
			// 名前
			str = br.readLine();
			tmpStates.mName = str;
			
			// 体力
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpStates.mLife = tmp;
			
			// 攻撃
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpStates.mAtk = tmp;
			
			// 速度
			str = br.readLine();
			tmp = Integer.parseInt(str);
			tmpStates.mSpeed = tmp;
			
			
			// データ読み込み終了
			br.close();
			
		}catch(Exception e){
			Log.d("LoadAssets", "State Load Error : " + _file);	
		}	
		
		return tmpStates;
	}
	
	/**
	 * Recycles and removes from the front until the list is empty, so every bitmap still held is
	 * freed and bmpList can be refilled.
	 */
	void removeListImage() {
		
		while(bmpList.size() > 0) {
			bmpList.get(0).recycle();

			bmpList.remove(0);
		}
	}
}
