/*
 * Builds one CreditPolicyResponse from two mapper selects, the credit master rows and the override
 * rows, with no filtering in between; each call runs both queries afresh.
 */
package qualevex.mllink.service.credit;

import qualevex.mllink.dto.Credit.response.CreditPolicyResponse;
import qualevex.mllink.mapper.CreditPolicyMapper;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class CreditPolicyService {

    private final CreditPolicyMapper mapper;

    public CreditPolicyResponse getPolicy() {

        CreditPolicyResponse response = new CreditPolicyResponse();

        response.setCreditMstList(mapper.selectCreditMst());
        response.setOverrideList(mapper.selectOverrides());

        return response;
    }
}
