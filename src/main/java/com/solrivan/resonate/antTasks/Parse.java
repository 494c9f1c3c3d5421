package com.solrivan.resonate.antTasks;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads XML files into DOM documents and writes them back as indented UTF-8 XML.
 */
public class Parse {

	/**
	 * Returns null when the file cannot be read or parsed.
	 */
	public static Document xmlFileToDom(String file) {
		try {
			Document dom = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(new File(file));
			// The old indentation is dropped, so writing the file again re-indents it instead of
			// adding blank lines around it.
			NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
					.evaluate("//text()[normalize-space()='']", dom,
							XPathConstants.NODESET);
			for (int i = 0; i < blanks.getLength(); i++) {
				blanks.item(i).getParentNode().removeChild(blanks.item(i));
			}
			return dom;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void printTo(Document dom, String file) {
		try {
			Files.write(Paths.get(file),
					domToString(dom).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String domToString(Document dom) {
		StringWriter out = new StringWriter();
		// The declaration is written by hand, since the transformer puts the root element on
		// the same line as its own.
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			t.transform(new DOMSource(dom), new StreamResult(out));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out.toString();
	}
}
