package sk.minotra.j2me.tools.resourcebuilder.compilator;

import java.io.OutputStream;

import sk.minotra.j2me.tools.resourcebuilder.model.BinaryResource;

/**
 * Compiles a binary resource; ResourceBuilder creates it by class name.
 */
public interface BinaryResourceCompilator {

	/** Writes the resource to the stream. */
	void generate(BinaryResource resource, OutputStream os) throws Exception;
}
