/*
 * Holds one moment in four forms as nested Response fields with Lombok accessors; the constructor
 * stores them as given, without checking they agree.
 */
package qualevex.mllink.dto.common;

import lombok.Getter;
import lombok.Setter;

public class ServerTimeDTO {
	@Getter
	@Setter
	public static class Response {
		private String date;
		private String dateTime;
		private long epochMillis;
		private String zoneId;

		public Response() {}

		public Response(String date, String dateTime, long epochMillis, String zoneId) {
			this.date = date;
			this.dateTime = dateTime;
			this.epochMillis = epochMillis;
			this.zoneId = zoneId;
		}
	}
}
