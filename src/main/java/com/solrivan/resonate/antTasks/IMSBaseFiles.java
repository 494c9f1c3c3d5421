/*
 * Ant task that copies four XML schema files from the classpath under /res into the directory
 * given by the todir attribute, keeping each file's name. The copies run in order, and each one
 * streams the bytes unchanged.
 */
package com.solrivan.resonate.antTasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class IMSBaseFiles extends Task {
	private String toDir;

	public void execute() throws BuildException {
		try {
			// "out" and "out/" both give "out/".
			String dir = new File(toDir).getPath() + File.separator;
			copyResFile("/res/ims_xml.xsd", dir + "ims_xml.xsd");
			copyResFile("/res/adlcp_rootv1p2.xsd", dir + "adlcp_rootv1p2.xsd");
			copyResFile("/res/imscp_rootv1p1p2.xsd", dir
					+ "imscp_rootv1p1p2.xsd");
			copyResFile("/res/imsmd_rootv1p2p1.xsd", dir
					+ "imsmd_rootv1p2p1.xsd");
		} catch (IOException e) {
			// A failure skips the files after it and fails the build.
			e.printStackTrace();
			throw new BuildException(e);
		}
	}

	public void settodir(String value) {
		toDir = value;
	}

	/**
	 * Streams the named classpath resource into destFile in 1024-byte chunks, creating or
	 * overwriting the file. The loop stops when read returns -1 at end of stream.
	 */
	public static void copyResFile(String sourceFile, String destFile)
			throws IOException {
		InputStream inStream = IMSBaseFiles.class.getResourceAsStream(sourceFile);
		File f = new File(destFile);
		OutputStream out = new FileOutputStream(f);
		byte buf[] = new byte[1024];
		int len;
		while ((len = inStream.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		out.close();
		inStream.close();
	}
}
