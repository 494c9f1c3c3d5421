/*
 * Ant task that builds a course manifest DOM through ManifestMaker from the course name, content
 * directory and launch file, then passes that document and the tofile path to Parse.printTo.
 */
package com.solrivan.resonate.antTasks;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class IMSManifest extends Task {
	private String coursename;
	private String filedir;
	private String launchfile;
	private String tofile;

	public void execute() throws BuildException {
		// filedir must name an existing directory, or ManifestMaker fails the build with a
		// BuildException.
		ManifestMaker m = new ManifestMaker(coursename, filedir, launchfile);
		m.createManifest();
		Parse.printTo(m.dom, tofile);
	}

	public void setcoursename(String coursename) {
		this.coursename = coursename;
	}

	public void setfiledir(String filedir) {
		this.filedir = filedir;
	}

	public void setlaunchfile(String launchfile) {
		this.launchfile = launchfile;
	}

	public void settofile(String tofile) {
		this.tofile = tofile;
	}
}
