/*
 * Tests the job log path from upload to settlement. The upload endpoint stores counts per client,
 * the aggregate procedure turns them into one state row per user and day, and the settle procedure
 * charges that day's credits as joblog transactions. setUp prices job type k at 3 and gives a new
 * user 10 free and 90 subscription credits. The retry scheduler is a spy, so tests can check
 * whether the service asked for a retry while its real behaviour stays. dayStatus and charged read
 * back a day's state and its net joblog charge.
 */
package qualevex.mllink.service.joblog;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneId;

import javax.sql.DataSource;

import qualevex.mllink.ApiTestSupport;
import qualevex.mllink.dto.JobLog.JobLogDTO;
import qualevex.mllink.mapper.JobLogSettlementMapper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.mock.mockito.SpyBean;

/** 작업 로그 업로드 → 집계 → 정산 (sp_aggregate_user_joblog_for_date, sp_settle_joblog_on_sync) */
class JobLogSettlementTest extends ApiTestSupport {

    private static final ZoneId SEOUL = ZoneId.of("Asia/Seoul");
    private final String k = "J" + System.nanoTime() % 100000000;
    /**
     * A day in the past can be settled, while today is still open and stays not ready.
     */
    private final String pastDay = LocalDate.now(SEOUL).minusDays(3).toString();
    private final String today = LocalDate.now(SEOUL).toString();

    /**
     * Spied rather than mocked, so scheduleRetry calls can be verified and still run.
     */
    @SpyBean
    private JobLogSettlementRetryScheduler retryScheduler;
    @Autowired
    private JobLogSettlementMapper settlementMapper;
    @Autowired
    private JobLogSettlementService settlementService;
    /**
     * Used to open a second connection that holds the settlement lock while settlement runs on
     * others.
     */
    @Autowired
    private DataSource dataSource;
    private String user;

    @BeforeEach
    void setUp() {
        db.update("INSERT INTO creditmst (JOBTYPE, JOBNAME, PRICE, BILL_TYPE) VALUES (?, 'job', 3, 'PAID')", k);
        user = newUser("1");
        db.update("INSERT INTO mlink_db.credit_balances (user_id, total_credit, free_credit, subscription_credit) VALUES (?, 100, 10, 90)", user);
    }

    private String upload(String client, String day, int count, String updatedAt) {
        // One item per upload, so two uploads with different client ids show how clients are
        // combined for the same day.
        return "{\"clientId\":\"" + client + "\",\"workspaceUuid\":\"ws-1\",\"items\":[{\"userId\":\"" + user + "\",\"jobDate\":\"" + day
                + "\",\"jobType\":\"" + k + "\",\"jobMain\":\"m\",\"jobLogCount\":" + count + ",\"sourceSeq\":1,\"sourceUpdatedAt\":\"" + updatedAt + "\"}]}";
    }

    private String dayStatus(String day) {
        // MAX turns the result into a single value, which is null when the day has no state row.
        return db.queryForObject("SELECT MAX(STATUS) FROM joblog_date_sync_state WHERE USER_ID = ? AND JOB_DATE = ?", String.class, user, day);
    }

    private int charged(String day) {
        // Charges are stored as negative amounts, so negating the sum gives the amount charged,
        // e.g. one −15 row gives 15; IFNULL makes no rows read as 0.
        return db.queryForObject("SELECT IFNULL(-SUM(amount), 0) FROM mlink_db.credit_transactions "
                + "WHERE user_id = ? AND reference_type = 'joblog' AND reference_id = ?", Integer.class, user, day);
    }

    private JobLogDTO.SettleOnSyncProcParam settle(String day) {
        // Calls the procedure directly, bypassing the service, as of today and with negative
        // balances allowed; action, amounts and error are read back from p's out fields.
        JobLogDTO.SettleOnSyncProcParam p = new JobLogDTO.SettleOnSyncProcParam();
        p.setUserId(user);
        p.setJobDate(day);
        p.setAsOfDate(Date.valueOf(today));
        p.setAllowNegative(1);
        settlementMapper.settleOnSync(p);
        return p;
    }

    private void waitForStatus(String day, String expected) throws InterruptedException {
        // Settlement after an upload can finish after the response returns, so this polls up to
        // 100 times at 100 ms, about ten seconds, before asserting.
        for (int i = 0; i < 100 && !expected.equals(dayStatus(day)); i++) {
            Thread.sleep(100);
        }
        assertThat(dayStatus(day)).isEqualTo(expected);
    }

    @Test
    void uploadAggregatesClientsAndSettlesThePastDay() throws Exception {
        // PC1 reports 4 and PC2 reports 1 for the same day; they add up to 5, which at price 3
        // settles as 15.
        postWith("/api/v3/joblog/source", null, upload("PC1", pastDay, 4, "2026-01-01 10:00:00")).andExpect(status().isOk())
                .andExpect(jsonPath("$.acceptedCount").value(1)).andExpect(jsonPath("$.aggregatedDateCount").value(1));
        // This timestamp uses a 'T' separator where the first used a space; both must be accepted.
        postWith("/api/v3/joblog/source", null, upload("PC2", pastDay, 1, "2026-01-01T10:00:00")).andExpect(status().isOk());

        waitForStatus(pastDay, "SETTLED");
        assertThat(charged(pastDay)).isEqualTo(15);
        assertThat(db.queryForObject("SELECT WORKSPACE_UUID FROM user_joblog_source WHERE USER_ID = ? AND CLIENT_ID = 'PC1'",
                String.class, user)).isEqualTo("ws-1");
    }

