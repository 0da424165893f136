/*
 * Exposes read-only category lookups under /api/v1/category as GET endpoints that each hand their
 * arguments to CategoryQueryService and return its result unchanged. The only logic kept here is
 * bounding the search limit; identifiers, keywords and names reach the service exactly as
 * received.
 */
package qualevex.mllink.api;

import java.util.List;
import java.util.Map;

import qualevex.mllink.dto.category.CategoryInf.CategoryFindIdResponse;
import qualevex.mllink.dto.category.CategoryInf.CategoryFullNameResponse;
import qualevex.mllink.dto.category.CategoryInf.CategoryInfoItem;
import qualevex.mllink.dto.category.CategoryInf.CategorySimpleItem;
import qualevex.mllink.dto.category.CategoryInf.ResponseCateMapInf;
import qualevex.mllink.service.category.CategoryQueryService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequiredArgsConstructor
@Validated
@RequestMapping("/api/v1/category")
public class CategoryQueryController {

    private static final int DEFAULT_SEARCH_LIMIT = 100;
    private final CategoryQueryService categoryQueryService;

    @GetMapping("/all")
    public List<ResponseCateMapInf> getAllCategories() {
        return categoryQueryService.getAllCategories();
    }

    @GetMapping("/fullname/{id}")
    public CategoryFullNameResponse getFullName(@PathVariable String id) {
        return categoryQueryService.getFullName(id);
    }

    @GetMapping("/info/{id}")
    public CategoryInfoItem getCategoryInfo(@PathVariable String id) {
        return categoryQueryService.getCategoryInfo(id);
    }

    @GetMapping("/search")
    public List<CategorySimpleItem> searchCategory(
            @RequestParam String keyword,
            @RequestParam(defaultValue = "" + DEFAULT_SEARCH_LIMIT) int limit) {
        // Clamp the requested limit to the range 1..1000
        int safeLimit = Math.max(1, Math.min(1000, limit));
        // For example, limit=0 becomes 1, limit=5000 becomes 1000, and the default 100 passes
        // unchanged. A non-numeric limit fails binding before this method runs.
        return categoryQueryService.searchCategory(keyword, safeLimit);
    }

    @GetMapping("/class")
    public Map<Integer, List<CategorySimpleItem>> getCategoryClass() {
        return categoryQueryService.getCategoryClass();
    }

    /**
     * Both optional parameters fall back to defaults rather than null. When they are omitted, the
     * service gets an empty shopcate and a false foundId.
     */
    @GetMapping("/find-id")
    public CategoryFindIdResponse findCategoryId(
            @RequestParam String fullName,
            @RequestParam(required = false, defaultValue = "") String shopcate,
            @RequestParam(required = false, defaultValue = "false") boolean foundId) {
        return categoryQueryService.findCategoryId(fullName, shopcate, foundId);
    }
}
