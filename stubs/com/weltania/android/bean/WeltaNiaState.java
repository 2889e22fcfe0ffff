// Stand-in for the login and payment SDK's result state (the SDK is not rebuilt here): the code of
// one answer. The order of Code matters, because the bridge sends ordinals to Unity.
package com.weltania.android.bean;

public class WeltaNiaState {

    public enum Code {
        success,
        cancel,
        fail
    }

    private final Code code;

    public WeltaNiaState(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
