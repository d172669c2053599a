package kd.ebg.egf.common.utils.xml;

import java.io.StringReader;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Stand-in for the platform that loads this plug-in: reads and writes XML with JDOM.
 */
public class JDomUtils {

    public static Element string2Root(String xml, String charset) {
        try {
            return new SAXBuilder().build(new StringReader(xml)).detachRootElement();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("XML解析失败:" + e.getMessage(), e);
        }
    }

    /**
     * Writes the element after an XML declaration that names the charset.
     */
    public static String root2String(Element root, String charset) {
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setEncoding(charset));
        return "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>" + outputter.outputString(root);
    }

    public static Element addChild(Element parent, Element child) {
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name) {
        return addChild(parent, new Element(name));
    }

    public static Element addChild(Element parent, String name, String text) {
        Element child = addChild(parent, name);
        if (text != null) {
            child.setText(text);
        }
        return child;
    }
}
