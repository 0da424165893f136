package qualevex.mllink.exception;

/**
 * Unchecked exception that carries only a message.
 */
public class UserNotFoundException extends RuntimeException {

	public UserNotFoundException(String message) {
		super(message);
	}
}
