/*
 * Each test writes a build file that taskdefs the five tasks, runs its one target through Ant's
 * Project API, and then checks the files or console text that come out. run builds and runs that
 * build file while capturing System.out, and failure turns a BuildException into its message. The
 * course, manifestTask and metadataTask helpers produce the input folder and the task elements,
 * with output going to a chosen folder. Parse reads the written XML back into DOM documents for
 * the assertions.
 */
package com.solrivan.resonate.antTasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs each task from a build file that taskdefs it, as a user's build file does.
 */
public class TasksTest {
	/**
	 * The rule creates a new temporary root for every test and deletes it afterwards, so each test
	 * can call newFolder("out") without clashing with another test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs body as the target of a build file with the five taskdefs and returns what it printed.
	 */
	private String run(String body) throws Exception {
		String build = "<project default=\"t\">";
		// Each entry is element name and class name joined by a colon. For example,
		// "imsmanifest:IMSManifest" splits into <taskdef name="imsmanifest"
		// classname="com.solrivan.resonate.antTasks.IMSManifest"/>.
		String[] tasks = { "imsbasefiles:IMSBaseFiles", "imsmanifest:IMSManifest",
				"imsmetadata:IMSMetadata", "preloadaudio:PreloadAudio", "coursereport:CourseReport" };
		for (String task : tasks) {
			String[] names = task.split(":");
			build += "<taskdef name=\"" + names[0] + "\" classname=\"com.solrivan.resonate.antTasks."
					+ names[1] + "\"/>";
		}
		File file = new File(tmp.getRoot(), "build.xml");
		Files.writeString(file.toPath(), build + "<target name=\"t\">" + body + "</target></project>");
		// init loads Ant's built-in definitions, and it must run before configureProject parses
		// the build file into this project.
		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, file);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Tasks print to System.out, so it is swapped for a buffer that collects the course
		// report's lines. The finally block restores the real stream even when the target throws.
		System.setOut(new PrintStream(printed, true));
		try {
			project.executeTarget("t");
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/**
	 * If the build does not fail, the "no failure" result contains none of the expected texts, so
	 * the caller's assertTrue fails.
	 */
	private String failure(String body) throws Exception {
		try {
			run(body);
		} catch (BuildException e) {
			return e.getMessage();
		}
		return "no failure";
	}

	private File course() throws Exception {
		File course = tmp.newFolder("course");
		new File(course, "audio").mkdir();
		// The .DS_Store files at both levels let the manifest test show they are left out, since
		// it expects only index.html and audio/a.mp3.
		for (String name : new String[] { "index.html", "audio/a.mp3", ".DS_Store", "audio/.DS_Store" }) {
			Files.writeString(new File(course, name).toPath(), "x");
		}
		return course;
	}

	private String manifestTask(File course, File out) {
		return "<imsmanifest coursename=\"Birds\" filedir=\"" + course + "\" launchfile=\"index.html\" tofile=\""
				+ out + "/imsmanifest.xml\"/>";
	}

	private String metadataTask(File out) {
		return "<imsmetadata coursename=\"Birds\" description=\"Songs of birds\" keywords=\"owl,lark\""
				+ " lang=\"en\" cost=\"no\" copyright=\"yes\" restrictiondescription=\"Staff only\" tofile=\""
				+ out + "/metadata.xml\"/>";
	}

	/**
	 * Returns the first langstring under the index-th element named parent. For example,
	 * description index 1 is the restriction description, and index 0 is the course description.
	 */
	private String text(Document dom, String parent, int index) {
		Element ele = (Element) dom.getElementsByTagName(parent).item(index);
		return ele.getElementsByTagName("langstring").item(0).getTextContent();
	}

	@Test
	public void baseFilesValidateWrittenManifestAndMetadata() throws Exception {
		File out = tmp.newFolder("out");
		run("<imsbasefiles todir=\"" + out + "\"/>" + manifestTask(course(), out) + metadataTask(out));
		// Comparing sets ignores the order of the listing, but it still requires exactly the four
		// schema files plus the two written documents.
		assertEquals(new HashSet<String>(Arrays.asList("ims_xml.xsd", "adlcp_rootv1p2.xsd",
				"imscp_rootv1p1p2.xsd", "imsmd_rootv1p2p1.xsd", "imsmanifest.xml", "metadata.xml")),
				new HashSet<String>(Arrays.asList(out.list())));
		// newSchema() with no sources validates each document against whatever schemas its own
		// schemaLocation hints name.
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		for (String name : new String[] { "imsmanifest.xml", "metadata.xml" }) {
			factory.newSchema().newValidator().validate(new StreamSource(new File(out, name)));
		}
	}

	@Test
	public void missingFoldersFailTheBuild() throws Exception {
		File missing = new File(tmp.getRoot(), "missing");
		// Each check expects a message naming what could not be written. For the manifest, the
		// missing filedir is reported as not being a directory.
		assertTrue(failure("<imsbasefiles todir=\"" + missing + "\"/>").contains("ims_xml.xsd"));
		assertTrue(failure(metadataTask(missing)).contains("metadata.xml"));
		assertTrue(failure(manifestTask(missing, tmp.getRoot())).contains("is not a directory"));
	}

	@Test
	public void manifestListsCourseFilesAndLaunchesSco() throws Exception {
		File out = tmp.newFolder("out");
		run(manifestTask(course(), out));
		Document dom = Parse.xmlFileToDom(out + "/imsmanifest.xml");
		NodeList resources = dom.getElementsByTagName("resource");
		// The first resource is the launch SCO, and the second resource lists the course files.
		Element sco = (Element) resources.item(0);
		assertEquals("sco", sco.getAttribute("adlcp:scormtype"));
		assertEquals("index.html", sco.getAttribute("href"));
		NodeList files = ((Element) resources.item(1)).getElementsByTagName("file");
		HashSet<String> hrefs = new HashSet<String>();
		for (int i = 0; i < files.getLength(); i++) {
			hrefs.add(((Element) files.item(i)).getAttribute("href"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("index.html", "audio/a.mp3")), hrefs);
	}

	@Test
	public void metadataCarriesCourseValuesLanguageVersionAndDate() throws Exception {
		File out = tmp.newFolder("out");
		run(metadataTask(out));
		Document dom = Parse.xmlFileToDom(out + "/metadata.xml");
		assertEquals("Birds", text(dom, "title", 0));
		assertEquals("Songs of birds", text(dom, "description", 0));
		assertEquals("owl", text(dom, "keyword", 0));
		assertEquals("lark", text(dom, "keyword", 1));
		assertEquals("Staff only", text(dom, "description", 1));
		assertEquals("en", dom.getElementsByTagName("language").item(0).getTextContent());
		assertEquals(1, dom.getElementsByTagName("version").getLength());
		// The datetime holds the date of the run, so only its yyyy-mm-dd shape is checked.
		assertTrue(dom.getElementsByTagName("datetime").item(0).getTextContent()
				.matches("\\d{4}-\\d{2}-\\d{2}"));
	}

	@Test
	public void preloadAudioSetsRootAttributeAndKeepsTheRest() throws Exception {
		File file = tmp.newFile("manifest.xml");
		// The %s is empty for the input and holds the attribute for the expected text. Comparing
		// the exact text also checks the declaration and the four-space indentation Parse writes.
		// Running the task twice checks that the attribute still appears only once.
		String layout = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest id=\"m\"%s>\n"
				+ "    <page>\n        <audio src=\"a.mp3\"/>\n    </page>\n</manifest>\n";
		Files.writeString(file.toPath(), String.format(layout, ""));
		String task = "<preloadaudio file=\"" + file + "\" value=\"true\"/>";
		run(task + task);
		assertEquals(String.format(layout, " preloadAudio=\"true\""), Files.readString(file.toPath()));
	}

	@Test
	public void courseReportPrintsMp3DurationAndNullForOthers() throws Exception {
		File dir = tmp.newFolder("report");
		// 100 silent MPEG-1 layer III frames of 26.12 ms: 128 kbit/s at 44.1 kHz mono, 417 bytes each.
		byte[] mp3 = new byte[100 * 417];
		for (int i = 0; i < mp3.length; i += 417) {
			mp3[i] = (byte) 0xFF;
			mp3[i + 1] = (byte) 0xFB;
			mp3[i + 2] = (byte) 0x90;
			mp3[i + 3] = (byte) 0xC0;
		}
		Files.write(new File(dir, "a.mp3").toPath(), mp3);
		Files.writeString(new File(dir, "notes.txt").toPath(), "no audio here");
		String printed = run("<coursereport dir=\"" + dir + "\"/>");
		// 100 frames of 26.12 ms give 2612 ms, which appears here as 2612000.
		assertTrue(printed, printed.contains("a.mp3 : 2612000"));
		// A file that is not an MP3 is still listed, with null instead of a duration.
		assertTrue(printed, printed.contains("notes.txt : null"));
	}
}
