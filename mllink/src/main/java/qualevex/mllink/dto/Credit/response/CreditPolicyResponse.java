/*
 * Pairs the credit master entries with the monthly override entries; @Data generates accessors,
 * equals, hashCode and toString.
 */
package qualevex.mllink.dto.Credit.response;

import java.util.List;

import qualevex.mllink.dto.Credit.BillOverrideDTO;
import qualevex.mllink.dto.Credit.CreditMstDTO;
import lombok.Data;

/**
 * 정책(CST코드 + 월 오버라이드) 응답 DTO
 */
@Data
public class CreditPolicyResponse {

    private List<CreditMstDTO> creditMstList;
    private List<BillOverrideDTO> overrideList;
}
