/*
 * Groups the row and paged-list shapes for product attributes, attribute value names and per-shop
 * attribute codes. The row classes have setters and a no-arg constructor so MyBatis can fill them
 * from the column aliases in CategoryMapper. The list classes are builder-made wrappers around one
 * page of rows, with page counters held as strings.
 */
package qualevex.mllink.dto.ProdAttr;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 상품 속성 조회 DTO (prodattr / prodattrnm / shopattrinfo)
 */
public class ProdAttrInf {

    @Getter @Setter @NoArgsConstructor
    public static class ResponseProdAttrInf {
        private String attrcd;
        private String attrnm;
        private String categoryid;
    }

    @Getter @Setter @NoArgsConstructor
    public static class ResponseProdAttrNMInf {
        private String attrcd;
        private String attrvalcd;
        private String attrvalnm;
    }

    @Getter @Setter @NoArgsConstructor
    public static class ResponseShopAttrInfoInf {
        private String shopcd;
        private String attrcd;
        private String shopattrcd;
        private String shopattrnm;
    }

    /**
     * Page counters are strings, so callers convert numbers to text. The snake_case names reach
     * JSON unchanged through the Lombok getters.
     */
    @Getter @Builder
    public static class ResponseProdAttrList {
        private String current_page;
        private String total_count;
        private String total_page;
        private List<ResponseProdAttrInf> prodAttrList;
    }

    @Getter @Builder
    public static class ResponseProdAttrNMList {
        private String current_page;
        private String total_count;
        private String total_page;
        private List<ResponseProdAttrNMInf> prodAttrNMList;
    }

    @Getter @Builder
    public static class ResponseShopAttrInfoList {
        private String current_page;
        private String total_count;
        private String total_page;
        private List<ResponseShopAttrInfoInf> shopAttrInfoInf;
    }
}
