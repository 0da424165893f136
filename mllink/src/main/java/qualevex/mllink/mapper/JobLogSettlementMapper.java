/*
 * Runs the joblog settlement procedure for one user and job date. The caller fills the IN fields
 * of SettleOnSyncProcParam and reads action, settled days, amounts and error back from the same
 * object.
 */
package qualevex.mllink.mapper;

import qualevex.mllink.dto.JobLog.JobLogDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.mapping.StatementType;

@Mapper
public interface JobLogSettlementMapper {

    /**
     * flushCache clears MyBatis caches so later reads see the procedure's writes.
     */
    @Select("{call mlink_db.sp_settle_joblog_on_sync(#{userId, mode=IN, jdbcType=VARCHAR},#{jobDate, mode=IN, jdbcType=VARCHAR},#{asOfDate, mode=IN, jdbcType=DATE},#{allowNegative, mode=IN, jdbcType=TINYINT},#{action, mode=OUT, jdbcType=VARCHAR},#{settledDays, mode=OUT, jdbcType=INTEGER},#{settledAmount, mode=OUT, jdbcType=INTEGER},#{diffBillable, mode=OUT, jdbcType=INTEGER},#{error, mode=OUT, jdbcType=VARCHAR})}")
    @Options(statementType = StatementType.CALLABLE, flushCache = Options.FlushCachePolicy.TRUE)
    void settleOnSync(JobLogDTO.SettleOnSyncProcParam param);
}
