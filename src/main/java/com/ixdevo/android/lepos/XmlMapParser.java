/*
 * Reads an XML document into a flat map from each element name after the root element to its text,
 * so <root><a>1</a><b>2</b></root> gives {a=1, b=2}. Any parse error yields null, including an
 * element that holds child elements, and so does a document with no root element.
 */
package com.ixdevo.android.lepos;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XmlMapParser {
	public static Map<String, String> parseXmlStream(InputStream in)
	{
		Map<String, String> root = null;
				
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("root".equals(name))
						{
							root = new HashMap<String, String>();
						}
						else if (root != null)
						{
							// nextText leaves the parser on the element's end tag, and a repeated
							// name overwrites the earlier value.
							root.put(name, parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}
		}
		catch (Exception e)
		{
			return null;
		}
		
		return root;
	}
	
	public static Map<String, String> parseXmlBytes(byte[] bytes)
	{
		try
		{
			String xml = new String(bytes, "UTF-8");
			System.out.print(xml);
		}
		catch (Exception e)
		{
			
		}
		
		return parseXmlStream(new ByteArrayInputStream(bytes));
	}
}
