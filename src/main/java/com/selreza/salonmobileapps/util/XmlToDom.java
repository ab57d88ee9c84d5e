package com.selreza.salonmobileapps.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Turns an XML answer into a DOM document.
 */
public class XmlToDom {

    /**
     * Throws when the text is not well-formed XML.
     */
    public Document getDocument(String xml) throws Exception {
        // A new factory and builder are made on each call, so nothing is shared between calls.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }
}
