package cn.galroren.sdk;

/**
 * A failure of an API call: a request that can't be sent or a response that can't be read.
 */
public class BaseApiException extends Exception {

    private static final long serialVersionUID = -4807255216410378163L;

    public BaseApiException(String message) {
        super(message);
    }

    public BaseApiException(Throwable cause) {
        super(cause);
    }
}
