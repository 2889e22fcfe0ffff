package com.weltania.android;

import android.app.Activity;
import android.content.Intent;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BREventListener;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

/**
 * Unity-facing bridge. The static methods are called from Unity, and every result goes back
 * through UnitySendMessage to the GameObject named in Init.
 */
public class BRActivity extends Activity {

    private static String TAG = "BR_SDK";
    private static BRActivity Instance;
    private String ReceiveName;

    //region 生命周期调用
    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity here. Exit goes through the SDK,
        // and its outcome arrives in onExitFinished.
        WeltaNiaApi.getInstance().onExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeltaNiaApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WeltaNiaApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    //endregion

    //region 外部调用
    public static BRActivity Init(String receiveName) {
        // Only the first Init does any work. Later calls return the same instance and ignore their
        // receiveName.
        if (Instance == null) {
            // The instance is built with new rather than started by the system.
            Instance = new BRActivity();
            Instance.ReceiveName = receiveName;

            // The listener must be registered before onInit, or the init callback would not reach
            // Unity.
            Instance.onConfigWeltania();
            WeltaNiaApi.getInstance().onInit();
        }
        return Instance;
    }

    public static void Exit() {
        WeltaNiaApi.getInstance().onExit();
    }

    public static void Login() {
        WeltaNiaApi.getInstance().onLogin();
    }

    public static void Logout() {
        WeltaNiaApi.getInstance().onLogout();
    }

    public static void ShowProtocol(){
        WeltaNiaApi.getInstance().showProtocol();
    }

    public static void Pay(String payInfo) {

        // PayInfo extends RoleInfo, so one JSON object carries both the payment and the role
        // fields.
        PayInfo info = new Gson().fromJson(payInfo, PayInfo.class);
        WeltaNiaPay pay = CreatePay(info);
        WeltaNiaApi.getInstance().onPay(pay);
    }

    public static void UpdateRole(String roleJson) {
        upRole(new Gson().fromJson(roleJson, RoleInfo.class));
    }
    //endregion

