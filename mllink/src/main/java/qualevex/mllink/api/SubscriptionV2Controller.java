/*
 * Serves the version-two subscription endpoints under /api/v2/subscription. The check endpoint
 * forwards the raw servlet request to SubscriptionCheckSupport and returns its response as is. The
 * credit endpoint looks up the caller in the Spring Security context. For a UserInf principal it
 * passes the user id and the entire validated request body to
 * SubscriptionCreditService.checkSubscriptionCredit, and any other caller gets 401. Both
 * collaborators are constructor-injected into final fields.
 */
package qualevex.mllink.api;

import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.dto.Subscription.SubscriptionCreditDTO;
import qualevex.mllink.service.subscription.SubscriptionCheckSupport;
import qualevex.mllink.service.subscription.SubscriptionCreditService;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 구독 체크 Controller
 * 구독관련 체크 로직 V2
 *
 */
@RestController
@RequestMapping("/api/v2/subscription")
public class SubscriptionV2Controller {

  private final SubscriptionCheckSupport subscriptionCheckSupport;
  private final SubscriptionCreditService subscriptionCreditService;

  public SubscriptionV2Controller(final SubscriptionCheckSupport subscriptionCheckSupport,
      final SubscriptionCreditService subscriptionCreditService) {
    this.subscriptionCheckSupport = subscriptionCheckSupport;
    this.subscriptionCreditService = subscriptionCreditService;
  }

  /**
   * 구독 체크 API
   */
  @GetMapping("/check")
  public ResponseEntity<Map<String,String>> checkSubscription(final HttpServletRequest request){
    // The returned entity, status included, comes entirely from the support class.
    return this.subscriptionCheckSupport.checkSubscription(request);
  }

  /**
   * 구독 크레딧 체크 API V2
   * 인증되지 않은 경우 401
   */
  @PostMapping("/credit-check")
  public ResponseEntity<SubscriptionCreditDTO.Response> checkSubscriptionCredit(@RequestBody @Valid final SubscriptionCreditDTO.Request request) {

    final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    // instanceof is false for a null principal, so this one test covers both a missing user and a
    // principal of another type.
    if (authentication != null && authentication.getPrincipal() instanceof UserInf) {
      UserInf user = (UserInf) authentication.getPrincipal();
      // Unlike V1, the whole Request DTO is forwarded, and @Valid has already checked its
      // constraints before the service sees it.
      SubscriptionCreditDTO.Response response = this.subscriptionCreditService.checkSubscriptionCredit(user.getId().getUserId(), request);
      // A null service result triggers NullPointerException rather than a 200 with no body.
      return ResponseEntity.ok(Objects.requireNonNull(response));
    }
    
    return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
  }
  
}
