/*
 * Three paged GET endpoints under /api/v1/ that return product attributes, product attribute names
 * and shop attribute info from CategoryMapper. Each one turns the page string into a row offset
 * with toStartPage, fetches that slice, and asks buildPageInfo for the total row count and page
 * count. Those totals are only calculated for page "0"; every other page reports 0 for both.
 * current_page echoes the request string unchanged.
 */
package qualevex.mllink.api;

import java.util.List;

import qualevex.mllink.dto.ProdAttr.ProdAttrInf.ResponseProdAttrInf;
import qualevex.mllink.dto.ProdAttr.ProdAttrInf.ResponseProdAttrList;
import qualevex.mllink.dto.ProdAttr.ProdAttrInf.ResponseProdAttrNMInf;
import qualevex.mllink.dto.ProdAttr.ProdAttrInf.ResponseProdAttrNMList;
import qualevex.mllink.dto.ProdAttr.ProdAttrInf.ResponseShopAttrInfoInf;
import qualevex.mllink.dto.ProdAttr.ProdAttrInf.ResponseShopAttrInfoList;
import qualevex.mllink.mapper.CategoryMapper;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j // logging
@RestController //@Controller + @ResponseBody,  responsebody는 리턴하는것을 http로 바저줌
@RequiredArgsConstructor
@Validated
@RequestMapping(value = "/api/v1/") // 서버 기본 매핑 url 설정
public class ProdAttrController {

    /**
     * Rows per page, used both for the row offset and for the total page count.
     */
    private static final int PAGE_SIZE = 1000;

    private final CategoryMapper categoryMapper;

    @GetMapping("searchProdAttr")
    public ResponseProdAttrList prodAttrSearch(@RequestParam final String page){
        int startPage = toStartPage(page);
        List<ResponseProdAttrInf> prodAttrList = categoryMapper.findByProdAttr(startPage);
        // The total count query runs on every request, but buildPageInfo discards its result
        // unless page is "0".
        PageInfo pageInfo = buildPageInfo(page, categoryMapper.findByProdAttrTotalPage());

        return ResponseProdAttrList.builder()
                .current_page(page)
                .total_count(Integer.toString(pageInfo.totalCount))
                .total_page(Integer.toString(pageInfo.totalPage))
                .prodAttrList(prodAttrList)
                .build();
    }


    @GetMapping("searchProdAttrNM")
    public ResponseProdAttrNMList prodAttrNMSearch(@RequestParam final String page){
        int startPage = toStartPage(page);
        List<ResponseProdAttrNMInf> prodAttrNMList = categoryMapper.findByProdAttrNM(startPage);
        PageInfo pageInfo = buildPageInfo(page, categoryMapper.findByProdAttrNMTotalPage());

        return ResponseProdAttrNMList.builder()
                .current_page(page)
                .total_count(Integer.toString(pageInfo.totalCount))
                .total_page(Integer.toString(pageInfo.totalPage))
                .prodAttrNMList(prodAttrNMList)
                .build();
    }


    @GetMapping("searchgetShopAttrInfo")
    public ResponseShopAttrInfoList getShopAttrInfoSearch(@RequestParam final String page){
        int startPage = toStartPage(page);
        List<ResponseShopAttrInfoInf> shopAttrInfoList = categoryMapper.findByShopAttrInfo(startPage);
        PageInfo pageInfo = buildPageInfo(page, categoryMapper.findByShopAttrInfoTotalPage());

        return ResponseShopAttrInfoList.builder()
                .current_page(page)
                .total_count(Integer.toString(pageInfo.totalCount))
                .total_page(Integer.toString(pageInfo.totalPage))
                .shopAttrInfoInf(shopAttrInfoList)
                .build();
    }

    /**
     * Example: page "3" gives offset 3000 and page "0" gives 0; a non-numeric page throws
     * NumberFormatException from parseInt.
     */
    private int toStartPage(final String page) {
        int pageNo = Integer.parseInt(page);
        return pageNo == 0 ? 0 : pageNo * PAGE_SIZE;
    }

    // 전체 건수/페이지 수는 첫 페이지 요청에서만 계산
    private PageInfo buildPageInfo(final String page, final int totalCount) {
        // The raw string is compared, not the parsed number, so "00" fetches offset 0 but still
        // reports zero totals.
        if (!"0".equals(page)) {
            return new PageInfo(0, 0);
        }
        // Division in double keeps the remainder: 2500 rows give ceil(2.5) = 3 pages, where int
        // division would give 2; 0 rows give 0 pages.
        int totalPage = (int) Math.ceil(totalCount / (double) PAGE_SIZE);
        return new PageInfo(totalCount, totalPage);
    }

    /**
     * Immutable pair of total count and page count, passed from buildPageInfo to the response
     * builders.
     */
    private static class PageInfo {
        private final int totalCount;
        private final int totalPage;

        private PageInfo(int totalCount, int totalPage) {
            this.totalCount = totalCount;
            this.totalPage = totalPage;
        }
    }
}
