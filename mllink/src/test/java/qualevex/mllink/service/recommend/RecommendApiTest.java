package qualevex.mllink.service.recommend;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import qualevex.mllink.ApiTestSupport;
import qualevex.mllink.domain.UserInf;
import qualevex.mllink.domain.composit_pk.UserId;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.web.server.ResponseStatusException;

/** PostgreSQL recommend 스키마 위의 추천 API */
class RecommendApiTest extends ApiTestSupport {

    @Autowired
    @Qualifier("recommendPgJdbcTemplate")
    private JdbcTemplate pg;
    private String user;
    private String token;

    @BeforeEach
    void setUp() throws Exception {
        user = newUser("1");
        token = login(user);
        // Every row has the same score_date and score_version and an empty eligibility; the list
        // reports that empty value as "OK".
        String insert = "INSERT INTO recommend.rc_score (run_id, userid, engine, dome_code, icode, shopid, group_id, total_score, "
                + "confidence, eligibility, signals_json, reason_json, score_date, score_version, show_rank) "
                + "VALUES (?, ?, ?, ?, ?, ?, 0, ?, 0.5, '', ?::jsonb, ?::jsonb, '2026-12-01', 'v2', ?)";
        // Run 1 is older than run 2 for engine A, so OLD must not appear in the A list.
        pg.update(insert, 1, user, "A_EXISTING", "D1", "OLD", "shop0075", 9.0, "{}", "{}", 1);
        pg.update(insert, 2, user, "A_EXISTING", "D1", "I2", "shop0075", 8.0, "{\"cell_key\":\"가구\",\"sold_here\":true}",
                "{\"demand\":\"높음\"}", 2);
        // Within run 2, I1 has show_rank 1 and I2 has rank 2, so I1 is listed first.
        pg.update(insert, 2, user, "A_EXISTING", "D1", "I1", "shop0055", 9.5, "{}", "{}", 1);
        // A null show_rank hides the row: run 2 has three A rows, but the list returns two.
        pg.update(insert, 2, user, "A_EXISTING", "D1", "HIDDEN", "shop0075", 1.0, "{}", "{}", null);
        // For C, extra.saving_amt is my_price minus alt_price, 1000 - 800 = 200, returned as a
        // string.
        pg.update(insert, 3, user, "C_WINNER", "D1", "W1", "shop0075", 7.0, "{\"my_price\":1000,\"alt_price\":800}",
                "{\"alt_dome_code\":\"D9\",\"alt_icode\":\"A9\",\"my_iname\":\"내 상품\",\"alt_iname\":\"대체\"}", 1);
        // For B, extra.iname comes from reason_json and also becomes reason.title.
        pg.update(insert, 4, user, "B_NEW", "D2", "N1", "shop0075", 6.0, "{\"source\":\"catalog\"}",
                "{\"iname\":\"새 상품\",\"dome_price\":\"500\"}", 1);
    }

    /**
     * Builds a one-item feedback body with dome_code fixed to D1.
     */
    private String feedback(long runId, String engine, String icode, String shopid, String action) {
        return "{\"run_id\":" + runId + ",\"items\":[{\"engine\":\"" + engine + "\",\"dome_code\":\"D1\",\"icode\":\"" + icode
                + "\",\"shopid\":\"" + shopid + "\",\"action\":\"" + action + "\"}]}";
    }

    @Test
    void listShowsTheLatestRunInRankOrder() throws Exception {
        // Items come from run 2 only. I2 has no reason title, so reason.title is taken from
        // signals.cell_key.
        getWith("/api/v1/recommend?engine=A", token).andExpect(status().isOk())
                .andExpect(jsonPath("$.items.length()").value(2))
                .andExpect(jsonPath("$.items[0].icode").value("I1"))
                .andExpect(jsonPath("$.items[0].shop_name").value("네이버스마트스토어"))
                .andExpect(jsonPath("$.items[1].signals.sold_here").value(true))
                .andExpect(jsonPath("$.items[1].reason.title").value("가구"))
                .andExpect(jsonPath("$.items[1].eligibility").value("OK"))
                .andExpect(jsonPath("$.score_date").value("2026-12-01"));
        // The shopid filter leaves only I2, the shop0075 row of run 2.
        getWith("/api/v1/recommend?engine=A&shopid=shop0075", token).andExpect(jsonPath("$.items.length()").value(1));
        // C 는 shopid 를 무시하고 엔진별 extra 를 채운다
        getWith("/api/v1/recommend?engine=C&shopid=shop0055", token)
                .andExpect(jsonPath("$.items[0].extra.alt_icode").value("A9"))
                .andExpect(jsonPath("$.items[0].extra.saving_amt").value("200"));
        getWith("/api/v1/recommend?engine=B", token).andExpect(jsonPath("$.items[0].extra.iname").value("새 상품"))
                .andExpect(jsonPath("$.items[0].reason.title").value("새 상품"));
        // A filter that matches nothing answers with RecommendService.EMPTY_MESSAGE.
        getWith("/api/v1/recommend?engine=B&dome_code=NONE", token)
                .andExpect(jsonPath("$.message").value(RecommendService.EMPTY_MESSAGE));
        // An unknown engine letter is a 400 and a missing token is a 401.
        getWith("/api/v1/recommend?engine=X", token).andExpect(status().isBadRequest());
        getWith("/api/v1/recommend?engine=A", null).andExpect(status().isUnauthorized());
    }

