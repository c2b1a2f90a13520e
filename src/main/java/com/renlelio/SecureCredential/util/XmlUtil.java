/*
 * Builds request XML by string concatenation and parses response XML into a flat table. getHead,
 * getBody and getSignature produce the Head, Body and Signature fragments, with getNode and
 * getNodes building each body element, and the constants supply the declaration and the Request
 * root tags around them. Keys and values are inserted verbatim, so callers must pass text that is
 * already valid inside XML. xmlParser reads one Response element and copies the leaf children of
 * its Head, Body and Signature sections into one Hashtable keyed by tag name, skipping any other
 * section.
 */
package com.renlelio.SecureCredential.util;

import com.renlelio.SecureCredential.model.schema.Head_Schema;

import java.io.IOException;
import java.util.Hashtable;

import org.kxml2.io.KXmlParserChaungYuan;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName XmlUtil
 * @Description xml 解析生成工具类
 */
public final class XmlUtil {

    private static String XmlUtil_Tag = "XmlUtil.java";
    private static String devId = "1.2";

    public static final String ROOTSTR = "<Request>";
    public static final String ROOTEND = "</Request>";

    public static final String HANDSTAR = "<Head>";
    public static final String HANDEND = "</Head>";

    public static final String BODYSTAR = "<Body>";
    public static final String BODYEND = "</Body>";

    public static final String SIGNATURESTAR = "<Signature>";
    public static final String SIGNATUREEND = "</Signature>";

    public static final String XMLHAND = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

    /**
     * <h3>Description</h3> 组装Head节点
     **/
    public static String getHead(Head_Schema head) {
        StringBuffer temp = new StringBuffer(HANDSTAR);
        // Fields are written in this fixed order, and unlike getNode there is no null handling
        // here.
        temp.append("<ActionCode>").append(head.getActionCode()).append("</ActionCode>");
        temp.append("<TransactionID>").append(head.getTransactionID()).append("</TransactionID>");
        temp.append("<Version>").append(head.getVersion()).append("</Version>");
        temp.append("<ProcessTime>").append(head.getProcessTime()).append("</ProcessTime>");
        temp.append("<MessageName>").append(head.getMessageName()).append("</MessageName>");
        temp.append("<testAppFlag>").append(head.isTestAppFlag()).append("</testAppFlag>");
        temp.append("<SafeKey>").append(head.getSafeKey()).append("</SafeKey>");
        temp.append(HANDEND);
        return temp.toString();
    }

    /**
     * <h3>Description</h3> 组装Signature节点
     */
    public static String getSignature(String signatureValueBase64) {
        StringBuffer temp = new StringBuffer(SIGNATURESTAR);
        // The algorithm name and key id are fixed (SHA1_RSA and devId); only the signature value
        // varies.
        temp.append("<SignatureAlg>").append("SHA1_RSA").append("</SignatureAlg>");
        temp.append("<DevKeyId>").append(devId).append("</DevKeyId>");
        temp.append("<SignatureValue>").append(signatureValueBase64).append("</SignatureValue>");
        temp.append(SIGNATUREEND);
        return temp.toString();
    }

    /**
     * <h3>Description</h3> 组装body节点
     */
    public static String getBody(String[] key, String[] values) {
        StringBuffer temp = new StringBuffer(BODYSTAR);
        String strTemp = getNodes(key, values);
        // getNodes returns null for mismatched arrays, and this turns that into an empty body. For
        // example, two keys with one value give "<Body></Body>".
        if (strTemp == null)
            strTemp = "";
        temp.append(strTemp);
        temp.append(BODYEND);
        return temp.toString();
    }

    /**
     * <h3>Description</h3> 组装单个节点 如<key>value</key>
     **/
    public static String getNode(String key, String value) {
        StringBuffer temp = new StringBuffer("<");
        temp.append(key);
        temp.append(">");
        // A null value produces an empty element, so getNode("Name", null) gives "<Name></Name>".
        temp.append(value == null ? "" : value);
        temp.append("</");
        temp.append(key);
        temp.append(">");
        return temp.toString();
    }

    public static String getNodes(String[] key, String[] values) {
        // A null array or unequal lengths return null, while two empty arrays return "".
        if (key == null || values == null || key.length != values.length)
            return null;

        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            String strTemp = getNode(key[i], values[i]);
            temp.append(strTemp);
        }
        return temp.toString();
    }

    public static Hashtable xmlParser(KXmlParserChaungYuan parser) throws XmlPullParserException, IOException {
        Hashtable hash = null;
        // Returns null unless the first tag is Response (case-insensitive); a Response with no
        // children gives an empty table.
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            String root = parser.getName();

            if ("Response".equalsIgnoreCase(root)) {
                hash = new Hashtable();
                // Stops at Response's END_TAG; each section's children are read by the inner loop.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String tagName = parser.getName();
                    if ("Head".equalsIgnoreCase(tagName) || "Body".equalsIgnoreCase(tagName) || "Signature".equalsIgnoreCase(tagName)) {
                        while (parser.nextTag() != XmlPullParser.END_TAG) {
                            parser.require(XmlPullParser.START_TAG, null, null);
                            String name = parser.getName();
                            try {
                                // Every section writes into the same table, so a tag name repeated
                                // in a later section overwrites the earlier entry; for example, a
                                // Body child named like a Head child replaces it.
                                String text = parser.nextText();
                                hash.put(name, text);
                            } catch (Exception e) {
                                GetLog.ShowLog(XmlUtil_Tag, "xmlParser:" + e.toString(), "E");
                            }
                        }
                    } else {
                        skipElement(parser);
                    }
                }
            }
        }
        return hash;
    }

    /** Reads past the current element, from its START_TAG to its matching END_TAG. */
    private static void skipElement(KXmlParserChaungYuan parser) throws XmlPullParserException, IOException {
        // The depth starts at 1 for the current START_TAG. END_DOCUMENT also decrements it, so
        // truncated input still ends the loop. Example: for <Extra><A/></Extra>, depth goes 2 at
        // A's start, 1 at A's end, and 0 at Extra's end.
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                depth++;
            } else if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
                depth--;
            }
        }
    }
}
