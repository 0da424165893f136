/*
 * Reads shop limit policy rows and the AI server execution permission for a single compno and
 * userid pair.
 */
package qualevex.mllink.mapper;

import java.util.List;

import qualevex.mllink.dto.shop.ShopLimitPolicyDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Both queries filter on COMPNO and USERID. A null for either argument matches no row in SQL,
 * which gives an empty list or a count of 0. findByCompnoAndUserid returns one row per stored
 * shop, sorted by SHOPCD, and any column can be null. The count is 0 when no active row exists.
 */
@Mapper
public interface ShopLimitPolicyMapper{

/**
 * 호출자 본인 compno+userid row만 가져가도록 두 조건 동시 적용.
 */
@Select({
"SELECT",
"  SHOPCD AS shopcd,",
"  DAILY_REG_LIMIT AS dailyRegLimit,",
"  DAILY_SNY_LIMIT AS dailySnyLimit,",
"  DAILY_ADD_LIMIT AS dailyAddLimit,",
"  DAILY_REG_EXCESS AS dailyRegExcess,",
"  DAILY_SNY_EXCESS AS dailySnyExcess,",
"  DAILY_ADD_EXCESS AS dailyAddExcess,",
"  POLICY_VERSION AS policyVersion",
"FROM shop_limit_policy",
"WHERE COMPNO = #{compno}",
"  AND USERID = #{userid}",
"ORDER BY SHOPCD"
})
List<ShopLimitPolicyDTO.Row> findByCompnoAndUserid(@Param("compno") String compno,
 @Param("userid") String userid);

/**
 * ai_server_exec_allow 테이블에서 (compno, userid, USE_YN='Y') row 개수 조회.
 */
@Select({
"SELECT COUNT(*)",
"FROM ai_server_exec_allow",
"WHERE COMPNO = #{compno}",
"  AND USERID = #{userid}",
"  AND USE_YN = 'Y'"
})
int countAiServerExecAllow(@Param("compno") Integer compno,
 @Param("userid") String userid);
}
