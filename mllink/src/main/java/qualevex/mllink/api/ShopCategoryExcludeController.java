/*
 * Provides a batch upsert of shop category exclusions and a lookup of resolved exclusions, both
 * delegating straight to the exclusion service. Neither handler reads the security context or
 * passes a user, so the service gets only the request data.
 */
package qualevex.mllink.api;

import javax.validation.Valid;

import qualevex.mllink.dto.category.ShopCategoryExcludeDTO;
import qualevex.mllink.service.category.ShopCategoryExcludeService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@Validated
@RequestMapping("/api/v1/")
@RequiredArgsConstructor
public class ShopCategoryExcludeController {
    private final ShopCategoryExcludeService shopCategoryExcludeService;

    @PostMapping("shopCategoryExclude")
    public ShopCategoryExcludeDTO.BatchResponse upsert(@RequestBody @Valid ShopCategoryExcludeDTO.BatchRequest request) {
        return shopCategoryExcludeService.upsertBatch(request);
    }

    /**
     * shopcd is optional; when it is omitted the service receives null and decides what a missing
     * shop code means.
     */
    @GetMapping("shopCategoryExclude/resolved")
    public ShopCategoryExcludeDTO.ListResponse listResolved(
            @RequestParam(value = "shopcd", required = false) String shopcd
    ) {

        return shopCategoryExcludeService.listResolved(shopcd);
    }
}