    @Test
    void feedbackAcceptsOnlyShownLatestItemsOnce() throws Exception {
        // The first feedback on a shown item of the latest run is accepted.
        postWith("/api/v1/recommend/feedback", token, feedback(2, "A", "I1", "shop0055", "collected"))
                .andExpect(jsonPath("$.accepted").value(1)).andExpect(jsonPath("$.skipped").value(0));
        // Actions match without regard to case, so COLLECTED repeats collected for the same item
        // and is skipped.
        postWith("/api/v1/recommend/feedback", token, feedback(2, "A", "I1", "shop0055", "COLLECTED"))
                .andExpect(jsonPath("$.accepted").value(0)).andExpect(jsonPath("$.skipped").value(1));
        // Run 1 is not the latest run, so feedback on it is skipped even though OLD was ranked.
        postWith("/api/v1/recommend/feedback", token, feedback(1, "A", "OLD", "shop0075", "SHOWN"))
                .andExpect(jsonPath("$.skipped").value(1));
        // LIKED is not an accepted action and engine Z is unknown. Both are skipped, not rejected.
        postWith("/api/v1/recommend/feedback", token, feedback(2, "A", "I1", "shop0055", "LIKED"))
                .andExpect(jsonPath("$.skipped").value(1));
        postWith("/api/v1/recommend/feedback", token, feedback(2, "Z", "I1", "shop0055", "SHOWN"))
                .andExpect(jsonPath("$.skipped").value(1));
        // An empty item list and a list of 3001 items are each rejected as a whole with 400.
        postWith("/api/v1/recommend/feedback", token, "{\"items\":[]}").andExpect(status().isBadRequest());
        String many = "{\"run_id\":2,\"items\":[" + "{},".repeat(3000) + "{}]}";
        postWith("/api/v1/recommend/feedback", token, many).andExpect(status().isBadRequest());
    }

    @Test
    void resultsFillThePendingList() throws Exception {
        // SWAPPED feedback on a C item opens a pending entry that carries the alternative icode.
        postWith("/api/v1/recommend/feedback", token, feedback(3, "C", "W1", "shop0075", "SWAPPED"))
                .andExpect(jsonPath("$.accepted").value(1));
        JsonNode pending = body(getWith("/api/v1/recommend/pending?days=7", token)).get("items");
        assertThat(pending).hasSize(1);
        assertThat(pending.get(0).get("open").asBoolean()).isTrue();
        assertThat(pending.get(0).get("alt_icode").asText()).isEqualTo("A9");
        long feedbackId = pending.get(0).get("feedback_id").asLong();

        // feedback_id -1 matches no feedback and is skipped, while the valid item in the same
        // request is accepted.
        postWith("/api/v1/recommend/result", token, "{\"items\":[{\"feedback_id\":" + feedbackId + ",\"result\":\"SUCCESS\","
                + "\"shopcd\":\"shop0075\",\"shopseq\":3,\"shopprodno\":\"P1\"},{\"feedback_id\":-1,\"result\":\"SUCCESS\"}]}")
                .andExpect(jsonPath("$.accepted").value(1)).andExpect(jsonPath("$.skipped").value(1));
        // After a SUCCESS result the entry is closed, and the shop listing from the result is kept
        // under watch.
        getWith("/api/v1/recommend/pending", token)
                .andExpect(jsonPath("$.items[0].has_success").value(true))
                .andExpect(jsonPath("$.items[0].open").value(false))
                .andExpect(jsonPath("$.items[0].watch[0].shopprodno").value("P1"))
                .andExpect(jsonPath("$.items[0].watch[0].shopseq").value(3));
        // 다른 사용자는 남의 피드백에 결과를 쓸 수 없다
        postWith("/api/v1/recommend/result", login(newUser("1")), "{\"items\":[{\"feedback_id\":" + feedbackId
                + ",\"result\":\"FAIL\"}]}").andExpect(jsonPath("$.accepted").value(0));
    }

    @Test
    void unreachablePostgresAnswers503() {
        // Port 1 with a one-second connect timeout fails quickly. The connection failure is
        // expected as a ResponseStatusException with status 503.
        RecommendService down = new RecommendService(new JdbcTemplate(
                new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:1/none?connectTimeout=1", "postgres", "")));
        UserInf principal = UserInf.builder().id(UserId.builder().compno(COMPNO).userId(user).build()).build();
        assertThatThrownBy(() -> down.list(principal, "A", null, null))
                .isInstanceOfSatisfying(ResponseStatusException.class, e -> {
                    assertThat(e.getRawStatusCode()).isEqualTo(503);
                    assertThat(e.getReason()).contains("추천 서버에 연결하지 못했습니다");
                });
    }
}
