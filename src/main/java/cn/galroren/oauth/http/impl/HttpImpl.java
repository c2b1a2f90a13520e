/*
 * Sends HTTP GET and POST requests through URLConnection, with an optional HTTP proxy and optional
 * Host, Referer and Cookie headers. Each shorter overload passes null for the proxy and headers it
 * lacks, and port 0 when it has no proxy, into the seven-argument get or post, which does the
 * work. Response lines are read as UTF-8 and joined into one string. Any exception becomes a
 * message string in place of the body, so callers get text either way. writeBytesFile is a
 * separate static helper that writes a byte array to a file.
 */
package cn.galroren.oauth.http.impl;

import cn.galroren.oauth.http.Http;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpImpl implements Http
{


    @Override
    public String get(String url, String params)
    {
        // A null proxyip means a direct connection; port 0 is then never used.
        return get(null, 0, url, params, null, null, null);
    }

    @Override
    public String get(String proxyip, int port, String url, String params)
    {
        return get(proxyip, port, url, params, null, null, null);
    }

    @Override
    public String get(String url, String params, String host, String referer, String cookie)
    {
        return get(null, 0, url, params, host, referer, cookie);
    }

    /**
     * 发送HTTP GET 请求，可指定代理和客户端信息
     */
    public String get(String proxyip, int port, String url, String params, String host, String referer, String cookie)
    {
        // The result starts empty and gains each response line; an exception replaces it entirely.
        String result = "";
        BufferedReader in = null;
        try
        {
            //参数连接成字符串
            String urlNameString = url + "?" + params;

            URL realUrl = new URL(urlNameString);
            URLConnection connection;
            // The proxy, and so the port, is used only when proxyip is not null.
            if (proxyip != null)
            {
                SocketAddress addr = new InetSocketAddress(proxyip, port);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, addr); // http 代理
                // The connection returned by HttpInstrumentation is the one configured and read
                // below.
                connection = HttpInstrumentation.openConnectionWithProxy(realUrl.openConnection(proxy));
            }
            else
            {
                connection = HttpInstrumentation.openConnection(realUrl.openConnection());
            }
            //设置请求头
            connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            //建立长连接
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Every GET sends this fixed browser-style User-agent; post does not set one.
            connection.setRequestProperty("User-agent",
                    "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.110 Safari/537.36 CoolNovo/2.0.9.20");

            // Optional headers are added only when given, and all of them before connect, since
            // URLConnection rejects new request properties once connected.
            if (host != null)
            {
                connection.setRequestProperty("Host", host);
            }

            if (referer != null)
            {
                connection.setRequestProperty("Referer", referer);
            }

            if (cookie != null)
            {
                connection.setRequestProperty("Cookie", cookie);
            }

            //建立实际的连接
            connection.connect();
            //定义一个输入流，读取connection的Response，编码方式为utf8
            in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            //读取返回的内容
            while ((line = in.readLine()) != null)
            {
                // readLine drops line endings, so a body "a\nb" comes back as "ab".
                result += line;
            }
        } catch (Exception e)
        {
            // For an HTTP URL an error status makes getInputStream throw, so such a response also
            // ends up here; any partly read body is discarded.
            result = "发送GET请求出现异常！" + e;
        }
        //使用finally块来关闭输入流
        finally
        {
            // A failure while closing is only printed; the result already built is still returned.
            try
            {
                if (in != null)
                {
                    in.close();
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 将数据写入到文件中
     * @param fromFileBytes  以字节数组方式提供一个要写入的文件数据
     * @param toDestPath      需要写入的目标文件路径名
     * @throws IOException     输入输出异常
     */
    public static void writeBytesFile(byte[] fromFileBytes, String toDestPath) throws IOException
    {
        //存放二进制数组的输出流
        FileOutputStream dateFileOut = new FileOutputStream(toDestPath);
        //获得文件输出通道
        FileChannel fc = dateFileOut.getChannel();
        //包装字节数据的缓冲区
        ByteBuffer buf = ByteBuffer.wrap(fromFileBytes);
        //把存有数据的缓冲区写入文件通道
        fc.write(buf);
        // The stream is opened without append, so an existing file at toDestPath is replaced by
        // these bytes.
        dateFileOut.flush();
        //关闭文件通道
        fc.close();
        //关闭文件输出流
        dateFileOut.close();
    }


    @Override
    public String post(String url, String params)
    {
        // Same delegation as get: no proxy and no extra headers.
        return post(null, 0, url, params, null, null, null);
    }

    @Override
    public String post(String proxyip, int port, String url, String params)
    {
        return post(proxyip, port, url, params, null, null, null);
    }

    @Override
    public String post(String url, String params, String host, String referer, String cookie)
    {
        return post(null, 0, url, params, host, referer, cookie);
    }


    @Override
    public String post(String proxyip, int port, String url, String params, String host, String referer, String cookie)
    {
        // out and in live outside the try so the finally block can close whichever was opened.
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try
        {
            URL realUrl = new URL(url);
            URLConnection connection;
            if (proxyip != null)
            {
                SocketAddress addr = new InetSocketAddress(proxyip, port);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, addr); // http 代理
                connection = HttpInstrumentation.openConnectionWithProxy(realUrl.openConnection(proxy));
            }
            else
            {
                connection = HttpInstrumentation.openConnection(realUrl.openConnection());
            }
            // Gzip is requested here; the reader below unzips only if the response says it is
            // gzip-encoded.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Accept-Language", "zh-cn");
            // params is written raw as the body, so callers supply a form string such as
            // "a=1&b=2".
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //建立长连接
            connection.setRequestProperty("Connection", "Keep-Alive");

            if (host != null)
            {
                connection.setRequestProperty("Host", host);
            }

            if (referer != null)
            {
                connection.setRequestProperty("Referer", referer);
            }

            if (cookie != null)
            {
                connection.setRequestProperty("Cookie", cookie);
            }

            // setDoOutput must be true before getOutputStream; for an HTTP URL this also turns the
            // request into a POST.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            //定义输出流，写入请求参数
            out = new PrintWriter(connection.getOutputStream());
            // With null params an empty body is sent.
            if (params != null)
            {
                out.print(params);
            }
            //刷新输出流，发送请求参数
            out.flush();

            // Reading the header fields sends the request and reads the response head; every
            // header is printed to standard output, the status line under a null key.
            Map<String, List<String>> map = connection.getHeaderFields();
            for (String key : map.keySet())
            {
                System.out.println(key + "--->" + map.get(key));
            }

            in = new BufferedReader(new InputStreamReader("gzip".equalsIgnoreCase(connection.getContentEncoding())
                    ? new GZIPInputStream(connection.getInputStream()) : connection.getInputStream(), "UTF8"));
            // The reader above wraps the stream in GZIPInputStream only when Content-Encoding
            // equals gzip, ignoring case; either way the bytes are decoded as UTF-8 and lines are
            // joined without separators.
            String line;
            //读Response的东西
            while ((line = in.readLine()) != null)
            {
                result += line;
            }
        } catch (Exception e)
        {
            // Like get, any failure returns the message text instead of throwing.
            result = "发送POST请求出现异常！" + e;
        }
        //用finally块来关闭输出流和输入流
        finally
        {
            try
            {
                // out is closed before in; an IOException from in stops the closing and is only
                // printed.
                if (out != null)
                {
                    out.close();
                }
                if (in != null)
                {
                    in.close();
                }
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
