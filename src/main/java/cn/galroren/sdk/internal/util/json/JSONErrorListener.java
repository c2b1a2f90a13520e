/*
 * Callback contract for JSON error reporting: a context string, error messages with integer
 * positions, and an end notification.
 */
package cn.galroren.sdk.internal.util.json;

public interface JSONErrorListener {

    void start(String pContext);

    void error(String pMessage, int pPos);

    void end();

}
