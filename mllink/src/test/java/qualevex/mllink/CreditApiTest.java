/*
 * Tests credit charging through the subscription credit-check endpoints. Each test seeds two job
 * types under its own key k: k+"A" priced 2, and k+"F" priced 5 but overridden to FREE from today
 * with no end date. It also creates a fresh user and token. balance() writes one credit_balances
 * row, jobs() builds the v2/v3 request body, and txCount() counts the user's credit_transactions
 * rows. The transaction count tells calls that charge from previews that write nothing.
 */
package qualevex.mllink;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.time.ZoneId;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 크레딧 프로시저와 구독 크레딧 체크 API */
class CreditApiTest extends ApiTestSupport {

    /**
     * The per-instance key keeps these job types apart from rows left by other tests or earlier
     * runs.
     */
    private final String k = "C" + System.nanoTime() % 100000000;
    /**
     * Uses the same Seoul date for the override's START_DT and for request_date, so the FREE
     * override applies on the requested day.
     */
    private final String today = LocalDate.now(ZoneId.of("Asia/Seoul")).toString();
    private String user;
    private String token;

    @BeforeEach
    void setUp() throws Exception {
        // Both types are PAID in creditmst itself; the second one becomes free only through the
        // override row below.
        db.update("INSERT INTO creditmst (JOBTYPE, JOBNAME, PRICE, BILL_TYPE) VALUES (?, 'paid', 2, 'PAID'), (?, 'free', 5, 'PAID')",
                k + "A", k + "F");
        db.update("INSERT INTO creditmst_bill_override (JOBTYPE, START_DT, END_DT, BILL_TYPE) VALUES (?, ?, NULL, 'FREE')",
                k + "F", today);
        user = newUser("1");
        token = login(user);
    }

    private void balance(int free, int event, int sub, int addon) {
        // total_credit is the sum of the four buckets, e.g. balance(3, 10, 0, 0) stores a total of
        // 13.
        db.update("INSERT INTO mlink_db.credit_balances (user_id, total_credit, free_credit, event_credit, subscription_credit, add_on_credit) "
                + "VALUES (?, ?, ?, ?, ?, ?)", user, free + event + sub + addon, free, event, sub, addon);
    }

    private String jobs(int paid, int free, boolean allowNegative) {
        // The extra "unknown" type with count 9 is not in creditmst, so it adds to today_usage but
        // not to the billable amount: jobs(4, 7, false) gives usage 20 and billable 4 × 2 = 8.
        return "{\"today_jobs\":[{\"jobtype\":\"" + k + "A\",\"count\":" + paid + "},{\"jobtype\":\"" + k + "F\",\"count\":" + free
                + "},{\"jobtype\":\"unknown\",\"count\":9}],\"request_date\":\"" + today + "\",\"allow_negative_balance\":" + allowNegative + "}";
    }

    private int txCount() {
        return db.queryForObject("SELECT COUNT(*) FROM mlink_db.credit_transactions WHERE user_id = ?", Integer.class, user);
    }

    @Test
    void v1ChargesTodaysUsageOnce() throws Exception {
        // With 3 free and 10 event credits, a usage of 5 takes all 3 free and then 2 event,
        // leaving 13 − 5 = 8.
        balance(3, 10, 0, 0);
        postWith("/api/v1/subscription/credit-check", token, "{\"todayUsage\":5}").andExpect(status().isOk())
                .andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.today_usage").value(5))
                .andExpect(jsonPath("$.cons_free").value(3)).andExpect(jsonPath("$.cons_event").value(2))
                .andExpect(jsonPath("$.remaining_count").value(8));
        // Repeating the same todayUsage charges nothing more, so the transaction count stays at
        // what the first call wrote.
        postWith("/api/v1/subscription/credit-check", token, "{\"todayUsage\":5}")
                .andExpect(jsonPath("$.cons_free").value(0)).andExpect(jsonPath("$.cons_event").value(0))
                .andExpect(jsonPath("$.remaining_count").value(8));
        assertThat(txCount()).isEqualTo(2);

        // A missing todayUsage and a negative one are both 400; a request with no token is 401.
        postWith("/api/v1/subscription/credit-check", token, "{}").andExpect(status().isBadRequest());
        postWith("/api/v1/subscription/credit-check", token, "{\"todayUsage\":-1}").andExpect(status().isBadRequest());
        postWith("/api/v1/subscription/credit-check", null, "{\"todayUsage\":1}").andExpect(status().isUnauthorized());
    }

    @Test
    void v2PricesJobsAndDrawsBucketsInOrder() throws Exception {
        // The total is 16; billing 8 drains free 1, event 2 and subscription 3, then takes 2 of
        // the 10 add-on, so 8 is left, all of it add-on.
        balance(1, 2, 3, 10);
        db.update("INSERT INTO mlink_db.subscription_credit_lots (user_id, plan_code, period_start, period_end) "
                + "VALUES (?, 'PRO', NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 1 DAY)", user);
        // 4 × 2 = 8 (FREE override 와 모르는 job type 은 0): free 1 → event 2 → subscription 3 → add-on 2
        postWith("/api/v2/subscription/credit-check", token, jobs(4, 7, false)).andExpect(status().isOk())
                .andExpect(jsonPath("$.today_billable").value(8)).andExpect(jsonPath("$.today_usage").value(20))
                .andExpect(jsonPath("$.cons_free").value(1)).andExpect(jsonPath("$.cons_event").value(2))
                .andExpect(jsonPath("$.cons_subscription").value(3)).andExpect(jsonPath("$.cons_addon").value(2))
                .andExpect(jsonPath("$.remaining_count").value(8));

        // One joblog transaction is written for each bucket that was drawn.
        JsonNode tx = body(getWith("/api/v1/credits/transactions", token));
        assertThat(tx.findValuesAsText("referenceType")).containsOnly("joblog");
        assertThat(tx.findValuesAsText("creditType")).containsExactlyInAnyOrder("free", "event", "subscription", "add_on");
        getWith("/api/v1/credits/balance", token).andExpect(jsonPath("$.totalCredit").value(8))
                .andExpect(jsonPath("$.addOnCredit").value(8));
        postWith("/api/v2/subscription/credit-check", null, jobs(1, 0, false)).andExpect(status().isUnauthorized());
    }

