/*
 * Declares MyBatis queries for the login user row, counts of active PCs, the current subscription
 * lot, and the legacy login gap. The subscription queries read mlink_db.subscription_credit_lots
 * and take the lot whose period covers NOW(), newest period_start first. The gap query first finds
 * the latest usercount row for that compno, id and MAC inside [todayStart, todayEnd). It then
 * takes the latest dsconnectchk LOGINDT strictly before that row, and DATEDIFF counts the whole
 * days between them. Example: a row today and a last login five days earlier give gapDays 5. With
 * no row today the map is null, and with no earlier login, lastLoginDt and gapDays are null.
 */
package qualevex.mllink.mapper;

import java.util.Map;
import java.util.Optional;

import qualevex.mllink.dto.user.UserInf.ResponseUseInf_v2;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * In the gap query, stored MAC addresses lose their '-' and ':' separators and are upper-cased
 * before comparison, so mac must be passed in that form. In getUserCount, a null macaddr counts
 * every distinct PC in that login state.
 */
@Mapper
public interface UserMapper {

    /**
     * Matches on USERID alone, across all compno values, and LIMIT 1 keeps a single row; an empty
     * Optional means no such user.
     */
    @Select("SELECT USERID AS userid, COMPNO AS compno, USERPWD AS userpwd, CUSTNO AS custno, PRICETYPE AS pricetype " +
            "FROM userinf WHERE USERID = #{userid} LIMIT 1")
    Optional<ResponseUseInf_v2> findByUserId_v2(@Param("userid") String userid);

    /** logincrud 상태로 로그인 중인 PC 수 (요청한 PC 의 mac 은 제외) */
    @Select("SELECT COUNT(DISTINCT MACADDR) FROM usercount " +
            "WHERE COMPNO = #{compno} AND USERID = #{userid} AND LOGINCRUD = #{logincrud} " +
            "  AND (#{macaddr} IS NULL OR MACADDR <> #{macaddr})")
    int getUserCount(@Param("compno") int compno,
                     @Param("userid") String userid,
                     @Param("logincrud") String logincrud,
                     @Param("macaddr") String macaddr);

    /** 현재 구독 lot 의 plan_code */
    @Select("SELECT plan_code FROM mlink_db.subscription_credit_lots " +
            "WHERE user_id = #{userid} AND NOW() BETWEEN period_start AND period_end " +
            "ORDER BY period_start DESC LIMIT 1")
    Optional<String> findSubscriptionTypeByUserId(@Param("userid") String userid);

    /** 현재 구독 lot (plan_code, period_start, period_end) */
    @Select("SELECT plan_code AS subscriptionType, " +
            "DATE_FORMAT(period_start, '%Y-%m-%d %H:%i:%s') AS periodStart, " +
            "DATE_FORMAT(period_end, '%Y-%m-%d %H:%i:%s') AS periodEnd " +
            "FROM mlink_db.subscription_credit_lots " +
            "WHERE user_id = #{userid} AND NOW() BETWEEN period_start AND period_end " +
            "ORDER BY period_start DESC LIMIT 1")
    Map<String, String> findCurrentSubscriptionByUserId(@Param("userid") String userid);

    /** 오늘 usercount row(해당 PC) 와 그 이전 마지막 dsconnectchk 로그인, 둘 사이 일수 */
    @Select("SELECT t.compno, t.usercountRegdate, t.lastLoginDt, " +
            "       DATEDIFF(t.usercountRegdate, t.lastLoginDt) AS gapDays " +
            "FROM ( " +
            "  SELECT u.COMPNO AS compno, u.REGDATE AS usercountRegdate, " +
            "         (SELECT MAX(d.LOGINDT) FROM dsconnectchk d " +
            "           WHERE d.COMPNO = u.COMPNO AND d.ID = u.USERID " +
            "             AND UPPER(REPLACE(REPLACE(d.MACADDR, '-', ''), ':', '')) = #{mac} " +
            "             AND d.LOGINDT < u.REGDATE) AS lastLoginDt " +
            "    FROM usercount u " +
            "   WHERE u.COMPNO = #{compno} AND u.USERID = #{id} " +
            "     AND UPPER(REPLACE(REPLACE(u.MACADDR, '-', ''), ':', '')) = #{mac} " +
            "     AND u.REGDATE >= #{todayStart} AND u.REGDATE < #{todayEnd} " +
            "   ORDER BY u.REGDATE DESC LIMIT 1 " +
            ") t")
    Map<String, Object> findLegacyLoginGap(@Param("compno") int compno,
                                           @Param("id") String id,
                                           @Param("mac") String mac,
                                           @Param("todayStart") String todayStart,
                                           @Param("todayEnd") String todayEnd);
}
