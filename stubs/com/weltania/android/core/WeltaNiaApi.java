// Stand-in for the login and payment SDK's entry point (its sign-in and billing services are not
// rebuilt here). It answers each call at once, on the caller's thread, through the listener:
// init and the protocol are accepted and exit is confirmed; login, once init has run, signs in this
// device's guest account with a fresh token; logout needs a signed-in user; a role report needs a
// signed-in user and the role's id, name and server id, and the last accepted role is kept; so is
// the last payment order.
// Payment takes no money: it answers fail (unpaid) unless a test's own call to answerPayWith sets
// another answer. onActivityResult and onRequestPermissionsResult have nothing to hand on.
package com.weltania.android.core;

import android.content.Intent;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.event.BREventListener;
import com.weltania.android.utils.BRUtils;

import java.util.UUID;

public class WeltaNiaApi {

    private static final WeltaNiaApi instance = new WeltaNiaApi();

    private BREventListener listener;
    private boolean initialized;
    private String guestUid;
    private WeltaNiaUser user;
    private WeltaNiaRole role;
    private WeltaNiaPay pay;
    private WeltaNiaState.Code payAnswer = WeltaNiaState.Code.fail;

    public static WeltaNiaApi getInstance() {
        return instance;
    }

    public void setEventListener(BREventListener listener) {
        this.listener = listener;
    }

    public void onInit() {
        initialized = true;
        if (listener != null) {
            listener.onInitFinished(new WeltaNiaState(WeltaNiaState.Code.success));
        }
    }

    public void onLogin() {
        WeltaNiaState.Code code = WeltaNiaState.Code.fail;
        WeltaNiaUser answer = new WeltaNiaUser(null, null);
        if (initialized) {
            if (guestUid == null) {
                guestUid = UUID.randomUUID().toString().replace("-", "");
            }
            user = new WeltaNiaUser(guestUid, UUID.randomUUID().toString());
            answer = user;
            code = WeltaNiaState.Code.success;
        }
        if (listener != null) {
            listener.onLoginFinished(new WeltaNiaState(code), answer);
        }
    }

    public void onLogout() {
        WeltaNiaState.Code code = user != null ? WeltaNiaState.Code.success : WeltaNiaState.Code.fail;
        user = null;
        role = null;
        if (listener != null) {
            listener.onLogoutFinished(new WeltaNiaState(code));
        }
    }

    public void onExit() {
        if (listener != null) {
            listener.onExitFinished(new WeltaNiaState(WeltaNiaState.Code.success));
        }
    }

    public void showProtocol() {
        if (listener != null) {
            listener.onProtocolEnd(new WeltaNiaState(WeltaNiaState.Code.success));
        }
    }

    public void onPay(WeltaNiaPay pay) {
        this.pay = pay;
        WeltaNiaState.Code code = user != null ? payAnswer : WeltaNiaState.Code.fail;
        if (listener != null) {
            listener.onPayFinished(new WeltaNiaState(code), pay);
        }
    }

    public void onUpRole(WeltaNiaRole role) {
        boolean accepted = user != null && BRUtils.isNotEmpty(role.getRoleId())
                && BRUtils.isNotEmpty(role.getRoleName()) && BRUtils.isNotEmpty(role.getServerId());
        if (accepted) {
            this.role = role;
        }
        if (listener != null) {
            listener.onUpRoleFinished(new WeltaNiaState(accepted ? WeltaNiaState.Code.success : WeltaNiaState.Code.fail), role);
        }
    }

    /** The last role report that was accepted, or null after logout. */
    public WeltaNiaRole getRole() {
        return role;
    }

    /** The last payment order handed over. */
    public WeltaNiaPay getPay() {
        return pay;
    }

    /** For tests only: the answer a payment by a signed-in user gets instead of fail (unpaid). */
    public void answerPayWith(WeltaNiaState.Code code) {
        payAnswer = code;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
