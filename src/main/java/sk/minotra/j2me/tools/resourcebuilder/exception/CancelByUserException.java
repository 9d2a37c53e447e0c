/*
 * Checked exception that only passes its message to Exception, adding no fields or behaviour.
 */
package sk.minotra.j2me.tools.resourcebuilder.exception;

public class CancelByUserException extends Exception {

	private static final long serialVersionUID = -1284220738410419394L;

	public CancelByUserException(String message) {
		super(message);
	}
}