    @Test
    void settlementActionsFollowTheDayState() throws Exception {
        // Seeds 2 jobs from PC1 for both today and the past day, and aggregates each day.
        for (String day : new String[]{today, pastDay}) {
            db.update("INSERT INTO user_joblog_source (USER_ID, CLIENT_ID, JOB_DATE, JOB_TYPE, JOBLOG_COUNT, SOURCE_UPDATED_AT, RECEIVED_AT) "
                    + "VALUES (?, 'PC1', ?, ?, 2, NOW(), NOW())", user, day, k);
            db.update("CALL sp_aggregate_user_joblog_for_date(?, ?)", user, day);
        }

        // Today is not ready yet, and the service reacts to that by asking the scheduler for a
        // retry.
        assertThat(settle(today).getAction()).isEqualTo("SKIP_NOT_READY");
        settlementService.settleOnSync(user, today);
        verify(retryScheduler).scheduleRetry(user, today);
        assertThat(settle("2000-01-01").getAction()).isEqualTo("SKIP_NO_DATA");

        // 2 jobs × price 3 = 6 charged; settling the same day again changes nothing.
        JobLogDTO.SettleOnSyncProcParam first = settle(pastDay);
        assertThat(first.getAction()).isEqualTo("SETTLED");
        assertThat(first.getSettledAmount()).isEqualTo(6);
        assertThat(settle(pastDay).getAction()).isEqualTo("ALREADY_SETTLED");

        db.update("CALL sp_aggregate_user_joblog_for_date(?, ?)", user, pastDay); // 같은 데이터: 그대로 SETTLED
        assertThat(dayStatus(pastDay)).isEqualTo("SETTLED");
        db.update("UPDATE user_joblog_source SET JOBLOG_COUNT = 5 WHERE USER_ID = ? AND JOB_DATE = ?", user, pastDay);
        db.update("CALL sp_aggregate_user_joblog_for_date(?, ?)", user, pastDay);
        // Raising the count to 5 changes the aggregate, so the settled day goes back to READY.
        assertThat(dayStatus(pastDay)).isEqualTo("READY");
        JobLogDTO.SettleOnSyncProcParam reopen = settle(pastDay);
        assertThat(reopen.getAction()).isEqualTo("REOPEN");
        // Reopening charges only the difference, (5 − 2) × 3 = 9, bringing the day's total to 6 +
        // 9 = 15.
        assertThat(reopen.getDiffBillable()).isEqualTo(9);
        assertThat(charged(pastDay)).isEqualTo(15);
    }

    @Test
    void lockFailureIsRetriedOnItsErrorText() throws Exception {
        db.update("INSERT INTO user_joblog_source (USER_ID, CLIENT_ID, JOB_DATE, JOB_TYPE, JOBLOG_COUNT, SOURCE_UPDATED_AT, RECEIVED_AT) "
                + "VALUES (?, 'PC1', ?, ?, 1, NOW(), NOW())", user, pastDay, k);
        db.update("CALL sp_aggregate_user_joblog_for_date(?, ?)", user, pastDay);
        try (Connection holder = dataSource.getConnection(); Statement st = holder.createStatement()) {
            // Takes the per-user settlement lock with a zero wait on the held connection; the lock
            // stays held until released on that same connection.
            try (ResultSet rs = st.executeQuery("SELECT GET_LOCK('joblog_settle:" + user + "', 0)")) {
                rs.next();
            }
            // While the lock is held, the procedure reports the lock-failure text instead of
            // settling.
            assertThat(settle(pastDay).getError()).contains("락 획득 실패");

            // The service retries on that error text while waiting; the lock is released after 1.2
            // s, and join waits up to 10 s.
            Thread settler = new Thread(() -> settlementService.settleOnSync(user, pastDay));
            settler.start();
            Thread.sleep(1200);
            st.execute("DO RELEASE_LOCK('joblog_settle:" + user + "')");
            settler.join(10000);
        }
        // The day must end SETTLED through the in-process retry alone, without asking the
        // scheduler.
        assertThat(dayStatus(pastDay)).isEqualTo("SETTLED");
        verify(retryScheduler, never()).scheduleRetry(anyString(), org.mockito.ArgumentMatchers.eq(pastDay));
    }

    @Test
    void uploadIsValidated() throws Exception {
        // A missing clientId, empty items, a negative count, and an empty or unparseable
        // sourceUpdatedAt are each 400.
        postWith("/api/v3/joblog/source", null, "{\"items\":[]}").andExpect(status().isBadRequest());
        postWith("/api/v3/joblog/source", null, "{\"clientId\":\"PC1\",\"items\":[]}").andExpect(status().isBadRequest());
        postWith("/api/v3/joblog/source", null, upload("PC1", pastDay, -1, "2026-01-01 10:00:00")).andExpect(status().isBadRequest());
        postWith("/api/v3/joblog/source", null, upload("PC1", pastDay, 1, "")).andExpect(status().isBadRequest());
        postWith("/api/v3/joblog/source", null, upload("PC1", pastDay, 1, "yesterday")).andExpect(status().isBadRequest());
    }
}
