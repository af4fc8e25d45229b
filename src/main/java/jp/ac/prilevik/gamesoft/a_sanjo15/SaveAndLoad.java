/*
 * Saves the game's progress, kept in static fields of SceneBase plus one GameRun setting, as seven
 * private text files with one value per line, and loads it back. saveData first writes six part
 * files (time, stats, weapons, items, events and dungeon) and then Data.txt, whose first line
 * marks that a save exists. loadData reads Data.txt first and reads the six part files only when
 * that marker is true. Each save method and its load counterpart must visit the same fields in the
 * same order, because the files have no keys and values are matched by position. IOExceptions are
 * only logged, so a part that fails keeps its fields as they were.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;

//保存と読み込み用クラス
public class SaveAndLoad {

	/**
	 * Provides openFileOutput and openFileInput, so every file sits in the app's private internal
	 * storage.
	 */
	Context context;
	/**
	 * Marks that a save exists. The constructor sets it false, saveData sets it true, and loadData
	 * replaces it with the first line of Data.txt; the part files are loaded only while it is
	 * true.
	 */
	Boolean dataFlag;

	Boolean APICheck;

	SaveAndLoad(Context c){

		context = c;
        dataFlag = false;

		APICheck = false;

	}

    //セーブ用メソッド
    public void saveData(){

		// It is set before anything is written, so Data.txt, which is written last, records true
		// even when a part save fails and only logs.
		dataFlag = true;
		saveTime();
		saveStates();
		saveWeapon();
		saveItem();
		saveEvent();
		saveDungeon();

		BufferedWriter bw;
		try {
			// MODE_PRIVATE creates the file or replaces its contents, so each save overwrites the
			// last one and never appends.
			bw = new BufferedWriter(
					new OutputStreamWriter(context.openFileOutput("Data.txt", Context.MODE_PRIVATE)));
			// The outer catch handles failure to open the file (FileNotFoundException is an
			// IOException), and the inner one handles failure while writing; both only log.
			try {
				bw.write(String.valueOf(dataFlag));
				bw.newLine();
				// drawHighMode is stored next to the marker, so loadData restores it from Data.txt
				// before the dataFlag check.
				bw.write(String.valueOf(GameRun.drawHighMode));
				bw.newLine();
				bw.flush();
				bw.close();
			} catch (IOException e) {
				Log.d("Save", "Data Error");
			}
		} catch (IOException e) {
			Log.d("Save", "Data Error");
		}
	}
	/**
	 * Time.txt holds a single line, the save moment in minutes.
	 */
	public void saveTime(){

		BufferedWriter bw;
		try {
			bw = new BufferedWriter(
					new OutputStreamWriter(context.openFileOutput("Time.txt", Context.MODE_PRIVATE)));

			try {

				// Dividing milliseconds by 60000 gives whole minutes since the epoch, rounded
				// down, so 125000 ms gives 2. The value is also stored back into
				// SceneBase.endTime, not only written to the file.
				SceneBase.endTime = Calendar.getInstance().getTimeInMillis()/60000;
				bw.write(String.valueOf(SceneBase.endTime));
				bw.newLine();

				bw.flush();
				bw.close();

			} catch (IOException e) {
				Log.d("Save", "Time Error");
			}

		} catch (IOException e) {
			Log.d("Save", "Time Error");
		}
	}
	/**
	 * States.txt holds 21 integer lines in this fixed order, and loadStates reads them back by
	 * position. A field added here must be added at the same position there.
	 */
	public void saveStates(){

		BufferedWriter bw;
		try {
			bw = new BufferedWriter(
					new OutputStreamWriter(context.openFileOutput("States.txt", Context.MODE_PRIVATE)));

			try {

				bw.write(String.valueOf(SceneBase.advLv));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.advExp));
				bw.newLine();

				bw.write(String.valueOf(SceneBase.plusHp));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.plusAt));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.plusSp));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.fame));
				bw.newLine();

				bw.write(String.valueOf(SceneBase.resQuest));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.resWeapon));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.resBreak));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.resDead));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.resKill));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.resultNum));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.lucky));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.resDamage));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.resCritical));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.resGuard));
				bw.newLine();

				bw.write(String.valueOf(SceneBase.resultMoney));
				bw.newLine();

				bw.write(String.valueOf(SceneBase.resDungeon));
				bw.newLine();

				bw.write(String.valueOf(SceneBase.chapterAdvFlag));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.chapterWepFlag));
				bw.newLine();

				bw.write(String.valueOf(SceneBase.storyFlag));
				bw.newLine();


				bw.flush();
				bw.close();

			} catch (IOException e) {
				Log.d("Save", "States Error");
			}

		} catch (IOException e) {
			Log.d("Save", "States Error");
		}
	}
	public void saveWeapon(){
		BufferedWriter bw;
		try {
			bw = new BufferedWriter(
					new OutputStreamWriter(context.openFileOutput("Weapon.txt", Context.MODE_PRIVATE)));
			try {
				// Integer.valueOf widens the char to its numeric code, so a char holding 2 is
				// written as "2", not as a character. loadWeapon casts the parsed int back to
				// char.
				bw.write("" + Integer.valueOf(SceneBase.wepSelect));
				bw.newLine();
				// Each of the three weapons takes 18 field lines plus 44 vertex lines, 62 in all,
				// so the file has 1 + 3 × 62 = 187 lines.
				for(int i = 0; i < 3; i++){
					bw.write("" + Integer.valueOf(SceneBase.wepFlag[i]));
					bw.newLine();
					// Strings are written as they are. A value that contains a line break would
					// shift every later field onto the wrong line when the file is loaded.
					bw.write(SceneBase.wepSt[i].itm.st.mName);
					bw.newLine();
					bw.write(String.valueOf(SceneBase.wepSt[i].itm.st.mLife));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.wepSt[i].maxLife));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.wepSt[i].itm.st.mAtk));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.wepSt[i].itm.st.mSpeed));
					bw.newLine();

					bw.write(String.valueOf(SceneBase.wepSt[i].itm.mCold));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.wepSt[i].itm.mHard));
					bw.newLine();

					bw.write(String.valueOf(SceneBase.wepSt[i].itm.mDropMetal));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.wepSt[i].itm.mDropMat));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.wepSt[i].itm.mDropExp));
					bw.newLine();

					bw.write(String.valueOf(SceneBase.wepSt[i].itm.mFire));
					bw.newLine();
					bw.write(SceneBase.wepSt[i].itm.mSpecial);
					bw.newLine();

					bw.write(SceneBase.wepSt[i].itm.mNote);
					bw.newLine();

					bw.write(String.valueOf(SceneBase.wepSt[i].width));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.wepSt[i].height));
					bw.newLine();

					bw.write(String.valueOf(SceneBase.wepSt[i].mMat));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.wepSt[i].mHandle));
					bw.newLine();

					// Float's string form parses back to the same float value, so the 44 vertex
					// values survive the trip through text unchanged.
					for(int j = 0; j < 44; j++) {
						bw.write(String.valueOf(SceneBase.wepSt[i].verts[j]));
						bw.newLine();
					}
				}
				bw.flush();
				bw.close();
			} catch (IOException e) {
				Log.d("Save", "Weapon Error");
			}

		} catch (IOException e) {
			Log.d("Save", "Weapon Error");
		}
	}
	/**
	 * Item.txt layout: money, 15 metal counts, 45 material counts, 15 metal flags, then 45
	 * material flags, 121 lines in all.
	 */
	public void saveItem(){

		BufferedWriter bw;
		try {
			bw = new BufferedWriter(
					new OutputStreamWriter(context.openFileOutput("Item.txt", Context.MODE_PRIVATE)));
			try {

				bw.write(SceneBase.carryMoney + "");
				bw.newLine();

				// The counts are chars, written as numbers through Integer.valueOf, in the same
				// way as the weapon flags.
				for(int i = 0; i < 15; i++){
					bw.write("" + Integer.valueOf(SceneBase.carryMetal[i]));
					bw.newLine();
				}
				for(int i = 0; i < 45; i++){
					bw.write("" + Integer.valueOf(SceneBase.carryMat[i]));
					bw.newLine();
				}

				for(int i = 0; i < 15; i++){
					bw.write(String.valueOf(SceneBase.flagMetal[i]));
					bw.newLine();
				}
				for(int i = 0; i < 45; i++){
					bw.write(String.valueOf(SceneBase.flagMat[i]));
					bw.newLine();
				}

				bw.flush();
				bw.close();
			} catch (IOException e) {
				Log.d("Save", "Item Error");
			}

		} catch (IOException e) {
			Log.d("Save", "Item Error");
		}
	}
	public void saveEvent(){

		BufferedWriter bw;
        try {
            bw = new BufferedWriter(
                    new OutputStreamWriter(context.openFileOutput("Event.txt", Context.MODE_PRIVATE)));

			// The tutorial and lockChoice writes sit outside the inner try, so an error there goes
			// to the outer handler; both handlers log the same message.
			for(int i = 0; i < 20; i++){
				bw.write(String.valueOf(SceneBase.tutorialFlag[i]));
				bw.newLine();
			}
			for(int i = 0; i < 10; i++){
				bw.write(String.valueOf(SceneBase.lockChoice[i]));
				bw.newLine();
			}
			try {
				bw.write("" + Integer.valueOf(SceneBase.requestFlag));
				bw.newLine();
				for(int i = 0; i < 10; i++) {
					bw.write("" + Integer.valueOf(SceneBase.charaFlag[i]));
					bw.newLine();
				}

				// Each of the four free quests takes 13 lines, and three of them are raw strings,
				// so the rule about line breaks applies here too.
				for(int i = 0; i < 4; i++) {
					bw.write(String.valueOf(SceneBase.freeQuest[i].mFlag));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.freeQuest[i].mNum));
					bw.newLine();
					bw.write(SceneBase.freeQuest[i].mName);
					bw.newLine();
					bw.write(SceneBase.freeQuest[i].mClient);
					bw.newLine();

					bw.write(String.valueOf(SceneBase.freeQuest[i].mLife));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.freeQuest[i].mAtk));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.freeQuest[i].mSpeed));
					bw.newLine();

					bw.write(SceneBase.freeQuest[i].mStrLife);
					bw.newLine();
					bw.write(SceneBase.freeQuest[i].mStrAtk);
					bw.newLine();
					bw.write(SceneBase.freeQuest[i].mStrSpeed);
					bw.newLine();

					bw.write(String.valueOf(SceneBase.freeQuest[i].matNum));
					bw.newLine();

					bw.write(String.valueOf(SceneBase.freeQuest[i].reward));
					bw.newLine();

					// startTime is written as a long, and loadEvent parses it with Long.parseLong.
					bw.write(String.valueOf(SceneBase.freeQuest[i].startTime));
					bw.newLine();

				}

				// The list is length-prefixed: its size comes first so loadEvent knows how many
				// three-line entries follow. With two results this writes "2" and then six lines.
				bw.write(String.valueOf(SceneBase.resultList.size()));
				bw.newLine();
				for(int i = 0, end = SceneBase.resultList.size(); i < end; i++){

					bw.write(String.valueOf(SceneBase.resultList.get(i).mLife));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.resultList.get(i).mAtk));
					bw.newLine();
					bw.write(String.valueOf(SceneBase.resultList.get(i).mSpeed));
					bw.newLine();

				}

				bw.flush();
				bw.close();
			} catch (IOException e) {
				Log.d("Save", "Event Error");
			}

		} catch (IOException e) {
			Log.d("Save", "Event Error");
		}
	}
	public void saveDungeon(){

		BufferedWriter bw;
		try {
			bw = new BufferedWriter(
					new OutputStreamWriter(context.openFileOutput("Dungeon.txt", Context.MODE_PRIVATE)));

			// Both grids are written row by row, i over 16 rows and j over 8 columns, 128 lines
			// each. The two selections and 100 boss flags follow, 358 lines in all.
			for(int i = 0; i < 16; i++){
				for(int j = 0; j < 8; j++){
					bw.write(String.valueOf(SceneBase.dungeonRoom[i][j]));
					bw.newLine();
				}
			}

			for (int i = 0; i < 16; i++) {
				for (int j = 0; j < 8; j++) {
					bw.write(String.valueOf(SceneBase.dungeonComp[i][j]));
					bw.newLine();
				}
			}
			try {
				bw.write(String.valueOf(SceneBase.dungeonSelect));
				bw.newLine();
				bw.write(String.valueOf(SceneBase.roomSelect));
				bw.newLine();

				for(int i = 0; i < 100; i++){
					bw.write(String.valueOf(SceneBase.wantedBoss[i]));
					bw.newLine();
				}

				bw.flush();
				bw.close();
			} catch (IOException e) {
				Log.d("Save", "Dungeon Error");
			}

		} catch (IOException e) {
			Log.d("Save", "Dungeon Error");
		}
	}


    //ロード用メソッド
    public void loadData(){

		BufferedReader br;
		try {
			br = new BufferedReader(
					new InputStreamReader(context.openFileInput("Data.txt")));
			try {

                String line = br.readLine();
				// readLine returns null at end of file, so an empty Data.txt leaves dataFlag
				// unchanged. Boolean.valueOf gives true only for "true" in any case, so any other
				// text counts as false.
				if(line != null) {
					dataFlag = Boolean.valueOf(line);
				}
				line = br.readLine();
				if(line != null) {
					GameRun.drawHighMode = Boolean.valueOf(line);
				}

				br.close();
			} catch (IOException e) {
				Log.d("Data", "No Data");
			}
		} catch (IOException e) {
			// When no save has been made yet, opening throws FileNotFoundException, which is
			// caught here. dataFlag then keeps its earlier value, false on a fresh instance, so
			// nothing else is loaded.
			Log.d("Data", "No Data");
		}

		// Each loader opens its own file, so the call order here does not change the values read;
		// each one reads the lines its save counterpart wrote.
		if(dataFlag) {

			loadTime();
			loadStates();
			loadWeapon();
			loadItem();
			loadEvent();
			loadDungeon();

		}
	}
	public void loadTime(){

        BufferedReader br;
        try {
            br = new BufferedReader(
                    new InputStreamReader(context.openFileInput("Time.txt")));
            try {

                String line = br.readLine();
				if(line != null) {
					// endTime is in minutes since the epoch, in the same unit that saveTime
					// writes.
					SceneBase.endTime = Long.parseLong(line);
				}

                br.close();
            } catch (IOException e) {
                Log.d("Load", "Time Error");
            }
        } catch (IOException e) {
            Log.d("Load", "Time Error");
        }
    }
	public void loadStates(){

        BufferedReader br;
        try {
            br = new BufferedReader(
                    new InputStreamReader(context.openFileInput("States.txt")));
            try {

                // For the first 17 reads, a missing line is skipped and the field keeps its
                // current value.
                String line = br.readLine();
				if(line != null) {
					SceneBase.advLv = Integer.parseInt(line);
				}
				line = br.readLine();
				if(line != null)
					SceneBase.advExp = Integer.parseInt(line);

				line = br.readLine();
				if(line != null)
					SceneBase.plusHp = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.plusAt = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.plusSp = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.fame = Integer.parseInt(line);

				line = br.readLine();
				if(line != null)
					SceneBase.resQuest = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.resWeapon = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.resBreak = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.resDead = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.resKill = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.resultNum = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.lucky = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.resDamage = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.resCritical = Integer.parseInt(line);
				line = br.readLine();
				if(line != null)
					SceneBase.resGuard = Integer.parseInt(line);

				line = br.readLine();
				if(line != null)
					SceneBase.resultMoney = Integer.parseInt(line);

				// The last four reads have no null check. If the file ends here, parseInt receives
				// null and throws NumberFormatException, which is not an IOException and so is not
				// caught in this method.
				SceneBase.resDungeon = Integer.parseInt(br.readLine());

				SceneBase.chapterAdvFlag = Integer.parseInt(br.readLine());
				SceneBase.chapterWepFlag = Integer.parseInt(br.readLine());

				SceneBase.storyFlag = Integer.parseInt(br.readLine());

				br.close();
			} catch (IOException e) {
				Log.d("Load", "States Error");
			}
		} catch (IOException e) {
			Log.d("Load", "States Error");
		}
	}
	public void loadWeapon(){

        BufferedReader br;
        try {
            br = new BufferedReader(
                    new InputStreamReader(context.openFileInput("Weapon.txt")));
            try {

				// Every read here goes straight into parseInt, so a short or non-numeric
				// Weapon.txt throws NumberFormatException past these handlers. The char cast keeps
				// only the low 16 bits, so "65537" becomes 1.
				SceneBase.wepSelect = (char)Integer.parseInt(br.readLine());

				for(int i = 0; i < 3; i++) {
					SceneBase.wepFlag[i] = (char)Integer.parseInt(br.readLine());
                    // Strings are assigned as read. At end of file this field becomes null instead
                    // of failing.
                    SceneBase.wepSt[i].itm.st.mName = br.readLine();
                    String line = br.readLine();
                    SceneBase.wepSt[i].itm.st.mLife = Integer.parseInt(line);
                    line = br.readLine();
                    SceneBase.wepSt[i].maxLife = Integer.parseInt(line);
                    line = br.readLine();
                    SceneBase.wepSt[i].itm.st.mAtk = Integer.parseInt(line);
                    line = br.readLine();
                    SceneBase.wepSt[i].itm.st.mSpeed = Integer.parseInt(line);

					line = br.readLine();
					SceneBase.wepSt[i].itm.mCold = Integer.parseInt(line);
					line = br.readLine();
					SceneBase.wepSt[i].itm.mHard = Integer.parseInt(line);

                    line = br.readLine();
                    SceneBase.wepSt[i].itm.mDropMetal = Integer.parseInt(line);
                    line = br.readLine();
                    SceneBase.wepSt[i].itm.mDropMat = Integer.parseInt(line);
                    line = br.readLine();
                    SceneBase.wepSt[i].itm.mDropExp = Integer.parseInt(line);

                    line = br.readLine();
                    SceneBase.wepSt[i].itm.mFire = Integer.parseInt(line);
                    SceneBase.wepSt[i].itm.mSpecial = br.readLine();

                    SceneBase.wepSt[i].itm.mNote = br.readLine();

                    line = br.readLine();
                    SceneBase.wepSt[i].width = Integer.parseInt(line);
                    line = br.readLine();
                    SceneBase.wepSt[i].height = Integer.parseInt(line);

                    line = br.readLine();
                    SceneBase.wepSt[i].mMat = Integer.parseInt(line);
                    line = br.readLine();
                    SceneBase.wepSt[i].mHandle = Integer.parseInt(line);

					// A new array replaces the weapon's verts reference instead of filling the old
					// one, so any code still holding the old array keeps the old values.
					float[] verts = new float[44];
					for(int j = 0; j < 44; j++) {
						verts[j] = Float.parseFloat(br.readLine());
					}
					SceneBase.wepSt[i].verts = verts;

				}

				br.close();
            } catch (IOException e) {
                Log.d("Load", "Weapon Error");
            }

        } catch (IOException e) {
            Log.d("Load", "Weapon Error");
        }
    }
	public void loadItem(){

		BufferedReader br;
		try {
			br = new BufferedReader(
					new InputStreamReader(context.openFileInput("Item.txt")));
			try {

				// As in loadWeapon, numeric lines are parsed without null checks, and the char
				// casts keep 16 bits.
				SceneBase.carryMoney = Integer.parseInt(br.readLine());

				for(int i = 0; i < 15; i++){
					SceneBase.carryMetal[i] = (char)Integer.parseInt(br.readLine());
				}
				for(int i = 0; i < 45; i++){
					SceneBase.carryMat[i] = (char)Integer.parseInt(br.readLine());
				}

				// These loops run to the array lengths, not to fixed counts. They line up with
				// saveItem's 15 and 45 only while flagMetal and flagMat have exactly those
				// lengths. Boolean.valueOf(null) is false, so missing lines clear the flags
				// instead of failing.
				for(int i = 0, end = SceneBase.flagMetal.length; i < end; i++){
					SceneBase.flagMetal[i] = Boolean.valueOf(br.readLine());
				}
				for(int i = 0, end = SceneBase.flagMat.length; i < end; i++){
					SceneBase.flagMat[i] = Boolean.valueOf(br.readLine());
				}

				br.close();
			} catch (IOException e) {
				Log.d("Load", "Item Error");
			}

		} catch (IOException e) {
			Log.d("Load", "Item Error");
		}
	}
	public void loadEvent(){

		BufferedReader br;
        try {
            br = new BufferedReader(
                    new InputStreamReader(context.openFileInput("Event.txt")));

			for(int i = 0; i < 20; i++){
				// Boolean.valueOf never throws, so at end of file these flags become false.
				SceneBase.tutorialFlag[i] = Boolean.valueOf(br.readLine());
			}
			for(int i = 0; i < 10; i++){
				SceneBase.lockChoice[i] = Boolean.valueOf(br.readLine());
			}
			try {
				SceneBase.requestFlag = (char)Integer.parseInt(br.readLine());
				for(int i = 0; i < 10; i++) {
					SceneBase.charaFlag[i] = (char)Integer.parseInt(br.readLine());
				}

				for(int i = 0; i < 4; i++) {
					String line = br.readLine();
					SceneBase.freeQuest[i].mFlag = Boolean.valueOf(line);
					line = br.readLine();
					SceneBase.freeQuest[i].mNum = Integer.parseInt(line);
					SceneBase.freeQuest[i].mName = br.readLine();
					SceneBase.freeQuest[i].mClient = br.readLine();

					line = br.readLine();
					SceneBase.freeQuest[i].mLife = Integer.parseInt(line);
					line = br.readLine();
					SceneBase.freeQuest[i].mAtk = Integer.parseInt(line);
					line = br.readLine();
					SceneBase.freeQuest[i].mSpeed = Integer.parseInt(line);

					SceneBase.freeQuest[i].mStrLife = br.readLine();
					SceneBase.freeQuest[i].mStrAtk = br.readLine();
					SceneBase.freeQuest[i].mStrSpeed = br.readLine();

					line = br.readLine();
					SceneBase.freeQuest[i].matNum = Integer.parseInt(line);

					line = br.readLine();
					SceneBase.freeQuest[i].reward = Integer.parseInt(line);

					line = br.readLine();
					SceneBase.freeQuest[i].startTime = Long.parseLong(line);

				}

				// Reads the size line that saveEvent wrote, then that many three-line entries; a
				// size of 0 adds nothing.
				for(int i = 0, end = Integer.parseInt(br.readLine()); i < end; i++){

					// Only life, attack and speed are set; every other field keeps the value new
					// States() gives it.
					States res = new States();
					res.mLife = Integer.parseInt(br.readLine());
					res.mAtk = Integer.parseInt(br.readLine());
					res.mSpeed = Integer.parseInt(br.readLine());

					// Entries are added to whatever resultList already holds. The list is not
					// emptied first, so loading twice into the same list holds each saved entry
					// twice.
					SceneBase.resultList.add(res);

				}

				br.close();
			} catch (IOException e) {
				Log.d("Load", "Event Error");
			}

		} catch (IOException e) {
			Log.d("Load", "Event Error");
		}
	}
	public void loadDungeon(){

		BufferedReader br;
		try {
			br = new BufferedReader(
					new InputStreamReader(context.openFileInput("Dungeon.txt")));

			// Reads in the same row-by-row order that saveDungeon writes: i over the 16 rows, j
			// over the 8 columns.
			for(int i = 0; i < 16; i++){
				for(int j = 0; j < 8; j++){
					SceneBase.dungeonRoom[i][j] = Boolean.valueOf(br.readLine());
				}
			}

			for (int i = 0; i < 16; i++) {
				for (int j = 0; j < 8; j++) {
					// These parseInt calls are outside the inner try, but a NumberFormatException
					// from them passes through both handlers.
					SceneBase.dungeonComp[i][j] = Integer.parseInt(br.readLine());
				}
			}
			try {

				SceneBase.dungeonSelect = Integer.parseInt(br.readLine());
				SceneBase.roomSelect = Integer.parseInt(br.readLine());

				// Boolean.valueOf turns any missing or unrecognised line into false, so a short
				// file clears the remaining boss flags.
				for(int i = 0; i < 100; i++){
					SceneBase.wantedBoss[i] = Boolean.valueOf(br.readLine());
				}

				br.close();
			} catch (IOException e) {
				Log.d("Load", "Dungeon Error");
			}

		} catch (IOException e) {
			Log.d("Load", "Dungeon Error");
		}
	}



}
