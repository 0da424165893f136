/*
 * Tests the login endpoints. /api/v2/login returns a token; /api/v2/login2 and login3 also take an
 * install count and MAC address, and enforce a limit on active PCs that depends on the user's
 * pricetype. login2() builds that request body with password "pw", and activePcs() inserts an
 * Active usercount row for each MAC given. The tests check that tokens open protected endpoints
 * and that login3 adds subscriptionType. They also check the returnCode of failures: −99 for an
 * unknown user, −1 for a wrong password, −2 for a full PC limit or an unmapped pricetype.
 */
package qualevex.mllink;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

class LoginApiTest extends ApiTestSupport {

    private String login2(String userid, int instcount, String mac) throws Exception {
        return "{\"userid\":\"" + userid + "\",\"password\":\"pw\",\"instcount\":" + instcount + ",\"macaddr\":\"" + mac + "\"}";
    }

    private void activePcs(String userid, String... macs) {
        for (String mac : macs) {
            db.update("INSERT INTO usercount (COMPNO, USERID, MACADDR, LOGINCRUD, REGDATE) VALUES (?, ?, ?, 'Active', NOW())",
                    COMPNO, userid, mac);
        }
    }

    @Test
    void loginTokenOpensCreditBalance() throws Exception {
        String user = newUser("1");
        // Gives the user 12 credits, all of them free.
        db.update("INSERT INTO mlink_db.credit_balances (user_id, total_credit, free_credit) VALUES (?, 12, 12)", user);

        String token = login(user);
        getWith("/api/v1/credits/balance", token).andExpect(status().isOk())
                .andExpect(jsonPath("$.userId").value(user))
                .andExpect(jsonPath("$.totalCredit").value(12));
        getWith("/api/v1/credits/balance", null).andExpect(status().isUnauthorized());
        // A token with one character appended is rejected as well as a missing one.
        getWith("/api/v1/credits/balance", token + "x").andExpect(status().isUnauthorized());
    }

    @Test
    void login2AndLogin3AnswerTokenAndSubscriptionType() throws Exception {
        String user = newUser("1");
        db.update("INSERT INTO mlink_db.subscription_credit_lots (user_id, plan_code, period_start, period_end) "
                + "VALUES (?, 'PRO', NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 1 DAY)", user);

        // The user was inserted with a NULL CUSTNO, and login2 reports it in member.custno as "N".
        String token = body(postWith("/api/v2/login2", null, login2(user, 0, "M1")).andExpect(status().isOk())
                .andExpect(jsonPath("$.returnCode").value(0))
                .andExpect(jsonPath("$.member.custno").value("N"))).get("token").asText();
        getWith("/api/v1/credits/transactions", token).andExpect(status().isOk());

        postWith("/api/v2/login3", null, login2(user, 0, "M1")).andExpect(status().isOk())
                .andExpect(jsonPath("$.subscriptionType").value("PRO"))
                .andExpect(jsonPath("$.token").isNotEmpty());
    }

    @Test
    void loginFailuresAnswerReturnCodes() throws Exception {
        // Uses pricetype "0" for a user who exists, so the password failures below are told apart
        // from the unknown-user case.
        String user = newUser("0");
        postWith("/api/v2/login", null, "{\"userid\":\"no-such-user\",\"password\":\"pw\"}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.returnCode").value(-99));
        postWith("/api/v2/login2", null, "{\"userid\":\"" + user + "\",\"password\":\"bad\",\"instcount\":0}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.returnCode").value(-1));
        postWith("/api/v2/login", null, "{\"userid\":\"" + user + "\",\"password\":\"bad\"}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.returnCode").value(-1));
    }

    @Test
    void pcLimitFollowsPricetype() throws Exception {
        // 0/4 → 1 PC, 1/5/7 → 2 PC, 2/6/8 → 4 PC; 요청한 PC 자신은 세지 않는다
        String[][] cases = {{"4", "1"}, {"7", "2"}, {"6", "4"}};
        // Each case gets a new user, so PC rows from one case never count toward another.
        for (String[] c : cases) {
            String user = newUser(c[0]);
            int limit = Integer.parseInt(c[1]);
            // Limit L means L − 1 other PCs plus SELF still pass, e.g. pricetype "7" (limit 2)
            // passes with OTHER1 and fails with −2 once OTHER2 is added.
            for (int i = 1; i < limit; i++) {
                activePcs(user, "OTHER" + i);
            }
            // SELF is registered too, to show that the requesting PC's own row does not count
            // toward the limit.
            activePcs(user, "SELF");
            postWith("/api/v2/login2", null, login2(user, 0, "SELF")).andExpect(status().isOk());
            activePcs(user, "OTHER" + limit);
            postWith("/api/v2/login2", null, login2(user, 0, "SELF"))
                    .andExpect(status().isBadRequest()).andExpect(jsonPath("$.returnCode").value(-2));
            // instcount 가 0 이 아니면 PC 수를 보지 않는다
            postWith("/api/v2/login3", null, login2(user, 1, "SELF")).andExpect(status().isOk());
        }
        // Pricetype "9" is outside the mapping and gets −2, the same code as a full limit, even
        // with an empty MAC address.
        String unknownPlan = newUser("9");
        assertThat(body(postWith("/api/v2/login2", null, login2(unknownPlan, 0, "")))
                .get("returnCode").asInt()).isEqualTo(-2);
    }
}
