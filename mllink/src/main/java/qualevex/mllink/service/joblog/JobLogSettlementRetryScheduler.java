/*
 * Schedules a second settlement attempt for a user and job date whose settlement came back not
 * ready. The retry calls JobLogSettlementService.settleOnSync on the shared task scheduler at
 * 02:35 Seoul time on the day after the job date. A concurrent key set stops the same user and
 * date from being queued twice while a run is pending, and the task clears its key when it
 * finishes.
 */
package qualevex.mllink.service.joblog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.stereotype.Component;

/**
 * SKIP_NOT_READY 시 job_date {@code 다음 날 02:35} 에 정산 재시도 예약 (이미 지난 시각이면 30초 후).
 * - {@code jobLogSettlementTaskScheduler} — 프로시저 호출은 풀에서 실행.
 * - {@code @Lazy JobLogSettlementService} — 순환 참조 방지.
 */
@Component
public class JobLogSettlementRetryScheduler {

    private static final Logger log = LoggerFactory.getLogger(JobLogSettlementRetryScheduler.class);
    private static final ZoneId SERVER_ZONE = ZoneId.of("Asia/Seoul");

    private final TaskScheduler jobLogSettlementTaskScheduler;
    private final JobLogSettlementService jobLogSettlementService;

    /**
     * Holds userId|jobDate for retries that are scheduled but not yet finished; an entry leaves
     * only in the task's finally block.
     */
    private final Set<String> scheduledKeys = ConcurrentHashMap.newKeySet();

    public JobLogSettlementRetryScheduler(
            TaskScheduler jobLogSettlementTaskScheduler,
            @Lazy JobLogSettlementService jobLogSettlementService) {
        this.jobLogSettlementTaskScheduler = jobLogSettlementTaskScheduler;
        this.jobLogSettlementService = jobLogSettlementService;
    }

    public void scheduleRetry(String userId, String jobDate) {
        LocalDate parsed;
        try {
            // jobDate must be ISO yyyy-MM-dd; any other value is logged and dropped without
            // scheduling.
            parsed = LocalDate.parse(jobDate);
        } catch (DateTimeParseException e) {
            log.warn("joblog settle retry skip invalid jobDate user={} jobDate={}", userId, jobDate);
            return;
        }

        LocalDateTime runAt = parsed.plusDays(1).atTime(2, 35);
        Instant scheduledInstant = runAt.atZone(SERVER_ZONE).toInstant();
        // When the job date is old enough that its next-day 02:35 has already passed, the retry
        // runs 30 seconds from now instead.
        if (!scheduledInstant.isAfter(Instant.now())) {
            scheduledInstant = Instant.now().plusSeconds(30);
        }

        String key = userId + "|" + jobDate;
        // add returns false when the key is already present, which keeps one outstanding retry per
        // user and date.
        if (!scheduledKeys.add(key)) {
            log.debug("joblog settle retry already scheduled user={} jobDate={}", userId, jobDate);
            return;
        }

        log.info("joblog settle retry scheduled user={} jobDate={} at={}",
                userId, jobDate, runAt.atZone(SERVER_ZONE));

        jobLogSettlementTaskScheduler.schedule(() -> {
            try {
                jobLogSettlementService.settleOnSync(userId, jobDate);
            } finally {
                // The key is removed even when settleOnSync throws, so a later call for the same
                // user and date can schedule again.
                scheduledKeys.remove(key);
            }
        }, scheduledInstant);
    }
}
