package cn.galroren.sdk.desc;

/**
 * Builds a status code: the business code followed by the code within that business.
 */
public class DescriptionCode {

    public static String build(BusinessCode business, String code) {
        return business.get() + code;
    }
}
