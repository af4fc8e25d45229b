/*
 * Tests the title scene through its mFlag, which flag() reports as -1 once another scene is
 * current. The intro passes flag 4 and reaches the Start button at 10. The options sheet toggles
 * GameRun.drawHighMode and asks an Init question, where only Yes clears progress. The back key
 * finishes MainActivity and clears running.running.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleTest extends GameTest {

	private static int flag() {
		SceneBase s = Device.scene();
		return s instanceof SceneTitle ? s.mFlag : -1;
	}

	private void title() {
		assertTrue("the title's Start button shows", d.waitFor(400, () -> flag() == 10));
	}

	@Test
	public void introReachesStartAndATapSkipsIt() {
		assertTrue(d.waitFor(100, () -> flag() == 4));
		d.tap(320, 480);
		assertTrue("a tap during the intro skips it", d.waitFor(3, () -> flag() == 10));

		d.restart();
		title();
		d.tap(320, 780);
		// Start may end the title either by setting SHUT_DOWN or by having already switched
		// scenes, which flag() shows as -1.
		assertTrue("Start leads on", d.waitFor(3, () -> flag() == SceneBase.SHUT_DOWN || flag() == -1));
	}

	@Test
	public void optionsToggleDrawModeAndInitResetsOnYesOnly() {
		title();
		d.tap(70, 30);
		assertTrue(d.waitFor(5, () -> flag() == SceneBase.OPTION_FLAG));
		assertTrue(GameRun.drawHighMode);
		d.tap(320, 260);
		assertFalse(GameRun.drawHighMode);
		d.tap(320, 260);
		assertTrue(GameRun.drawHighMode);

		SceneBase.carryMoney = 500;
		d.tap(470, 110);
		assertTrue(d.waitFor(5, () -> flag() == SceneBase.OPTION_DECIDE));
		// On the Init question, (460, 460) is No and (180, 460) is Yes.
		d.tap(460, 460);
		assertEquals("No keeps the progress", 500, SceneBase.carryMoney);
		assertEquals(SceneBase.OPTION_FLAG, flag());
		d.tap(470, 110);
		assertTrue(d.waitFor(5, () -> flag() == SceneBase.OPTION_DECIDE));
		d.tap(180, 460);
		assertEquals("Yes resets the progress", 0, SceneBase.carryMoney);

		d.tap(515, 835);
		assertEquals("Back closes the sheet", 10, flag());
	}

	@Test
	public void backKeyFinishesTheGame() {
		title();
		MainActivity a = d.game.get();
		d.back();
		assertTrue(a.isFinishing());
		assertFalse(a.running.running);
	}

	@Test
	public void pauseThenResumeKeepsDrawing() {
		title();
		d.pause();
		d.resume();
		// There is no assert: the test passes as long as waiting out frames after the resume
		// throws nothing.
		d.waitFrames(10);
	}
}
