/*
 * Returns a user's credit balance and transaction list straight from CreditMapper, keyed by
 * userId; the service adds no checks, so whatever the mapper returns for an unknown user reaches
 * the caller.
 */
package qualevex.mllink.service.credit;

import java.util.List;

import qualevex.mllink.dto.Credit.CreditQueryDTO;
import qualevex.mllink.mapper.CreditMapper;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class CreditQueryService {

    private final CreditMapper creditMapper;

    public CreditQueryDTO.BalanceResponse getCreditBalance(String userId) {
        return creditMapper.getCreditBalance(userId);
    }

    public List<CreditQueryDTO.TransactionResponse> getCreditTransactions(String userId) {
        return creditMapper.getCreditTransactions(userId);
    }
}
