/*
 * Reads a user's credit data from mlink_db: the single balance row in credit_balances and the
 * transactions tied to the user's current subscription lot. Both are keyed only by userId and map
 * columns by alias onto CreditQueryDTO types.
 */
package qualevex.mllink.mapper;

import java.util.List;

import qualevex.mllink.dto.Credit.CreditQueryDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface CreditMapper {

    /**
     * Returns the user's row with each credit bucket and the last-consumption markers, or null
     * when the user has no row.
     */
    @Select("SELECT " +
            "id AS id, " +
            "user_id AS userId, " +
            "total_credit AS totalCredit, " +
            "free_credit AS freeCredit, " +
            "event_credit AS eventCredit, " +
            "daily_renewal_credit AS dailyRenewalCredit, " +
            "subscription_credit AS subscriptionCredit, " +
            "add_on_credit AS addOnCredit, " +
            "last_daily_renewal AS lastDailyRenewal, " +
            "updated_at AS updatedAt, " +
            "last_consumed_txn_id AS lastConsumedTxnId, " +
            "last_consumed_date AS lastConsumedDate " +
            "FROM mlink_db.credit_balances " +
            "WHERE user_id = #{userId}")
    CreditQueryDTO.BalanceResponse getCreditBalance(@Param("userId") String userId);

    /**
     * Derives current_lot_id from meta_data, preferring job_date_lot_id over lot_id, and gives
     * null when neither key exists. The scl subquery picks at most one lot, the latest-starting
     * one whose period contains NOW(), and ON 1=1 pairs it with every transaction, so a user with
     * no current lot gets an empty list. A row is kept when tagged with that lot's id. An untagged
     * row is kept either as a joblog row whose reference_id date lies within the lot's dates
     * inclusive, or as another row created in [period_start, period_end). Untagged rows with a
     * null reference_type pass neither branch. Joblog rows sort by job date and others by
     * created_at, newest first.
     */
    @Select("SELECT " +
            "    t.id, " +
            "    t.user_id AS userId, " +
            "    t.credit_type AS creditType, " +
            "    t.amount, " +
            "    t.balance_after AS balanceAfter, " +
            "    t.description, " +
            "    t.reference_id AS referenceId, " +
            "    t.reference_type AS referenceType, " +
            "    t.meta_data AS metaData, " +
            "    t.created_at AS createdAt, " +
            "    t.event_expiry_date AS eventExpiryDate " +
            "FROM ( " +
            "    SELECT " +
            "        ct.*, " +
            "        COALESCE( " +
            "            CAST(JSON_UNQUOTE(JSON_EXTRACT(ct.meta_data,'$.job_date_lot_id')) AS UNSIGNED), " +
            "            CAST(JSON_UNQUOTE(JSON_EXTRACT(ct.meta_data,'$.lot_id')) AS UNSIGNED) " +
            "        ) AS current_lot_id " +
            "    FROM mlink_db.credit_transactions ct " +
            "    WHERE ct.user_id = #{userId} " +
            ") t " +
            "JOIN ( " +
            "    SELECT " +
            "        id, " +
            "        period_start, " +
            "        period_end " +
            "    FROM mlink_db.subscription_credit_lots " +
            "    WHERE user_id = #{userId} " +
            "      AND NOW() BETWEEN period_start AND period_end " +
            "    ORDER BY period_start DESC " +
            "    LIMIT 1 " +
            ") scl ON 1=1 " +
            "WHERE ( " +
            "        t.current_lot_id = scl.id " +
            "     OR ( " +
            "            t.current_lot_id IS NULL " +
            "        AND ( " +
            "               (LOWER(t.reference_type)='joblog' " +
            "                AND STR_TO_DATE(t.reference_id,'%Y-%m-%d') BETWEEN DATE(scl.period_start) AND DATE(scl.period_end)     " +
            "            ) " +
            "            OR (LOWER(t.reference_type)<>'joblog' " +
            "                AND t.created_at>=scl.period_start " +
            "                AND t.created_at<scl.period_end " +
            "            ) " +
            "        ) " +
            "    ) " +
            ") " +
            "ORDER BY CASE WHEN LOWER(t.reference_type)='joblog' THEN STR_TO_DATE(t.reference_id,'%Y-%m-%d') ELSE t.created_at END DESC, t.id DESC")
    List<CreditQueryDTO.TransactionResponse> getCreditTransactions(@Param("userId") String userId);
}
