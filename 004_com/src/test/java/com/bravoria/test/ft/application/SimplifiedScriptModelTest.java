package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.VisualscriptPackage;
import com.ibm.rational.test.ft.visualscript.common.CommonFactory;
import com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup;
import com.ibm.rational.test.ft.visualscript.util.ModelHandler;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The simplified script model: its files, its line numbers and where new elements go. */
class SimplifiedScriptModelTest {
	@TempDir
	Path work;

	/** Script: 1 "Login" window group { 2 okButton, 3 nameField }, 4 closeButton. */
	private static RFTScript script(Path file) {
		VisualscriptPackage.init();
		Resource res = new ResourceSetImpl().createResource(URI.createFileURI(file.toString()));
		RFTScript script = (RFTScript) VisualscriptPackage.eINSTANCE.getEFactoryInstance().create(VisualscriptPackage.RFT_SCRIPT);
		res.getContents().add(script);
		TopLevelWindowGroup group = CommonFactory.eINSTANCE.createTopLevelWindowGroup();
		group.setGroupName("Login");
		group.setTopLevelWindow(SimplifiedScriptUtility.addTopLevelWindow(script, "w1"));
		group.getTopLevelWindow().setName("Connexion \u00e0 l'\u00e9cran");
		group.getTestElements().add(proxy("okButton"));
		group.getTestElements().add(proxy("nameField"));
		script.getTestElements().add(group);
		script.getTestElements().add(proxy("closeButton"));
		return script;
	}

	private static ProxyMethod proxy(String name) {
		ProxyMethod pm = VisualscriptFactory.eINSTANCE.createProxyMethod();
		pm.setName(name);
		Action click = VisualscriptFactory.eINSTANCE.createAction();
		click.setName("click");
		pm.getAction().add(click);
		return pm;
	}

	@Test
	void convertEncodingResavesModelsAsUtf8() throws Exception {
		Path file = Files.createDirectories(work.resolve("project")).resolve("Script1.rftss");
		script(file).eResource().save(Collections.singletonMap(XMLResource.OPTION_ENCODING, "ISO-8859-1"));

		FtCommandLine ft = new FtCommandLine(work).run("-convertEncoding", work.resolve("project").toString(), "ISO-8859-1");
		assertEquals(0, ft.exitCode, ft.err);
		assertTrue(ft.out.contains(file + " converted"), ft.out);
		assertTrue(Files.readString(file, StandardCharsets.UTF_8).contains("encoding=\"UTF-8\""));

		RFTScript loaded = ModelHandler.getRFTScript(file.toString());
		TopLevelWindowGroup group = (TopLevelWindowGroup) loaded.getTestElements().get(0);
		assertEquals("Connexion \u00e0 l'\u00e9cran", group.getTopLevelWindow().getName());
		assertSame(loaded.getTopLevelWindows().get(0), group.getTopLevelWindow());
		assertEquals("click okButton", SimplifiedScriptUtility.generateSimplifiedScriptLine(group.getTestElements().get(0)));
	}

	@Test
	void linesCountGroupsAndTheirElements() {
		RFTScript script = script(work.resolve("s.rftss"));
		TopLevelWindowGroup group = (TopLevelWindowGroup) script.getTestElements().get(0);
		assertSame(group, SimplifiedScriptUtility.getTestElementFromGroup(script.getTestElements(), 1));
		assertSame(group.getTestElements().get(1), SimplifiedScriptUtility.getTestElementFromGroup(script.getTestElements(), 3));
		assertSame(script.getTestElements().get(1), SimplifiedScriptUtility.getTestElementFromGroup(script.getTestElements(), 4));
		assertNull(SimplifiedScriptUtility.getTestElementFromGroup(script.getTestElements(), 5));
		assertSame(script, SimplifiedScriptUtility.getRftScript(group.getTestElements().get(0)));

		// A line inside a group inserts after that element of the group.
		Object[] at = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, 3);
		assertSame(group, at[0]);
		assertEquals(1, at[1]);
		// A top-level line inserts after it in the script; before line 1 there is no group.
		at = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, 4);
		assertSame(script, at[0]);
		assertEquals(1, at[1]);
		at = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, 0);
		assertNull(at[0]);
		assertEquals(0, at[1]);
		// Past the end: after the script's last element.
		at = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, 9);
		assertSame(script, at[0]);
		assertEquals(1, at[1]);
	}

	@Test
	void aNewModelScriptWithNoLanguageGivenIsRecordedAsASimplifiedScript() {
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setIsNotModel(false);
		assertEquals("visualscript", cliParam.computeScriptGen());
	}
}
