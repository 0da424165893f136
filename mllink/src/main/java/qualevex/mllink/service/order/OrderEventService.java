package qualevex.mllink.service.order;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLRecoverableException;
import java.sql.SQLTransientException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.dto.order.OrderEventDTO;
import qualevex.mllink.mapper.OrderEventMapper;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.dao.PessimisticLockingFailureException;
import org.springframework.dao.TransientDataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

/**
 * 주문이벤트 수집 서비스. userId/compno 는 로그인 사용자 정보에서만 확정한다.
 */
@Service
@RequiredArgsConstructor
public class OrderEventService {

    private static final Logger log = LoggerFactory.getLogger(OrderEventService.class);

    /** 한 번에 INSERT 하는 최대 행 수. */
    private static final int CHUNK = 500;

    private static final ObjectMapper JSON = new ObjectMapper();

    private final OrderEventMapper orderEventMapper;

    public OrderEventDTO.Response save(UserInf user, OrderEventDTO.Request request) {
        String userId = user.getId().getUserId();
        Integer compnoObj = user.getId().getCompno();
        // Identity comes only from the logged-in user. A blank userId or null compno is a 401, and
        // nothing in the request can substitute.
        if (userId == null || userId.trim().isEmpty() || compnoObj == null) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
        }
        int compno = compnoObj;
        // Cut to 40 code points; null stays null.
        String clientId = cut(request.getClientId(), 40);
        List<OrderEventDTO.Item> items = request.getItems() == null
                ? Collections.emptyList() : request.getItems();

        // srcSeq, jobDate, jobType 이 없는 행은 건너뛰고, 나머지는 컬럼 길이에 맞게 정규화한다.
        int skipped = 0;
        List<OrderEventDTO.Item> valid = new ArrayList<>(items.size());
        for (OrderEventDTO.Item i : items) {
            // Null items and rows missing srcSeq, jobDate or jobType count as skipped and never
            // reach the database.
            if (i == null || i.getSrcSeq() == null || isBlank(i.getJobDate()) || isBlank(i.getJobType())) {
                skipped++;
                continue;
            }
            // normalize mutates the request's item objects in place.
            normalize(i);
            valid.add(i);
        }

        // 청크 단위로 저장한다. 인프라 장애(isInfraFailure)면 그대로 던지고, 그 밖의 실패는
        // 한 행씩 재시도해 청크 전체를 잃지 않게 한다. maxSrcSeq 는 실제로 저장된 행만 반영한다.
        Long maxSrcSeq = null;
        int accepted = 0;
        int rejected = 0;
        // Slices of at most 500. For example, 1203 valid rows go out as 500, 500 and 203. subList
        // is a view, and valid is not modified during the loop.
        for (int from = 0; from < valid.size(); from += CHUNK) {
            List<OrderEventDTO.Item> chunk =
                    valid.subList(from, Math.min(from + CHUNK, valid.size()));
            try {
                // The whole chunk goes out in one insert; on success every row counts as accepted
                // and feeds maxSrcSeq.
                orderEventMapper.insertEvents(userId, compno, clientId, chunk);
                accepted += chunk.size();
                for (OrderEventDTO.Item one : chunk) {
                    maxSrcSeq = max(maxSrcSeq, one.getSrcSeq());
                }
            } catch (RuntimeException chunkEx) {
                if (isInfraFailure(chunkEx)) {
                    throw chunkEx; // 인프라/일시 장애는 호출자로 전파
                }
                log.warn("orderEvents 청크 실패, 한 행씩 재시도 user={} size={}: {}",
                        userId, chunk.size(), chunkEx.getMessage());
                // Fallback retries one row at a time, so a single bad row costs only itself. The
                // cost is up to 500 extra round trips per failed chunk.
                for (OrderEventDTO.Item one : chunk) {
                    try {
                        orderEventMapper.insertEvents(userId, compno, clientId,
                                Collections.singletonList(one));
                        accepted++;
                        maxSrcSeq = max(maxSrcSeq, one.getSrcSeq());
                    } catch (RuntimeException rowEx) {
                        if (isInfraFailure(rowEx)) {
                            throw rowEx; // 한 행 재시도 중 인프라 장애도 호출자로 전파
                        }
                        rejected++;
                        log.error("orderEvents 행 거절 user={} srcSeq={} jobDate={} jobType={}: {}",
                                userId, one.getSrcSeq(), one.getJobDate(), one.getJobType(),
                                rowEx.getMessage());
                    }
                }
            }
        }

