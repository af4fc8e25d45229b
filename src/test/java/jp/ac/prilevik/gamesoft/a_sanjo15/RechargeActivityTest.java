/*
 * Checks RechargeActivity under Robolectric, where each test builds a fresh activity with open()
 * and then reads its views by resource id. The coin-pack list is read row by row through its
 * adapter. A pack tap goes through the item-click path and must leave SceneBase.carryMoney
 * unchanged. The btn view must finish the activity.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.ac.prilevik.android.san.egame.R;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	private RechargeActivity open() {
		ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
		return c.get();
	}

	/**
	 * Inflates row _i straight from the adapter with no recycled view. Returns the tx1 and tx2
	 * texts, the coin amount and the price, as the list shows them.
	 */
	private String[] row(ListView _list, int _i) {
		View v = _list.getAdapter().getView(_i, null, _list);
		return new String[] {((TextView) v.findViewById(R.id.tx1)).getText().toString(),
				((TextView) v.findViewById(R.id.tx2)).getText().toString()};
	}

	@Test
	public void listsTwentyPacksWithCoinsAndPrices() {
		RechargeActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.lists);
		// The four sampled rows all price a pack at its coin count divided by 100: 10 gives 0.1,
		// 1300 gives 13, 1500 gives 15 and 2000 gives 20.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("10金币", row(list, 0)[0]);
		assertEquals("0.1元", row(list, 0)[1]);
		assertEquals("1300金币", row(list, 13)[0]);
		assertEquals("13元", row(list, 13)[1]);
		assertEquals("1500金币", row(list, 14)[0]);
		assertEquals("15元", row(list, 14)[1]);
		assertEquals("2000金币", row(list, 19)[0]);
		assertEquals("20元", row(list, 19)[1]);
		// The cast throws if ll1's background is any drawable type other than BitmapDrawable, so
		// this also checks the type.
		assertNotNull(((BitmapDrawable) a.findViewById(R.id.ll1).getBackground()).getBitmap());
	}

	@Test
	public void tapOnAPackEndsUnpaid() {
		RechargeActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.lists);
		int before = SceneBase.carryMoney;
		// EgamePay.pay posts payFailed to the UI thread instead of calling it in place. The main
		// looper is idled first so that posted work has run before the toast and the money are
		// read.
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
		ShadowLooper.idleMainLooper();
		assertEquals("支付信息发送失败(本次操作未扣费)，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(before, SceneBase.carryMoney);
	}

	@Test
	public void backButtonFinishes() {
		RechargeActivity a = open();
		a.findViewById(R.id.btn).performClick();
		assertTrue(a.isFinishing());
	}
}
