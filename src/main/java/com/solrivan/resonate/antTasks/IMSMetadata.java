/*
 * Ant task that collects course metadata attributes, has MetaDataMaker build a metadata document
 * from them, and passes that document with the tofile path to Parse.printTo.
 */
package com.solrivan.resonate.antTasks;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class IMSMetadata extends Task {
	private String coursename;
	private String description;
	private String keywords;
	private String lang;
	private String cost;
	private String copyright;
	private String restrictiondescription;
	private String tofile;

	public void execute() throws BuildException {
		MetaDataMaker m = new MetaDataMaker();
		// The arguments must stay in createMetaData's parameter order, because all of them are
		// Strings and a swap would still compile. keywords is split on commas, so it must not be
		// null.
		m.createMetaData(coursename, description, keywords,
				lang, cost, copyright,
				restrictiondescription);
		Parse.printTo(m.dom, tofile);
	}

	public void setcoursename(String coursename) {
		this.coursename = coursename;
	}

	public void setdescription(String description) {
		this.description = description;
	}
	
	public void setkeywords(String keywords) {
		this.keywords = keywords;
	}
	
	public void setlang(String lang) {
		this.lang = lang;
	}
	
	public void setcost(String cost) {
		this.cost = cost;
	}
	
	public void setcopyright(String copyright) {
		this.copyright = copyright;
	}
	
	public void setrestrictiondescription(String restriction) {
		this.restrictiondescription = restriction;
	}

	public void settofile(String tofile) {
		this.tofile = tofile;
	}
}
