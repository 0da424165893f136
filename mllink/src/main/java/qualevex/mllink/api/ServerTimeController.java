/*
 * Returns the current server time in the Asia/Seoul zone as a date string, a formatted date-time,
 * epoch milliseconds and the zone id. All four values come from one ZonedDateTime, so they
 * describe the same moment.
 */
package qualevex.mllink.api;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import qualevex.mllink.dto.common.ServerTimeDTO;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/server")
public class ServerTimeController {

    /**
     * The zone is fixed, so the result does not depend on the JVM's default time zone.
     */
    private static final ZoneId SERVER_ZONE = ZoneId.of("Asia/Seoul");
    /**
     * 24-hour clock with seconds, without fractions or offset.
     */
    private static final DateTimeFormatter DATE_TIME_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @GetMapping("/time")
    public ServerTimeDTO.Response getServerTime() {
        ZonedDateTime now = ZonedDateTime.now(SERVER_ZONE);
        return new ServerTimeDTO.Response(
                now.toLocalDate().toString(),
                now.format(DATE_TIME_FMT),
                now.toInstant().toEpochMilli(),
                SERVER_ZONE.getId()
        );
    }
}
