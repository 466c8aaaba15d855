package com.hcl.onetest.ui.hierarchy.handlers;

import com.hcl.onetest.ui.recording.models.AppHierarchy;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * Runs a page source through a page source handler and hands out what the handler built.
 */
public class HierarchyManager {

	private static final Logger log = LoggerFactory.getLogger(HierarchyManager.class);

	private final PageSourceHandler handler;
	private boolean parsed;

	public HierarchyManager(String pageSource, PageSourceHandler handler) {
		this.handler = handler;
		if (pageSource == null) {
			log.error("getHierarchy(): no page source");
			return;
		}
		try {
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			// external entities and DTDs are never resolved
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = saxParserFactory.newSAXParser();
			saxParser.parse(new InputSource(new StringReader(pageSource)), handler);
			parsed = true;
		} catch (Exception e) {
			log.error("getHierarchy(): {}", e.getMessage());
		}
	}

	boolean isParsed() {
		return parsed;
	}

	/**
	 * What the handler built; holds no hierarchy when the page source could not be parsed.
	 */
	public AppHierarchy getAppHierarchy() {
		return parsed ? handler.getAppHierarchy() : new AppHierarchy();
	}
}
