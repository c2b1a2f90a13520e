// Stand-in for the GeTui push SDK's command-result message (com.igexin.sdk.message), which no
// registry serves. The stand-in PushManager sends no commands, and the app reads nothing from it:
// only the type is needed.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
