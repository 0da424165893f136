/*
 * Checks the lookup endpoints for categories, product attributes, notices, credit policy and bill
 * overrides, server time, shop category exclusions and shop product limits. Only the shop product
 * limits call sends a token. Tests seed their own rows under a per-instance key k and mostly
 * assert with contains rather than exact counts, so other rows in the shared database don't break
 * them. Write calls are limited to the shop category exclusion upsert and its validation.
 */
package qualevex.mllink;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

/** MariaDB 스키마 위의 조회 API */
class ReadApiTest extends ApiTestSupport {

    /**
     * The per-instance key marks this test's categories, notices, job types and shop codes.
     */
    private final String k = "R" + System.nanoTime() % 100000000;

    @Test
    void categoriesAnswerEachLookup() throws Exception {
        // Positional insert, so the value order must match the table's columns: k1 is a top-level
        // category at level 1, and k2 is its child at level 2 with a full name built on k1's.
        db.update("INSERT INTO category VALUES (?, '가구', NULL, ?, 1, 'S1', 'D1')", k + "1", k + " 가구");
        db.update("INSERT INTO category VALUES (?, '의자', ?, ?, 2, 'S2', 'D2')", k + "2", k + "1", k + " 가구>의자");

        JsonNode all = body(getWith("/api/v1/category/all", null).andExpect(status().isOk()));
        assertThat(all.findValuesAsText("id")).contains(k + "1", k + "2");
        getWith("/api/v1/category/fullname/" + k + "2", null).andExpect(jsonPath("$.fullName").value(k + " 가구>의자"));
        getWith("/api/v1/category/info/" + k + "2", null).andExpect(jsonPath("$.shopcate").value("S2"));
        // An unknown id still answers 200, with the id echoed back and empty fields.
        getWith("/api/v1/category/info/none" + k, null)
                .andExpect(jsonPath("$.id").value("none" + k)).andExpect(jsonPath("$.domecatg").value(""));
        // limit 은 1..1000 으로 잘린다
        getWith("/api/v1/category/search?keyword=" + k + "&limit=0", null).andExpect(jsonPath("$.length()").value(1));
        // limit=0 gave one row above, so 0 was raised to the floor of 1; here both seeded rows fit
        // under the clamped upper limit.
        getWith("/api/v1/category/search?keyword=" + k + "&limit=5000", null).andExpect(jsonPath("$.length()").value(2));
        JsonNode byLevel = body(getWith("/api/v1/category/class", null));
        // The response is grouped by level, with each level as a JSON key.
        assertThat(byLevel.get("2").findValuesAsText("id")).contains(k + "2").doesNotContain(k + "1");
        // A key for level 4 must be present, though this test seeds nothing at that level.
        assertThat(byLevel.has("4")).isTrue();
        // With only the full name, the id comes back; a shopcate that doesn't match the row gives
        // an empty value, and foundId=true returns the row's last column ("D2") instead of the id.
        getWith("/api/v1/category/find-id?fullName=" + k + " 가구>의자", null).andExpect(jsonPath("$.value").value(k + "2"));
        getWith("/api/v1/category/find-id?fullName=" + k + " 가구>의자&shopcate=S1", null).andExpect(jsonPath("$.value").value(""));
        getWith("/api/v1/category/find-id?fullName=" + k + " 가구>의자&foundId=true", null).andExpect(jsonPath("$.value").value("D2"));
    }

    @Test
    void prodAttrPagesCountOnlyOnFirstPage() throws Exception {
        // Fills prodattr from the 1..1001 sequence table with ids like PA00007 for seq 7, giving
        // at least 1001 rows. INSERT IGNORE lets reruns skip rows that already exist.
        db.update("INSERT IGNORE INTO prodattr SELECT CONCAT('PA', LPAD(seq, 5, '0')), CONCAT('속성', seq), NULL FROM seq_1_to_1001");
        db.update("INSERT IGNORE INTO prodattrnm VALUES ('PA00001', 'V1', '빨강')");
        db.update("INSERT IGNORE INTO shopattrinfo VALUES ('shop0075', 'PA00001', 'C1', '색상')");
        int total = db.queryForObject("SELECT COUNT(*) FROM prodattr", Integer.class);

        // Pages hold 1000 rows, and the counts come back as strings; with 1001 rows, (1001 + 999)
        // / 1000 = 2 pages.
        getWith("/api/v1/searchProdAttr?page=0", null)
                .andExpect(jsonPath("$.total_count").value(String.valueOf(total)))
                .andExpect(jsonPath("$.total_page").value(String.valueOf((total + 999) / 1000)))
                .andExpect(jsonPath("$.prodAttrList.length()").value(1000));
        // Later pages report total_count "0" and carry only the remainder, e.g. 1001 − 1000 = 1
        // row.
        getWith("/api/v1/searchProdAttr?page=1", null)
                .andExpect(jsonPath("$.total_count").value("0"))
                .andExpect(jsonPath("$.prodAttrList.length()").value(total - 1000));
        getWith("/api/v1/searchProdAttrNM?page=0", null).andExpect(jsonPath("$.prodAttrNMList[0].attrvalnm").exists());
        getWith("/api/v1/searchgetShopAttrInfo?page=0", null).andExpect(jsonPath("$.shopAttrInfoInf[0].shopcd").exists());
    }

