/*
 * Builds a SCORM 1.2 style IMS content package manifest as a DOM. createManifest creates the
 * document and its root manifest element, then appends metadata, one organization and the
 * resources, and returns the document that is also kept in the public dom field. Fixed identifiers
 * tie these parts together: the item refers to resource SCO0, and SCO0 depends on resource
 * ALLRESOURCES, which lists every file under fileDir.
 */
package com.solrivan.resonate.antTasks;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.BuildException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ManifestMaker {

	/**
	 * Null until createManifest runs. Every element builder below creates its nodes through it, so
	 * none of them may be called first.
	 */
	public Document dom;
	private String courseName;
	private String fileDir;
	private String launchFile;

	public ManifestMaker(String courseName, String fileDir, String launchFile) {
		this.courseName = courseName;
		this.fileDir = fileDir;
		this.launchFile = launchFile;
	}

	public Document createManifest() {
		Element rootEle = this.createDocument();
		rootEle.appendChild(this.createMetaData());
		// "TOC1" must equal the identifier given to the organization in createOrganizations, or
		// the default points at nothing.
		rootEle.appendChild(this.createOrganizations("TOC1"));
		rootEle.appendChild(this.createResources(this.launchFile));

		return this.dom;
	}

	private Element createDocument() {

		// get an instance of factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// get an instance of builder
			DocumentBuilder db = dbf.newDocumentBuilder();

			// create an instance of DOM
			this.dom = db.newDocument();
			Element rootEle = this.createManifestTag();
			this.dom.appendChild(rootEle);

			return rootEle;

		} catch (ParserConfigurationException pce) {
			// dump it
			System.out
					.println("Error while trying to instantiate DocumentBuilder "
							+ pce);
			// Exits the whole JVM with status 1, which ends the Ant build too; the return only
			// satisfies the compiler.
			System.exit(1);
			return null;
		}
	}

	private Element createManifestTag() {
		Element manEle = this.dom.createElement("manifest");
		manEle.setAttribute("identifier", "MANIFEST");
		manEle.setAttribute("version", "1.0");
		manEle.setAttribute("xmlns",
				"http://www.imsproject.org/xsd/imscp_rootv1p1p2");
		manEle.setAttribute("xmlns:adlcp",
				"http://www.adlnet.org/xsd/adlcp_rootv1p2");
		manEle.setAttribute("xmlns:xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
		manEle
				.setAttribute(
						"xsi:schemaLocation",
						"http://www.imsproject.org/xsd/imscp_rootv1p1p2 imscp_rootv1p1p2.xsd http://www.imsglobal.org/xsd/imsmd_rootv1p2p1 imsmd_rootv1p2p1.xsd http://www.adlnet.org/xsd/adlcp_rootv1p2 adlcp_rootv1p2.xsd");
		return manEle;
	}

	public Element createMetaData() {
		Element mEle = dom.createElement("metadata");
		Element sEle = dom.createElement("schema");
		sEle.appendChild(dom.createTextNode("ADL SCORM"));
		Element vEle = dom.createElement("schemaversion");
		vEle.appendChild(dom.createTextNode("1.2"));
		mEle.appendChild(sEle);
		mEle.appendChild(vEle);
		return mEle;
	}

	private Element createOrganizations(String defaultOrg) {
		Element orgsEle = dom.createElement("organizations");
		orgsEle.setAttribute("default", defaultOrg);
		orgsEle.appendChild(createOrganization("TOC1", this.courseName,
				this.courseName + " Course"));
		return orgsEle;
	}

	private Element createOrganization(String ID, String courseTitle,
			String productTitle) {
		Element orgEle = dom.createElement("organization");
		Element titleEle = dom.createElement("title");
		Element itemEle = dom.createElement("item");
		Element title2Ele = dom.createElement("title");
		Element masterEle = dom.createElement("adlcp:masteryscore");
		orgEle.setAttribute("identifier", ID);
		titleEle.appendChild(dom.createTextNode(courseTitle));
		// The mastery score is fixed at 80 for the single item.
		masterEle.appendChild(dom.createTextNode("80"));
		itemEle.setAttribute("identifier", "I_SCO0");
		// SCO0 matches the resource identifier set in createResources.
		itemEle.setAttribute("identifierref", "SCO0");
		title2Ele.appendChild(dom.createTextNode(productTitle));
		itemEle.appendChild(title2Ele);
		itemEle.appendChild(masterEle);
		orgEle.appendChild(titleEle);
		orgEle.appendChild(itemEle);
		return orgEle;
	}

	private Element createResources(String launchFile) {
		Element resesEle = dom.createElement("resources");
		Element resEle = dom.createElement("resource");
		Element fileEle = dom.createElement("file");
		Element dependEle = dom.createElement("dependency");
		resEle.setAttribute("identifier", "SCO0");
		resEle.setAttribute("type", "webcontent");
		resEle.setAttribute("adlcp:scormtype", "sco");
		resEle.setAttribute("href", launchFile);
		fileEle.setAttribute("href", launchFile);
		// ALLRESOURCES matches the identifier of the asset resource built by createFileResource.
		dependEle.setAttribute("identifierref", "ALLRESOURCES");
		resEle.appendChild(fileEle);
		resEle.appendChild(dependEle);
		resesEle.appendChild(resEle);
		resesEle.appendChild(createFileResource(this.fileDir));
		return resesEle;
	}

	/**
	 * Recursively collects every regular file under dir as a path relative to baseDir; a directory
	 * adds only its contents, so an empty directory adds nothing. The prefix is cut by its length
	 * plus one for the separator: baseDir "out" and file "out/audio/a.mp3" give "audio/a.mp3",
	 * with the platform separator. The order follows File.list, which is not guaranteed to be
	 * sorted.
	 */
	public ArrayList<String> visitAllDirsAndFiles(File dir, File baseDir) {
		ArrayList<String> files = new ArrayList<String>();
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				files.addAll(visitAllDirsAndFiles(new File(dir, children[i]),
						baseDir));
			}
			return files;
		} else {
			int startIndex = baseDir.getPath().length();
			files.add(dir.getPath().substring(startIndex + 1));
			return files;
		}
	}

	private Element createFileResource(String path) {
		Element resEle = dom.createElement("resource");
		File f = new File(path);
		resEle.setAttribute("identifier", "ALLRESOURCES");
		resEle.setAttribute("type", "webcontent");
		resEle.setAttribute("adlcp:scormtype", "asset");
		// A missing path or a plain file fails the build here with a BuildException.
		if (!f.isDirectory()) {
			throw new BuildException(path + " is not a directory");
		}
		ArrayList<String> files = visitAllDirsAndFiles(f, f);
		for (int i = 0; i < files.size(); i++) {
			// contains matches anywhere in the relative path, so any path with ".DS_Store" in it
			// is left out.
			if (!files.get(i).contains(".DS_Store")) {
				Element fileEle = dom.createElement("file");
				fileEle.setAttribute("href", files.get(i));
				resEle.appendChild(fileEle);
			}
		}
		return resEle;
	}
}
