/*
 * Error body with a timestamp, a message and a details string, exposed through getters.
 */
package qualevex.mllink.exception;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ExceptionResponse {
	private Date timestamp;
	private String message;
	private String details;
}
