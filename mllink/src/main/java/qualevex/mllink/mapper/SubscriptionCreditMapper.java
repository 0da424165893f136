/*
 * Wraps four mlink_db stored procedures as CALLABLE statements that return nothing directly.
 * MyBatis writes each OUT parameter back into the param object passed in, so callers read success,
 * remainingBalance, error and the four per-bucket consumption counts from that object after the
 * call. Each procedure takes userId, a date and an allowNegative flag. Placeholders are
 * positional, so their order here must match the procedure's declaration. Unlike settleOnSync,
 * none of these sets flushCache.
 */
package qualevex.mllink.mapper;

import qualevex.mllink.dto.Subscription.SubscriptionCreditDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.mapping.StatementType;

@Mapper
public interface SubscriptionCreditMapper {

    /**
     * Passes the day's jobs as a VARCHAR todayJobs and, beyond the common outputs, returns
     * todayBillable.
     */
    @Select("{call mlink_db.sp_settle_joblog_usage_and_preview_v2(" +
            "#{userId, mode=IN, jdbcType=VARCHAR}," +
            "#{todayJobs, mode=IN, jdbcType=VARCHAR}," +
            "#{todayDate, mode=IN, jdbcType=DATE}," +
            "#{allowNegative, mode=IN, jdbcType=TINYINT}," +
            "#{success, mode=OUT, jdbcType=BOOLEAN}," +
            "#{remainingBalance, mode=OUT, jdbcType=INTEGER}," +
            "#{error, mode=OUT, jdbcType=VARCHAR}," +
            "#{consEvent, mode=OUT, jdbcType=INTEGER}," +
            "#{consSubscription, mode=OUT, jdbcType=INTEGER}," +
            "#{consAddon, mode=OUT, jdbcType=INTEGER}," +
            "#{consFree, mode=OUT, jdbcType=INTEGER}," +
            "#{todayBillable, mode=OUT, jdbcType=INTEGER}" +
            ")}")
    @Options(statementType = StatementType.CALLABLE)
    void checkSubscriptionCredit(SubscriptionCreditDTO.ProcParam param);

    /**
     * Has the same parameter list as checkSubscriptionCredit, so both share ProcParam; only the
     * procedure called differs.
     */
    @Select("{call mlink_db.sp_preview_joblog_credit(" +
            "#{userId, mode=IN, jdbcType=VARCHAR}," +
            "#{todayJobs, mode=IN, jdbcType=VARCHAR}," +
            "#{todayDate, mode=IN, jdbcType=DATE}," +
            "#{allowNegative, mode=IN, jdbcType=TINYINT}," +
            "#{success, mode=OUT, jdbcType=BOOLEAN}," +
            "#{remainingBalance, mode=OUT, jdbcType=INTEGER}," +
            "#{error, mode=OUT, jdbcType=VARCHAR}," +
            "#{consEvent, mode=OUT, jdbcType=INTEGER}," +
            "#{consSubscription, mode=OUT, jdbcType=INTEGER}," +
            "#{consAddon, mode=OUT, jdbcType=INTEGER}," +
            "#{consFree, mode=OUT, jdbcType=INTEGER}," +
            "#{todayBillable, mode=OUT, jdbcType=INTEGER}" +
            ")}")
    @Options(statementType = StatementType.CALLABLE)
    void previewSubscriptionCredit(SubscriptionCreditDTO.ProcParam param);

    /**
     * Adds three OUT values after todayBillable, planCode and the periodStart and periodEnd dates,
     * which is why it takes V2ProcParam instead of ProcParam.
     */
    @Select("{call mlink_db.sp_preview_joblog_credit_v2(" +
            "#{userId, mode=IN, jdbcType=VARCHAR}," +
            "#{todayJobs, mode=IN, jdbcType=VARCHAR}," +
            "#{todayDate, mode=IN, jdbcType=DATE}," +
            "#{allowNegative, mode=IN, jdbcType=TINYINT}," +
            "#{success, mode=OUT, jdbcType=BOOLEAN}," +
            "#{remainingBalance, mode=OUT, jdbcType=INTEGER}," +
            "#{error, mode=OUT, jdbcType=VARCHAR}," +
            "#{consEvent, mode=OUT, jdbcType=INTEGER}," +
            "#{consSubscription, mode=OUT, jdbcType=INTEGER}," +
            "#{consAddon, mode=OUT, jdbcType=INTEGER}," +
            "#{consFree, mode=OUT, jdbcType=INTEGER}," +
            "#{todayBillable, mode=OUT, jdbcType=INTEGER}," +
            "#{planCode, mode=OUT, jdbcType=VARCHAR}," +
            "#{periodStart, mode=OUT, jdbcType=DATE}," +
            "#{periodEnd, mode=OUT, jdbcType=DATE}" +
            ")}")
    @Options(statementType = StatementType.CALLABLE)
    void previewSubscriptionCreditV2(SubscriptionCreditDTO.V2ProcParam param);

    /**
     * Takes usage as an INTEGER todayUsage instead of a job string and has no todayBillable
     * output, so it uses V1ProcParam.
     */
    @Select("{call mlink_db.sp_settle_joblog_usage_and_preview(" +
            "#{userId, mode=IN, jdbcType=VARCHAR}," +
            "#{todayUsage, mode=IN, jdbcType=INTEGER}," +
            "#{todayDate, mode=IN, jdbcType=DATE}," +
            "#{allowNegative, mode=IN, jdbcType=TINYINT}," +
            "#{success, mode=OUT, jdbcType=BOOLEAN}," +
            "#{remainingBalance, mode=OUT, jdbcType=INTEGER}," +
            "#{error, mode=OUT, jdbcType=VARCHAR}," +
            "#{consEvent, mode=OUT, jdbcType=INTEGER}," +
            "#{consSubscription, mode=OUT, jdbcType=INTEGER}," +
            "#{consAddon, mode=OUT, jdbcType=INTEGER}," +
            "#{consFree, mode=OUT, jdbcType=INTEGER}" +
            ")}")
    @Options(statementType = StatementType.CALLABLE)
    void checkSubscriptionCreditV1(SubscriptionCreditDTO.V1ProcParam param);
}
