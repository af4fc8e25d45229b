/*
 * Checks which progress held in SceneBase's static fields outlives d.restart() and which is wiped
 * by the title's Init option. assertNewGame holds the state a fresh start must show.
 * progressSurvivesARestart sets a wide spread of fields, including the weapon in slot 1 and one
 * result record, and expects each back after the restart. initClearsWhatIsSaved expects the
 * new-game state only once Init has been confirmed.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest extends GameTest {

	/**
	 * Serves both the first start and the state after a confirmed Init, so both paths must land on
	 * these same defaults.
	 */
	private static void assertNewGame() {
		assertEquals(0, SceneBase.carryMoney);
		assertEquals(2, SceneBase.wepFlag[0]);
		assertEquals(1, SceneBase.advLv);
		assertFalse(SceneBase.tutorialFlag[0]);
		assertTrue(SceneBase.dungeonRoom[0][5]);
		assertFalse(SceneBase.dungeonRoom[0][0]);
		assertEquals(0, SceneBase.carryMetal[0]);
		assertTrue(SceneBase.resultList.isEmpty());
	}

	@Test
	public void firstStartIsANewGame() {
		assertNewGame();
	}

	@Test
	public void progressSurvivesARestart() {
		Device.owns(1, 321);
		SceneBase.wepSt[1].itm.mSpecial = "火属性Lv2 ";
		SceneBase.wepSelect = 1;
		SceneBase.carryMoney = 4321;
		SceneBase.carryMetal[3] = 7;
		SceneBase.carryMat[30] = 5;
		SceneBase.flagMat[30] = true;
		SceneBase.dungeonRoom[2][1] = true;
		SceneBase.dungeonComp[2][1] = 555;
		SceneBase.tutorialFlag[2] = true;
		SceneBase.lockChoice[3] = true;
		SceneBase.advLv = 9;
		SceneBase.requestFlag = 2;
		SceneBase.charaFlag[2] = 4;
		SceneBase.freeQuest[1].mFlag = true;
		SceneBase.freeQuest[1].mName = "战斗用的武器";
		SceneBase.freeQuest[1].reward = 777;
		States r = new States();
		r.mLife = SceneBase.RESULT_LUCKY;
		r.mAtk = 3;
		r.mSpeed = -50;
		SceneBase.resultList.add(r);
		// w keeps the object from before the restart, so the checks below compare it with whatever
		// wepSt[1] holds afterwards rather than with itself.
		StatesWeapon w = SceneBase.wepSt[1];

		d.restart();
		StatesWeapon l = SceneBase.wepSt[1];
		assertEquals(3, SceneBase.wepFlag[1]);
		assertEquals(1, SceneBase.wepSelect);
		assertEquals(w.itm.st.mName, l.itm.st.mName);
		assertEquals(w.itm.st.mAtk, l.itm.st.mAtk);
		assertEquals(w.itm.st.mLife, l.itm.st.mLife);
		assertEquals(w.maxLife, l.maxLife);
		assertEquals(w.itm.mSpecial, l.itm.mSpecial);
		assertEquals(w.itm.mDropExp, l.itm.mDropExp);
		assertEquals(w.width, l.width);
		assertArrayEquals(w.verts, l.verts, 0f);
		assertEquals(4321, SceneBase.carryMoney);
		assertEquals(7, SceneBase.carryMetal[3]);
		assertEquals(5, SceneBase.carryMat[30]);
		assertTrue(SceneBase.flagMat[30]);
		assertTrue(SceneBase.dungeonRoom[2][1]);
		assertEquals(555, SceneBase.dungeonComp[2][1]);
		assertTrue(SceneBase.tutorialFlag[2]);
		assertTrue(SceneBase.lockChoice[3]);
		assertEquals(9, SceneBase.advLv);
		assertEquals(2, SceneBase.requestFlag);
		assertEquals(4, SceneBase.charaFlag[2]);
		assertTrue(SceneBase.freeQuest[1].mFlag);
		assertEquals("战斗用的武器", SceneBase.freeQuest[1].mName);
		assertEquals(777, SceneBase.freeQuest[1].reward);
		assertEquals(1, SceneBase.resultList.size());
		assertEquals(-50, SceneBase.resultList.get(0).mSpeed);
		// Restoring all this state must not stall the game. The title still has to reach flag 10
		// within the wait limit of 400, the same point TitleTest waits for.
		assertTrue("the game runs on", d.waitFor(400, () -> Device.scene() instanceof SceneTitle && Device.scene().mFlag == 10));
	}

	@Test
	public void initClearsWhatIsSaved() {
		SceneBase.carryMoney = 999;
		SceneBase.tutorialFlag[0] = true;
		SceneBase.dungeonRoom[0][0] = true;
		SceneBase.resultList.add(new States());
		d.restart();
		// The money outlives this first restart. The later return to new-game values can therefore
		// only come from the Init confirmation in between.
		assertEquals(999, SceneBase.carryMoney);
		assertTrue(d.waitFor(400, () -> Device.scene() instanceof SceneTitle && Device.scene().mFlag == 10));
		// Tapping (70, 30) and then (470, 110) opens the options sheet and then its Init question,
		// at the coordinates TitleTest also uses. mChoices[0] is the confirming answer.
		d.tap(70, 30);
		assertTrue(d.waitFor(5, () -> Device.scene().mFlag == SceneBase.OPTION_FLAG));
		d.tap(470, 110);
		assertTrue(d.waitFor(5, () -> Device.scene().mFlag == SceneBase.OPTION_DECIDE));
		d.press(((ObjectDialog) Device.field(Device.scene(), "mOptionDecide")).mChoices[0]);
		d.restart();
		assertNewGame();
	}
}
