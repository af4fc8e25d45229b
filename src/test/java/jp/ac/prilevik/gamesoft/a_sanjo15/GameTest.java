package jp.ac.prilevik.gamesoft.a_sanjo15;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the game on the device harness before each test and ends it after. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.Screen.class)
public abstract class GameTest {

	protected Device d;

	@Before
	public void startGame() {
		d = new Device();
		d.start();
	}

	@After
	public void endGame() {
		d.close();
	}
}
