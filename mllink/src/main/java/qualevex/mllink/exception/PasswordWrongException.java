/*
 * Unchecked exception that carries only a message.
 */
package qualevex.mllink.exception;

public class PasswordWrongException extends RuntimeException {

	public PasswordWrongException(String message) {
		super(message);
	}
}
