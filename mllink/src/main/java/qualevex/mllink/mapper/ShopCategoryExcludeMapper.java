/*
 * Stores shop category exclusions keyed by shop and mapping, and lists the ones marked resolved.
 */
package qualevex.mllink.mapper;

import java.util.List;

import qualevex.mllink.dto.category.ShopCategoryExcludeDTO;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * On insert, a null status becomes 'Active' and REGDT is set to the current time. On a duplicate
 * key, REGDT keeps its first value. GOODS_NM takes the new name only while the stored one is null,
 * so an empty slot can still be filled later.
 */
@Mapper
public interface ShopCategoryExcludeMapper{

/** 중복 키 시 CATEGORYID 갱신, REASON/STATUS 는 새 값이 있을 때만 갱신, GOODS_NM 은 기존 값 유지. */
@Insert({
"INSERT INTO shopcategoryexclude (",
"  SHOPCD, MAPID, CATEGORYID, REASON, GOODS_NM, REGDT, STATUS",
") VALUES (",
"  #{shopcd}, #{mapid}, #{categoryid}, #{reason}, #{goodsNm}, NOW(),",
"  COALESCE(#{status}, 'Active')",
") ON DUPLICATE KEY UPDATE",
"  CATEGORYID = VALUES(CATEGORYID),",
"  REASON = COALESCE(VALUES(REASON), REASON),",
"  GOODS_NM = COALESCE(GOODS_NM, VALUES(GOODS_NM)),",
"  STATUS = COALESCE(VALUES(STATUS), STATUS)"
})
int upsert(@Param("shopcd") String shopcd,
 @Param("mapid") String mapid,
 @Param("categoryid") String categoryid,
 @Param("reason") String reason,
 @Param("goodsNm") String goodsNm,
 @Param("status") String status);

/**
 * The status match ignores case, so 'Resolved' and 'RESOLVED' both qualify. A null or empty shopcd
 * returns every shop. REGDT comes back as a formatted string, and the newest rows come first.
 */
@Select({
"SELECT",
"  SHOPCD AS shopcd,",
"  MAPID AS mapid,",
"  CATEGORYID AS categoryid,",
"  REASON AS reason,",
"  GOODS_NM AS goodsNm,",
"  DATE_FORMAT(REGDT, '%Y-%m-%d %H:%i:%s') AS regdt,",
"  STATUS AS status",
"FROM shopcategoryexclude",
"WHERE LOWER(STATUS) = 'resolved'",
"  AND (#{shopcd} IS NULL OR #{shopcd} = '' OR SHOPCD = #{shopcd})",
"ORDER BY REGDT DESC, SHOPCD, MAPID"
})
List<ShopCategoryExcludeDTO.Row> findResolved(@Param("shopcd") String shopcd);
}
