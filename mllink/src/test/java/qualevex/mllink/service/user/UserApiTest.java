package qualevex.mllink.service.user;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import qualevex.mllink.ApiTestSupport;
import qualevex.mllink.domain.UserInf;
import qualevex.mllink.domain.composit_pk.UserId;
import qualevex.mllink.dto.user.LegacyLoginGapAction;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class UserApiTest extends ApiTestSupport {

    /**
     * Dates are built in the Asia/Seoul zone, and the rows below use this day as today.
     */
    private final LocalDate today = LocalDate.now(ZoneId.of("Asia/Seoul"));

    @Autowired
    private UserService userService;

    @Test
    void legacyLoginGapComparesTodaysUsercountWithLastLogin() throws Exception {
        String user = newUser("1");
        // macAddr is sent as aa:bb:cc while the stored rows hold AA-BB-CC and AABBCC. Matching
        // ignores case and separators, and the response echoes AABBCC.
        String url = "/api/v1/legacy-login-gap?compno=" + COMPNO + "&id=" + user + "&macAddr=aa:bb:cc";
        // With no usercount row for today, the action is NONE.
        getWith(url, null).andExpect(jsonPath("$.action").value("NONE"))
                .andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.startsWith("오늘 usercount 없음")));

        db.update("INSERT INTO usercount (COMPNO, USERID, MACADDR, LOGINCRUD, REGDATE) VALUES (?, ?, 'AA-BB-CC', 'Active', ?)",
                COMPNO, user, today + " 12:00:00");
        // A usercount row for today with no dsconnectchk login gives FORCE_RESTART and no gapDays.
        getWith(url, null).andExpect(jsonPath("$.action").value("FORCE_RESTART")).andExpect(jsonPath("$.gapDays").doesNotExist());

        db.update("INSERT INTO dsconnectchk (COMPNO, ID, MACADDR, LOGINDT) VALUES (?, ?, 'AABBCC', ?)", COMPNO, user, today.minusDays(3) + " 09:00:00");
        // A last login three days ago is below the default threshold of 7, so a restart is only
        // offered.
        getWith(url, null).andExpect(status().isOk()).andExpect(jsonPath("$.macAddr").value("AABBCC"))
                .andExpect(jsonPath("$.gapDays").value(3)).andExpect(jsonPath("$.action").value("CONFIRM_RESTART"))
                .andExpect(jsonPath("$.forceThresholdDays").value(7));
        // With thresholdDays=3, the same three-day gap reaches the threshold and forces a restart.
        getWith(url + "&thresholdDays=3", null).andExpect(jsonPath("$.action").value("FORCE_RESTART"));
    }

    @Test
    void resolveActionThresholds() {
        Date login = new Date();
        // A null gap or a null last login forces a restart, and so does a gap equal to the
        // threshold. A gap from 1 to threshold-1 asks for confirmation, and 0 does nothing.
        assertThat(LegacyLoginGapService.resolveAction(null, login, 7)).isEqualTo(LegacyLoginGapAction.FORCE_RESTART);
        assertThat(LegacyLoginGapService.resolveAction(3, null, 7)).isEqualTo(LegacyLoginGapAction.FORCE_RESTART);
        assertThat(LegacyLoginGapService.resolveAction(7, login, 7)).isEqualTo(LegacyLoginGapAction.FORCE_RESTART);
        assertThat(LegacyLoginGapService.resolveAction(6, login, 7)).isEqualTo(LegacyLoginGapAction.CONFIRM_RESTART);
        assertThat(LegacyLoginGapService.resolveAction(0, login, 7)).isEqualTo(LegacyLoginGapAction.NONE);
    }

    @Test
    void winnerSearchCountStopsNewIcodesAtHundred() throws Exception {
        String user = newUser("1");
        String token = login(user);
        // GET only reads, so the first lookup of I1 reports no row and count 0. POST creates the
        // row with count 1.
        getWith("/api/v1/winner/search-count?icode=I1", token).andExpect(jsonPath("$.existsFlag").value(0))
                .andExpect(jsonPath("$.cnt").value(0)).andExpect(jsonPath("$.Message").value("성공"));
        postWith("/api/v1/winner/search-count?icode=I1", token, null).andExpect(jsonPath("$.existsFlag").value(1))
                .andExpect(jsonPath("$.cnt").value(1));

        // seq_1_to_99 yields 99 rows, so together with I1 the user holds 100 distinct icodes.
        db.update("INSERT INTO winner_search_count (USERID, ICODE, SEARCH_CNT, REGDT, UPDDT) "
                + "SELECT ?, CONCAT('X', seq), 1, NOW(), NOW() FROM seq_1_to_99", user);
        // Once 100 icodes are held, a new icode is refused, while an icode already counted still
        // succeeds.
        getWith("/api/v1/winner/search-count?icode=NEW", token).andExpect(jsonPath("$.Message").value("100회 초과었습니다."));
        getWith("/api/v1/winner/search-count?icode=I1", token).andExpect(jsonPath("$.Message").value("성공"));
        getWith("/api/v1/winner/search-count?icode=I1", null).andExpect(status().isUnauthorized());
    }

    @Test
    void featureSwitchAnswersYOrN() throws Exception {
        // ' Y ' is trimmed and lower-cased to "y". Any other value, or a missing code, answers
        // "n".
        db.update("REPLACE INTO feature_switch VALUES ('T_ON', ' Y '), ('T_ODD', 'maybe')");
        getWith("/api/v1/feature-switch?featureCode=T_ON", null).andExpect(jsonPath("$.use_yn").value("y"));
        getWith("/api/v1/feature-switch?featureCode=T_ODD", null).andExpect(jsonPath("$.use_yn").value("n"));
        getWith("/api/v1/feature-switch?featureCode=T_NONE", null).andExpect(jsonPath("$.use_yn").value("n"));
    }

    @Test
    void accountCallsGoThroughTheUserTable() throws Exception {
        // nanoTime modulo 100000000 keeps the part after "acct" to at most eight digits.
        String userid = "acct" + System.nanoTime() % 100000000;
        userService.signUp(UserInf.builder().id(UserId.builder().compno(COMPNO).userId(userid).build())
                .userpwd("pw").email(userid + "@mail.local").pricetype("2").build());

        assertThat(userService.findByUserId(COMPNO, userid)).get().extracting(UserInf::getPricetype).isEqualTo("2");
        assertThat(userService.findByEmail(userid + "@mail.local")).get().extracting(u -> u.getId().getUserId()).isEqualTo(userid);
        assertThat(userService.findAll()).extracting(u -> u.getId().getUserId()).contains(userid);
        // The same userid under another compno is a different user.
        assertThat(userService.findByUserId(COMPNO + 1, userid)).isEmpty();
        login(userid);   // 가입한 비밀번호로 로그인된다
    }
}
