/*
 * Login failure body with a numeric code and a message.
 */
package qualevex.mllink.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class LoginFailResponse {
	private int returnCode;
	private String returnMessage;
}