    @Test
    void noticesPutCriticalFirstAndHideInactive() throws Exception {
        // Four notices: an active critical one, an active info one, an active one whose end_at was
        // yesterday, and an inactive critical one.
        db.update("INSERT INTO notice (message, level, is_active) VALUES (?, 'critical', 1)", k + "c");
        db.update("INSERT INTO notice (message, level, is_active) VALUES (?, 'info', 1)", k + "i");
        db.update("INSERT INTO notice (message, level, is_active, end_at) VALUES (?, 'info', 1, NOW() - INTERVAL 1 DAY)", k + "old");
        db.update("INSERT INTO notice (message, level, is_active) VALUES (?, 'critical', 0)", k + "off");

        // The default list must drop both the expired and the inactive notice, and put critical
        // before info.
        JsonNode active = body(getWith("/api/v1/notices", null).andExpect(status().isOk()));
        assertThat(active.findValuesAsText("message")).contains(k + "c", k + "i").doesNotContain(k + "old", k + "off");
        assertThat(active.get(0).get("level").asText()).isEqualTo("critical");
        getWith("/api/v1/notices/critical", null).andExpect(jsonPath("$.message").value(k + "c"));
        // The /all list also includes inactive notices.
        assertThat(body(getWith("/api/v1/notices/all", null)).findValuesAsText("message")).contains(k + "off");
        int id = db.queryForObject("SELECT id FROM notice WHERE message = ?", Integer.class, k + "i");
        getWith("/api/v1/notices/" + id, null).andExpect(jsonPath("$.message").value(k + "i"));
        // An id that doesn't exist answers 404.
        getWith("/api/v1/notices/999999999", null).andExpect(status().isNotFound());
    }

    @Test
    void creditPolicyAndBillOverrides() throws Exception {
        db.update("INSERT INTO creditmst (JOBTYPE, JOBNAME, PRICE, DISPLAYSEQ, BILL_TYPE) VALUES (?, '등록', 2, 1, 'PAID')", k);
        // The first override is active now; the second is FREE only over a closed window in the
        // past, and MAX(ID) picks that later-inserted row.
        db.update("INSERT INTO creditmst_bill_override (JOBTYPE, START_DT, END_DT, BILL_TYPE, REASON) "
                + "VALUES (?, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 1 DAY, 'FREE', '이벤트')", k);
        db.update("INSERT INTO creditmst_bill_override (JOBTYPE, START_DT, END_DT, BILL_TYPE) VALUES (?, '2020-01-01', '2020-01-31', 'FREE')", k);
        long id = db.queryForObject("SELECT MAX(ID) FROM creditmst_bill_override WHERE JOBTYPE = ?", Long.class, k);

        JsonNode policy = body(getWith("/api/v1/credit/policy", null).andExpect(status().isOk()));
        assertThat(policy.get("creditMstList").findValuesAsText("jobType")).contains(k);
        // The policy lists k's override once, although two exist.
        assertThat(policy.get("overrideList").findValuesAsText("jobType")).containsOnlyOnce(k);

        String base = "/api/v1/credit-bill-overrides";
        assertThat(body(getWith(base, null)).findValuesAsText("jobType")).containsOnlyOnce(k);
        // A lookup dated inside the past window returns that window's override.
        getWith(base + "/lookup?jobType=" + k + "&asOf=2020-01-15", null).andExpect(jsonPath("$[0].id").value(id));
        getWith(base + "/job-type/" + k, null).andExpect(jsonPath("$.length()").value(1));
        // Asking for the window's last day still finds it, so END_DT counts as part of the window;
        // the range query that starts on that day also overlaps it.
        assertThat(body(getWith(base + "/by-date?asOf=2020-01-31", null)).findValuesAsText("jobType")).contains(k);
        assertThat(body(getWith(base + "/by-range?fromDate=2020-01-31&toDate=2020-02-01", null)).findValuesAsText("jobType")).contains(k);
        assertThat(body(getWith(base + "/all", null)).findValuesAsText("jobType")).contains(k, k);
        // endDt is sent as a plain date with no time part.
        getWith(base + "/" + id, null).andExpect(jsonPath("$.endDt").value("2020-01-31"));
        getWith(base + "/999999999", null).andExpect(status().isNotFound());
        // A missing asOf, a range whose start is after its end, and an invalid month or day are
        // each 400.
        getWith(base + "/by-date", null).andExpect(status().isBadRequest());
        getWith(base + "/by-range?fromDate=2020-02-02&toDate=2020-02-01", null).andExpect(status().isBadRequest());
        getWith(base + "/by-range?fromDate=2020-13-40&toDate=2020-02-01", null).andExpect(status().isBadRequest());
    }

