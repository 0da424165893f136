/*
 * Holds the category row shapes filled by CategoryMapper queries, plus two small response
 * wrappers. level is a String because the queries cast it to CHAR. The snake_case fields match the
 * selected column names, so MyBatis maps them directly.
 */
package qualevex.mllink.dto.category;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 카테고리 조회 DTO
 */
public class CategoryInf {

    @Getter @Setter @NoArgsConstructor
    public static class ResponseCateMapInf {
        private String id;
        private String name;
        private String parent_code;
        private String full_name;
        private String level;
        private String shopcate;
        private String domecatg;
    }

    @Getter @Setter @NoArgsConstructor
    public static class CategorySimpleItem {
        private String id;
        private String name;
        private String parent_code;
        private String full_name;
        private String level;
    }

    @Getter @Setter @NoArgsConstructor
    public static class CategoryInfoItem {
        private String id;
        private String shopcate;
        private String domecatg;
    }

    /**
     * The two wrappers are built through their all-args constructors and have no setters.
     */
    @Getter @AllArgsConstructor
    public static class CategoryFullNameResponse {
        private String id;
        private String fullName;
    }

    @Getter @AllArgsConstructor
    public static class CategoryFindIdResponse {
        private String value;
    }
}
