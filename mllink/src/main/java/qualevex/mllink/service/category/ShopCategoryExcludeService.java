/*
 * Writes and reads shop category exclusion rows through its mapper. The batch upsert runs in one
 * transaction, so a runtime exception on any item rolls back the items already written. The
 * returned count equals the number of items processed.
 */
package qualevex.mllink.service.category;

import java.util.List;

import qualevex.mllink.dto.category.ShopCategoryExcludeDTO;
import qualevex.mllink.mapper.ShopCategoryExcludeMapper;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class ShopCategoryExcludeService {
    private final ShopCategoryExcludeMapper shopCategoryExcludeMapper;

    /** 항목마다 upsert 한다. */
    @Transactional
    public ShopCategoryExcludeDTO.BatchResponse upsertBatch(ShopCategoryExcludeDTO.BatchRequest request) {
        int accepted = 0;
        // An empty item list writes nothing and returns accepted 0.
        for (ShopCategoryExcludeDTO.Item item : request.getItems()) {
            shopCategoryExcludeMapper.upsert(item.getShopcd(), item.getMapid(), item.getCategoryid(),
                    item.getReason(), item.getGoodsNm(), item.getStatus());
            accepted++;
        }
        return new ShopCategoryExcludeDTO.BatchResponse(0, "SUCCESS", accepted);
    }

    /**
     * Not transactional; the total is just the size of the returned list, and shopcd is passed to
     * the mapper as given.
     */
    public ShopCategoryExcludeDTO.ListResponse listResolved(String shopcd) {
        List<ShopCategoryExcludeDTO.Row> rows = shopCategoryExcludeMapper.findResolved(shopcd);
        return new ShopCategoryExcludeDTO.ListResponse(0, "SUCCESS", rows.size(), rows);
    }
}
