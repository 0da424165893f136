/*
 * Nested Response bean carrying one notice's message, level, link, time window and active flag,
 * with Lombok getters and setters for each field.
 */
package qualevex.mllink.dto.notice;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

public class NoticeQueryDTO {
	@Getter
	@Setter
	public static class Response {
		private Integer id;
		private String message;
		private String level;
		private String link;
		/**
		 * java.sql.Timestamp keeps nanosecond precision beyond what java.util.Date holds.
		 */
		private Timestamp startAt;
		private Timestamp endAt;
		private Timestamp createdAt;
		/**
		 * A boxed Boolean, so it can be null as well as true or false.
		 */
		private Boolean isActive;

		public Response() {}

		public Response(Integer id, String message, String level, String link, 
					   Timestamp startAt, Timestamp endAt, Timestamp createdAt, Boolean isActive) {
			this.id = id;
			this.message = message;
			this.level = level;
			this.link = link;
			this.startAt = startAt;
			this.endAt = endAt;
			this.createdAt = createdAt;
			this.isActive = isActive;
		}
	}
}
