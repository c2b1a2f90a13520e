package cn.galroren.sdk.internal.util.json;

/**
 * Collects the JSON parse problems of one context as text in buffer; end() leaves it there.
 */
public class BufferErrorListener implements JSONErrorListener {

    protected StringBuffer buffer = new StringBuffer();

    @Override
    public void start(String pContext) {
        buffer.append(pContext).append('\n');
    }

    @Override
    public void error(String pMessage, int pPos) {
        buffer.append("at ").append(pPos).append(": ").append(pMessage).append('\n');
    }

    @Override
    public void end() {
    }
}
