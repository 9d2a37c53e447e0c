/*
 * Writes a string resource as UTF-8 text: a header line of language codes, then one line per
 * resource in index order, holding that resource's string for each language. The language argument
 * picks and orders the columns; when it is null, every supported language of the resource is
 * written.
 */
package sk.minotra.j2me.tools.resourcebuilder.compilator.impl;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import sk.minotra.j2me.tools.resourcebuilder.compilator.StringResourceCompilator;
import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

/**
 * Exports the strings as semicolon separated lines, one column per language.
 */
public class ExportStringResourceCompilator implements StringResourceCompilator {

	/* (non-Javadoc)
	 * @see sk.minotra.j2me.tools.resourcebuilder.compilator.StringResourceCompilator#generate(sk.minotra.j2me.tools.resourcebuilder.model.StringResource, java.lang.String, java.io.OutputStream)
	 */
	@Override
	public void generate(StringResource stringResource, String language, OutputStream os) throws Exception {
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		// Get the number of resources.
		int count = stringResource.getResourceCount();
		String[] languages;
		// StringTokenizer drops empty tokens, so "en,,sk" gives two columns, en and sk.
		if (language != null) {
			StringTokenizer st = new StringTokenizer(language, ",");
			Vector<String> v = new Vector<String>();
			while (st.hasMoreTokens()) {
				v.add(st.nextToken());
			}
			languages = new String[v.size()];
			v.copyInto(languages);
		} else {
			languages = stringResource.getSupportedLanguages();
		}

		for (int j = 0; j < languages.length; j++) {
			if (j > 0)
				bw.write(";");
			bw.write(languages[j]);
		}
		bw.newLine();
		
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < languages.length; j++) {
				if (j > 0)
					bw.write(";");
				// write the resource
				String value = stringResource.getResourceString(i,
						languages[j]);
					if (value == null) {
						value = "";
					}
					// Escape all new line chars.
					value = value.replace("\n", "\\n");
				bw.write(value);
			}
			bw.newLine();
		}
		try {
			// Closing flushes the buffered writer and also closes os.
			bw.close();
		} catch (Exception e) {
		}
	}

}
