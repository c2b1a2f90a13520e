// Stand-in for the GeTui push SDK's command-result message (com.igexin.sdk.message), which no
// registry serves. The stand-in PushManager sends no commands, so it carries only an action code.
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
