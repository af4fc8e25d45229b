/*
 * Covers the forge scene: placing a base metal, adding alloy metals and materials to the preview,
 * taking the base back, and buying locked slots. The static helpers read the scene's private
 * mChoice buttons, the mBareMetal preview and its dialogs by reflection. Each test starts from the
 * menu, opens the forge through Device.forge and taps fixed screen points.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static jp.ac.prilevik.gamesoft.a_sanjo15.Device.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ForgeTest extends GameTest {

	private static ObjectButton[] choices(SceneCompose _c) {
		return (ObjectButton[]) field(_c, "mChoice");
	}

	private static StatesItem preview(SceneCompose _c) {
		return (StatesItem) field(_c, "mBareMetal");
	}

	private static ObjectDialog dialog(Object _scene, String _name) {
		return (ObjectDialog) field(_scene, _name);
	}

	@Test
	public void forgingTheFirstMetalStoresAWeaponInSlotZero() {
		d.menu();
		SceneCompose c = d.forge();
		// No tutorial flag is set here, so this is a first visit and the forge hands out the free
		// metal.
		assertEquals("a first visit gives the free metal", 2, SceneBase.carryMetal[0]);
		d.tap(160, 480);
		assertEquals(0, choices(c)[0].mNum);
		d.anneal();
		d.tap(320, 480);
		assertTrue(d.waitFor(200, () -> SceneBase.wepFlag[0] == 3));
		assertTrue(SceneBase.wepSt[0].itm.st.mLife > 0);
		assertTrue(SceneBase.wepSt[0].itm.st.mAtk > 0);
		assertEquals("铜之剑", SceneBase.wepSt[0].itm.st.mName);
		// One of the two is spent on the weapon, leaving 1.
		assertEquals("the metal is used up", 1, SceneBase.carryMetal[0]);
		assertTrue("back at the menu", d.waitFor(300, () -> Device.scene() instanceof SceneMenu));
	}

	@Test
	public void extraMetalsMakeAlloysAndMaterialsRateTheStats() {
		SceneBase.carryMetal[0] = 2;
		SceneBase.carryMetal[1] = 1;
		SceneBase.carryMat[0] = 1;
		// Slot 1 is unlocked so the second metal can go in at (480, 480), which turns the preview
		// into the alloy.
		SceneBase.lockChoice[1] = true;
		d.menu();
		SceneCompose c = d.forge();
		d.tap(160, 480);
		d.tap(480, 480);
		assertEquals("★铜钢", preview(c).st.mName);
		int life = preview(c).st.mLife;
		int speed = preview(c).st.mSpeed;
		// Opens the material list. The wait then makes sure material button 0 is opaque and idle
		// before the tap places it in choice 5.
		d.tap(420, 375);
		assertTrue(d.waitFor(60, () -> ((ObjectButton[]) field(c, "mMatItem"))[0].mFrame == 25
				&& ((ObjectButton[]) field(c, "mMatItem"))[0].mFlag == 0));
		d.tap(160, 480);
		assertEquals(0, choices(c)[5].mNum);
		// The stats are truncated to int; for example, a life of 100 becomes 120, and a speed of
		// 15 becomes (int) 13.5 = 13.
		assertEquals("Material0 gives 120% life", (int) (life * 1.2f), preview(c).st.mLife);
		assertEquals("and 90% speed", (int) (speed * 0.9f), preview(c).st.mSpeed);
	}

	@Test
	public void takingTheBaseBackDisablesAnneal() {
		d.menu();
		SceneCompose c = d.forge();
		d.tap(160, 480);
		ObjectButton anneal = (ObjectButton) field(c, "mGoAnneal");
		assertTrue(d.waitFor(30, () -> anneal.mFrame >= 25));
		d.tap(100, 280);
		// 999 marks an empty choice, and the metal's use count returns to 0.
		assertEquals(999, choices(c)[0].mNum);
		assertEquals("the metal is back", 0, ((int[]) field(c, "mMetalUse"))[0]);
		// The Anneal button dims to at most 7 of 25, and a tap on its spot then leaves the scene
		// in ENABLE.
		assertTrue(d.waitFor(30, () -> anneal.mFrame <= 7));
		d.tap(320, 910);
		d.waitFrames(3);
		assertEquals(SceneBase.ENABLE, c.mFlag);
	}

	@Test
	public void lockedSlotAsksForGold() {
		d.menu();
		SceneCompose c = d.forge();
		d.tap(220, 300);
		assertTrue(d.waitFor(10, () -> c.mFlag == '5'));
		ObjectDialog q = dialog(c, "mDecide");
		d.press(q.mChoices[1]);
		assertEquals("No closes it", SceneBase.ENABLE, c.mFlag);
		assertFalse(SceneBase.lockChoice[1]);
		d.waitFrames(4);
		d.tap(220, 300);
		// The four-frame pause checks that a second tap soon after No still opens the question.
		assertTrue("a quick second tap asks again", d.waitFor(10, () -> c.mFlag == '5'));
		d.waitFrames(20);

		SceneBase.carryMoney = 1300;
		d.press(dialog(c, "mDecide").mChoices[0]);
		assertTrue("Yes opens the slot", SceneBase.lockChoice[1]);
		// The slot price is 1000: 1300 drops to 300.
		assertTrue(d.waitFor(10, () -> SceneBase.carryMoney == 300));

		SceneBase.carryMoney = 0;
		d.tap(320, 300);
		assertTrue(d.waitFor(10, () -> c.mFlag == '5'));
		d.press(dialog(c, "mDecide").mChoices[0]);
		// With no gold, Yes starts the recharge activity, which Device.followIntents launches, and
		// the slot stays locked.
		assertNotNull("Yes without the gold opens the recharge screen", d.recharge);
		assertFalse(SceneBase.lockChoice[2]);
	}
}
