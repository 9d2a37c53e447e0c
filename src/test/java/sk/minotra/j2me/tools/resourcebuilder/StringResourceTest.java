/*
 * Exercises the StringResource that the factory hands out for "xml": row edits, a save and reload
 * round trip, refusal of other XML, and which extensions each factory maps. Each test loads a
 * fresh copy of SAMPLE, whose rows are listed out of index order, so ids(sr) also shows that the
 * rows follow their index.
 */
package sk.minotra.j2me.tools.resourcebuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.ids;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.load;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import sk.minotra.j2me.tools.resourcebuilder.exception.WrongFileFormatException;
import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;
import sk.minotra.j2me.tools.resourcebuilder.model.impl.XMLBinaryResource;
import sk.minotra.j2me.tools.resourcebuilder.model.impl.XmlStringResource;

/** The string model and its XML, as the factories hand it out. */
public class StringResourceTest {

	@Test
	public void editsKeepRowsInPlace() throws Exception {
		StringResource sr = load(TestSupport.SAMPLE);
		assertEquals("HELLO,MENU,BYE", ids(sr));

		// Adding under an id that already exists fills in that row and does not append a new one.
		sr.addResourceString("MENU", "sk", "Ponuka");
		assertEquals("HELLO,MENU,BYE", ids(sr));
		assertEquals("Ponuka", sr.getResourceString(1, "sk"));

		// Trace: inserting at 1 gives HELLO,NEW,MENU,BYE. Moving BYE to 0 gives
		// BYE,HELLO,NEW,MENU. Removing index 2 drops NEW, and the rename keeps the row's values.
		sr.addResourceStringAtPos("NEW", "en", "New", 1);
		assertEquals("HELLO,NEW,MENU,BYE", ids(sr));
		sr.moveResourceString("BYE", 0);
		assertEquals("BYE,HELLO,NEW,MENU", ids(sr));
		sr.removeResourceString(2);
		sr.changeResourceStringId(0, "GOODBYE");
		assertEquals("GOODBYE,HELLO,MENU", ids(sr));
		assertEquals("Bye", sr.getResourceString(0, "en"));
		// Replacing under an unknown id appends a new row at the end.
		sr.replaceResourceString("LATER", "en", "Later");
		assertEquals("GOODBYE,HELLO,MENU,LATER", ids(sr));
		assertEquals("Later", sr.getResourceString(3, "en"));
	}

	@Test
	public void saveThenLoadKeepsIdsLanguagesAndOrder() throws Exception {
		StringResource sr = load(TestSupport.SAMPLE);
		sr.addSupportedLanguage("de");
		sr.moveResourceString("BYE", 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// After the reload, the added "de" comes last. The escape stays as backslash-n in the
		// model, and MENU's missing sk value reads as "".
		sr.save(out, null);

		StringResource again = load(out.toString("UTF-8"));
		assertArrayEquals(new String[] { "en", "sk", "de" }, again.getSupportedLanguages());
		assertEquals("BYE,HELLO,MENU", ids(again));
		assertEquals("Ahoj\\nsvet", again.getResourceString(1, "sk"));
		assertEquals("", again.getResourceString(2, "sk"));

		// The temp directory already exists as a folder, so writing the second file to that path
		// must raise IOException.
		try {
			sr.saveSecondFile(System.getProperty("java.io.tmpdir"));
			fail("a second file that cannot be written passed as saved");
		} catch (IOException expected) {
		}
	}

	@Test
	public void otherXmlIsRefused() throws Exception {
		try {
			load("<resources><resource id=\"1\"><filename>a.png</filename></resource></resources>");
			fail("loaded a document that is not <stringresources>");
		} catch (WrongFileFormatException expected) {
		}
	}

	/**
	 * The binary factory accepts "XML" in upper case. "txt" and "isr" give null from the factory
	 * that does not handle them.
	 */
	@Test
	public void factoriesChooseByExtension() {
		StringResourceFactory strings = StringResourceFactory.getInstance();
		assertTrue(strings.getStringResourceByExtension("isr") instanceof XmlStringResource);
		assertNull(strings.getStringResourceByExtension("txt"));
		BinaryResourceFactory binaries = BinaryResourceFactory.getInstance();
		assertTrue(binaries.getResourceByExtension("XML") instanceof XMLBinaryResource);
		assertNull(binaries.getResourceByExtension("isr"));
	}
}
