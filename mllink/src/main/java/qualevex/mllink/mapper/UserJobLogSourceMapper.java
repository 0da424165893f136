/*
 * Upserts job log source rows received from clients and triggers the per-date aggregation stored
 * procedure.
 */
package qualevex.mllink.mapper;

import java.sql.Timestamp;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.mapping.StatementType;

/**
 * upsertSource and aggregateForDate are independent calls; aggregateForDate works on whatever rows
 * are stored for that user and date when it is called.
 */
@Mapper
public interface UserJobLogSourceMapper{

/**
 * On a duplicate key, the count, sequence and workspace only take new values when the incoming
 * SOURCE_UPDATED_AT is at least the stored one, so older data cannot overwrite newer data. For
 * example, stored 10:00 and incoming 09:00 leaves all three unchanged. A null incoming workspace
 * keeps the stored one. SOURCE_UPDATED_AT is assigned last because MySQL evaluates assignments
 * left to right; moving it earlier would make the IF tests compare against the new value.
 * RECEIVED_AT is always refreshed.
 */
@Insert("INSERT INTO user_joblog_source ( USER_ID, CLIENT_ID, JOB_DATE, JOB_TYPE, JOB_MAIN, JOB_SUB, JOBLOG_COUNT, SOURCE_SEQ, SOURCE_UPDATED_AT, RECEIVED_AT, WORKSPACE_UUID) VALUES ( #{userId}, #{clientId}, #{jobDate}, #{jobType}, #{jobMain}, #{jobSub}, #{jobLogCount}, #{sourceSeq}, #{sourceUpdatedAt}, NOW(), #{workspaceUuid}) ON DUPLICATE KEY UPDATE JOBLOG_COUNT = IF(VALUES(SOURCE_UPDATED_AT) >= SOURCE_UPDATED_AT, VALUES(JOBLOG_COUNT), JOBLOG_COUNT), SOURCE_SEQ = IF(VALUES(SOURCE_UPDATED_AT) >= SOURCE_UPDATED_AT, VALUES(SOURCE_SEQ), SOURCE_SEQ), WORKSPACE_UUID = IF(VALUES(SOURCE_UPDATED_AT) >= SOURCE_UPDATED_AT,     COALESCE(VALUES(WORKSPACE_UUID), WORKSPACE_UUID), WORKSPACE_UUID), SOURCE_UPDATED_AT = GREATEST(SOURCE_UPDATED_AT, VALUES(SOURCE_UPDATED_AT)), RECEIVED_AT = NOW()")
int upsertSource(@Param("userId") String userId,
 @Param("clientId") String clientId,
 @Param("jobDate") String jobDate,
 @Param("jobType") String jobType,
 @Param("jobMain") String jobMain,
 @Param("jobSub") String jobSub,
 @Param("jobLogCount") int jobLogCount,
 @Param("sourceSeq") Long sourceSeq,
 @Param("sourceUpdatedAt") Timestamp sourceUpdatedAt,
 @Param("workspaceUuid") String workspaceUuid);

/**
 * Runs the stored procedure through JDBC call syntax; CALLABLE is required for that syntax, and no
 * result is mapped.
 */
@Select("{CALL sp_aggregate_user_joblog_for_date(#{userId}, #{jobDate})}")
@Options(statementType = StatementType.CALLABLE)
void aggregateForDate(@Param("userId") String userId,
 @Param("jobDate") String jobDate);
}
