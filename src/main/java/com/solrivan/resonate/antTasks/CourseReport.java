/*
 * Ant task that prints the configured directory path, then one line per entry in that directory
 * with the entry's name and the duration read by the MPEG audio reader. An entry that cannot be
 * read prints "null" as its duration.
 */
package com.solrivan.resonate.antTasks;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.spi.mpeg.sampled.file.MpegAudioFileReader;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Main;
import org.apache.tools.ant.Task;

public class CourseReport extends Task {
	private String _dir;

	public void execute() throws BuildException {
		System.out.println(_dir);
		File directory = new File(_dir);
		// The listing is taken before the directory check; when the path is not a directory the
		// loop never runs, so the null listing is not used.
		File[] files = directory.listFiles();
		if (directory.isDirectory()) {
			for (int i = 0; i < files.length; i++) {
				System.out.println(files[i].getName() + " : "
						+ getDuration(files[i]));
			}
		}
	}

	private void loadJAR() {
		Main.class.getClassLoader();
	}

	private Long getDuration(File file) {
		AudioFileFormat baseFileFormat = null;
		try {
			baseFileFormat = new MpegAudioFileReader().getAudioFileFormat(file);
		} catch (UnsupportedAudioFileException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Either caught exception leaves the format null, so an unreadable or non-MPEG file yields
		// null and the task goes on.
		if (baseFileFormat == null) {
			return null;
		}
		return (Long) baseFileFormat.properties().get("duration");
	}

	public String getDir() {
		return _dir;
	}

	public void setDir(String _dir) {
		this._dir = _dir;
	}
}
