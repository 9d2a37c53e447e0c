package sk.minotra.j2me.tools.resourcebuilder.compilator;

import java.io.OutputStream;

import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

/**
 * Compiles a string resource; ResourceBuilder creates it by class name.
 */
public interface StringResourceCompilator {

	/** Writes the resource in the given language (or languages) to the stream. */
	void generate(StringResource stringResource, String language, OutputStream os) throws Exception;
}
