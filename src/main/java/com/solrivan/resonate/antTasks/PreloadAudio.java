/*
 * Ant task that loads an XML file through Parse, sets a preloadAudio attribute on its root element
 * to the value attribute, writes the document back to the same path and prints the value.
 */
package com.solrivan.resonate.antTasks;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;

public class PreloadAudio extends Task {
	private Boolean _val;
	private String _file;

	public void execute() throws BuildException {
		Document dom = Parse.xmlFileToDom(_file);
		dom.getDocumentElement().setAttribute("preloadAudio", _val.toString());
		Parse.printTo(dom, _file);
		System.out.println("preloadAudio set to " + _val.toString());
	}

	public void setfile(String file) {
		this._file = file;
	}

	public void setvalue(Boolean val) {
		this._val = val;
	}
}