        // 클라이언트가 보고한 손실 가능 구간은 로그로 남기고 전송 상태와 함께 기록한다.
        String lossFrom = request.getLoss() == null ? null : cut(request.getLoss().getFrom(), 19);
        String lossTo = request.getLoss() == null ? null : cut(request.getLoss().getTo(), 19);
        // A loss range is recorded only when lossFrom is non-empty; otherwise both ends are
        // nulled, so a lone lossTo is dropped.
        if (lossFrom != null && !lossFrom.isEmpty()) {
            log.warn("orderEvents 손실 가능 구간 보고 user={} client={} {} ~ {}",
                    userId, clientId, lossFrom, lossTo);
        } else {
            lossFrom = null;
            lossTo = null;
        }

        try {
            // Sends valid.size(), not accepted. maxSrcSeq is null when no row was stored. lagDays
            // is clamped to 0 through Integer.MAX_VALUE.
            orderEventMapper.upsertClientState(userId, compno, clientId, maxSrcSeq,
                    valid.size(),
                    Math.max(0L, Math.min(request.getLagDays(), Integer.MAX_VALUE)),
                    lossFrom, lossTo);
        } catch (RuntimeException stateEx) {
            // Other state failures are only logged, and the response still reports the row counts.
            if (isInfraFailure(stateEx)) {
                throw stateEx;
            }
            log.error("orderEvents 전송 상태 갱신 실패 user={} client={}: {}",
                    userId, clientId, stateEx.getMessage());
        }
        // items.size() equals skipped + accepted + rejected, because each valid row ends as either
        // accepted or rejected.
        return new OrderEventDTO.Response(items.size(), accepted, skipped, rejected);
    }

    /**
     * 예외 체인 중에 인프라/일시 장애 또는 스키마 불일치가 섞였는지 판정한다. 이런 실패는 청크 폴백에서
     * 잡지 않고 위로 던진다. 그 밖의 데이터 결함은 행 단위 폴백 대상이라 false 를 반환한다.
     */
    static boolean isInfraFailure(Throwable e) {
        // Walks the cause chain and stops when a throwable names itself as its cause, so the loop
        // cannot spin on that case.
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            // Spring 계층 인프라/일시 장애
            if (t instanceof DataAccessResourceFailureException
                    || t instanceof TransientDataAccessException
                    || t instanceof PessimisticLockingFailureException) {
                return true;
            }
            // JDBC 일시/연결 계열
            if (t instanceof SQLTransientException
                    || t instanceof SQLNonTransientConnectionException
                    || t instanceof SQLRecoverableException) {
                return true;
            }
            // These checks catch plain SQLException instances that the type tests above miss.
            // SQLState is checked first, then the vendor error code.
            if (t instanceof SQLException) {
                SQLException se = (SQLException) t;
                String state = se.getSQLState();
                if (state != null && (state.startsWith("08")      // 08***: 연결 실패/끊김
                        || state.startsWith("40")                 // 40***: 트랜잭션 롤백/교착
                        || state.startsWith("42"))) {             // 42***: 문법/접근 규칙 위반(스키마)
                    return true;
                }
                int code = se.getErrorCode();
                switch (code) {
                    case 1205: // 잠금 대기 초과
                    case 1213: // 교착 상태
                    case 1146: // 테이블 없음(스키마 불일치)
                    case 1054: // 컬럼 없음(스키마 불일치)
                        return true;
                    default:
                        // 그 밖의 오류 코드는 인프라 장애로 보지 않는다.
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Lengths follow the column limits; clampInt turns null numbers into 0.
     */
    private static void normalize(OrderEventDTO.Item i) {
        i.setJobDate(cut(i.getJobDate(), 19));
        i.setJobType(cut(i.getJobType(), 50));
        i.setJobResult(cut(i.getJobResult(), 10));
        i.setShopCd(cut(i.getShopCd(), 50));
        i.setOrdId(cut(i.getOrdId(), 50));
        i.setShopProdNo(cut(i.getShopProdNo(), 100));
        i.setProdCd(cut(i.getProdCd(), 50));
        i.setProductName(cut(i.getProductName(), 200));
        i.setOptionName(cut(i.getOptionName(), 500));
        i.setShopSeq(clampInt(i.getShopSeq()));
        i.setSaleCnt(clampInt(i.getSaleCnt()));
        i.setSaleCost(clampInt(i.getSaleCost()));
        // orderExt JSON 의 알려진 키를 정리한다. 파싱 실패는 원문이 아니라 null 이다.
        i.setOrderExt(normalizeExt(i.getOrderExt()));
    }

    /** 알려진 문자열 키는 길이를 자르고, 숫자 키는 정수로 바꾸거나 제거한다. 객체가 아니면 null. */
    static String normalizeExt(String s) {
        // Blank input is stored as null, not as an empty object.
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            JsonNode node = JSON.readTree(s);
            if (node == null || !node.isObject()) {
                return null; // 객체가 아니면 저장할 확장 필드가 없다.
            }
            ObjectNode o = (ObjectNode) node;
            // Only these keys are touched; other keys pass through unchanged.
            cutText(o, "st", 10);
            cutText(o, "od", 30);
            cutText(o, "lk", 160);
            cutText(o, "os", 20);
            toLongOrRemove(o, "mwc");
            toLongOrRemove(o, "wc");
            return JSON.writeValueAsString(o);
        } catch (Exception e) {
            return null; // 오염된 JSON 문자열은 저장하지 않는다.
        }
    }

    private static void cutText(ObjectNode o, String key, int max) {
        JsonNode v = o.get(key);
        if (v == null || v.isNull()) {
            return;
        }
        // A non-text value is kept as its JSON text and then cut. For example, {"st": 12} becomes
        // "12", and an object becomes its serialized form.
        o.put(key, cut(v.isTextual() ? v.asText() : v.toString(), max));
    }

    private static void toLongOrRemove(ObjectNode o, String key) {
        JsonNode v = o.get(key);
        if (v == null || v.isNull()) {
            return;
        }
        // canConvertToLong rejects values outside long range before rounding. Math.round rounds
        // half up: 12.5 becomes 13 and -12.5 becomes -12.
        if (v.canConvertToLong() && (v.isIntegralNumber() || v.isFloatingPointNumber())) {
            o.put(key, Math.round(v.asDouble()));
            return;
        }
        if (v.isTextual()) {
            try {
                // Commas are stripped: "1,234.6" becomes 1235. A huge value like "1e30" saturates
                // to Long.MAX_VALUE. "abc" falls through and the key is removed.
                o.put(key, Math.round(Double.parseDouble(v.asText().replace(",", "").trim())));
                return;
            } catch (NumberFormatException ignore) {
                // 숫자가 아니면 아래에서 제거한다.
            }
        }
        o.remove(key); // 숫자로 전환할 수 없으면 없는 값과 같다.
    }

    /** INT 범위(-2147483648~2147483647) 밖의 값을 clamp 한다. null 은 0. */
    static Long clampInt(Long v) {
        if (v == null) {
            return 0L;
        }
        // Example: 3000000000 becomes 2147483647.
        return Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v));
    }

    private static Long max(Long a, Long b) {
        // Null-aware max; the result is null only when both inputs are null.
        return a == null ? b : (b == null ? a : Math.max(a, b));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** codepoint(=MySQL utf8mb4 문자) 기준으로 잘라 서로게이트 쌍이 깨지지 않게 한다. */
    static String cut(String s, int max) {
        if (s == null) {
            return null;
        }
        // Counts code points, not chars. "a😀b" with max 2 becomes "a😀" and never ends on half a
        // surrogate pair.
        if (s.codePointCount(0, s.length()) <= max) {
            return s;
        }
        return s.substring(0, s.offsetByCodePoints(0, max));
    }
}
