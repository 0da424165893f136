/*
 * Settles job logs per user and job date through a settlement call on JobLogSettlementMapper,
 * merging bursts of upload notifications into one run. enqueueSettleAfterUpload adds the uploaded
 * dates to a per-user set and re-arms a 500 ms flush. When the flush fires, flushCoalescedSettle
 * takes a per-user lock, joins the pending dates from JobLogDateSyncStateMapper with the merged
 * upload dates, and settles up to 31 of them through the self proxy. settleOnSync retries lock
 * failures and data-access errors with growing pauses and passes not-ready results to
 * JobLogSettlementRetryScheduler.
 */
package qualevex.mllink.service.joblog;

import java.sql.Date;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import qualevex.mllink.dto.JobLog.JobLogDTO;
import qualevex.mllink.mapper.JobLogDateSyncStateMapper;
import qualevex.mllink.mapper.JobLogSettlementMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataAccessException;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 배치 업로드 후 job_date를 사용자별로 모아 500ms 뒤 대기 중인 날짜와 함께 settle_on_sync 실행.
 */
@Service
public class JobLogSettlementService {

    private static final Logger log = LoggerFactory.getLogger(JobLogSettlementService.class);
    private static final ZoneId SERVER_ZONE = ZoneId.of("Asia/Seoul");

    private static final String ACTION_SKIP_NOT_READY = "SKIP_NOT_READY";
    private static final String ACTION_ALREADY_SETTLED = "ALREADY_SETTLED";
    private static final String ACTION_REOPEN = "REOPEN";

    private final JobLogSettlementMapper jobLogSettlementMapper;
    private final JobLogDateSyncStateMapper jobLogDateSyncStateMapper;
    private final JobLogSettlementRetryScheduler jobLogSettlementRetryScheduler;
    private final TaskScheduler jobLogSettlementTaskScheduler;

    /** 지연 주입된 자기 참조 — 순환 참조 방지 */
    private final JobLogSettlementService self;

    /** 사용자별 업로드 job_date 모음 (compute로 병합) */
    private final ConcurrentHashMap<String, Set<String>> coalescedUploadDates = new ConcurrentHashMap<>();
    /** 사용자당 대기 중인 flush 예약 1건만 유지 (새 요청 시 기존 예약 취소) */
    private final ConcurrentHashMap<String, ScheduledFuture<?>> coalescedScheduled = new ConcurrentHashMap<>();
    /** 사용자별 flush 직렬화 */
    private final ConcurrentHashMap<String, Object> coalesceLocks = new ConcurrentHashMap<>();

    /**
     * Debounce window: each new enqueue for a user moves the flush to 500 ms after the latest
     * call.
     */
    private static final long SETTLE_COALESCE_MS = 500L;
    /** 1회 flush당 최대 정산 job_date 수 */
    private static final int MAX_SETTLE_DATES_PER_FLUSH = 31;
    /** 락 실패/DB 오류 시 단건 최대 시도 횟수 */
    private static final int SETTLE_LOCK_MAX_ATTEMPTS = 3;
    /**
     * The pause before a retry is this value times the attempt number: 500 ms after the first
     * failure, 1000 ms after the second.
     */
    private static final long SETTLE_LOCK_RETRY_BASE_MS = 500L;

    public JobLogSettlementService(
            JobLogSettlementMapper jobLogSettlementMapper,
            JobLogDateSyncStateMapper jobLogDateSyncStateMapper,
            JobLogSettlementRetryScheduler jobLogSettlementRetryScheduler,
            TaskScheduler jobLogSettlementTaskScheduler,
            @Lazy JobLogSettlementService self) {
        this.jobLogSettlementMapper = jobLogSettlementMapper;
        this.jobLogDateSyncStateMapper = jobLogDateSyncStateMapper;
        this.jobLogSettlementRetryScheduler = jobLogSettlementRetryScheduler;
        this.jobLogSettlementTaskScheduler = jobLogSettlementTaskScheduler;
        this.self = self;
    }

