/*
 * Checks what happens when the forge finishes a copper sword and the player already owns two
 * weapons. setup seeds slots 0 and 1, and one test also seeds slot 2. forgeIntoFullSlots drives
 * the forge to the slot list, and choose taps one dialog answer and waits for the char state that
 * should follow. One test buys the locked slot 2 and stores the sword there. The other replaces
 * slot 1, then forges again and dumps the result. Each test compares slots by identity to prove
 * which ones were left alone.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static jp.ac.prilevik.gamesoft.a_sanjo15.Device.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The finished weapon when every weapon slot is taken: the list of slots and its questions. */
public class AnnealTest extends GameTest {

	private SceneAnneal a;
	private StatesWeapon[] before;

	@Before
	public void start() {
		SceneBase.tutorialFlag[0] = true;
		// Two of metal 0, the metal that the tap at (160, 480) places in the forge.
		SceneBase.carryMetal[0] = 2;
		Device.owns(0, 120);
		Device.owns(1, 150);
		// A shallow clone keeps the same StatesWeapon references, so the later assertSame checks
		// prove a slot's object was not replaced.
		before = SceneBase.wepSt.clone();
	}

	/** Forges a copper sword and taps the finished weapon, which opens the slot list. */
	private void forgeIntoFullSlots() {
		d.menu();
		d.forge();
		d.tap(160, 480);
		a = d.anneal();
		d.tap(320, 480);
		// '=' is the char state in which the slot list waits for a choice.
		assertTrue(d.waitFor(30, () -> a.mFlag == '='));
	}

	/** Taps a choice; state 30 lasts one tick before the scene shuts down, so that counts too. */
	private void choose(String _dialog, int _choice, char _then) {
		d.press(((ObjectDialog) field(a, _dialog)).mChoices[_choice]);
		// A wait for state 30 also accepts SHUT_DOWN, because the scene may already have left that
		// one-tick state when the condition is checked.
		assertTrue(d.waitFor(10, () -> a.mFlag == _then || _then == 30 && a.mFlag == SceneBase.SHUT_DOWN));
	}

	@Test
	public void boughtSlotTakesTheWeaponAfterNoAnswers() {
		// The slot price is 3000 (5000 goes down to 2000 below), so this leaves enough to buy it.
		SceneBase.carryMoney = 5000;
		forgeIntoFullSlots();
		choose("mSelect", 3, 'C');
		// Choice 1 of mDecide is No, which returns to the list without buying.
		choose("mDecide", 1, '=');
		assertEquals("No keeps the slot locked", 0, SceneBase.wepFlag[2]);
		choose("mSelect", 3, 'C');
		choose("mDecide", 0, '=');
		assertEquals(2, SceneBase.wepFlag[2]);
		assertTrue("the slot's price is paid", d.waitFor(100, () -> SceneBase.carryMoney == 2000));
		// Choice 0 leads to state 'A' and a No returns to the list, so the final pick of slot 3 is
		// what stores the sword.
		choose("mSelect", 0, 'A');
		choose("mDecide", 1, '=');
		choose("mSelect", 3, (char) 30);
		assertEquals(3, SceneBase.wepFlag[2]);
		assertEquals("铜之剑", SceneBase.wepSt[2].itm.st.mName);
		assertSame(before[0], SceneBase.wepSt[0]);
		assertSame(before[1], SceneBase.wepSt[1]);
	}

	@Test
	public void replaceTakesTheSlotAndDumpKeepsAll() {
		Device.owns(2, 170);
		// This is taken again after slot 2 is filled, so that before[2] refers to the seeded
		// weapon.
		before = SceneBase.wepSt.clone();
		forgeIntoFullSlots();
		choose("mSelect", 2, 'B');
		choose("mDecide", 0, (char) 30);
		assertEquals("铜之剑", SceneBase.wepSt[1].itm.st.mName);
		assertSame(before[0], SceneBase.wepSt[0]);
		assertSame(before[2], SceneBase.wepSt[2]);
		assertTrue(d.waitFor(300, () -> Device.scene() instanceof SceneMenu));

		// The slots after the replace, kept by reference so the dump can be checked against them.
		StatesWeapon[] kept = SceneBase.wepSt.clone();
		d.forge();
		d.tap(160, 480);
		a = d.anneal();
		d.tap(320, 480);
		assertTrue(d.waitFor(30, () -> a.mFlag == '='));
		choose("mSelect", 0, 'A');
		choose("mDecide", 0, (char) 30);
		assertTrue(d.waitFor(300, () -> Device.scene() instanceof SceneMenu));
		for (int i = 0; i < 3; i++) {
			assertSame("dump keeps every slot", kept[i], SceneBase.wepSt[i]);
		}
	}
}
