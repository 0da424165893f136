package qualevex.mllink.service.shop;

import java.util.ArrayList;
import java.util.List;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.dto.shop.ShopLimitPolicyDTO;
import qualevex.mllink.mapper.ShopLimitPolicyMapper;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
@RequiredArgsConstructor
public class ShopLimitPolicyService {

    private static final Logger log = LoggerFactory.getLogger(ShopLimitPolicyService.class);

    private final ShopLimitPolicyMapper shopLimitPolicyMapper;

    public ShopLimitPolicyDTO.Response getShopProductLimits(UserInf user) {
        String compno = String.valueOf(user.getId().getCompno());
        String userid = user.getId().getUserId();

        List<ShopLimitPolicyDTO.Row> rows = shopLimitPolicyMapper.findByCompnoAndUserid(compno, userid);
        ShopLimitPolicyDTO.Response response = new ShopLimitPolicyDTO.Response();
        // The AI flag is set before the empty check, so it is filled in even when no limit rows
        // exist.
        response.setAiServerExecAllowed(isAiServerExecAllowed(user.getId().getCompno(), userid));

        // With null or no rows, both version and items are returned empty, never null, which the
        // log reads as unlimited.
        if (rows == null || rows.isEmpty()) {
            response.setPolicyVersion("");
            response.setItems(new ArrayList<>());
            log.debug("shop-product-limits empty -> unlimited. compno={}, userid={}, aiServerExecAllowed={}",
                    compno, userid, response.isAiServerExecAllowed());
            return response;
        }

        response.setPolicyVersion(resolvePolicyVersion(rows));
        response.setItems(toItems(rows));

        log.debug("shop-product-limits count={}, version={}, compno={}, userid={}, aiServerExecAllowed={}",
                response.getItems().size(), response.getPolicyVersion(), compno, userid,
                response.isAiServerExecAllowed());
        return response;
    }

    /** AI 서버 실행 허용 여부. 조회 실패 시 안전하게 차단. */
    private boolean isAiServerExecAllowed(Integer compno, String userid) {
        try {
            // Any exception from the count query is swallowed and yields false, so a lookup
            // failure never breaks the limits response.
            return shopLimitPolicyMapper.countAiServerExecAllow(compno, userid) > 0;
        } catch (Exception e) {
            log.warn("ai_server_exec_allow 조회 실패 -> deny. compno={}, userid={}, err={}", compno, userid, e.getMessage());
            return false;
        }
    }

    /**
     * The first row with a non-blank version wins, trimmed, so the result depends on mapper row
     * order.
     */
    private String resolvePolicyVersion(List<ShopLimitPolicyDTO.Row> rows) {
        for (ShopLimitPolicyDTO.Row row : rows) {
            if (StringUtils.hasText(row.getPolicyVersion())) {
                return row.getPolicyVersion().trim();
            }
        }
        return "";
    }

    private List<ShopLimitPolicyDTO.Item> toItems(List<ShopLimitPolicyDTO.Row> rows) {
        List<ShopLimitPolicyDTO.Item> items = new ArrayList<>();

        for (ShopLimitPolicyDTO.Row row : rows) {
            // Rows with a blank shop code are dropped, so items can be empty even when rows exist,
            // while the version is still set.
            if (!StringUtils.hasText(row.getShopcd())) {
                continue;
            }

            ShopLimitPolicyDTO.Item item = new ShopLimitPolicyDTO.Item();
            item.setShopcd(row.getShopcd().trim());
            item.setDailyRegLimit(intOrZero(row.getDailyRegLimit()));
            item.setDailySnyLimit(intOrZero(row.getDailySnyLimit()));
            item.setDailyAddLimit(intOrZero(row.getDailyAddLimit()));
            item.setDailyRegExcess(intOrZero(row.getDailyRegExcess()));
            item.setDailySnyExcess(intOrZero(row.getDailySnyExcess()));
            item.setDailyAddExcess(intOrZero(row.getDailyAddExcess()));
            items.add(item);
        }

        return items;
    }

    /**
     * Maps a null limit or excess to 0 rather than failing on unboxing.
     */
    private int intOrZero(Integer value) {
        return value != null ? value : 0;
    }
}
