package cn.galroren.oauth.http;

/**
 * The overloads differ only in the optional proxy and client headers. In HttpImpl, a null proxyip
 * means a direct connection and the port is then ignored. A null host, referer or cookie means
 * that header is not sent. Failures come back as message text in the returned string, not as
 * exceptions. Only HttpImpl adds a GET that takes both a proxy and headers.
 */
public interface Http {
    /**
     * 发送HTTP POST 请求
     * @param    url    请求URL
     * @param    params    附加参数
     * @return    响应结果
     */
    public String post(String url, String params);

    /**
     * 发送HTTP POST 请求
     * @param    proxyip    代理IP
     * @param    port    代理端口
     * @param    url    请求URL
     * @param    params    附加参数
     * @return    响应结果
     */
    public String post(String proxyip, int port, String url, String params);

    /**
     * 发送HTTP POST 请求，可指定客户端信息
     * @param    url    请求URL
     * @param    params    附加参数
     * @param host 主机名
     * @param referer 指定Referer
     * @param cookie 指定Cookie
     * @return    响应结果
     */
    public String post(String url, String params, String host, String referer, String cookie);

    /**
     * 发送HTTP POST 请求，可指定客户端信息
     * @param proxyip    代理IP
     * @param    port    代理端口
     * @param    url    请求URL
     * @param    params    附加参数
     * @param host 主机名
     * @param referer 指定Referer
     * @param cookie 指定Cookie
     * @return    响应结果
     */
    public String post(String proxyip, int port, String url, String params, String host, String referer, String cookie);

    /**
     * 发送HTTP GET 请求
     * @param    url    请求URL
     * @param    params    附加参数
     * @return    响应结果
     */
    public String get(String url, String params);

    /**
     * 发送HTTP GET 请求
     * @param    proxyip    代理IP
     * @param    port    代理端口
     * @param    url    请求URL
     * @param    params    附加参数
     * @return    响应结果
     */
    public String get(String proxyip, int port, String url, String params);

    /**
     * 发送HTTP GET 请求，可指定客户端信息
     * @param    url    请求URL
     * @param    params    附加参数
     * @param host 主机名
     * @param referer 指定Referer
     * @param cookie 指定Cookie
     * @return    响应结果
     */
    public String get(String url, String params, String host, String referer, String cookie);
}
