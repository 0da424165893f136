/*
 * Publishes the current credit policy at GET /api/v1/credit/policy, returning whatever
 * CreditPolicyService builds.
 */
package qualevex.mllink.api;

import qualevex.mllink.dto.Credit.response.CreditPolicyResponse;
import qualevex.mllink.service.credit.CreditPolicyService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/credit")
public class CreditPolicyController {

    private final CreditPolicyService service;

    @GetMapping("/policy")
    public CreditPolicyResponse getPolicy() {
        return service.getPolicy();
    }

    public CreditPolicyController(final CreditPolicyService service) {
        this.service = service;
    }
}
