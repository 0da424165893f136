/*
 * Returns the product limit policy for the authenticated caller's shop through one GET endpoint.
 * The handler resolves the user from the security context and hands it to the limit policy
 * service, whose response DTO becomes the reply body.
 */
package qualevex.mllink.api;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.dto.shop.ShopLimitPolicyDTO;
import qualevex.mllink.service.shop.ShopLimitPolicyService;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/v1/")
@RequiredArgsConstructor
public class ShopProductLimitsController {
    private final ShopLimitPolicyService shopLimitPolicyService;

    @GetMapping("shop-product-limits")
    public ShopLimitPolicyDTO.Response getShopProductLimits() {
        // The user is resolved before the service call, so an unauthenticated request or a
        // non-UserInf principal ends with a 401 and the service is never reached.
        UserInf user = getAuthenticatedUser();
        return shopLimitPolicyService.getShopProductLimits(user);
    }

    /**
     * Reads the principal from the thread-bound security context; only a UserInf principal is
     * returned, and every other case becomes a 401.
     */
    private UserInf getAuthenticatedUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && authentication.getPrincipal() instanceof UserInf) {
            return (UserInf) authentication.getPrincipal();
        }
        throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
    }
}
