// Stand-in for the pull parser XmlUtil reads platform replies with (not served): the members
// that are called, handed on to Android's own XmlPullParser.
package org.kxml2.io;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class KXmlParserChaungYuan {

	private final XmlPullParser parser = Xml.newPullParser();

	public void setInput(InputStream is, String encoding) throws XmlPullParserException {
		parser.setInput(is, encoding);
	}

	public int nextTag() throws XmlPullParserException, IOException {
		return parser.nextTag();
	}

	public int next() throws XmlPullParserException, IOException {
		return parser.next();
	}

	public String getName() {
		return parser.getName();
	}

	public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
		parser.require(type, namespace, name);
	}

	public String nextText() throws XmlPullParserException, IOException {
		return parser.nextText();
	}
}
