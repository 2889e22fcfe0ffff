// Stand-in for the login and payment SDK's event listener (the SDK is not rebuilt here): the
// answers that WeltaNiaApi gives to the game, one callback per call.
package com.weltania.android.event;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;

public interface BREventListener {

    void onInitFinished(WeltaNiaState state);

    void onExitFinished(WeltaNiaState state);

    void onPayFinished(WeltaNiaState state, WeltaNiaPay pay);

    void onLoginFinished(WeltaNiaState state, WeltaNiaUser user);

    void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role);

    void onLogoutFinished(WeltaNiaState state);

    void onProtocolEnd(WeltaNiaState state);
}
