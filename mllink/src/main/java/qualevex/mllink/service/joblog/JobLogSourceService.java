/*
 * Each item is upserted first, and its user id and job date are recorded in an insertion-ordered
 * map of insertion-ordered sets. Aggregation therefore runs once per distinct user and date pair,
 * in first-seen order. After a user's dates are aggregated, the settlement service gets that
 * user's whole date set. All mapper writes share the method's transaction.
 */
package qualevex.mllink.service.joblog;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import qualevex.mllink.dto.JobLog.JobLogDTO;
import qualevex.mllink.mapper.UserJobLogSourceMapper;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.server.ResponseStatusException;

/**
 * API V3 작업 로그 원본 업로드: 항목별 upsert → 사용자·날짜별 집계 → 사용자별 정산 예약.
 * 한 항목이라도 잘못되면 배치 전체가 롤백된다.
 */
@Service
@RequiredArgsConstructor
public class JobLogSourceService {

    private final UserJobLogSourceMapper userJobLogSourceMapper;
    private final JobLogSettlementService jobLogSettlementService;

    @Transactional
    public JobLogDTO.BatchResponseV3 upload(JobLogDTO.BatchRequestV3 request) {
        Map<String, Set<String>> datesByUser = new LinkedHashMap<>();
        for (JobLogDTO.SourceItem item : request.getItems()) {
            // A null jobMain or jobSub is stored as an empty string. The client id and workspace
            // id come from the batch, not from the item.
            userJobLogSourceMapper.upsertSource(item.getUserId(), request.getClientId(), item.getJobDate(),
                    item.getJobType(), Objects.toString(item.getJobMain(), ""), Objects.toString(item.getJobSub(), ""),
                    item.getJobLogCount(), item.getSourceSeq(), toTimestamp(item.getSourceUpdatedAt()),
                    request.getWorkspaceUuid());
            // Example: items (u1,d1), (u1,d1), (u1,d2), (u2,d1) give u1→{d1,d2} and u2→{d1}, so
            // three aggregations run instead of four.
            datesByUser.computeIfAbsent(item.getUserId(), k -> new LinkedHashSet<>()).add(item.getJobDate());
        }

        int aggregated = 0;
        for (Map.Entry<String, Set<String>> entry : datesByUser.entrySet()) {
            for (String jobDate : entry.getValue()) {
                userJobLogSourceMapper.aggregateForDate(entry.getKey(), jobDate);
                aggregated++;
            }
            // Called once per user, after all of that user's dates have been aggregated.
            jobLogSettlementService.enqueueSettleAfterUpload(entry.getKey(), entry.getValue());
        }
        // The third value is the raw item count, duplicates included; aggregated counts distinct
        // user and date pairs, which is 4 items and 3 pairs in the example above.
        return new JobLogDTO.BatchResponseV3(0, "SUCCESS", request.getItems().size(), aggregated);
    }

    /** "yyyy-MM-dd HH:mm:ss" 또는 "yyyy-MM-ddTHH:mm:ss" */
    private static Timestamp toTimestamp(String value) {
        try {
            // Replacing T with a space lets the ISO form reach Timestamp.valueOf, which needs
            // yyyy-MM-dd HH:mm:ss with optional fractional seconds. Any other layout, such as one
            // with no seconds, becomes a 400 that fails the whole batch.
            return Timestamp.valueOf(value.trim().replace('T', ' '));
        } catch (IllegalArgumentException e) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                    "sourceUpdatedAt 형식 오류. 예: 2026-05-04 13:00:00");
        }
    }
}
