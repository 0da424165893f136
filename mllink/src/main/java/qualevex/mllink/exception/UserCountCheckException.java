/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package qualevex.mllink.exception;

public class UserCountCheckException extends RuntimeException {

	public UserCountCheckException(String message) {
		super(message);
	}
}
