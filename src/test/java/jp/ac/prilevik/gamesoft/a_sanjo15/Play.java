package jp.ac.prilevik.gamesoft.a_sanjo15;

import org.junit.Test;

/**
 * Starts the game as a player would and follows the steps in -Dplay, separated by ';':
 * wait N, tap X Y, swipe X1 Y1 X2 Y2, shot NAME, back, pause, resume, restart, and on the
 * recharge screen item N and click. Without steps it waits for the title's Start button and takes
 * one shot. Not part of the plain test run: mvn -q test -Dtest=Play -Dplay="...".
 */
public class Play extends GameTest {

	@Test
	public void play() throws Exception {
		String steps = System.getProperty("play", "").trim();
		if (steps.isEmpty()) {
			d.waitFor(2000, () -> Device.scene() instanceof SceneTitle && Device.scene().mFlag == 10);
			d.waitFrames(5);
			d.shot("title");
			return;
		}
		for (String step : steps.split(";")) {
			String[] w = step.trim().split("\\s+");
			System.out.println("> " + step.trim());
			switch (w[0]) {
			case "wait": d.waitFrames(Integer.parseInt(w[1])); break;
			case "tap": d.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "swipe": d.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
			case "shot": d.shot(w[1]); break;
			case "back": d.back(); break;
			case "pause": d.pause(); break;
			case "resume": d.resume(); break;
			case "restart": d.restart(); break;
			case "item": d.item(Integer.parseInt(w[1])); break;
			case "click": d.click(); break;
			case "": break;
			default: throw new IllegalArgumentException("unknown step: " + step);
			}
			String toast = d.newToast();
			if (toast != null) {
				System.out.println("toast: " + toast);
			}
		}
	}
}
