/*
 * Immutable result built only through Lombok's builder; Jackson leaves out any null field when
 * writing JSON.
 */
package qualevex.mllink.dto.user;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LegacyLoginGapResponse {
	private final Integer compno;
	private final String id;
	private final String macAddr;
	private final Date usercountRegdate;
	private final Date lastLoginDt;
	private final Integer gapDays;
	/**
	 * A primitive int, so it is always written, as 0 when the builder never sets it.
	 */
	private final int forceThresholdDays;
	private final LegacyLoginGapAction action;
	private final String message;
}