    @Test
    void shortCreditRefusesOrGoesNegative() throws Exception {
        // Only 3 credits against a billable 3 × 2 = 6: without allow_negative the call fails, the
        // balance stays 3 and no transaction is written.
        balance(2, 0, 1, 0);
        postWith("/api/v2/subscription/credit-check", token, jobs(3, 0, false))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.error").isNotEmpty())
                .andExpect(jsonPath("$.remaining_count").value(3));
        assertThat(txCount()).isZero();

        // With allow_negative, free gives 2 and subscription covers the other 4, taking it from 1
        // to −3; the total also ends at −3.
        postWith("/api/v2/subscription/credit-check", token, jobs(3, 0, true))
                .andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.cons_free").value(2))
                .andExpect(jsonPath("$.cons_subscription").value(4)).andExpect(jsonPath("$.remaining_count").value(-3));
        getWith("/api/v1/credits/balance", token).andExpect(jsonPath("$.subscriptionCredit").value(-3));
    }

    @Test
    void userWithoutBalanceRowIsRefused() throws Exception {
        // A user with no balance row is refused even when negative balances are allowed.
        postWith("/api/v2/subscription/credit-check", token, jobs(1, 0, true))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.error").isNotEmpty());
        assertThat(txCount()).isZero();
    }

    @Test
    void v3PreviewsWriteNothing() throws Exception {
        // Lot runs from the start of today to the end of the 29th day after, so period_start reads
        // back as today.
        balance(0, 0, 100, 0);
        db.update("INSERT INTO mlink_db.subscription_credit_lots (user_id, plan_code, period_start, period_end) VALUES (?, 'PRO', ?, ?)",
                user, today + " 00:00:00", LocalDate.parse(today).plusDays(29) + " 23:59:59");

        // The v3 endpoints only preview: 5 × 2 = 10 billable from 100 subscription credits leaves
        // 90, and txCount stays 0.
        postWith("/api/v3/subscription/credit-check", token, jobs(5, 1, false))
                .andExpect(jsonPath("$.today_billable").value(10)).andExpect(jsonPath("$.cons_subscription").value(10))
                .andExpect(jsonPath("$.remaining_count").value(90));
        postWith("/api/v3/subscription/credit-check_v2", token, jobs(5, 1, false))
                .andExpect(jsonPath("$.plan_code").value("PRO")).andExpect(jsonPath("$.period_start").value(today))
                .andExpect(jsonPath("$.remaining_count").value(90));
        assertThat(txCount()).isZero();
        postWith("/api/v3/subscription/credit-check_v2", null, jobs(5, 1, false)).andExpect(status().isUnauthorized());
    }

    @Test
    void subscriptionCheckAndTransactionsFollowTheCurrentLot() throws Exception {
        balance(0, 0, 100, 0);
        // OLD covers 60 to 31 days ago and PRO covers the last 30 days up to tomorrow; only PRO
        // holds now.
        db.update("INSERT INTO mlink_db.subscription_credit_lots (user_id, plan_code, period_start, period_end) "
                + "VALUES (?, 'OLD', NOW() - INTERVAL 60 DAY, NOW() - INTERVAL 31 DAY), (?, 'PRO', NOW() - INTERVAL 30 DAY, NOW() + INTERVAL 1 DAY)",
                user, user);
        // Charges 1 × 2 = 2 in the current lot.
        postWith("/api/v2/subscription/credit-check", token, jobs(1, 0, false)).andExpect(status().isOk());
        // A joblog charge dated 45 days ago falls inside the OLD lot, so the transaction list must
        // leave it out.
        db.update("INSERT INTO mlink_db.credit_transactions (user_id, credit_type, amount, balance_after, reference_id, reference_type) "
                + "VALUES (?, 'subscription', -1, 0, DATE_FORMAT(NOW() - INTERVAL 45 DAY, '%Y-%m-%d'), 'joblog')", user);

        // Only the −2 charge made in the PRO lot is listed.
        getWith("/api/v1/credits/transactions", token).andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].amount").value(-2));
        // All three versions of the check must report the current PRO lot and reject an invalid
        // token.
        for (String v : new String[]{"v1", "v2", "v3"}) {
            getWith("/api/" + v + "/subscription/check", token).andExpect(status().isOk())
                    .andExpect(jsonPath("$.userId").value(user)).andExpect(jsonPath("$.subscriptionType").value("PRO"));
            getWith("/api/" + v + "/subscription/check", "bad-token").andExpect(status().isUnauthorized());
        }
    }
}
