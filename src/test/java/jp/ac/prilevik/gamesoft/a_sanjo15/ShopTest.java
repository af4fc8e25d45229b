package jp.ac.prilevik.gamesoft.a_sanjo15;

import static jp.ac.prilevik.gamesoft.a_sanjo15.Device.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.Screen.class)
public class ShopTest {

	private Device d;
	private SceneShop s;

	@Before
	public void start() {
		d = new Device();
		d.start();
		for (int i = 0; i < 4; i++) {
			SceneBase.tutorialFlag[i] = true;
		}
		SceneBase.tutorialFlag[7] = true;
		SceneBase.tutorialFlag[9] = true;
		SceneBase.storyFlag = 12;
		Device.owns(0, 150);
	}

	@After
	public void stop() {
		d.close();
	}

	private static StatesRequest order(int _slot, int _atk, int _reward) {
		StatesRequest q = new StatesRequest();
		q.mName = "战斗用的武器";
		q.mClient = "委托人：村民";
		q.mAtk = _atk;
		q.mStrAtk = "攻击力不限";
		q.reward = _reward;
		q.mFlag = true;
		q.mNum = _slot;
		SceneBase.freeQuest[_slot] = q;
		return q;
	}

	private void openShop() {
		SceneMenu m = d.menu();
		d.takeResults(m);
		assertTrue(d.waitFor(60, () -> ((ObjectButton[]) field(m, "mMenu"))[3].mFrame >= 25));
		d.tap(430, 910);
		assertTrue(d.waitFor(300, () -> Device.scene() instanceof SceneShop && Device.scene().mFlag == SceneBase.ENABLE));
		s = (SceneShop) Device.scene();
	}

	private void tapWhenShown(ObjectButton _b) {
		assertTrue(d.waitFor(60, () -> _b.mFrame >= 25 && _b.mFlag == 0));
		d.tap(_b.mPosX, _b.mPosY);
	}

	/** Hands the first weapon listed, the one in slot _slot, over for the order in view, and waits for the judging. */
	private void deliver(int _slot) {
		assertTrue(d.waitFor(10, () -> s.mFlag == 50));
		tapWhenShown(((ObjectDialog) field(s, "mSelect")).mChoices[2]);
		assertTrue(d.waitFor(10, () -> s.mFlag == 64));
		tapWhenShown(((ObjectDialog) field(s, "mDecide")).mChoices[0]);
		assertEquals("the weapon is given away", 2, SceneBase.wepFlag[_slot]);
		assertTrue("judged", d.waitFor(400, () -> s.mFlag == SceneBase.ENABLE && field(s, "mJudge") == null));
	}

	@Test
	public void freeOrdersPayWhenMetAndNothingWhenMissed() {
		order(0, 100, 600);
		order(1, 1000, 800);
		Device.owns(1, 150);
		openShop();
		d.tap(430, 790);
		ObjectDialog list = (ObjectDialog) field(s, "mListQuest");
		tapWhenShown(list.mChoices[0]);
		deliver(0);
		assertTrue("the reward is paid", d.waitFor(100, () -> SceneBase.carryMoney == 600));
		assertEquals("a finished order counts", 1, SceneBase.resQuest);
		assertFalse(SceneBase.freeQuest[0].mFlag);

		tapWhenShown(list.mChoices[0]);
		deliver(1);
		d.waitFrames(40);
		assertEquals("a missed order pays nothing", 600, SceneBase.carryMoney);
		assertEquals(1, SceneBase.resQuest);
	}

	@Test
	public void takenOrderIsForgedAndDeliveredFromTheAnvil() {
		order(0, 50, 400);
		SceneBase.carryMetal[0] = 2;
		openShop();
		d.tap(430, 790);
		tapWhenShown(((ObjectDialog) field(s, "mListQuest")).mChoices[0]);
		assertTrue(d.waitFor(10, () -> s.mFlag == 50));
		tapWhenShown(((ObjectDialog) field(s, "mSelect")).mChoices[0]);
		assertTrue("taking the order opens the forge", d.waitFor(300, () -> Device.scene() instanceof SceneCompose
				&& Device.scene().mFlag == SceneBase.ENABLE));
		assertTrue(SceneBase.actQuest.mFlag);
		d.waitFor(60, () -> ((ObjectButton[]) field(Device.scene(), "mMetalItem"))[0].mFrame == 25);
		d.tap(160, 480);
		SceneAnneal a = d.anneal();
		d.tap(320, 480);
		assertTrue(d.waitFor(30, () -> a.mFlag == '>'));
		tapWhenShown(((ObjectDialog) field(a, "mSelect")).mChoices[0]);
		assertTrue(d.waitFor(10, () -> a.mFlag == '@'));
		tapWhenShown(((ObjectDialog) field(a, "mDecide")).mChoices[0]);
		assertTrue("the new weapon goes to the shop", d.waitFor(300, () -> Device.scene() instanceof SceneShop));
		s = (SceneShop) Device.scene();
		assertTrue(d.waitFor(400, () -> SceneBase.resQuest == 1 && s.mFlag == SceneBase.ENABLE));
		assertTrue("the reward is paid", d.waitFor(100, () -> SceneBase.carryMoney >= 400));
		assertFalse(SceneBase.actQuest.mFlag);
	}

	@Test
	public void storyVisitorsOrderMetAdvancesTheStory() {
		SceneBase.requestFlag = 1;
		openShop();
		ObjectButton talk = (ObjectButton) field(s, "mTalk");
		assertTrue(d.waitFor(60, () -> talk.mFrame == 25 && talk.mFlag == 0));
		assertTrue(ObjectBase.objList.stream().anyMatch(o -> o instanceof ObjectChara));
		d.tap(320, 450);
		ObjectButton card = (ObjectButton) field(s, "mEpicQuest");
		tapWhenShown(card);
		deliver(0);
		assertEquals("the visitor's story moves on", 1, SceneBase.charaFlag[1]);
		assertEquals(0, SceneBase.requestFlag);
		assertTrue("the visitor leaves after talking", d.waitFor(200, () -> {
			if (talkReady()) {
				d.tap(320, 450);
			}
			return ObjectBase.objList.stream().noneMatch(o -> o instanceof ObjectChara);
		}));
	}

	private boolean talkReady() {
		ObjectButton t = (ObjectButton) field(s, "mTalk");
		return t.mFrame == 25 && t.mFlag == 0;
	}

	@Test
	public void freeOrdersExpireAfterAnHourAway() {
		StatesRequest old = order(0, 100, 600);
		old.startTime = Calendar.getInstance().getTimeInMillis() / 60000 - 61;
		StatesRequest fresh = order(1, 100, 600);
		d.menu();
		d.pause();
		d.resume();
		d.waitFrames(5);
		assertFalse("an order older than an hour is gone", SceneBase.freeQuest[0].mFlag);
		assertTrue(SceneBase.freeQuest[1].mFlag);
	}
}
