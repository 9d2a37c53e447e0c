package sk.minotra.j2me.tools.resourcebuilder.model;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Vector;

import sk.minotra.j2me.tools.resourcebuilder.event.ProgressBar;

/**
 * String resource: ordered rows, each with an id and a value per supported language.
 */
public interface StringResource {

	/** Loads the resource from the stream; pbi may be null. */
	void load(InputStream is, ProgressBar pbi) throws Exception;

	/** Writes the resource to the stream; pbi may be null. */
	void save(OutputStream os, ProgressBar pbi) throws Exception;

	/** Writes the second file (a class of id constants) to the given file. */
	void saveSecondFile(String outputFile) throws Exception;

	/** Returns the file extension (or comma separated extensions) this resource loads. */
	String supportedFileExtension();

	void addSupportedLanguage(String language);

	void removeSupportedLanguage(String language);

	String[] getSupportedLanguages();

	int getResourceCount();

	void addResourceString(String id, String language, String value);

	/**
	 * pos is the index the new row takes; inserting NEW at 1 moves MENU to 2.
	 */
	void addResourceStringAtPos(String id, String language, String value, int pos);

	/**
	 * As the tests show, an id with no row is appended at the end rather than refused.
	 */
	void replaceResourceString(String id, String language, String value);

	void replaceResourceStringOnIndex(int index, String language, String value);

	void changeResourceStringId(int index, String newId);

	/**
	 * toIndex is the row's place after the move; moving BYE to 0 makes it the first row.
	 */
	void moveResourceString(String id, int toIndex);

	void removeResourceString(int index);

	String getResourceStringId(int index);

	String getResourceString(int index, String language);

	/** Returns the rows themselves, not a copy. */
	Vector<HashMap<String, String>> getIdsVector();
}
