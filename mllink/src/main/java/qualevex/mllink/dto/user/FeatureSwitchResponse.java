/*
 * Immutable response with one string, written to JSON under the key use_yn by Jackson.
 */
package qualevex.mllink.dto.user;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class FeatureSwitchResponse {

	@JsonProperty("use_yn")
	private final String useYn;
}
