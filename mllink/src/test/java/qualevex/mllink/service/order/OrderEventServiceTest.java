package qualevex.mllink.service.order;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.sql.SQLException;
import java.util.Map;

import qualevex.mllink.ApiTestSupport;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.dao.DataIntegrityViolationException;

class OrderEventServiceTest extends ApiTestSupport {

    @Test
    void orderEventsSkipIncompleteRowsAndIgnoreResends() throws Exception {
        String user = newUser("1");
        String token = login(user);
        // Only the first item has srcSeq, jobDate and jobType together; the item missing jobType
        // and the item missing srcSeq are both counted as skipped.
        String body = "{\"clientId\":\"PC1\",\"lagDays\":2,\"loss\":{\"from\":\"2026-01-01\",\"to\":\"2026-01-02\"},\"items\":["
                + "{\"srcSeq\":5,\"jobDate\":\"2026-01-03\",\"jobType\":\"ORDER\",\"shopCd\":\"shop0075\",\"saleCnt\":99999999999,"
                + "\"orderExt\":\"{\\\"st\\\":\\\"0123456789ABC\\\",\\\"wc\\\":\\\"1,234.6\\\"}\"},"
                + "{\"srcSeq\":6,\"jobDate\":\"2026-01-03\"},"
                + "{\"jobDate\":\"2026-01-03\",\"jobType\":\"ORDER\"}]}";

        postWith("/api/v1/orderEvents", token, body).andExpect(status().isOk())
                .andExpect(jsonPath("$.received").value(3)).andExpect(jsonPath("$.accepted").value(1))
                .andExpect(jsonPath("$.skipped").value(2));
        // This second post resends srcSeq 5, whose stored row stays as it was, and adds srcSeq 3,
        // which is stored even though it is below the recorded maximum of 5.
        postWith("/api/v1/orderEvents", token, "{\"clientId\":\"PC1\",\"items\":["
                + "{\"srcSeq\":5,\"jobDate\":\"2026-01-03\",\"jobType\":\"ORDER\"},"
                + "{\"srcSeq\":3,\"jobDate\":\"2026-01-03\",\"jobType\":\"ORDER\"}]}").andExpect(status().isOk());

        Map<String, Object> row = db.queryForMap("SELECT SALECNT, ORDER_EXT FROM order_event WHERE USERID = ? AND SRC_SEQ = 5", user);
        // 99999999999 is outside the int range, so it is stored as Integer.MAX_VALUE, 2147483647.
        assertThat(row.get("SALECNT")).isEqualTo(2147483647);
        // st is cut to its first 10 characters, and wc "1,234.6" loses its comma and rounds to the
        // number 1235.
        assertThat(row.get("ORDER_EXT")).isEqualTo("{\"st\":\"0123456789\",\"wc\":1235}");
        assertThat(db.queryForObject("SELECT COUNT(*) FROM order_event WHERE USERID = ?", Integer.class, user)).isEqualTo(2);
        Map<String, Object> state = db.queryForMap("SELECT * FROM order_event_client_state WHERE USERID = ?", user);
        // The maximum stays 5 after the lower srcSeq. The loss window from the first post survives
        // a later post that carries none.
        assertThat(state.get("LAST_MAX_SRC_SEQ")).isEqualTo(5L);
        assertThat(state.get("LOSS_FROM")).isEqualTo("2026-01-01");
        assertThat(state.get("LOSS_TO")).isEqualTo("2026-01-02");
        // Without a token the endpoint answers 401 before the body is looked at.
        postWith("/api/v1/orderEvents", null, "{\"clientId\":\"PC1\"}").andExpect(status().isUnauthorized());
    }

    @Test
    void normalizeExtKeepsOnlyObjectsWithCleanKeys() {
        // Only a JSON object is kept. An array, unparsable text or blank input all give null.
        assertThat(OrderEventService.normalizeExt("[1,2]")).isNull();
        assertThat(OrderEventService.normalizeExt("{broken")).isNull();
        assertThat(OrderEventService.normalizeExt("  ")).isNull();
        // mwc with a non-numeric value is left out, wc 2.4 rounds to 2, a numeric od becomes the
        // string "5", and the unlisted key x passes through unchanged.
        assertThat(OrderEventService.normalizeExt("{\"mwc\":\"abc\",\"wc\":2.4,\"od\":5,\"x\":1}"))
                .isEqualTo("{\"wc\":2,\"od\":\"5\",\"x\":1}");
    }

    @Test
    void cutAndClampRespectLimits() {
        // The limit counts code points, not UTF-16 units. Each emoji is two chars, so the result
        // keeps two emoji, which is four chars.
        assertThat(OrderEventService.cut("😀😀😀", 2)).isEqualTo("😀😀");
        assertThat(OrderEventService.cut("abc", 3)).isEqualTo("abc");
        assertThat(OrderEventService.cut(null, 3)).isNull();
        // null becomes 0, and values beyond the int range saturate at Integer.MIN_VALUE or
        // MAX_VALUE instead of wrapping.
        assertThat(OrderEventService.clampInt(null)).isZero();
        assertThat(OrderEventService.clampInt(-99999999999L)).isEqualTo(-2147483648L);
        assertThat(OrderEventService.clampInt(42L)).isEqualTo(42L);
    }

    @Test
    void isInfraFailureTellsInfraFromDataFaults() {
        assertThat(OrderEventService.isInfraFailure(new DataAccessResourceFailureException("down"))).isTrue();
        // SQLState class 08, a connection exception, and vendor code 1146 both count as
        // infrastructure, even when they are only the cause of the thrown exception.
        assertThat(OrderEventService.isInfraFailure(new RuntimeException(new SQLException("gone", "08S01")))).isTrue();
        assertThat(OrderEventService.isInfraFailure(new RuntimeException(new SQLException("no table", "HY000", 1146)))).isTrue();
        // An integrity violation, state 23000 with code 1062, is a data fault and must not be
        // treated as an outage.
        assertThat(OrderEventService.isInfraFailure(
                new DataIntegrityViolationException("dup", new SQLException("dup", "23000", 1062)))).isFalse();
    }
}
