/*
 * Returns the signed-in user's credit balance and transaction history. Both endpoints first
 * resolve the caller from the Spring Security context, then query the service with that user's id,
 * so no user id is taken from the request.
 */
package qualevex.mllink.api;

import java.util.List;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.dto.Credit.CreditQueryDTO.BalanceResponse;
import qualevex.mllink.dto.Credit.CreditQueryDTO.TransactionResponse;
import qualevex.mllink.service.credit.CreditQueryService;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/v1/credits")
@RequiredArgsConstructor
public class CreditQueryController {

    private final CreditQueryService creditQueryService;

    @GetMapping("/balance")
    public BalanceResponse getCreditBalance() {
        UserInf user = getAuthenticatedUser();
        return creditQueryService.getCreditBalance(user.getId().getUserId());
    }

    @GetMapping("/transactions")
    public List<TransactionResponse> getCreditTransactions() {
        UserInf user = getAuthenticatedUser();
        return creditQueryService.getCreditTransactions(user.getId().getUserId());
    }

    /**
     * Yields 401 when there is no authentication or when the principal is not a UserInf, such as
     * the anonymous principal string. Callers therefore never receive a null user.
     */
    private UserInf getAuthenticatedUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && authentication.getPrincipal() instanceof UserInf) {
            return (UserInf) authentication.getPrincipal();
        }
        throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
    }
}
