/*
 * Looks up credit bill override policies through CreditBillOverrideMapper, turning caller date
 * strings into Timestamps before each date-bound query. parseAsOfRequired URL-decodes the text,
 * then tries an ISO date-time, a space-separated date-time and a bare date at midnight; input that
 * fits none of these, or is blank, ends in a 400 ResponseStatusException. parseAsOf makes the date
 * optional by substituting the current time. parseToDateEndOfDay widens a midnight upper bound to
 * 23:59:59 so that range queries include the whole last day.
 */
package qualevex.mllink.service.credit;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;

import qualevex.mllink.dto.Credit.CreditBillOverrideQueryDTO;
import qualevex.mllink.mapper.CreditBillOverrideMapper;
import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
@RequiredArgsConstructor
public class CreditBillOverrideQueryService {

    private final CreditBillOverrideMapper creditBillOverrideMapper;

    /**
     * Returns the mapper result unchanged; no date filter is applied here.
     */
    public List<CreditBillOverrideQueryDTO.Response> getActiveOverrides() {
        return creditBillOverrideMapper.getActiveOverrides();
    }

    /**
     * 특정 잡타입의 활성 override 정책 조회
     * @param jobType 잡타입
     * @param asOf    기준일시(yyyy-MM-dd 또는 yyyy-MM-ddTHH:mm:ss). null/빈 값이면 현재시각
     */
    public List<CreditBillOverrideQueryDTO.Response> getActiveOverridesByJobType(String jobType, String asOf) {
        // A null or blank asOf means the current time; any other value must parse, or the request
        // fails with 400.
        Timestamp effectiveAsOf = parseAsOf(asOf);
        return creditBillOverrideMapper.getActiveOverridesByJobType(jobType, effectiveAsOf);
    }

    /**
     * 특정 날짜에 적용되는 모든 활성 override 조회
     * @param asOf 기준일(yyyy-MM-dd 등). 필수
     */
    public List<CreditBillOverrideQueryDTO.Response> getActiveOverridesByAsOf(String asOf) {
        // A blank value is rejected here, before parsing, with a message that names asOf.
        if (asOf == null || asOf.trim().isEmpty()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "asOf는 필수입니다. 예: 2026-05-04");
        }
        Timestamp effectiveAsOf = parseAsOfRequired(asOf);
        return creditBillOverrideMapper.getActiveOverridesByAsOf(effectiveAsOf);
    }

    /**
     * 날짜 범위의 활성 override 조회
     * @param fromDate 조회 시작일(yyyy-MM-dd). 필수
     * @param toDate   조회 종료일(yyyy-MM-dd). 필수
     */
    public List<CreditBillOverrideQueryDTO.Response> getActiveOverridesByDateRange(String fromDate, String toDate) {
        // A bare fromDate starts at 00:00:00 while toDate is pushed to the end of its day, so
        // equal dates cover one full day from 00:00:00 to 23:59:59.
        Timestamp from = parseAsOfRequired(fromDate);
        Timestamp to = parseToDateEndOfDay(toDate);
        // Equal bounds pass; only a start strictly later than the end is refused.
        if (from.after(to)) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "fromDate는 toDate보다 클 수 없습니다.");
        }
        return creditBillOverrideMapper.getActiveOverridesByDateRange(from, to);
    }

    private Timestamp parseAsOf(String asOf) {
        if (asOf == null || asOf.trim().isEmpty()) {
            return new Timestamp(System.currentTimeMillis());
        }
        return parseAsOfRequired(asOf);
    }

    private Timestamp parseAsOfRequired(String date) {
        if (date == null || date.trim().isEmpty()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "날짜는 필수입니다. 예: 2026-05-04");
        }
        String value = date.trim();
        try {
            // Decoding turns URL-encoded input, such as %3A for a colon or + for the space, into
            // plain text before the parsers see it.
            value = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        try {
            // Formats are tried from most to least specific; a date-only value reaches the third
            // try and becomes 00:00:00 of that day.
            return Timestamp.valueOf(LocalDateTime.parse(value, DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        } catch (DateTimeParseException e) {
            try {
                return Timestamp.valueOf(LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            } catch (DateTimeParseException e2) {
                try {
                    return Timestamp.valueOf(LocalDate.parse(value, DateTimeFormatter.ISO_LOCAL_DATE).atStartOfDay());
                } catch (DateTimeParseException e3) {
                    throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                            "날짜 형식 오류. 예: 2026-05-04 또는 2026-05-04T00:00:00");
                }
            }
        }
    }

    /** toDate가 자정(00:00:00)인 경우 23:59:59로 변환하여 하루 끝까지 포함 */
    private Timestamp parseToDateEndOfDay(String toDate) {
        Timestamp parsed = parseAsOfRequired(toDate);
        LocalDateTime ldt = parsed.toLocalDateTime();
        // Any time of exactly 00:00:00, whether written out or implied by a bare date, counts as
        // midnight; a time such as 12:30:00 is kept as given.
        if (ldt.getHour() == 0 && ldt.getMinute() == 0 && ldt.getSecond() == 0) {
            return Timestamp.valueOf(ldt.toLocalDate().atTime(23, 59, 59));
        }
        return parsed;
    }

    public List<CreditBillOverrideQueryDTO.Response> getAllOverrides() {
        return creditBillOverrideMapper.getAllOverrides();
    }

    public CreditBillOverrideQueryDTO.Response getOverrideById(Long id) {
        return creditBillOverrideMapper.getOverrideById(id);
    }
}
