/*
 * Serves three endpoints under /api/v1/: a legacy login gap check, a per-user winner search
 * counter keyed by item code, and a feature switch lookup. The winner endpoints take the user id
 * from the UserInf principal that the JWT filter put in the security context, not from a request
 * parameter. The gap check and feature switch never read the principal and pass their parameters
 * straight to their services. Because the security chain permits every path, the login check lives
 * in getAuthenticatedUser.
 */
package qualevex.mllink.api;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.dto.user.FeatureSwitchResponse;
import qualevex.mllink.dto.user.LegacyLoginGapResponse;
import qualevex.mllink.dto.user.WinnerSearchCountResponse;
import qualevex.mllink.service.user.LegacyLoginGapService;
import qualevex.mllink.service.user.UserService;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * 레거시 로그인 갭 / 위너 검색 횟수 / 기능 스위치
 */
@RestController
@RequiredArgsConstructor
@RequestMapping("/api/v1/")
public class UserApiController {

    private final LegacyLoginGapService legacyLoginGapService;
    private final UserService userService;

    /**
     * macAddr and thresholdDays may be absent and are then passed on as null; what they default to
     * is decided by the service.
     */
    @GetMapping("legacy-login-gap")
    public LegacyLoginGapResponse checkLegacyLoginGap(@RequestParam int compno,
                                                      @RequestParam String id,
                                                      @RequestParam(required = false) String macAddr,
                                                      @RequestParam(required = false) Integer thresholdDays) {
        return legacyLoginGapService.check(compno, id, macAddr, thresholdDays);
    }

    @GetMapping("winner/search-count")
    public WinnerSearchCountResponse getWinnerSearchCount(@RequestParam String icode) {
        return userService.getWinnerSearchCount(getAuthenticatedUser().getId().getUserId(), icode);
    }

    /**
     * Writes first and then reads back with the same user id, so the response already includes
     * this search.
     */
    @PostMapping("winner/search-count")
    public WinnerSearchCountResponse upsertWinnerSearchCount(@RequestParam String icode) {
        String userId = getAuthenticatedUser().getId().getUserId();
        userService.upsertWinnerSearchCount(userId, icode);
        return userService.getWinnerSearchCount(userId, icode);
    }

    @GetMapping("feature-switch")
    public FeatureSwitchResponse getFeatureSwitch(@RequestParam String featureCode) {
        return userService.getUseYnByFeatureCode(featureCode);
    }

    /**
     * Returns the principal only when it is a UserInf. Every path is permitted, so requests with
     * no token or a rejected token reach this point with no authentication or another principal
     * type, and they get a 401 here.
     */
    private UserInf getAuthenticatedUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && authentication.getPrincipal() instanceof UserInf) {
            return (UserInf) authentication.getPrincipal();
        }
        throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
    }
}
