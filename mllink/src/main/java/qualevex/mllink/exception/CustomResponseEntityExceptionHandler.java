/*
 * Turns exceptions thrown by request handlers into JSON error responses. Spring sends each
 * exception to the handler with the closest matching type, so the three login exceptions and
 * ResponseStatusException get their own handlers, and anything else falls through to the Exception
 * catch-all. Validation and unsupported-method errors keep the inherited
 * ResponseEntityExceptionHandler responses; the unsupported-method case adds a log line first.
 */
package qualevex.mllink.exception;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@RestController
@ControllerAdvice
public class CustomResponseEntityExceptionHandler extends
ResponseEntityExceptionHandler {

private static final Logger log = LoggerFactory.getLogger(CustomResponseEntityExceptionHandler.class);

@ExceptionHandler(ResponseStatusException.class)
public final ResponseEntity<Object> handleResponseStatus(ResponseStatusException ex, WebRequest request){
	// getDescription(false) gives the request URI without client details, and the same string goes
	// into the body.
	log.warn("recommend/api status={} reason={} uri={}", ex.getStatus(), ex.getReason(), request.getDescription(false));
	ExceptionResponse exceptionResponse = new ExceptionResponse(new Date(), ex.getReason(), request.getDescription(false));
	// The HTTP status comes from the exception itself, and its reason becomes the message in the
	// body.
	return new ResponseEntity(exceptionResponse, ex.getStatus());
}

@ExceptionHandler(Exception.class)
public final ResponseEntity<Object> handleAllExceptions(Exception ex, WebRequest request) {
	// The exception is passed as a final argument with no matching placeholder, so SLF4J logs its
	// stack trace after filling the two placeholders.
	log.error("unhandled {} {}", request.getDescription(false), ex.getMessage(), ex);
	ExceptionResponse exceptionResponse = new ExceptionResponse(new Date(),
		      ex.getMessage(), request.getDescription(false));
	// Always returns 500, whatever the exception type.
	return new ResponseEntity(exceptionResponse, HttpStatus.INTERNAL_SERVER_ERROR);

}

@ExceptionHandler(UserNotFoundException.class)
public final ResponseEntity<Object> UserNotFoundException(Exception ex, WebRequest request) {
	// Each login failure returns 400 with its own code: -99 for an unregistered user, -1 for a
	// wrong password and -2 when the usable PC count is exceeded. These bodies use
	// LoginFailResponse rather than ExceptionResponse.
	LoginFailResponse loginFailResponse = new LoginFailResponse(-99, "가입되지 않은 사용자 입니다.");
	return new ResponseEntity(loginFailResponse, HttpStatus.BAD_REQUEST);
}

@ExceptionHandler(PasswordWrongException.class)
public final ResponseEntity<Object> PasswordWrongException(Exception ex, WebRequest request) {
	LoginFailResponse loginFailResponse = new LoginFailResponse(-1, "잘못된 비밀번호 입니다.");
	return new ResponseEntity(loginFailResponse, HttpStatus.BAD_REQUEST);
}

@ExceptionHandler(UserCountCheckException.class)
public final ResponseEntity<Object> UserCountCheckException(Exception ex, WebRequest request) {
	LoginFailResponse loginFailResponse = new LoginFailResponse(-2, "사용가능한 PC 개수를 초과했습니다.");
	return new ResponseEntity(loginFailResponse, HttpStatus.BAD_REQUEST);
}

@Override
protected ResponseEntity<Object> handleMethodArgumentNotValid(
MethodArgumentNotValidException ex, HttpHeaders headers,
HttpStatus status, WebRequest request) {
	// Passes straight through to the inherited response, with no logging.
	return super.handleMethodArgumentNotValid(ex, headers, status, request);
}

@Override
protected ResponseEntity<Object> handleHttpRequestMethodNotSupported(
	HttpRequestMethodNotSupportedException ex, HttpHeaders headers,
	HttpStatus status, WebRequest request) {
	// Logs the rejected method and URI, then returns the inherited response.
	log.warn("Method not supported: method={}, uri={}", ex.getMethod(), request.getDescription(false));
	return super.handleHttpRequestMethodNotSupported(ex, headers, status, request);
}
}