    //region 内部调用
    private void onConfigWeltania() {
        BREventListener listener = new BREventListener() {

            @Override
            public void onInitFinished(WeltaNiaState state) {
                // Init, exit, role and logout results send the enum name. Pay, login and protocol
                // results send the ordinal, so reordering WeltaNiaState.Code changes what Unity
                // receives.
                UnityPlayer.UnitySendMessage(ReceiveName, "OnInitFinished", state.getCode().toString());
                if (state.getCode() == WeltaNiaState.Code.success) {
                    // A successful init starts login straight away without a call from Unity.
                    WeltaNiaApi.getInstance().onLogin();
                }
            }

            @Override
            public void onExitFinished(WeltaNiaState state) {
                UnityPlayer.UnitySendMessage(ReceiveName, "OnExitFinished", state.getCode().toString());
                if (WeltaNiaState.Code.success == state.getCode()) {
                    // 游戏退出
                } else if (WeltaNiaState.Code.cancel == state.getCode()) {
                    // 放弃退出
                } else {
                    // 其他情况
                }
            }

            @Override
            public void onPayFinished(WeltaNiaState state, WeltaNiaPay pay) {

                PayResult result = new PayResult();
                // This is the ordinal, not the name, so Unity must match the enum declaration
                // order.
                result.code = state.getCode().ordinal();
                // orderNum is taken from the pay's extInfo, the value Unity passed in as extInfo.
                result.orderNum = pay.getExtInfo();

                String json = new Gson().toJson(result);
                UnityPlayer.UnitySendMessage(ReceiveName, "OnPayFinished", json);

                if (WeltaNiaState.Code.success == state.getCode()) {
                } else if (WeltaNiaState.Code.cancel == state.getCode()) {
                    // 充值被取消
                } else {
                    // 充值失败
                }
            }

            @Override
            public void onLoginFinished(WeltaNiaState state, WeltaNiaUser user) {

                LoginResult result = new LoginResult();
                result.code = state.getCode().ordinal();
                result.openId = user.getUid();
                result.token = user.getToken();

                String json = new Gson().toJson(result);
                UnityPlayer.UnitySendMessage(ReceiveName, "OnLoginFinished", json);
                if (WeltaNiaState.Code.success == state.getCode()) {
                    // 游戏登录成功
                } else {
                    // 游戏登录失败
                }
            }

            @Override
            public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) {
                UnityPlayer.UnitySendMessage(ReceiveName, "OnUpRoleFinished", state.getCode().toString());

                if (WeltaNiaState.Code.success == state.getCode()) {
                    // 游戏角色信息上传成功
                } else {
                    // 游戏角色信息上传失败
                }
            }

            @Override
            public void onLogoutFinished(WeltaNiaState state) {
                UnityPlayer.UnitySendMessage(ReceiveName, "OnLogoutFinished", state.getCode().toString());

                if (state.getCode() == WeltaNiaState.Code.success) {
                    // After a successful logout, login is started again immediately.
                    WeltaNiaApi.getInstance().onLogin();
                }
            }

            @Override
            public void onProtocolEnd(WeltaNiaState state) {
                // The ordinal is sent as a decimal string, for example "0" for the first constant.
                UnityPlayer.UnitySendMessage(ReceiveName, "OnProtocolEnd", state.getCode().ordinal() + "");

                if (state.getCode() == WeltaNiaState.Code.success) {
                    // Accepting the protocol triggers SDK init, which is a second path besides
                    // Init.
                    WeltaNiaApi.getInstance().onInit();
                }
            }
        };
        WeltaNiaApi.getInstance().setEventListener(listener);
    }

    private static WeltaNiaPay CreatePay(PayInfo info) {
        return new WeltaNiaPay()
                .setExtInfo(info.extInfo)
                .setProductId(info.productId)
                .setProductName(info.productName)
                .setProductDesc(info.productDesc)
                .setProductCount(info.productCount)
                .setProductPrice(info.productPrice)
                .setCurrencyName(info.currencyName)
                .setExchangeRate(info.exchangeRate)
                .setRoleId(info.roleId)
                .setRoleName(info.roleName)
                .setServerId(info.serverId)
                .setServerName(info.serverName);
    }

    private static WeltaNiaRole CreateRole(RoleInfo info) {

        return new WeltaNiaRole()
                .setRoleId(info.roleId)
                .setRoleName(info.roleName)
                .setRoleLevel(info.roleLevel)
                .setServerId(info.serverId)
                .setServerName(info.serverName)
                .setBalance(info.balance)
                .setCreateTime(info.createTime)
                .setPartyId(info.partyId)
                .setPartyName(info.partyName)
                .setVipLevel(info.vipLevel)
                .setRolePower(info.rolePower)
                .setRoleEvent(ChangeRoleEvent(info.roleEvent))
                .setReincarnation(info.reincarnation)
                .setProfession(info.profession)
                .setGender(ChangeRoleGender(info.gender));
    }

    /**
     * Maps Unity codes 1..7 as listed on RoleInfo.roleEvent. Any other value, including 0, becomes
     * unknown.
     */
    private static WeltaNiaRole.Event ChangeRoleEvent(int roleEvent) {
        WeltaNiaRole.Event event = WeltaNiaRole.Event.unknown;
        if (1 == roleEvent) {
            event = WeltaNiaRole.Event.unknown;
        } else if (2 == roleEvent) {
            event = WeltaNiaRole.Event.online;
        } else if (3 == roleEvent) {
            event = WeltaNiaRole.Event.create;
        } else if (4 == roleEvent) {
            event = WeltaNiaRole.Event.levelUp;
        } else if (5 == roleEvent) {
            event = WeltaNiaRole.Event.toParty;
        } else if (6 == roleEvent) {
            event = WeltaNiaRole.Event.offline;
        } else if (7 == roleEvent) {
            event = WeltaNiaRole.Event.other;
        }
        return event;
    }

    /**
     * 1 gives male and 2 gives female. Any other value, including 0, gives unknown.
     */
    private static WeltaNiaRole.Gender ChangeRoleGender(int gender) {
        WeltaNiaRole.Gender roleGender = WeltaNiaRole.Gender.unknown;
        if (gender == 0) {
            roleGender = WeltaNiaRole.Gender.unknown;
        } else if (1 == gender) {
            roleGender = WeltaNiaRole.Gender.male;
        } else if (2 == gender) {
            roleGender = WeltaNiaRole.Gender.female;
        }
        return roleGender;
    }

    private static void upRole(RoleInfo info) {
        WeltaNiaRole role = CreateRole(info);
        WeltaNiaApi.getInstance().onUpRole(role);
    }
    //endregion

    //region 内部类
    private class PayResult {
        public int code;
        public String orderNum;
    }

    private class LoginResult {
        public int code;
        public String openId;
        public String token;
    }

    private static class PayInfo extends RoleInfo {
        public String extInfo = "";
        public String orderNum;
        public String productId;
        public String productName;
        public String productCount = "1";
        public String productDesc = "无";
        /**
         * The price is an int, while count and exchange rate travel as strings.
         */
        public int productPrice;
        public String currencyName = "金币";
        public String exchangeRate;
    }

    private static class RoleInfo {
        public String roleId = "0";
        public String roleName = "无";
        public String roleLevel = "0";
        public String vipLevel = "0";
        public String serverId = "0";
        public String serverName = "无";
        public String balance = "0";
        public String rolePower = "0";
        public String partyId = "0";
        public String partyName = "无";
        public String createTime;
        //  1:无事件 2:登录游戏时 3:创建角色时 4:升级时 5:加入帮派时 6:下线时 7:其他
        public int roleEvent;
        public String reincarnation = "0";
        // 职业
        public String profession = "无";
        // 0:无 1:男 2:女
        public int gender;
    }
    //endregion
}
