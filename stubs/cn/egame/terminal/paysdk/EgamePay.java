// Stand-in for the billing SDK, which can't be had here: nothing is ever charged, so every payment
// answers unpaid, exit hands on to the listener, and init and moreGame only log.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {

	private static final String TAG = "EgamePay";

	public static void init(Activity _activity) {
		Log.d(TAG, "init: billing stand-in, no service to reach");
	}

	public static void pay(Activity _activity, final Map<String, String> _params, final EgamePayListener _listener) {
		Log.d(TAG, "pay " + _params + ": unpaid");
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_listener.payFailed(_params, -1);
			}
		});
	}

	public static void exit(Activity _activity, EgameExitListener _listener) {
		_listener.exit();
	}

	public static void moreGame(Activity _activity) {
		Log.d(TAG, "moreGame: billing stand-in, no store to open");
	}
}
