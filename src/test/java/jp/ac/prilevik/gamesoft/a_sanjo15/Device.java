package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.ac.prilevik.android.san.egame.R;

/**
 * The device for the game under Robolectric: a 640x960 screen whose frames are kept, media info
 * for every sound, touches, keys and the activity lifecycle. Run it with @GraphicsMode(NATIVE) and
 * the Screen shadow.
 */
public class Device {

	/** SurfaceView's holder: a valid surface while the activity is visible, drawing into a bitmap. */
	@Implements(SurfaceView.class)
	public static class Screen extends ShadowSurfaceView {
		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return HOLDER;
		}
	}

	static final Holder HOLDER = new Holder();

	static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		volatile boolean valid = true;
		private final Bitmap screen = Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888);
		private Bitmap last;
		private int frames;
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return valid;
			}
		};

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, 640, 960);
		}

		@Override
		public Canvas lockCanvas() {
			return valid ? new Canvas(screen) : null;
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas _canvas) {
			last = screen.copy(Bitmap.Config.ARGB_8888, false);
			frames++;
			notifyAll();
		}

		synchronized int frames() {
			return frames;
		}

		synchronized Bitmap last() {
			return last;
		}
	}

	ActivityController<MainActivity> game;
	ActivityController<RechargeActivity> recharge;
	private int toasts;

	public Device() {
		// The game leaves its sound files' descriptors open; that is not the device's to report.
		dalvik.system.CloseGuard.setEnabled(false);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource _source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((_player, _shadow) ->
				_shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	public MainActivity start() {
		HOLDER.valid = true;
		game = Robolectric.buildActivity(MainActivity.class).setup();
		return game.get();
	}

	/** Waits until the game has posted _n more frames. */
	public void waitFrames(int _n) {
		int target = HOLDER.frames() + _n;
		long end = System.currentTimeMillis() + 20000 + _n * 200L;
		while (HOLDER.frames() < target) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the game stopped posting frames");
			}
			idle(20);
		}
	}

	/** Waits frame by frame, at most _max frames, until _until holds. */
	public boolean waitFor(int _max, BooleanSupplier _until) {
		for (int i = 0; i < _max; i++) {
			if (_until.getAsBoolean()) {
				return true;
			}
			waitFrames(1);
		}
		return _until.getAsBoolean();
	}

	private void idle(long _ms) {
		ShadowLooper.idleMainLooper();
		synchronized (HOLDER) {
			try {
				HOLDER.wait(_ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
		followIntents();
	}

	public void tap(float _x, float _y) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, _x, _y);
		touch(t + 50, MotionEvent.ACTION_UP, _x, _y);
		followIntents();
	}

	public void swipe(float _x1, float _y1, float _x2, float _y2) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, _x1, _y1);
		for (int i = 1; i <= 5; i++) {
			touch(t + i * 10, MotionEvent.ACTION_MOVE, _x1 + (_x2 - _x1) * i / 5, _y1 + (_y2 - _y1) * i / 5);
		}
		touch(t + 60, MotionEvent.ACTION_UP, _x2, _y2);
	}

	private void touch(long _time, int _action, float _x, float _y) {
		MotionEvent e = MotionEvent.obtain(_time, _time, _action, _x, _y, 0);
		game.get().running.onTouchEvent(e);
		e.recycle();
	}

	public void back() {
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		if (game.get().isFinishing()) {
			close();
		}
	}

	/** The game goes to the background: paused, stopped, its surface gone. */
	public void pause() {
		hide(game);
	}

	/** The game comes back; as on a device, its surface is ready a little after onResume. */
	public void resume() {
		game.restart().resume();
		idle(100);
		HOLDER.valid = true;
	}

	/** The activity is destroyed and a new one made, as a new process would. */
	public MainActivity restart() {
		close();
		return start();
	}

	/** Ends the game's activity, and with it the game's thread. */
	public void close() {
		if (recharge != null) {
			closeRecharge();
		}
		if (!game.get().isDestroyed()) {
			if (HOLDER.valid) {
				hide(game);
			}
			game.destroy();
		}
		ShadowLooper.idleMainLooper();
	}

	private void hide(ActivityController<?> _c) {
		_c.pause().stop();
		HOLDER.valid = false;
	}

	/** Launches an activity the game started, as Android would. */
	private void followIntents() {
		if (game == null || recharge != null) {
			return;
		}
		Intent next = shadowOf(game.get()).getNextStartedActivity();
		if (next != null && RechargeActivity.class.getName().equals(next.getComponent().getClassName())) {
			hide(game);
			recharge = Robolectric.buildActivity(RechargeActivity.class, next).setup();
		}
	}

	/** Taps row _n of the recharge screen's list. */
	public void item(int _n) {
		ListView list = (ListView) recharge.get().findViewById(R.id.lists);
		list.performItemClick(list.getAdapter().getView(_n, null, list), _n, _n);
		ShadowLooper.idleMainLooper();
	}

	/** Presses the recharge screen's back button; the game comes back when it has finished. */
	public void click() {
		recharge.get().findViewById(R.id.btn).performClick();
		if (recharge.get().isFinishing()) {
			closeRecharge();
			resume();
		}
	}

	private void closeRecharge() {
		recharge.pause().stop().destroy();
		recharge = null;
	}

	/** The text of the latest toast if one was shown since the last call, else null. */
	public String newToast() {
		int n = ShadowToast.shownToastCount();
		String text = n > toasts ? ShadowToast.getTextOfLatestToast() : null;
		toasts = n;
		return text;
	}

	/** The last frame, or the recharge screen's window while it is open. */
	public Bitmap screen() {
		if (recharge != null) {
			View v = recharge.get().getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			return b;
		}
		return HOLDER.last();
	}

	public void shot(String _name) throws IOException {
		File f = new File("target/play/" + _name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot: " + f.getPath());
	}

	/** From the title's Start button to the menu, ready for taps. */
	public SceneMenu menu() {
		if (!waitFor(400, () -> scene() instanceof SceneTitle && scene().mFlag == 10)) {
			throw new AssertionError("the title's Start button did not show");
		}
		tap(320, 780);
		if (!waitFor(200, () -> scene() instanceof SceneMenu && scene().mFlag >= SceneBase.ENABLE)) {
			throw new AssertionError("the menu did not open");
		}
		return (SceneMenu) scene();
	}

	/** Taps a button once it has faded in and stands idle. */
	public void press(ObjectButton _b) {
		if (!waitFor(60, () -> _b.mFrame >= 25 && _b.mFlag == 0)) {
			throw new AssertionError("the button did not show");
		}
		tap(_b.mPosX, _b.mPosY);
	}

	/** Taps button _i of the menu bar, once the menu's results are taken. */
	public void menuBar(int _i) {
		SceneMenu m = (SceneMenu) scene();
		takeResults(m);
		press(((ObjectButton[]) field(m, "mMenu"))[_i]);
	}

	/** From the menu's Forge button to the forge, ready for taps. */
	public SceneCompose forge() {
		menuBar(0);
		if (!waitFor(300, () -> scene() instanceof SceneCompose && scene().mFlag == SceneBase.ENABLE
				&& ((ObjectButton[]) field(scene(), "mMetalItem"))[0].mFrame == 25)) {
			throw new AssertionError("the forge did not open");
		}
		return (SceneCompose) scene();
	}

	/** True while the menu shows a result whose window has faded in, ready for a tap. */
	static boolean resultShown(SceneMenu _m) {
		return (int) field(_m, "resultFlag") == 2 && ((ObjectResult) field(_m, "mResult")).mWindow.mFrame >= 25;
	}

	/** Taps away the menu's queued results, taking their rewards. */
	public void takeResults(SceneMenu _m) {
		while (waitFor(60, () -> (int) field(_m, "resultFlag") == 0 || resultShown(_m)) && resultShown(_m)) {
			tap(320, 450);
			waitFrames(2);
		}
	}

	/** From the forge's Anneal button through heating and hammering to the finished weapon. */
	public SceneAnneal anneal() {
		waitFor(30, () -> ((ObjectButton) field(scene(), "mGoAnneal")).mFrame >= 25);
		tap(320, 910);
		if (!waitFor(1500, () -> scene() instanceof SceneAnneal && scene().mFlag == 6)) {
			throw new AssertionError("the anvil did not get ready");
		}
		SceneAnneal a = (SceneAnneal) scene();
		tap(320, 480);
		for (int y = 760; y <= 880; y += 40) {
			tap(320, y);
			waitFrames(2);
		}
		if (!waitFor(1500, () -> a.mFlag == 10)) {
			throw new AssertionError("the weapon was not finished");
		}
		return a;
	}

	/** Puts a forged weapon of the given attack into a slot. */
	static void owns(int _slot, int _atk) {
		StatesWeapon w = new StatesWeapon();
		w.setStates(100, _atk, 50, 10, 10);
		w.itm.setStates(100, _atk, 50, 10, 10, 100, 100, 100, 100);
		w.itm.st.mName = "剑" + _slot;
		w.width = 40;
		w.height = 200;
		for (int i = 0; i < 22; i++) {
			w.verts[i * 2] = (i % 2) * 40;
			w.verts[i * 2 + 1] = (i / 2) * 20;
		}
		SceneBase.wepSt[_slot] = w;
		SceneBase.wepFlag[_slot] = 3;
	}

	/** A private field of the game's own object, for a test to read. */
	static Object field(Object _o, String _name) {
		for (Class<?> c = _o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(_name);
				f.setAccessible(true);
				return f.get(_o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + _name);
	}

	/** The scene that is running now. */
	static SceneBase scene() {
		List<SceneBase> l = SceneBase.sceneList;
		synchronized (l) {
			return l.isEmpty() ? null : l.get(l.size() - 1);
		}
	}
}
