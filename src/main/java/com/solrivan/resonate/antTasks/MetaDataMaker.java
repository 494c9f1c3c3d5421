/*
 * Builds an IMS LOM metadata document as a DOM from course details given as strings.
 * createMetaData creates a new document in the public dom field and fills a lom root with general,
 * lifecycle, metametadata, technical, educational, rights and classification sections, in that
 * order. Each private builder returns a detached element that its caller appends. Most text values
 * are wrapped in langstring elements by createLangTag and placed in source/value pairs by
 * createSourceValueTags. Keywords are split on commas and written under both general and
 * classification.
 */
package com.solrivan.resonate.antTasks;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MetaDataMaker {

	/**
	 * Each createMetaData call replaces it with a fresh document, the one that the returned root
	 * belongs to.
	 */
	public Document dom;

	public MetaDataMaker() {

	}

	/**
	 * Returns the lom root element, already appended to dom; a caller that wants the whole
	 * document reads dom instead.
	 */
	public Element createMetaData(String courseName, String description,
			String keywords, String lang, String cost, String copyright,
			String restrictionDescription) {
		return this.createDocument(courseName, description, keywords,
				lang, cost, copyright, restrictionDescription);
	}

	private Element createDocument(String courseName, String description,
			String keywords, String lang, String cost, String copyright,
			String restrictionDescription) {
		// get an instance of factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// get an instance of builder
			DocumentBuilder db = dbf.newDocumentBuilder();

			// create an instance of DOM
			this.dom = db.newDocument();
			Element rootEle = this.createLomTag(courseName, description,
					keywords, lang, cost, copyright, restrictionDescription);
			this.dom.appendChild(rootEle);

			return rootEle;

		} catch (ParserConfigurationException pce) {
			// dump it
			System.out
					.println("Error while trying to instantiate DocumentBuilder "
							+ pce);
			// Exits the JVM with status 1, so the null return is there only for the compiler.
			System.exit(1);
			return null;
		}
	}

	private Element createLomTag(String courseName, String description,
			String keywords, String lang, String cost, String copyright,
			String restrictionDescription) {
		Element lomEle = dom.createElement("lom");
		lomEle.setAttribute("xmlns", "http://www.imsglobal.org/xsd/imsmd_rootv1p2p1");
		lomEle.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		lomEle.setAttribute("xsi:schemaLocation", "http://www.imsglobal.org/xsd/imsmd_rootv1p2p1 imsmd_rootv1p2p1.xsd");
		lomEle.appendChild(createGeneralTag(courseName, description, keywords,
				lang));
		lomEle.appendChild(this.createLifecycleTag());
		// lang is the course language given by the caller and is reused for general, metametadata,
		// the rights description and the classification description.
		lomEle.appendChild(this.createMetaMetaDataTag("ADL SCORM 1.2", lang));
		lomEle.appendChild(this.createTechnicalTag("text/html", "URI", "."));
		lomEle.appendChild(this.createEducationalTag("LOMv1.0", "Exercise",
				"x-none"));
		lomEle.appendChild(this.createRightsTag("LOMv1.0", cost, "LOMv1.0",
				copyright, "x-none", restrictionDescription, lang));
		lomEle.appendChild(this.createClassificationTag("LOMv1.0", "Discipline",
				"x-none", lang, description, keywords));
		return lomEle;
	}

	/**
	 * Wraps a value in a langstring with an xml:lang attribute. An empty value gives an element
	 * with an empty text node, as the lifecycle version does.
	 */
	private Element createLangTag(String lang, String value) {
		Element langEle = dom.createElement("langstring");
		langEle.setAttribute("xml:lang", lang);
		langEle.appendChild(dom.createTextNode(value));
		return langEle;
	}

	private Element createGenTitleTag(String courseTitle, String lang) {
		Element titleEle = dom.createElement("title");
		Element langEle = this.createLangTag(lang, courseTitle);
		titleEle.appendChild(langEle);
		return titleEle;
	}

	private Element createKeyWordTag(String keyword, String lang) {
		Element keyEle = dom.createElement("keyword");
		keyEle.appendChild(this.createLangTag(lang, keyword));
		return keyEle;
	}

	private Element createGeneralTag(String courseName, String description,
			String keywords, String lang) {
		Element genEle = dom.createElement("general");
		Element titleEle = this.createGenTitleTag(courseName, lang);
		Element catEle = this.createCatalogEntryTag(courseName, description,
				keywords, lang);
		Element langEle = dom.createElement("language");
		langEle.appendChild(dom.createTextNode(lang));
		Element desEle = dom.createElement("description");
		desEle.appendChild(this.createLangTag(lang, description));
		genEle.appendChild(titleEle);
		genEle.appendChild(catEle);
		genEle.appendChild(langEle);
		genEle.appendChild(desEle);
		// split keeps the spaces around each part and drops only trailing empty parts: "audio,
		// intro" gives "audio" and " intro", and "" gives a single empty keyword. A null keywords
		// throws here.
		String kw[] = keywords.split(",");
		for (int i = 0; i < kw.length; i++) {
			genEle.appendChild(this.createKeyWordTag(kw[i], lang));
		}
		// The aggregation level is fixed at LOMv1.0 and 3, and its langstrings always use
		// "x-none".
		genEle.appendChild(this.createAggregationLevelTag("LOMv1.0", "3"));
		return genEle;
	}

	private Element createCatalogEntryTag(String courseName,
			String description, String keywords, String lang) {
		Element catEle = dom.createElement("catalogentry");
		catEle.appendChild(createCatalogTag(courseName, description, keywords,
				lang));
		Element entEle = dom.createElement("entry");
		// The catalog entry number is always "1".
		entEle.appendChild(createLangTag(lang, "1"));
		catEle.appendChild(entEle);
		return catEle;
	}

	/**
	 * Only courseName is written; the other arguments do not affect the element.
	 */
	private Element createCatalogTag(String courseName, String description,
			String keywords, String lang) {
		Element catEle = dom.createElement("catalog");
		catEle.appendChild(dom.createTextNode(courseName));
		return catEle;
	}

	private Element createAggregationLevelTag(String source, String value) {
		Element aggEle = dom.createElement("aggregationlevel");
		Element srcEle = dom.createElement("source");
		Element valEle = dom.createElement("value");
		srcEle.appendChild(createLangTag("x-none", source));
		valEle.appendChild(createLangTag("x-none", value));
		aggEle.appendChild(srcEle);
		aggEle.appendChild(valEle);
		return aggEle;
	}

	private Element createLifecycleTag() {
		Element lcEle = dom.createElement("lifecycle");
		Element verEle = dom.createElement("version");
		verEle.appendChild(createLangTag("x-none", ""));
		lcEle.appendChild(verEle);
		lcEle.appendChild(createLifecycleStatusTag("LOMv1.0", "Draft", "x-none"));
		lcEle.appendChild(createLifeCycleContributeTag("LOMv1.0", "Author", "x-none"));
		return lcEle;
	}
	
	/**
	 * Creates a parent element holding source and value children, each a langstring in lang. For
	 * example ("status", "LOMv1.0", "Draft", "x-none") gives status/source/langstring "LOMv1.0"
	 * and status/value/langstring "Draft".
	 */
	private Element createSourceValueTags(String parent, String source, String value, String lang) {
		Element svEle = dom.createElement(parent);
		Element srcEle = dom.createElement("source");
		Element valEle = dom.createElement("value");
		srcEle.appendChild(createLangTag(lang, source));
		valEle.appendChild(createLangTag(lang, value));
		svEle.appendChild(srcEle);
		svEle.appendChild(valEle);
		return svEle;
	}

	private Element createLifecycleStatusTag(String source, String value, String lang) {
		return createSourceValueTags("status", source, value, lang);
	}

	/**
	 * Pads a one-character number to two characters: "7" becomes "07", while "12" and an empty
	 * string come back unchanged.
	 */
	private String leadingZero(String value) {
		String result = value;
		if (value.length() == 1) {
			result = "0" + value;
		}
		return result;
	}

	/**
	 * Formats the current date in the default time zone as year-month-day. For example, month
	 * index 2 becomes 3 and is padded to a month part of "03".
	 */
	private String getDateString() {
		Calendar now = new GregorianCalendar();
		Integer year = now.get(Calendar.YEAR);
		// Calendar months are zero-based
		Integer month = now.get(Calendar.MONTH) + 1;
		Integer day = now.get(Calendar.DAY_OF_MONTH);
		String result = year.toString() + "-" + leadingZero(month.toString())
				+ "-" + leadingZero(day.toString());
		return result;
	}

	private Element createLifeCycleContributeTag(String source, String value,
			String lang) {
		Element conEle = dom.createElement("contribute");
		conEle.appendChild(createSourceValueTags("role", source, value, lang));
		Element ceEle = dom.createElement("centity");
		Element vcEle = dom.createElement("vcard");
		// The vCard text is fixed, with an empty ORG field, and is not built from any argument.
		vcEle.appendChild(dom.createTextNode("BEGIN:vCard ORG: END:vCard"));
		ceEle.appendChild(vcEle);
		conEle.appendChild(ceEle);
		Element dtEle = dom.createElement("date");
		Element dsEle = dom.createElement("datetime");
		// The datetime is the date of the run, so each run writes a new value.
		dsEle.appendChild(dom.createTextNode(this.getDateString()));
		dtEle.appendChild(dsEle);
		conEle.appendChild(dtEle);
		return conEle;
	}
	
	private Element createMetaMetaDataTag(String scheme, String lang) {
		Element mdEle = dom.createElement("metametadata");
		Element scEle = dom.createElement("metadatascheme");
		Element lgEle = dom.createElement("language");
		scEle.appendChild(dom.createTextNode(scheme));
		lgEle.appendChild(dom.createTextNode(lang));
		mdEle.appendChild(scEle);
		mdEle.appendChild(lgEle);
		return mdEle;
	}
	
	private Element createTechnicalTag(String format, String locationType, String location) {
		Element techEle = dom.createElement("technical");
		Element forEle = dom.createElement("format");
		forEle.appendChild(dom.createTextNode(format));
		Element locEle = dom.createElement("location");
		locEle.setAttribute("type", locationType);
		locEle.appendChild(dom.createTextNode(location));
		techEle.appendChild(forEle);
		techEle.appendChild(locEle);
		return techEle;
	}
	
	/**
	 * createLomTag passes LOMv1.0 and Exercise, so the learning resource type is always the same.
	 */
	private Element createEducationalTag(String source, String value, String lang) {
		Element eduEle = dom.createElement("educational");
		eduEle.appendChild(createSourceValueTags("learningresourcetype", source, value, lang));
		return eduEle;
	}
	
	private Element createRightsTag(String costSource, String costValue, 
			String copyrightSource, String copyrightValue, String lang,
			String description, String descriptionLang) {
		Element rightsEle = dom.createElement("rights");
		rightsEle.appendChild(createSourceValueTags("cost", costSource, costValue, lang));
		rightsEle.appendChild(createSourceValueTags("copyrightandotherrestrictions", copyrightSource, copyrightValue, lang));
		Element desEle = dom.createElement("description");
		desEle.appendChild(createLangTag(descriptionLang, description));
		rightsEle.appendChild(desEle);
		return rightsEle;
	}

	/**
	 * createLomTag passes "x-none" as lang here, so the classification keywords carry "x-none"
	 * while the general keywords carry the course language; desLang sets the description's
	 * language.
	 */
	private Element createClassificationTag(String source, String value, String lang, 
			String desLang, String description, String keywords) {
		Element clsEle = dom.createElement("classification");
		clsEle.appendChild(createSourceValueTags("purpose", source, value, lang));
		Element desEle = dom.createElement("description");
		desEle.appendChild(createLangTag(desLang, description));
		clsEle.appendChild(desEle);
		String kw[] = keywords.split(",");
		for (int i = 0; i < kw.length; i++) {
			clsEle.appendChild(this.createKeyWordTag(kw[i], lang));
		}
		return clsEle;
	}
}
