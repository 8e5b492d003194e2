/*
 * Contract for filling a Bean from an XML string.
 */
package com.cyveren.lib.webapi.xml;

import com.cyveren.lib.webapi.bean.Bean;

public abstract class XMLParser {
	public abstract void parse(Bean bean, String xml);
}
