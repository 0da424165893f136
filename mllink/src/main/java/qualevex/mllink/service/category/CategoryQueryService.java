/*
 * Reads category data through CategoryMapper and hands it back with null String fields replaced by
 * empty strings, so callers get "" rather than null. List results pass through normalizeCategory
 * or normalizeSimpleCategory, and single results are cleaned inline with emptyIfNull. The service
 * keeps no state beyond the mapper.
 */
package qualevex.mllink.service.category;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import qualevex.mllink.dto.category.CategoryInf;
import qualevex.mllink.mapper.CategoryMapper;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class CategoryQueryService {

    private final CategoryMapper categoryMapper;

    /**
     * Rows are cleaned in place and keep the mapper's order. A null row is swapped for a new empty
     * ResponseCateMapInf rather than normalized.
     */
    public List<CategoryInf.ResponseCateMapInf> getAllCategories() {
        return categoryMapper.findAllCategories()
                .stream()
                .map(this::normalizeCategory)
                .collect(Collectors.toList());
    }

    /**
     * An unmatched id still yields a response that carries the requested id and an empty full
     * name.
     */
    public CategoryInf.CategoryFullNameResponse getFullName(String id) {
        String fullName = categoryMapper.findFullNameById(id);
        return new CategoryInf.CategoryFullNameResponse(id, emptyIfNull(fullName));
    }

    /**
     * When no row matches, a new item echoes the requested id (or "" for a null id) with empty
     * shopcate and domecatg, so the caller never receives null.
     */
    public CategoryInf.CategoryInfoItem getCategoryInfo(String id) {
        CategoryInf.CategoryInfoItem item = categoryMapper.findCategoryInfoById(id);
        if (item == null) {
            item = new CategoryInf.CategoryInfoItem();
            item.setId(emptyIfNull(id));
            item.setShopcate("");
            item.setDomecatg("");
            return item;
        }

        item.setId(emptyIfNull(item.getId()));
        item.setShopcate(emptyIfNull(item.getShopcate()));
        item.setDomecatg(emptyIfNull(item.getDomecatg()));
        return item;
    }

    /**
     * keyword and limit go to the mapper unchanged, so the matching rule and the row cap live in
     * its query.
     */
    public List<CategoryInf.CategorySimpleItem> searchCategory(String keyword, int limit) {
        return categoryMapper.searchCategoryByFullName(keyword, limit)
                .stream()
                .map(this::normalizeSimpleCategory)
                .collect(Collectors.toList());
    }

    /**
     * Runs one query per level, 1 through 4, and the LinkedHashMap keeps the keys in that order,
     * so the map holds four entries of normalized rows.
     */
    public Map<Integer, List<CategoryInf.CategorySimpleItem>> getCategoryClass() {
        Map<Integer, List<CategoryInf.CategorySimpleItem>> result = new LinkedHashMap<>();

        for (int level = 1; level <= 4; level++) {
            List<CategoryInf.CategorySimpleItem> rows = categoryMapper.findCategoryClassByLevel(level)
                    .stream()
                    .map(this::normalizeSimpleCategory)
                    .collect(Collectors.toList());

            result.put(level, rows);
        }

        return result;
    }

    /**
     * foundId is only forwarded to the mapper; a null result becomes an empty string.
     */
    public CategoryInf.CategoryFindIdResponse findCategoryId(String fullName, String shopcate, boolean foundId) {
        String value = categoryMapper.findCategoryId(fullName, shopcate, foundId);
        return new CategoryInf.CategoryFindIdResponse(emptyIfNull(value));
    }

    /**
     * Mutates and returns the same item, setting each of its seven String fields to "" when null.
     */
    private CategoryInf.ResponseCateMapInf normalizeCategory(CategoryInf.ResponseCateMapInf item) {
        if (item == null) {
            return new CategoryInf.ResponseCateMapInf();
        }

        item.setId(emptyIfNull(item.getId()));
        item.setName(emptyIfNull(item.getName()));
        item.setParent_code(emptyIfNull(item.getParent_code()));
        item.setFull_name(emptyIfNull(item.getFull_name()));
        item.setLevel(emptyIfNull(item.getLevel()));
        item.setShopcate(emptyIfNull(item.getShopcate()));
        item.setDomecatg(emptyIfNull(item.getDomecatg()));

        return item;
    }

    /**
     * Works like normalizeCategory for the five fields set here; a null item is replaced by a new
     * empty one.
     */
    private CategoryInf.CategorySimpleItem normalizeSimpleCategory(CategoryInf.CategorySimpleItem item) {
        if (item == null) {
            return new CategoryInf.CategorySimpleItem();
        }

        item.setId(emptyIfNull(item.getId()));
        item.setName(emptyIfNull(item.getName()));
        item.setParent_code(emptyIfNull(item.getParent_code()));
        item.setFull_name(emptyIfNull(item.getFull_name()));
        item.setLevel(emptyIfNull(item.getLevel()));

        return item;
    }

    private String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
