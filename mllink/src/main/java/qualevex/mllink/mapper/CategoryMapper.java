/*
 * Declares MyBatis SELECT statements over the category, prodattr, prodattrnm and shopattrinfo
 * tables. Each result type is a DTO whose fields match the column aliases. The attribute tables
 * are read in fixed pages of 1000 rows, each paired with a COUNT(*) query so a caller can work out
 * how many pages there are.
 */
package qualevex.mllink.mapper;

import java.util.List;

import qualevex.mllink.dto.ProdAttr.ProdAttrInf.ResponseProdAttrInf;
import qualevex.mllink.dto.ProdAttr.ProdAttrInf.ResponseProdAttrNMInf;
import qualevex.mllink.dto.ProdAttr.ProdAttrInf.ResponseShopAttrInfoInf;
import qualevex.mllink.dto.category.CategoryInf;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface CategoryMapper {

    /**
     * level is cast to CHAR to fit the String fields; rows come lowest level first, then by id.
     */
    @Select("SELECT id, name, parent_code, full_name, CAST(level AS CHAR) AS level, shopcate, domecatg " +
            "FROM category ORDER BY level, id")
    List<CategoryInf.ResponseCateMapInf> findAllCategories();

    /**
     * Returns null when no category has that id.
     */
    @Select("SELECT full_name FROM category WHERE id = #{id}")
    String findFullNameById(@Param("id") String id);

    @Select("SELECT id, shopcate, domecatg FROM category WHERE id = #{id}")
    CategoryInf.CategoryInfoItem findCategoryInfoById(@Param("id") String id);

    /**
     * keyword may match anywhere inside full_name, and limit caps the row count; for example,
     * limit 20 returns at most 20 rows, lowest level first.
     */
    @Select("SELECT id, name, parent_code, full_name, CAST(level AS CHAR) AS level FROM category " +
            "WHERE full_name LIKE CONCAT('%', #{keyword}, '%') ORDER BY level, id LIMIT #{limit}")
    List<CategoryInf.CategorySimpleItem> searchCategoryByFullName(@Param("keyword") String keyword,
                                                                  @Param("limit") int limit);

    /**
     * level is compared as a number here, unlike the CHAR level in the result.
     */
    @Select("SELECT id, name, parent_code, full_name, CAST(level AS CHAR) AS level FROM category " +
            "WHERE level = #{level} ORDER BY id")
    List<CategoryInf.CategorySimpleItem> findCategoryClassByLevel(@Param("level") int level);

    /** full_name(+ shopcate) 으로 찾은 카테고리의 id, foundId 면 그 카테고리의 domecatg */
    @Select("SELECT CASE WHEN #{foundId} THEN domecatg ELSE id END FROM category " +
            "WHERE full_name = #{fullName} AND (#{shopcate} = '' OR shopcate = #{shopcate}) " +
            "ORDER BY id LIMIT 1")
    String findCategoryId(@Param("fullName") String fullName,
                          @Param("shopcate") String shopcate,
                          @Param("foundId") boolean foundId);

    /**
     * start is a row offset, not a page number: with 1000 rows per page the third page needs start
     * 2000.
     */
    @Select("SELECT ATTRCD AS attrcd, ATTRNM AS attrnm, CATEGORYID AS categoryid FROM prodattr " +
            "ORDER BY ATTRCD LIMIT 1000 OFFSET #{start}")
    List<ResponseProdAttrInf> findByProdAttr(@Param("start") int start);

    /**
     * Returns the total row count, not a page count; 2500 rows means 3 pages of 1000 (2500 / 1000
     * rounded up).
     */
    @Select("SELECT COUNT(*) FROM prodattr")
    int findByProdAttrTotalPage();

    /**
     * Paged the same way as prodattr, with start as a row offset.
     */
    @Select("SELECT ATTRCD AS attrcd, ATTRVALCD AS attrvalcd, ATTRVALNM AS attrvalnm FROM prodattrnm " +
            "ORDER BY ATTRCD, ATTRVALCD LIMIT 1000 OFFSET #{start}")
    List<ResponseProdAttrNMInf> findByProdAttrNM(@Param("start") int start);

    @Select("SELECT COUNT(*) FROM prodattrnm")
    int findByProdAttrNMTotalPage();

    /**
     * Paged the same way as prodattr, with start as a row offset.
     */
    @Select("SELECT SHOPCD AS shopcd, ATTRCD AS attrcd, SHOPATTRCD AS shopattrcd, SHOPATTRNM AS shopattrnm " +
            "FROM shopattrinfo ORDER BY SHOPCD, ATTRCD LIMIT 1000 OFFSET #{start}")
    List<ResponseShopAttrInfoInf> findByShopAttrInfo(@Param("start") int start);

    @Select("SELECT COUNT(*) FROM shopattrinfo")
    int findByShopAttrInfoTotalPage();
}
