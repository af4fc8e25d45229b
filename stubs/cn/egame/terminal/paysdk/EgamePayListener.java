// Stand-in for the billing SDK's payment callback (see EgamePay).
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map<String, String> _params);

	void payFailed(Map<String, String> _params, int _error);

	void payCancel(Map<String, String> _params);
}