    @Test
    void serverTimeSmsAndFirewall() throws Exception {
        // The server reports the Seoul zone and a numeric epoch time.
        getWith("/api/v1/server/time", null).andExpect(jsonPath("$.zoneId").value("Asia/Seoul"))
                .andExpect(jsonPath("$.epochMillis").isNumber());
        getWith("/user/api/v1/sms", null).andExpect(status().isOk());
        // A semicolon in the path is refused by the request firewall with 400 before it reaches
        // the notices endpoint.
        getWith("/api/v1/notices;x=1", null).andExpect(status().isBadRequest());
    }

    @Test
    void shopCategoryExcludeUpsertsAndListsResolved() throws Exception {
        String item = "{\"shopcd\":\"" + k + "\",\"mapid\":\"M1\",\"categoryid\":\"C1\",\"goodsNm\":\"첫 이름\"}";
        // The first item has no status, so it is accepted but not listed as resolved.
        postWith("/api/v1/shopCategoryExclude", null, "{\"items\":[" + item + "]}")
                .andExpect(jsonPath("$.acceptedCount").value(1));
        assertThat(body(getWith("/api/v1/shopCategoryExclude/resolved?shopcd=" + k, null)).get("totalCount").asInt()).isZero();
        // The same shopcd and mapid update the existing row: the category and status take the new
        // values.
        postWith("/api/v1/shopCategoryExclude", null, "{\"items\":[{\"shopcd\":\"" + k
                + "\",\"mapid\":\"M1\",\"categoryid\":\"C2\",\"goodsNm\":\"새 이름\",\"status\":\"Resolved\"}]}")
                .andExpect(status().isOk());
        // goodsNm keeps the first name, so the upsert does not overwrite the goods name.
        getWith("/api/v1/shopCategoryExclude/resolved?shopcd=" + k, null)
                .andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.items[0].categoryid").value("C2"))
                .andExpect(jsonPath("$.items[0].goodsNm").value("첫 이름"));
        // Without a shopcd filter the resolved list covers all shops, including k.
        assertThat(body(getWith("/api/v1/shopCategoryExclude/resolved", null)).findValuesAsText("shopcd")).contains(k);
        // An empty items list is 400.
        postWith("/api/v1/shopCategoryExclude", null, "{\"items\":[]}").andExpect(status().isBadRequest());
    }

    @Test
    void shopProductLimitsForTheCaller() throws Exception {
        String user = newUser("1");
        // Positional insert: the version text has spaces around it and comes back trimmed. The
        // second row has the same user id under the next company number and must not show up for
        // this caller.
        db.update("INSERT INTO shop_limit_policy VALUES (?, ?, 'shop0075', 10, 5, NULL, 1, 0, 0, ' v3 ')", COMPNO, user);
        db.update("INSERT INTO shop_limit_policy VALUES (?, ?, 'shop0075', 99, 99, 99, 0, 0, 0, 'other')", COMPNO + 1, user);
        // A 'Y' allow row turns aiServerExecAllowed on; a fresh user with neither row gets no
        // items and false.
        db.update("INSERT INTO ai_server_exec_allow VALUES (?, ?, 'Y')", COMPNO, user);

        getWith("/api/v1/shop-product-limits", login(user))
                .andExpect(jsonPath("$.policyVersion").value("v3"))
                .andExpect(jsonPath("$.items.length()").value(1))
                .andExpect(jsonPath("$.items[0].dailyRegLimit").value(10))
                .andExpect(jsonPath("$.items[0].dailyAddLimit").value(0))
                .andExpect(jsonPath("$.aiServerExecAllowed").value(true));
        getWith("/api/v1/shop-product-limits", login(newUser("1")))
                .andExpect(jsonPath("$.items.length()").value(0)).andExpect(jsonPath("$.aiServerExecAllowed").value(false));
        getWith("/api/v1/shop-product-limits", null).andExpect(status().isUnauthorized());
    }
}
