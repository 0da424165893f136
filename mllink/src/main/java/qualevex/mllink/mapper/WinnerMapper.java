/*
 * Tracks per-user searches by item code in winner_search_count. checkWinnerLimit reports whether
 * this icode already has a row for the user and how many rows the user has in total. The upsert
 * inserts a row with count 1, or increments SEARCH_CNT and UPDDT when the insert hits a duplicate
 * key.
 */
package qualevex.mllink.mapper;

import java.util.Map;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface WinnerMapper {

    /** existsFlag: 이 icode 를 이미 검색했으면 1, cnt: 사용자가 검색한 icode 수 (100회 제한 대상) */
    @Select("SELECT IFNULL(MAX(ICODE = #{icode}), 0) AS existsFlag, COUNT(*) AS cnt " +
            "FROM winner_search_count WHERE USERID = #{userId}")
    Map<String, Object> checkWinnerLimit(@Param("userId") String userId, @Param("icode") String icode);

    @Insert("INSERT INTO winner_search_count (USERID, ICODE, SEARCH_CNT, REGDT, UPDDT) " +
            "VALUES (#{userId}, #{icode}, 1, NOW(), NOW()) " +
            "ON DUPLICATE KEY UPDATE SEARCH_CNT = SEARCH_CNT + 1, UPDDT = NOW()")
    int upsertWinnerSearchCount(@Param("userId") String userId, @Param("icode") String icode);
}
