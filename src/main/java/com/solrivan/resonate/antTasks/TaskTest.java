/*
 * Standalone main that loads one fixed manifest path, prints its root element name, sets
 * preloadAudio to "true" on the root, writes the file back and prints the document.
 */
package com.solrivan.resonate.antTasks;

import org.w3c.dom.Document;

public class TaskTest {
	public static void main(String args[]) {
		Document dom = Parse.xmlFileToDom("/Users/sampleuser/Documents/projects/Resonate/ContentEngine/SRC/manifest.xml");
		System.out.println(dom.getDocumentElement().getNodeName());
		dom.getDocumentElement().setAttribute("preloadAudio", "true");
		Parse.printTo(dom, "/Users/sampleuser/Documents/projects/Resonate/ContentEngine/SRC/manifest.xml");
		System.out.println(Parse.domToString(dom));
		System.out.println("in main end");
	}
}
