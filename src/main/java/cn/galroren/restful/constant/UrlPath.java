package cn.galroren.restful.constant;

/**
 * 本类描述	： URL路径定义类
 */

public final class UrlPath {
    /********************* 基本格式定义 ***********************/
    public static final int    TYPE_PHONE           = 0x01;
    public static final String TYPE_SEND_PHONE      = "phone";
    public static final int    PLATFORM_ANDROID     = 0x03;
    /********************* 基本URL定义 ***********************/
    //服务基本地址: the system property wesign.base.url, read once when this class loads, points the
    //REST calls and the file host at another server (e.g. -Dwesign.base.url=http://127.0.0.1:8089)
    public static final String Base_URL             = System.getProperty("wesign.base.url", "https://203.0.113.20");
    //REST服务根路径
    public static final String ROOT_URL             = Base_URL + "/ws-rest/v1";
    /********************* 公共 ***********************/
    //公共资源路径
    public static final String COMMON_ROOT          = ROOT_URL + "/common";
    //公共发送验证码/token
    public static final String COMMON_SEND          = COMMON_ROOT + "/{send-method}/send";
    //公共验证码/token验证
    public static final String COMMON_VERIFY        = COMMON_ROOT + "/{send-method}/verify";

    /********************* 用户 ***********************/
    //用户集合资源路径
    public static final String USER_ROOT            = ROOT_URL + "/users";
    //用户单例资源路径
    public static final String USER_QUERY_ID        = USER_ROOT + "/{user-id}";
    //注册用户
    public static final String USER_REGIST          = USER_ROOT;
    //删除/修改用户
    public static final String USER_MODIFIC         = USER_QUERY_ID;
    //检测是否合法用户
    public static final String USER_CHECK           = USER_QUERY_ID + "/check";
    //账户登录
    public static final String USER_LOGIN           = USER_ROOT + "/{login-method}/login";

    /********************* 印章 ***********************/
    //印章列表
    public static final String SEAL_QUERY           = USER_QUERY_ID + "/seals?fields=null&filters=null&offset=0&limit=20&sortings=null";
    //添加图片印章
    public static final String SEAL_UPLOAD          = USER_QUERY_ID + "/seals/form";
    //添加二进制图片印章
    public static final String SEAL_UPLOAD_BY_JSON  = USER_QUERY_ID + "/seals/json";
    //根据ID删除/查询印章
    public static final String SEAL_PATH            = USER_QUERY_ID + "/seals/{seal-id}?fields=null";
    //删除印章
    public static final String SEAL_DELETE          = USER_QUERY_ID + "/seals/{seal-id}";
    /********************* 证书 ***********************/
    //证书列表
    public static final String CERT_ROOT            = USER_QUERY_ID + "/certificates";

    /********************** 文档 ***********************/
    //添加、查询文档
    public static final String DOCU_ROOT            = USER_QUERY_ID + "/documents";
    //使用表单添加文档
    public static final String DOCU_UPLOADING_FORM  = DOCU_ROOT + "/form";
    //删除或获取文档元数据
    public static final String DOCU_GET_ID          = DOCU_ROOT + "/{doc-id}";
    //根据职责人ID把印章加到PDF文件
    public static final String DOCU_SIGN            = DOCU_GET_ID + "/pdf/sign";
    /**
     * This is the same path as CERT_ROOT.
     */
    public static final String CERT_LIST            = CERT_ROOT;

    /********************** 信封 ***********************/
    //签名信封
    public static final String ENVELOPES_CONFIRM    = USER_QUERY_ID + "/envelopes/{envelope-id}/recipients/{recipient-id}/confirm";
    //填写并签名信封表单
    public static final String ENVELOPES_FILLOUT    = USER_QUERY_ID + "/envelopes/{envelope-id}/recipients/{recipient-id}/forms/fillout";
    //拒绝签署表单信封
    public static final String ENVELOPES_REJECT     = USER_QUERY_ID + "/envelopes/{envelope-id}/recipients/{recipient-id}/reject";
    //根据条件获取信封
    public static final String ENVELOPES_LIST       = USER_QUERY_ID + "/envelopes";
    //根据信封ID查找
    public static final String ENVELOPES_INFO       = USER_QUERY_ID + "/envelopes/{envelope-id}";
    //添加填写表单
    public static final String ENVELOPES_FORMS      = USER_QUERY_ID + "/envelopes/{envelope-id}/recipients/{recipient-id}/forms";
    //添加文件信封
    public static final String ENVELOPES_FILES      = USER_QUERY_ID + "/envelopes/{envelope-id}/documents";
    //撤销信封
    public static final String ENVELOPES_REVOKE     = USER_QUERY_ID + "/envelopes/{envelope-id}/revoke";

    /********************* 已定义Path的实际URL元素定义 ***/
    //USER_QUERY_ID PATH 中的 USER_ID 埋点
    public static final String PV_USER_ID           = "user-id";
    //DOCU_GET_ID PATH 中的DOC_ID 埋点
    public static final String PV_DOC_ID            = "doc-id";
    //印章相关 PATH 中的SEAL_ID 埋点
    private static final String PV_SEAL_ID           = "seal-id";
    //登录时候的登录账户 如email/phone
    private static final String PV_LOGIN_METHOD      = "login-method";
    //资源PATH 中的envelope-id 埋点
    private static final String PV_ENVELOPE_ID       = "envelope-id";
    //资源PATH 中的recipient-id 埋点
    private static final String PV_RECIPIENT_ID      = "recipient-id";
    //资源PATH 中的 发送短信/邮件验证码类型 标识 type*2，手机号和邮箱
    public static final String PV_SEND_METHOD       = "send-method";

    /********************* 其他资源命名 ***********************/
    //占位符正则
    private static final String REGEX_PLACE_HOLDER  = "\\{[^}]*\\}";

    //token 类型/验证码类型
    public static final String TYPE_SEND_EMAIL      = "email";


    /**
     * 替换指定URL中的实体占位符
     *
     * @param urlPath    带上占位符的URL
     * @param replaceStr 实际要被占位的元素
     * @return 全实例化的URL
     */
    public static String getRealUrlPath(String urlPath, Object... replaceStr) {
        // Placeholders are filled strictly left to right by position, and their names are never
        // checked. For example, getRealUrlPath(SEAL_DELETE, "u1", "s9") gives
        // ".../users/u1/seals/s9", and swapping the arguments swaps the ids. Extra arguments
        // change nothing, and too few leave "{...}" text in the URL. A null argument throws
        // NullPointerException.
        for (Object aReplaceStr : replaceStr) {
            // The argument is a regex replacement string, so a "$" or "\" in it is treated as
            // special rather than copied literally. Query parts such as "?fields=null" contain no
            // braces and are left unchanged.
            urlPath = urlPath.replaceFirst(REGEX_PLACE_HOLDER, aReplaceStr.toString());
        }
        return urlPath;
    }
}
