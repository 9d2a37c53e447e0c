/*
 * Checked exception that only forwards a message to Exception, with no added state.
 */
package sk.minotra.j2me.tools.resourcebuilder.exception;

public class WrongFileFormatException extends Exception {
	
	private static final long serialVersionUID = -4882931299024886608L;

	public WrongFileFormatException(String message) {
		super(message);
	}
}
