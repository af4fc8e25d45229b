/*
 * Drives the shop scene end to end, with the early tutorials done and storyFlag at 12 before each
 * test. Free orders written into SceneBase.freeQuest are delivered from the weapon list, forged
 * through the compose and anneal scenes, or brought in by a story visitor. Each test then checks
 * the money, resQuest and order flags that follow. Two tests stay on SceneMenu: one builds orders
 * on a side thread under a time limit, and one lets an order older than an hour lapse across a
 * pause and resume. field() reads private scene members by name.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static jp.ac.prilevik.gamesoft.a_sanjo15.Device.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

public class ShopTest extends GameTest {

	private SceneShop s;

	@Before
	public void start() {
		for (int i = 0; i < 4; i++) {
			SceneBase.tutorialFlag[i] = true;
		}
		SceneBase.tutorialFlag[7] = true;
		SceneBase.tutorialFlag[9] = true;
		SceneBase.storyFlag = 12;
		Device.owns(0, 150);
	}

	/**
	 * Writes a live order straight into freeQuest[_slot], replacing what was there. The order is
	 * returned so a caller can change it further, as the expiry test does with startTime.
	 */
	private static StatesRequest order(int _slot, int _atk, int _reward) {
		StatesRequest q = new StatesRequest();
		q.mName = "战斗用的武器";
		q.mClient = "委托人：村民";
		q.mAtk = _atk;
		q.mStrAtk = "攻击力 1 以上";
		q.reward = _reward;
		q.mFlag = true;
		q.mNum = _slot;
		SceneBase.freeQuest[_slot] = q;
		return q;
	}

	private void openShop() {
		d.menu();
		d.menuBar(3);
		assertTrue(d.waitFor(300, () -> Device.scene() instanceof SceneShop && Device.scene().mFlag == SceneBase.ENABLE));
		s = (SceneShop) Device.scene();
	}

	/** Hands the first weapon listed, the one in slot _slot, over for the order in view, and waits for the judging. */
	private void deliver(int _slot) {
		// The scene moves through flag 50 and then 64 before returning to ENABLE. mJudge must be
		// null again before callers read the money, or the judging may still be running.
		assertTrue(d.waitFor(10, () -> s.mFlag == 50));
		d.press(((ObjectDialog) field(s, "mSelect")).mChoices[2]);
		assertTrue(d.waitFor(10, () -> s.mFlag == 64));
		d.press(((ObjectDialog) field(s, "mDecide")).mChoices[0]);
		assertEquals("the weapon is given away", 2, SceneBase.wepFlag[_slot]);
		assertTrue("judged", d.waitFor(400, () -> s.mFlag == SceneBase.ENABLE && field(s, "mJudge") == null));
	}

	@Test
	public void freeOrdersPayWhenMetAndNothingWhenMissed() {
		order(0, 100, 600);
		order(1, 1000, 800);
		// Slot 1 is filled as well because each delivery gives its weapon away. In this test an
		// mAtk of 100 pays and an mAtk of 1000 does not.
		Device.owns(1, 150);
		openShop();
		// (430, 790) opens the order list read as mListQuest. Entry 0 of that same list is pressed
		// again for the order in slot 1 once the slot 0 order is no longer live.
		d.tap(430, 790);
		ObjectDialog list = (ObjectDialog) field(s, "mListQuest");
		d.press(list.mChoices[0]);
		deliver(0);
		assertTrue("the reward is paid", d.waitFor(100, () -> SceneBase.carryMoney == 600));
		assertEquals("a finished order counts", 1, SceneBase.resQuest);
		assertFalse(SceneBase.freeQuest[0].mFlag);

		d.press(list.mChoices[0]);
		deliver(1);
		// A missed order leaves nothing to wait for, so frames are simply waited out before
		// checking that the money still reads 600.
		d.waitFrames(40);
		assertEquals("a missed order pays nothing", 600, SceneBase.carryMoney);
		assertEquals(1, SceneBase.resQuest);
	}

	@Test
	public void anOddRewardIsPaidInFullWhenLeavingAtOnce() {
		// Leaving through mMenu[2] as soon as judging ends must still settle the odd reward whole:
		// 601, not 600.
		order(0, 100, 601);
		openShop();
		d.tap(430, 790);
		d.press(((ObjectDialog) field(s, "mListQuest")).mChoices[0]);
		deliver(0);
		d.press(((ObjectButton[]) field(s, "mMenu"))[2]);
		assertTrue(d.waitFor(300, () -> Device.scene() instanceof SceneMenu));
		assertEquals(601, SceneBase.carryMoney);
	}

	@Test
	public void takenOrderIsForgedAndDeliveredFromTheAnvil() {
		order(0, 50, 400);
		SceneBase.carryMetal[0] = 2;
		openShop();
		d.tap(430, 790);
		d.press(((ObjectDialog) field(s, "mListQuest")).mChoices[0]);
		assertTrue(d.waitFor(10, () -> s.mFlag == 50));
		d.press(((ObjectDialog) field(s, "mSelect")).mChoices[0]);
		assertTrue("taking the order opens the forge", d.waitFor(300, () -> Device.scene() instanceof SceneCompose
				&& Device.scene().mFlag == SceneBase.ENABLE));
		assertTrue(SceneBase.actQuest.mFlag);
		// The result of this wait is not asserted. It only holds the tap below until the first
		// metal button reaches frame 25 or the wait runs out.
		d.waitFor(60, () -> ((ObjectButton[]) field(Device.scene(), "mMetalItem"))[0].mFrame == 25);
		d.tap(160, 480);
		SceneAnneal a = d.anneal();
		d.tap(320, 480);
		// The anneal scene uses character codes as flags. '>' and '@' are the two questions
		// answered with their first choice before the new weapon reaches the shop.
		assertTrue(d.waitFor(30, () -> a.mFlag == '>'));
		d.press(((ObjectDialog) field(a, "mSelect")).mChoices[0]);
		assertTrue(d.waitFor(10, () -> a.mFlag == '@'));
		d.press(((ObjectDialog) field(a, "mDecide")).mChoices[0]);
		assertTrue("the new weapon goes to the shop", d.waitFor(300, () -> Device.scene() instanceof SceneShop));
		s = (SceneShop) Device.scene();
		assertTrue(d.waitFor(400, () -> SceneBase.resQuest == 1 && s.mFlag == SceneBase.ENABLE));
		assertTrue("the reward is paid", d.waitFor(100, () -> SceneBase.carryMoney >= 400));
		assertFalse(SceneBase.actQuest.mFlag);
	}

	@Test
	public void storyVisitorsOrderMetAdvancesTheStory() {
		// requestFlag 1 brings a visitor (an ObjectChara) into the shop. Its order is opened from
		// the mEpicQuest card rather than from the order list.
		SceneBase.requestFlag = 1;
		openShop();
		ObjectButton talk = (ObjectButton) field(s, "mTalk");
		assertTrue(d.waitFor(60, () -> talk.mFrame == 25 && talk.mFlag == 0));
		assertTrue(ObjectBase.objList.stream().anyMatch(o -> o instanceof ObjectChara));
		d.tap(320, 450);
		ObjectButton card = (ObjectButton) field(s, "mEpicQuest");
		d.press(card);
		deliver(0);
		assertEquals("the visitor's story moves on", 1, SceneBase.charaFlag[1]);
		assertEquals(0, SceneBase.requestFlag);
		// The visitor leaves only after talking, so each poll taps again whenever mTalk is idle at
		// frame 25, the same check talkReady() makes.
		assertTrue("the visitor leaves after talking", d.waitFor(200, () -> {
			if (talkReady()) {
				d.tap(320, 450);
			}
			return ObjectBase.objList.stream().noneMatch(o -> o instanceof ObjectChara);
		}));
		// Once served, the card settles back at y = 660. A tap there must leave the scene at
		// ENABLE.
		assertTrue(d.waitFor(60, () -> card.mFlag == 0 && Math.abs(card.mPosY - 660) < 1));
		d.tap(320, 660);
		d.waitFrames(5);
		assertEquals("the served visitor's card opens nothing", SceneBase.ENABLE, s.mFlag);
	}

	private boolean talkReady() {
		ObjectButton t = (ObjectButton) field(s, "mTalk");
		return t.mFrame == 25 && t.mFlag == 0;
	}

	@Test
	public void aFamousSmithStillGetsOrders() throws InterruptedException {
		// fame and the value passed to makeFreeQuest are pushed to 10000. Running the loop on a
		// daemon thread with a 10-second join turns a makeFreeQuest that never returns into a
		// failed assert instead of a hung run.
		SceneBase.fame = 10000;
		SceneBase.carryMetal[0] = 1;
		SceneMenu m = d.menu();
		d.pause();
		Thread orders = new Thread(() -> {
			for (int i = 0; i < SceneBase.MAX_REQUEST; i++) {
				m.makeFreeQuest(i, 10000);
			}
		});
		orders.setDaemon(true);
		orders.start();
		orders.join(10000);
		assertFalse("the orders are made", orders.isAlive());
	}

	@Test
	public void freeOrdersExpireAfterAnHourAway() {
		StatesRequest old = order(0, 100, 600);
		// Dividing milliseconds by 60000 gives minutes, so 61 puts slot 0 one minute past the hour
		// while slot 1 keeps the current time.
		old.startTime = Calendar.getInstance().getTimeInMillis() / 60000 - 61;
		StatesRequest fresh = order(1, 100, 600);
		d.menu();
		// Expiry is checked across this pause and resume, and a few frames pass before the flags
		// are read.
		d.pause();
		d.resume();
		d.waitFrames(5);
		assertFalse("an order older than an hour is gone", SceneBase.freeQuest[0].mFlag);
		assertTrue(SceneBase.freeQuest[1].mFlag);
	}
}
