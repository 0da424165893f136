package qualevex.mllink.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * JOB_DATE is held as text and parsed with '%Y-%m-%d'. For example, job date D is first returned
 * at 02:00 on D+1. Between midnight and 02:00 it is still held back.
 */
@Mapper
public interface JobLogDateSyncStateMapper {

    /**
     * pending 정산 대상 날짜 조회
     *
     * 반환 조건:
     *  - 해당 유저 상태 OPEN / READY
     *  - 오늘 전날까지 (CURDATE() - 1)
     *  - 'T2' 이후 → 정산 가능: jobdate+1d의 02:00 지남
     *  - user_joblog_source 에 실제 데이터 존재
     */
    @Select("SELECT jds.JOB_DATE " +
            " FROM mlinkdw.joblog_date_sync_state jds " +
            "WHERE jds.USER_ID = #{userId} " +
            "  AND jds.STATUS IN ('OPEN', 'READY') " +
            // 오늘 전날까지만 대상
            "  AND STR_TO_DATE(jds.JOB_DATE, '%Y-%m-%d') < CURDATE() " +
            // T2 도달 시각: (jobdate + 1d)의 02:00 이 지난 건만 “정산 가능”
            "  AND NOW() >= DATE_ADD(STR_TO_DATE(jds.JOB_DATE, '%Y-%m-%d'), INTERVAL 1 DAY) + INTERVAL 2 HOUR " +
            // user_joblog_source 에 실제 데이터 있을 때만
            "  AND EXISTS ( " +
            "        SELECT 1 " +
            "          FROM mlinkdw.user_joblog_source s " +
            "         WHERE s.USER_ID = jds.USER_ID " +
            "           AND s.JOB_DATE = jds.JOB_DATE " +
            "      ) " +
            "ORDER BY jds.JOB_DATE")
    List<String> findPendingSettleJobDates(@Param("userId") String userId);
}
