/*
 * Works out how many days have passed since a user's legacy PC login, measured from today's
 * usercount row, and turns that gap into a restart action. check normalizes the id and MAC, builds
 * a range covering today in Asia/Seoul, and asks UserMapper for one row. If no row comes back, the
 * action is NONE. Otherwise it reads the row's columns by name regardless of case, converts them
 * to Integer and Date, and resolveAction compares the gap with the threshold. actionMessage then
 * supplies the text that goes with the chosen action.
 */
package qualevex.mllink.service.user;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import qualevex.mllink.dto.user.LegacyLoginGapAction;
import qualevex.mllink.dto.user.LegacyLoginGapResponse;
import qualevex.mllink.mapper.UserMapper;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * 레거시 PC qualevex 로그 최종접속일 + AX usercount 기준 갭일수 계산.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class LegacyLoginGapService {

    /** 이 일수 이상 경과 시 강제 재시작 (디폴트 7) */
    public static final int DEFAULT_FORCE_THRESHOLD_DAYS = 7;

    private final UserMapper userMapper;

    public LegacyLoginGapResponse check(int compno, String id, String macAddr, Integer thresholdDays) {
        // A null, zero or negative threshold falls back to 7; for example, 0 becomes 7 and 3 stays
        // 3.
        int threshold = thresholdDays != null && thresholdDays > 0
                ? thresholdDays : DEFAULT_FORCE_THRESHOLD_DAYS;

        // A null id becomes an empty string, so the query always gets a non-null value.
        String userId = id != null ? id.trim() : "";
        String normalizedMac = normalizeMac(macAddr);
        // usercount datetime 기준 서버 로컬(KST) 날짜
        LocalDate today = LocalDate.now(SERVER_ZONE);
        // The range runs from midnight today to midnight tomorrow; for day D it is "D 00:00:00" up
        // to "D+1 00:00:00", in ISO date form.
        String todayStart = today + " 00:00:00";
        String todayEnd = today.plusDays(1) + " 00:00:00";

        log.info("[legacy-login-gap] request compno={}, id={}, mac={}, threshold={}, range={}~{}",
                compno, userId, normalizedMac, threshold, todayStart, todayEnd);

        Map<String, Object> row = userMapper.findLegacyLoginGap(compno, userId, normalizedMac, todayStart, todayEnd);
        // Without a row there are no dates or gap, so the response keeps only the inputs and the
        // message repeats the query arguments.
        if (row == null || row.isEmpty()) {
            log.info("[legacy-login-gap] usercount not found compno={}, id={}, mac={}, range={}~{}",
                    compno, userId, normalizedMac, todayStart, todayEnd);

            LegacyLoginGapResponse response = LegacyLoginGapResponse.builder()
                    .compno(compno)
                    .id(userId)
                    .macAddr(normalizedMac)
                    .forceThresholdDays(threshold)
                    .action(LegacyLoginGapAction.NONE)
                    .message("오늘 usercount 없음 (compno=" + compno + ", id=" + userId
                            + ", mac=" + normalizedMac + ", range=" + todayStart + "~" + todayEnd + ")")
                    .build();

            log.info("[legacy-login-gap] response action={}, message={}",
                    response.getAction(), response.getMessage());
            return response;
        }

        log.debug("[legacy-login-gap] query row keys={}", row.keySet());

        Integer rowCompno = asInteger(mapValue(row, "compno"));
        // The row's compno is preferred; if the column is absent or null, the request's compno is
        // used.
        int responseCompno = rowCompno != null ? rowCompno : compno;
        Date usercountRegdate = asDate(mapValue(row, "usercountRegdate"));
        Date lastLoginDt = asDate(mapValue(row, "lastLoginDt"));
        // gapDays comes from the query result; a non-numeric text value would throw
        // NumberFormatException in asInteger.
        Integer gapDays = asInteger(mapValue(row, "gapDays"));

        LegacyLoginGapAction action = resolveAction(gapDays, lastLoginDt, threshold);
        LegacyLoginGapResponse response = LegacyLoginGapResponse.builder()
                .compno(responseCompno)
                .id(userId)
                .macAddr(normalizedMac)
                .usercountRegdate(usercountRegdate)
                .lastLoginDt(lastLoginDt)
                .gapDays(gapDays)
                .forceThresholdDays(threshold)
                .action(action)
                .message(actionMessage(action, gapDays, threshold))
                .build();

        log.info("[legacy-login-gap] response compno={}, id={}, mac={}, gapDays={}, usercountRegdate={}, lastLoginDt={}, action={}, message={}",
                response.getCompno(), response.getId(), response.getMacAddr(), response.getGapDays(),
                response.getUsercountRegdate(), response.getLastLoginDt(),
                response.getAction(), response.getMessage());

        return response;
    }

    /**
     * A missing last login or gap forces a restart. With threshold 7: gap 7 or 9 gives
     * FORCE_RESTART, gap 3 gives CONFIRM_RESTART, and gap 0 or negative gives NONE.
     */
    static LegacyLoginGapAction resolveAction(Integer gapDays, Date lastLoginDt, int threshold) {
        if (lastLoginDt == null || gapDays == null) {
            return LegacyLoginGapAction.FORCE_RESTART;
        }
        if (gapDays >= threshold) {
            return LegacyLoginGapAction.FORCE_RESTART;
        }
        if (gapDays > 0) {
            return LegacyLoginGapAction.CONFIRM_RESTART;
        }
        return LegacyLoginGapAction.NONE;
    }

    /**
     * FORCE_RESTART with a null gap reports that there is no login history; with a gap it shows
     * the days and the threshold. The default branch covers NONE.
     */
    private static String actionMessage(LegacyLoginGapAction action, Integer gapDays, int threshold) {
        return switch (action) {
            case FORCE_RESTART -> {
                if (gapDays == null) {
                    yield "dsconnectchk 로그인 이력 없음 — 즉시 재시작";
                }
                yield gapDays + "일 경과(≥" + threshold + "일) — 즉시 재시작";
            }
            case CONFIRM_RESTART -> gapDays + "일 경과 — 작업 중 확인 후 재시작";
            default -> "정상";
        };
    }

    /**
     * Dashes and colons are removed before uppercasing, so "aa-bb-cc-dd-ee-ff" and
     * "AA:BB:CC:DD:EE:FF" both become "AABBCCDDEEFF".
     */
    private static String normalizeMac(String macAddr) {
        if (macAddr == null) {
            return "";
        }
        return macAddr.replace("-", "").replace(":", "").trim().toUpperCase();
    }

    /**
     * This zone defines which calendar day counts as today for the query range.
     */
    private static final ZoneId SERVER_ZONE = ZoneId.of("Asia/Seoul");

    /**
     * A java.sql.Timestamp is already a Date and is returned as is. A LocalDateTime is converted
     * in the JVM default zone. Any other type, strings included, gives null, which resolveAction
     * treats as no login.
     */
    private static Date asDate(Object value) {
        if (value instanceof Date date) {
            return date;
        }
        if (value instanceof LocalDateTime localDateTime) {
            return Timestamp.valueOf(localDateTime);
        }
        return null;
    }

    /**
     * The exact key is tried first, then a case-insensitive scan that returns the first match in
     * iteration order. A column label returned as "GAPDAYS" or "gapdays" is still found.
     */
    private static Object mapValue(Map<String, Object> row, String key) {
        if (row.containsKey(key)) {
            return row.get(key);
        }
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Numbers are truncated through intValue; for example, 3.9 becomes 3. Other types are parsed
     * from their toString form.
     */
    private static Integer asInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number n) {
            return n.intValue();
        }
        return Integer.parseInt(value.toString());
    }
}
