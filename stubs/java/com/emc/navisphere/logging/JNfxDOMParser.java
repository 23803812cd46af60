// Stand-in for the host program: its XML reader, parsing with the JDK.
package com.emc.navisphere.logging;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses an XML stream into a DOM document as written: comments and whitespace text stay. External
 * DTDs and entities are not loaded.
 */
public class JNfxDOMParser
{
  private final Document _doc;

  /**
   * Parses the stream.
   * @param in the XML
   * @throws SAXException when the XML is malformed
   * @throws IOException when the stream fails
   */
  public JNfxDOMParser(InputStream in) throws SAXException, IOException
  {
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      f.setFeature("http://xml.org/sax/features/external-general-entities", false);
      f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      _doc = f.newDocumentBuilder().parse(in);
    }
    catch (ParserConfigurationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @return the parsed document
   */
  public Document getDocument()
  {
    return _doc;
  }
}
