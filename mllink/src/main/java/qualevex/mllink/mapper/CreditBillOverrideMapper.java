/*
 * Reads bill-type override rows from mlinkdw.creditmst_bill_override, with every query mapping the
 * same eleven columns into CreditBillOverrideQueryDTO.Response. START_DT and END_DT come back as
 * yyyy-MM-dd strings and REG_DT as a string with time. The first three queries share one test for
 * an active row: USE_YN = 'Y', START_DT not after the reference instant, and END_DT either null or
 * not before it, so a null END_DT never expires. The date-range query widens this to an overlap
 * test, while getAllOverrides and getOverrideById skip USE_YN altogether.
 */
package qualevex.mllink.mapper;

import java.sql.Timestamp;
import java.util.List;

import qualevex.mllink.dto.Credit.CreditBillOverrideQueryDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface CreditBillOverrideMapper {

    /**
     * Uses the database server's NOW(), not the application clock, as the reference instant. Rows
     * come newest START_DT first, and ID DESC breaks ties, so the first element is the
     * latest-starting, highest-ID match.
     */
    @Select("SELECT " +
            "ID AS id, " +
            "JOBTYPE AS jobType, " +
            "DATE_FORMAT(START_DT, '%Y-%m-%d') AS startDt, " +
            "DATE_FORMAT(END_DT, '%Y-%m-%d') AS endDt, " +
            "BILL_TYPE AS billType, " +
            "SHOPCD AS shopcd, " +
            "PLAN_ID AS planId, " +
            "REASON AS reason, " +
            "USE_YN AS useYn, " +
            "DATE_FORMAT(REG_DT, '%Y-%m-%d %H:%i:%s') AS regDt, " +
            "REG_ID AS regId " +
            "FROM mlinkdw.creditmst_bill_override " +
            "WHERE USE_YN = 'Y' " +
            "  AND START_DT <= NOW() " +
            "  AND (END_DT IS NULL OR END_DT >= NOW()) " +
            "ORDER BY START_DT DESC, ID DESC")
    List<CreditBillOverrideQueryDTO.Response> getActiveOverrides();

    /**
     * Applies the same test at a caller-chosen asOf, limited to one JOBTYPE, so a past or future
     * instant can be checked. Both bounds are inclusive, so an override whose END_DT equals asOf
     * still matches.
     */
    @Select("SELECT " +
            "ID AS id, " +
            "JOBTYPE AS jobType, " +
            "DATE_FORMAT(START_DT, '%Y-%m-%d') AS startDt, " +
            "DATE_FORMAT(END_DT, '%Y-%m-%d') AS endDt, " +
            "BILL_TYPE AS billType, " +
            "SHOPCD AS shopcd, " +
            "PLAN_ID AS planId, " +
            "REASON AS reason, " +
            "USE_YN AS useYn, " +
            "DATE_FORMAT(REG_DT, '%Y-%m-%d %H:%i:%s') AS regDt, " +
            "REG_ID AS regId " +
            "FROM mlinkdw.creditmst_bill_override " +
            "WHERE USE_YN = 'Y' " +
            "  AND JOBTYPE = #{jobType} " +
            "  AND START_DT <= #{asOf} " +
            "  AND (END_DT IS NULL OR END_DT >= #{asOf}) " +
            "ORDER BY START_DT DESC, ID DESC")
    List<CreditBillOverrideQueryDTO.Response> getActiveOverridesByJobType(
            @Param("jobType") String jobType,
            @Param("asOf") Timestamp asOf);

    /**
     * Covers every job type at asOf. Ordering by JOBTYPE first keeps each type's rows together, so
     * within a group the first row is that type's latest-starting override.
     */
    @Select("SELECT " +
            "ID AS id, " +
            "JOBTYPE AS jobType, " +
            "DATE_FORMAT(START_DT, '%Y-%m-%d') AS startDt, " +
            "DATE_FORMAT(END_DT, '%Y-%m-%d') AS endDt, " +
            "BILL_TYPE AS billType, " +
            "SHOPCD AS shopcd, " +
            "PLAN_ID AS planId, " +
            "REASON AS reason, " +
            "USE_YN AS useYn, " +
            "DATE_FORMAT(REG_DT, '%Y-%m-%d %H:%i:%s') AS regDt, " +
            "REG_ID AS regId " +
            "FROM mlinkdw.creditmst_bill_override " +
            "WHERE USE_YN = 'Y' " +
            "  AND START_DT <= #{asOf} " +
            "  AND (END_DT IS NULL OR END_DT >= #{asOf}) " +
            "ORDER BY JOBTYPE, START_DT DESC, ID DESC")
    List<CreditBillOverrideQueryDTO.Response> getActiveOverridesByAsOf(
            @Param("asOf") Timestamp asOf);

    /**
     * Returns rows overlapping the closed range: a row matches when it starts on or before toDate
     * and ends on or after fromDate, or has no end. With a range of day 10 to day 20, an override
     * from day 5 to day 12 matches, but one starting day 21 or ending day 9 does not.
     */
    @Select("SELECT " +
            "ID AS id, " +
            "JOBTYPE AS jobType, " +
            "DATE_FORMAT(START_DT, '%Y-%m-%d') AS startDt, " +
            "DATE_FORMAT(END_DT, '%Y-%m-%d') AS endDt, " +
            "BILL_TYPE AS billType, " +
            "SHOPCD AS shopcd, " +
            "PLAN_ID AS planId, " +
            "REASON AS reason, " +
            "USE_YN AS useYn, " +
            "DATE_FORMAT(REG_DT, '%Y-%m-%d %H:%i:%s') AS regDt, " +
            "REG_ID AS regId " +
            "FROM mlinkdw.creditmst_bill_override " +
            "WHERE USE_YN = 'Y' " +
            "  AND START_DT <= #{toDate} " +
            "  AND (END_DT IS NULL OR END_DT >= #{fromDate}) " +
            "ORDER BY JOBTYPE, START_DT DESC, ID DESC")
    List<CreditBillOverrideQueryDTO.Response> getActiveOverridesByDateRange(
            @Param("fromDate") Timestamp fromDate,
            @Param("toDate") Timestamp toDate);

    /**
     * Includes disabled and expired rows.
     */
    @Select("SELECT " +
            "ID AS id, " +
            "JOBTYPE AS jobType, " +
            "DATE_FORMAT(START_DT, '%Y-%m-%d') AS startDt, " +
            "DATE_FORMAT(END_DT, '%Y-%m-%d') AS endDt, " +
            "BILL_TYPE AS billType, " +
            "SHOPCD AS shopcd, " +
            "PLAN_ID AS planId, " +
            "REASON AS reason, " +
            "USE_YN AS useYn, " +
            "DATE_FORMAT(REG_DT, '%Y-%m-%d %H:%i:%s') AS regDt, " +
            "REG_ID AS regId " +
            "FROM mlinkdw.creditmst_bill_override " +
            "ORDER BY START_DT DESC, ID DESC")
    List<CreditBillOverrideQueryDTO.Response> getAllOverrides();

    /**
     * Looks up by ID regardless of USE_YN or dates, and MyBatis returns null when no row matches.
     */
    @Select("SELECT " +
            "ID AS id, " +
            "JOBTYPE AS jobType, " +
            "DATE_FORMAT(START_DT, '%Y-%m-%d') AS startDt, " +
            "DATE_FORMAT(END_DT, '%Y-%m-%d') AS endDt, " +
            "BILL_TYPE AS billType, " +
            "SHOPCD AS shopcd, " +
            "PLAN_ID AS planId, " +
            "REASON AS reason, " +
            "USE_YN AS useYn, " +
            "DATE_FORMAT(REG_DT, '%Y-%m-%d %H:%i:%s') AS regDt, " +
            "REG_ID AS regId " +
            "FROM mlinkdw.creditmst_bill_override " +
            "WHERE ID = #{id}")
    CreditBillOverrideQueryDTO.Response getOverrideById(@Param("id") Long id);
}
