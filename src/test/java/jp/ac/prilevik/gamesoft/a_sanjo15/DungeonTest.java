/*
 * Exercises the dungeon scenes: paying entry fees, opening rooms, buying a weapon slot from the
 * dungeon list, coins arriving in one tick, bringing loot home and losing it by falling. choose
 * opens the dungeon list from the menu, and enter presses a room's button and switches to the
 * faster pace. The tests then read the scene's private fields with Device.field and SceneBase's
 * static state. The tests share that static state, so each one seeds the rooms, money and metals
 * it relies on before it enters.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static jp.ac.prilevik.gamesoft.a_sanjo15.Device.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class DungeonTest extends GameTest {

	private SceneDungeon dun;

	@Before
	public void start() {
		SceneBase.tutorialFlag[0] = true;
		// Gives slot 0 a weapon. The falling test expects that weapon's wepFlag to drop to 2.
		Device.owns(0, 120);
	}

	/** From the menu to the dungeon list. */
	private SceneSelectDungeon choose() {
		d.menu();
		d.menuBar(4);
		assertTrue(d.waitFor(300, () -> Device.scene() instanceof SceneSelectDungeon && Device.scene().mFlag >= 3));
		return (SceneSelectDungeon) Device.scene();
	}

	/** From the dungeon list, or the menu, into room _room of dungeon 0, at the faster pace. */
	private void enter(int _room) {
		// Reuses the list if it is already on top, so enter works both after choose and straight
		// from the menu.
		SceneSelectDungeon sel = Device.scene() instanceof SceneSelectDungeon ? (SceneSelectDungeon) Device.scene() : choose();
		ObjectButton room = null;
		for (ObjectButton b : ((ObjectDialog) field(sel, "mSelect")).mChoices) {
			if (b.mNum == _room) {
				room = b;
			}
		}
		d.press(room);
		// Waits until the speed button exists and is fully opaque (mFrame 25), because the tap
		// that follows lands on it.
		assertTrue(d.waitFor(600, () -> Device.scene() instanceof SceneDungeon && Device.scene().mFlag >= 3
				&& field(Device.scene(), "speed") != null && ((ObjectButton) field(Device.scene(), "speed")).mFrame >= 25));
		dun = (SceneDungeon) Device.scene();
		// The speed button's spot. This tap sets the faster pace that keeps the long waits below
		// short.
		d.tap(100, 805);
	}

	private int[] carried(String _name) {
		return (int[]) field(dun, _name);
	}

	/**
	 * Sums from index _from onward. For example, sum(mat, 15) counts only materials 15 to 44, the
	 * ones the loot test treats as rare.
	 */
	private static int sum(int[] _a, int _from) {
		int s = 0;
		for (int i = _from; i < _a.length; i++) {
			s += _a[i];
		}
		return s;
	}

	/** Taps Retreat until the adventurer heads home, then waits for the menu. */
	private void backHome() {
		assertTrue("home at the menu", d.waitFor(1500, () -> {
			// Taps Retreat on every frame in state 3 and above, except state 12. It keeps tapping
			// until the menu scene is on top.
			if (dun.mFlag >= 3 && dun.mFlag != 12) {
				d.tap(320, 805);
			}
			return Device.scene() instanceof SceneMenu;
		}));
	}

	@Test
	public void enteringTakesTheFeeAndEventsOpenRooms() {
		SceneBase.dungeonRoom[0][0] = true;
		SceneBase.carryMoney = 100;
		enter(0);
		// Room 0's fee is 50, so 100 drops to 50.
		assertTrue("the room's fee is paid", d.waitFor(60, () -> SceneBase.carryMoney == 50));
		assertTrue("exploring finds the next room", d.waitFor(3000, () -> SceneBase.dungeonRoom[0][1]));
		// '3' is the state in which the findNew dialog asks whether to move to the room just
		// found.
		assertTrue(d.waitFor(300, () -> dun.mFlag == '3'));
		d.press(((ObjectDialog) field(dun, "findNew")).mChoices[0]);
		assertTrue("Yes moves there", d.waitFor(600, () -> Device.scene() instanceof SceneDungeon && Device.scene() != dun
				&& Device.scene().mFlag >= 3));
		// Yes opens a new dungeon scene for room 1, the room that exploring has just unlocked.
		assertEquals(1, SceneBase.roomSelect);
	}

	@Test
	public void yesOnTheSlotQuestionOnlyBuysTheSlotAndARoomTakesItsWholeFee() {
		for (int i : new int[] {0, 1, 2, 5}) {
			SceneBase.dungeonRoom[0][i] = true;
		}
		// 1200 pays the 1000 slot price, and the 200 left covers room 2's fee of 150, ending at
		// 50.
		SceneBase.carryMoney = 1200;
		SceneSelectDungeon sel = choose();
		// This spot brings up the slot question (state 'C') rather than entering a room.
		d.tap(317, 265);
		assertTrue(d.waitFor(10, () -> sel.mFlag == 'C'));
		d.press(((ObjectDialog) field(sel, "mDecide")).mChoices[0]);
		assertEquals("Yes buys the slot", 2, SceneBase.wepFlag[1]);
		assertTrue("for its price only", d.waitFor(100, () -> SceneBase.carryMoney == 200));
		assertTrue("and the list stays", Device.scene() == sel && sel.mFlag == SceneBase.ENABLE);
		enter(2);
		assertEquals("the room's whole fee is paid", 50, SceneBase.carryMoney);
	}

	@Test
	public void anArrowTappedAfterARoomIsChosenKeepsTheDungeon() {
		SceneBase.dungeonRoom[0][0] = true;
		SceneBase.dungeonRoom[1][0] = true;
		SceneBase.carryMoney = 100;
		SceneSelectDungeon sel = choose();
		d.press(((ObjectDialog) field(sel, "mSelect")).mChoices[0]);
		// The tap lands on an arrow after a room of dungeon 0 was chosen, and dungeon 1 is also
		// open. dungeonSelect must stay 0.
		d.tap(590, 380);
		assertEquals("the room's dungeon is entered", 0, SceneBase.dungeonSelect);
	}

	@Test
	public void twoItemsArrivingInOneTickCountOnce() {
		enter(5);
		// Pausing invalidates the surface so no frame runs while the items are added, and both are
		// then handled in the first frame after resume.
		d.pause();
		int before = coins();
		@SuppressWarnings("unchecked")
		List<ObjectItem> items = (List<ObjectItem>) field(dun, "objItemList");
		for (int coin : new int[] {100, 10}) {
			// A negative mNum makes each item a coin worth -mNum, and aniPage 10 marks it as
			// already arrived, so 100 + 10 must add exactly 110.
			ObjectItem o = new ObjectItem(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1.0, 320, 600, 600, -coin);
			o.aniPage = 10;
			items.add(o);
		}
		d.resume();
		d.waitFrames(3);
		assertEquals(before + 110, coins());
	}

	/** The coins picked up so far, counted or still to count. */
	private int coins() {
		// Coins still to be counted and coins already counted are summed, so the check does not
		// depend on when the count happens.
		return (int) field(dun, "moneyPlan") + (int) field(dun, "getMoney");
	}

	@Test
	public void pickedUpLootComesHome() {
		enter(5);
		char[] metalBefore = SceneBase.carryMetal.clone();
		char[] matBefore = SceneBase.carryMat.clone();
		// These are the scene's live arrays, so after the pick-up loop they hold what was
		// collected.
		int[] metal = carried("itemMetal");
		int[] mat = carried("itemMat");
		assertTrue("a metal and a rare material are picked up", d.waitFor(4000, () -> {
			assertTrue("found before the room was explored to its end", dun.mFlag != 50);
			@SuppressWarnings("unchecked")
			List<ObjectItem> items = (List<ObjectItem>) field(dun, "objItemList");
			for (int i = 0; i < items.size(); i++) {
				ObjectItem o = items.get(i);
				// Taps only items numbered 100 and up that are not already flying (mFlag 11) and
				// whose x lies on screen between 20 and 620.
				if (o.mNum >= 100 && o.mFlag != 11 && o.mPosX > 20 && o.mPosX < 620) {
					d.tap(o.mPosX, o.mPosY);
				}
			}
			return sum(metal, 0) > 0 && sum(mat, 15) > 0;
		}));
		backHome();
		for (int i = 0; i < 45; i++) {
			// Carried amounts are capped at 20; for example, 19 carried plus 3 picked up comes
			// home as 20.
			assertEquals("material " + i, Math.min(20, matBefore[i] + mat[i]), SceneBase.carryMat[i]);
			if (i < 15) {
				assertEquals("metal " + i, Math.min(20, metalBefore[i] + metal[i]), SceneBase.carryMetal[i]);
			}
		}
	}

	@Test
	public void everyWonFightGivesExperienceAndCoins() {
		enter(5);
		for (int k = 1; k <= 2; k++) {
			int fights = k;
			int before = SceneBase.advLv * 1000 + SceneBase.advExp;
			assertTrue("fight " + k + " won", d.waitFor(4000, () -> SceneBase.resKill >= fights));
			assertTrue("fight " + k + " gives experience", d.waitFor(300,
					() -> SceneBase.advLv * 1000 + SceneBase.advExp != before));
			@SuppressWarnings("unchecked")
			List<ObjectItem> items = (List<ObjectItem>) field(dun, "objItemList");
			assertTrue("and coins", items.stream().anyMatch(o -> o.mNum < 0));
		}
	}

	@Test
	public void fallingWithTwoOfAMetalLosesLootAndWeapon() {
		// A bonus of -19 HP so that the adventurer falls within the wait below.
		SceneBase.plusHp = -19;
		SceneBase.carryMetal[3] = 1;
		enter(5);
		carried("itemMetal")[3] = 2;
		// Reset after entering so the test starts from exactly one of metal 3 carried, with two
		// more picked up in the dungeon.
		SceneBase.carryMetal[3] = 1;
		try {
			java.lang.reflect.Field f = SceneDungeon.class.getDeclaredField("getMetal");
			f.setAccessible(true);
			// getMetal is a private int, and Device.field can only read, so it is written through
			// reflection here.
			f.setInt(dun, 2);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		assertTrue("the adventurer falls and comes home", d.waitFor(4000, () -> Device.scene() instanceof SceneMenu));
		assertEquals("the weapon is lost", 2, SceneBase.wepFlag[0]);
		assertEquals("the carried metal is lost", 1, SceneBase.carryMetal[3]);
	}
}
