/*
 * Tests the menu scene: the new-game talk and the pointer it ends with, paying queued results,
 * stepping between owned weapons, and which menu-bar buttons respond. talkReady treats the talk
 * button as tappable only when the menu is in ENABLE and the button is idle and opaque. readTalk
 * taps until that stops holding for 40 frames. Private fields are read with Device.field.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jp.ac.prilevik.gamesoft.a_sanjo15.Device.field;

import org.junit.Test;

public class MenuTest extends GameTest {

	private static boolean talkReady(SceneMenu _m) {
		ObjectButton t = (ObjectButton) field(_m, "mTalk");
		// mTalk may be null when no talk is showing, so it is checked before its flag and frame.
		return _m.mFlag == SceneBase.ENABLE && t != null && t.mFlag == 0 && t.mFrame == 25;
	}

	/** Taps through the talk until the menu is back in its normal state. */
	private void readTalk(SceneMenu _m) {
		// Stops once 40 frames pass without the talk being ready, which is taken to mean the talk
		// has ended.
		while (d.waitFor(40, () -> talkReady(_m))) {
			d.tap(320, 450);
		}
	}

	@Test
	public void newGameTalkPagesAdvanceThenPointToTheForge() {
		SceneMenu m = d.menu();
		assertTrue(d.waitFor(40, () -> talkReady(m)));
		d.tap(320, 450);
		assertEquals("a tap turns the page", 1, field(m, "mTalkCnt"));
		assertTrue(d.waitFor(40, () -> talkReady(m)));
		d.tap(320, 450);
		assertTrue("the last page ends the talk", d.waitFor(5, () -> field(m, "mPoint") != null && m.mFlag == SceneBase.ENABLE));
		ObjectPointing p = (ObjectPointing) field(m, "mPoint");
		// The pointer sits at x 60, within half a pixel. That is near the forge button at (50,
		// 910) that the last test taps.
		assertEquals("the pointer shows the forge button", 60f, p.mPosX, 0.5f);
	}

	@Test
	public void queuedResultsPayTheirRewardsWhenTapped() {
		States money = new States();
		// Two lucky results are queued before the menu opens. With these values, tapping both must
		// add 300 coins and 5 HP and empty the list.
		money.mLife = SceneBase.RESULT_LUCKY;
		money.mSpeed = -300;
		States hp = new States();
		hp.mLife = SceneBase.RESULT_LUCKY;
		hp.mSpeed = 5;
		SceneBase.resultList.add(money);
		SceneBase.resultList.add(hp);
		SceneMenu m = d.menu();
		for (int i = 0; i < 2; i++) {
			assertTrue(d.waitFor(100, () -> Device.resultShown(m)));
			d.tap(320, 450);
		}
		assertTrue(d.waitFor(60, () -> SceneBase.carryMoney == 300 && SceneBase.plusHp == 5));
		assertTrue(SceneBase.resultList.isEmpty());
	}

	@Test
	public void weaponArrowsAndSwipesStepBetweenOwnedWeapons() {
		for (int i = 0; i < 4; i++) {
			SceneBase.tutorialFlag[i] = true;
		}
		// Two owned weapons, so index 1 is the last one and its right arrow must fade out.
		Device.owns(0, 120);
		Device.owns(1, 150);
		SceneMenu m = d.menu();
		readTalk(m);
		assertTrue(d.waitFor(40, () -> ((ObjectButton[]) field(m, "mSlide"))[1].mFrame >= 25));
		assertEquals(0, field(m, "watchWeapon"));
		d.tap(615, 126);
		assertEquals("the right arrow shows the next weapon", 1, field(m, "watchWeapon"));
		ObjectButton right = ((ObjectButton[]) field(m, "mSlide"))[1];
		// After the step, the right arrow is caught mid fade-out: mFlag 50 with a frame between 1
		// and 24.
		assertTrue("the last weapon's right arrow fades out", d.waitFor(5, () -> right.mFlag == 50 && right.mFrame > 0 && right.mFrame < 25));
		assertTrue(d.waitFor(40, () -> ((ObjectButton[]) field(m, "mSlide"))[0].mFrame >= 25));
		d.tap(25, 126);
		assertEquals("the left arrow shows the one before", 0, field(m, "watchWeapon"));
		assertTrue(d.waitFor(40, () -> ((ObjectButton[]) field(m, "mSlide"))[1].mFrame >= 25));
		// A 300-pixel leftward drag in five moves steps forward like the right arrow.
		d.swipe(500, 400, 200, 400);
		assertEquals("a swipe to the left shows the next weapon", 1, field(m, "watchWeapon"));
	}

	@Test
	public void dimmedMenuButtonsDoNothingAndEnabledOnesLeave() {
		SceneMenu m = d.menu();
		readTalk(m);
		// The taps on the shop and dungeon spots must leave the menu in ENABLE on a new game.
		d.tap(430, 910);
		d.tap(540, 910);
		assertEquals("shop and dungeon are dimmed on a new game", SceneBase.ENABLE, m.mFlag);
		assertTrue("the assistant shows", ObjectBase.objList.stream().anyMatch(o -> o instanceof ObjectChara && o.mFlag == 0));
		d.tap(50, 910);
		assertEquals(SceneBase.SHUT_DOWN, m.mFlag);
		assertEquals(SceneBase.FORGE, m.mNext);
		// After the forge tap, any ObjectChara left must be in mFlag 50 or 99.
		assertFalse("the assistant leaves", ObjectBase.objList.stream().anyMatch(o -> o instanceof ObjectChara && o.mFlag != 50 && o.mFlag != 99));
	}
}