    /**
     * A null or empty set still registers the user and arms a flush, so dates already pending in
     * the sync state are settled even when nothing new was uploaded.
     */
    public void enqueueSettleAfterUpload(String userId, Set<String> uploadedJobDates) {
        if (uploadedJobDates == null || uploadedJobDates.isEmpty()) {
            coalescedUploadDates.putIfAbsent(userId, new LinkedHashSet<>());
        } else {
            // compute runs atomically per key, so concurrent uploads for one user merge into one
            // LinkedHashSet that keeps first-seen order and drops duplicates.
            coalescedUploadDates.compute(userId, (k, existing) -> {
                Set<String> merged = (existing != null) ? existing : new LinkedHashSet<>();
                merged.addAll(uploadedJobDates);
                return merged;
            });
        }
        scheduleCoalescedFlush(userId);
    }

    /** 기존 flush 예약이 남아 있으면 취소하고 500ms 뒤 flush를 새로 예약 */
    private void scheduleCoalescedFlush(String userId) {
        // Three enqueues 100 ms apart cancel the first two futures and leave one flush about 500
        // ms after the third. cancel(false) does not interrupt a flush that is already running.
        coalescedScheduled.compute(userId, (k, existing) -> {
            if (existing != null && !existing.isDone()) {
                existing.cancel(false);
            }
            return jobLogSettlementTaskScheduler.schedule(
                    new CoalescedFlushTask(userId),
                    Instant.now().plusMillis(SETTLE_COALESCE_MS));
        });
    }

    /** 정산 대기 날짜와 모아둔 업로드 날짜를 합쳐 날짜별로 정산 실행 */
    private void flushCoalescedSettle(String userId) {
        // The future is removed first, so an enqueue that arrives during this flush arms a new
        // flush rather than cancelling this one.
        coalescedScheduled.remove(userId);
        Object lock = coalesceLocks.computeIfAbsent(userId, k -> new Object());
        // The lock stops two flushes for the same user from settling at once. settleOnSync,
        // including its retry sleeps, runs while the lock is held.
        synchronized (lock) {
            Set<String> uploaded = coalescedUploadDates.remove(userId);
            if (uploaded == null) {
                uploaded = Collections.emptySet();
            }
            /** 정산 대기 날짜 + 이번 업로드 날짜 합치기 */
            Set<String> dates = new LinkedHashSet<>();
            List<String> pending = jobLogDateSyncStateMapper.findPendingSettleJobDates(userId);
            // Pending dates go in first, so with more than 31 dates the backlog is settled ahead
            // of new uploads; a date found in both lists appears once.
            dates.addAll(pending);
            dates.addAll(uploaded);

            /** 정산할 날짜가 없으면 종료 */
            if (dates.isEmpty()) {
                log.debug("joblog on-sync coalesced none user={}", userId);
                return;
            }
            List<String> dateList = new ArrayList<>(dates);
            // With 40 distinct dates, the first 31 are settled and the warning reports total=40
            // processed=31; the other nine are not re-queued here.
            int processCount = Math.min(dateList.size(), MAX_SETTLE_DATES_PER_FLUSH);
            if (dateList.size() > MAX_SETTLE_DATES_PER_FLUSH) {
                log.warn("joblog on-sync catch-up truncated user={} total={} processed={} (remainder via batch Event)",
                        userId, dateList.size(), processCount);
            }
            log.info("joblog on-sync coalesced user={} dates={}", userId, dateList.subList(0, processCount));
            for (int i = 0; i < processCount; i++) {
                // Calling through self, the Spring proxy, applies the NOT_SUPPORTED transaction
                // setting; a plain this call would bypass it.
                self.settleOnSync(userId, dateList.get(i));
            }
        }
    }

