/*
 * Tests the storage scene, entered before each test with the first two tutorials done, metal 0
 * known and held, and weapon slots 1 and 2 locked at wepFlag 0. lockedSlotsAreBoughtWithGold buys
 * locked slots with gold through the mDecide question, which answer() replies to.
 * itemBookShowsKnownItemsOnly turns to the item page and checks that only a known metal opens a
 * note.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static jp.ac.prilevik.gamesoft.a_sanjo15.Device.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class StorageTest extends GameTest {

	private SceneStorage s;

	@Before
	public void start() {
		SceneBase.tutorialFlag[0] = true;
		SceneBase.tutorialFlag[1] = true;
		SceneBase.carryMetal[0] = 3;
		SceneBase.flagMetal[0] = true;
		Device.owns(0, 120);
		SceneBase.wepFlag[1] = 0;
		SceneBase.wepFlag[2] = 0;
		d.menu();
		d.menuBar(1);
		assertTrue(d.waitFor(300, () -> Device.scene() instanceof SceneStorage && Device.scene().mFlag == SceneBase.ENABLE));
		s = (SceneStorage) Device.scene();
	}

	private void answer(int _choice) {
		d.press(((ObjectDialog) field(s, "mDecide")).mChoices[_choice]);
	}

	@Test
	public void lockedSlotsAreBoughtWithGold() {
		// Only entering storage can have set tutorialFlag[2], since the setup leaves it alone.
		assertTrue("a first visit opens the shop button", SceneBase.tutorialFlag[2]);
		SceneBase.carryMoney = 1500;
		ObjectButton[] slots = (ObjectButton[]) field(s, "mWepIcon");
		// A tap on a locked slot raises flag 67, where answer(1) is No and answer(0) is Yes. A
		// slot costs 1000: the 1500 drops to 500 after the first purchase, which is then too
		// little for slot 2, so that purchase calls for a recharge instead.
		d.tap(slots[1].mPosX, slots[1].mPosY);
		assertTrue(d.waitFor(5, () -> s.mFlag == 67));
		answer(1);
		assertEquals("No closes the question", SceneBase.ENABLE, s.mFlag);
		assertEquals(0, SceneBase.wepFlag[1]);
		// Before the same slot is tapped again, the dialog must reach mFlag 99.
		assertTrue(d.waitFor(30, () -> ((ObjectDialog) field(s, "mDecide")).mFlag == 99));

		d.tap(slots[1].mPosX, slots[1].mPosY);
		assertTrue(d.waitFor(5, () -> s.mFlag == 67));
		answer(0);
		assertEquals("a bought slot is free", 2, SceneBase.wepFlag[1]);
		assertTrue(d.waitFor(100, () -> SceneBase.carryMoney == 500));

		d.tap(slots[2].mPosX, slots[2].mPosY);
		assertTrue(d.waitFor(5, () -> s.mFlag == 67));
		answer(0);
		assertNotNull("too little gold asks for a recharge", d.recharge);
		assertEquals(0, SceneBase.wepFlag[2]);
	}

	@Test
	public void itemBookShowsKnownItemsOnly() {
		// The leftward swipe from x 400 to x 250 turns to the item page.
		d.swipe(400, 500, 250, 500);
		assertEquals("a swipe turns to the item page", 1, field(s, "mode"));
		ObjectButton[] metals = (ObjectButton[]) field(s, "mMetalItem");
		assertTrue(d.waitFor(60, () -> metals[1].mFlag == 0 && metals[0].mFrame == 25));
		// Setup marks only metal 0 as known. Metal 1's button must therefore ignore a tap, while
		// metal 0's opens mItemNote at flag 10.
		d.tap(metals[1].mPosX, metals[1].mPosY);
		d.waitFrames(2);
		assertEquals("an unknown metal does not open", SceneBase.ENABLE, s.mFlag);
		d.tap(metals[0].mPosX, metals[0].mPosY);
		assertTrue(d.waitFor(5, () -> s.mFlag == 10));
		assertNotNull(field(s, "mItemNote"));
		d.tap(320, 800);
		assertEquals("any tap closes the note", SceneBase.ENABLE, s.mFlag);
	}
}
