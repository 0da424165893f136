/*
 * Serves the recommendation endpoints for the authenticated caller: listing recommendations for an
 * engine, posting feedback, reading pending items and posting results. Each handler resolves the
 * caller from the security context first and passes it with the request data to the recommend
 * service, returning that service's DTO unchanged. The controller itself keeps no state and adds
 * no logic beyond parameter binding.
 */
package qualevex.mllink.api;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.dto.recommend.RecommendDTO;
import qualevex.mllink.service.recommend.RecommendService;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/v1/")
@RequiredArgsConstructor
public class RecommendController {
    private final RecommendService recommendService;

    /**
     * The engine parameter is required, so a request without it fails binding; shopid and
     * dome_code are optional and reach the service as null when omitted.
     */
    @GetMapping("recommend")
    public RecommendDTO.ListResponse getRecommend(@RequestParam("engine") String engine,
                                                  @RequestParam(value = "shopid", required = false) String shopid,
                                                  @RequestParam(value = "dome_code", required = false) String domeCode) {
        return recommendService.list(getAuthenticatedUser(), engine, shopid, domeCode);
    }

    @PostMapping("recommend/feedback")
    public RecommendDTO.FeedbackResponse postFeedback(@RequestBody RecommendDTO.FeedbackRequest request) {
        return recommendService.saveFeedback(getAuthenticatedUser(), request);
    }

    /**
     * When days is absent it binds to 35; a value that cannot be parsed as an int fails binding
     * before the service is called.
     */
    @GetMapping("recommend/pending")
    public RecommendDTO.PendingResponse getPending(
            @RequestParam(value = "days", required = false, defaultValue = "35") int days
    ) {
        return recommendService.pending(getAuthenticatedUser(), days);
    }

    /**
     * Result posts reuse the feedback response type, and like feedback the body is passed on
     * without bean validation.
     */
    @PostMapping("recommend/result")
    public RecommendDTO.FeedbackResponse postResult(@RequestBody RecommendDTO.ResultRequest request) {
        return recommendService.saveResults(getAuthenticatedUser(), request);
    }

    /**
     * Unlike the other controllers this one has several handlers, and each of them calls this
     * helper, so every endpoint here answers 401 when the principal is missing or is not a
     * UserInf.
     */
    private UserInf getAuthenticatedUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && authentication.getPrincipal() instanceof UserInf) {
            return (UserInf) authentication.getPrincipal();
        }
        throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
    }
}