    /**
     * job_date 단위 정산 — 트랜잭션 없이 실행(NOT_SUPPORTED).
     * asOfDate = 실행일(SERVER_ZONE). 락 실패/DB 오류 시 재시도, SKIP_NOT_READY면 재시도 예약.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void settleOnSync(String userId, String jobDate) {
        for (int attempt = 1; attempt <= SETTLE_LOCK_MAX_ATTEMPTS; attempt++) {
            // A new param on each attempt resets the action, counts and error that are read back
            // after the call, so values from a failed attempt cannot carry into the next one.
            JobLogDTO.SettleOnSyncProcParam param = new JobLogDTO.SettleOnSyncProcParam();
            param.setUserId(userId);
            param.setJobDate(jobDate);
            param.setAsOfDate(Date.valueOf(LocalDate.now(SERVER_ZONE)));
            param.setAllowNegative(1);
            param.setAction("NONE");
            param.setSettledDays(0);
            param.setSettledAmount(0);
            param.setDiffBillable(0);
            param.setError(null);

            try {
                jobLogSettlementMapper.settleOnSync(param);
                logSettleResult(userId, jobDate, param);

                // A lock failure on the third attempt falls through and is treated as final; it is
                // retried later only if the action is also SKIP_NOT_READY.
                if (isLockFailure(param) && attempt < SETTLE_LOCK_MAX_ATTEMPTS) {
                    sleepBeforeRetry(attempt);
                    continue;
                }
                // Not-ready results go to the retry scheduler, which queues another settleOnSync
                // for 02:35 on the day after the job date.
                if (ACTION_SKIP_NOT_READY.equals(param.getAction())) {
                    jobLogSettlementRetryScheduler.scheduleRetry(userId, jobDate);
                }
                return;
            } catch (DataAccessException e) {
                // Database errors get the same backoff as lock failures; after the third error the
                // failure is only logged and the method returns normally.
                if (attempt < SETTLE_LOCK_MAX_ATTEMPTS) {
                    log.debug("joblog on-sync settle retry user={} jobDate={} attempt={}: {}",
                            userId, jobDate, attempt, e.getMessage());
                    sleepBeforeRetry(attempt);
                    continue;
                }
                log.warn("joblog on-sync settle failed user={} jobDate={}: {}",
                        userId, jobDate, e.getMessage());
                return;
            }
        }
    }

    private boolean isLockFailure(JobLogDTO.SettleOnSyncProcParam param) {
        String error = param.getError();
        // A lock failure is recognized only by this marker text inside the returned error.
        return error != null && error.contains("락 획득 실패");
    }

    private void sleepBeforeRetry(int attempt) {
        try {
            Thread.sleep(SETTLE_LOCK_RETRY_BASE_MS * attempt);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the calling thread see the interruption; the retry
            // still goes ahead without the full pause.
            Thread.currentThread().interrupt();
        }
    }

    private void logSettleResult(String userId, String jobDate, JobLogDTO.SettleOnSyncProcParam param) {
        String action = param.getAction();
        int diff = param.getDiffBillable() != null ? param.getDiffBillable() : 0;
        // ALREADY_SETTLED and REOPEN with a zero diff (a null diff counts as 0) are routine
        // repeats, so they log at debug and every other outcome logs at info.
        boolean noisy = ACTION_ALREADY_SETTLED.equals(action)
                || (ACTION_REOPEN.equals(action) && diff == 0);
        if (noisy) {
            /** 중복실행/변동없음 → 디버그 로그 */
            log.debug("joblog on-sync settle user={} jobDate={} action={} days={} amount={} diff={} error={}",
                    userId, jobDate, action,
                    param.getSettledDays(), param.getSettledAmount(), diff, param.getError());
            return;
        }
        log.info("joblog on-sync settle user={} jobDate={} action={} days={} amount={} diff={} error={}",
                userId, jobDate, action,
                param.getSettledDays(), param.getSettledAmount(), diff, param.getError());
    }

    private final class CoalescedFlushTask implements Runnable {

        private final String userId;

        private CoalescedFlushTask(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            flushCoalescedSettle(userId);
        }
    }
}
