/*
 * Immutable response whose message goes to JSON as "Message"; the two int fields keep their
 * default Jackson names.
 */
package qualevex.mllink.dto.user;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class WinnerSearchCountResponse {

	@JsonProperty("Message")
	private final String message;

	private final int existsFlag;
	private final int cnt;
}
