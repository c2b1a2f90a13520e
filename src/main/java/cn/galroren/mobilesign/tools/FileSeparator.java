package cn.galroren.mobilesign.tools;

import java.io.File;

/**
 * 描述文件目录格式
 */
public final class FileSeparator
{
    ///Unix风格路径分隔符
    public static final String UNIX = "/";

    ///Unix风格路径分隔符
    public static final char UNIX_CHAR = '/';

    ///Windows风格路径分隔符
    public static final String WIN = "\\";

    ///Windows风格路径分隔符
    public static final char WIN_CHAR = '\\';

    /**
     * 当前风格路径分隔符
     */
    public static final String AUTO = File.separator;

    /**
     * 当前风格路径分隔符
     */
    public static final char AUTO_CHAR = File.separatorChar;
}
