/*
 * Reads the token from the request itself through JwtTokenProvider rather than from the security
 * context. It then looks up the user's current subscription lot and returns it as a string map.
 */
package qualevex.mllink.service.subscription;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import qualevex.mllink.config.security.JwtTokenProvider;
import qualevex.mllink.domain.UserInf;
import qualevex.mllink.mapper.UserMapper;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

/**
 * 요청 토큰의 사용자와 그 사용자의 현재 구독(유형, 기간)을 돌려준다. 유효한 토큰이 없으면 401.
 */
@Component
@RequiredArgsConstructor
public class SubscriptionCheckSupport {

    private final JwtTokenProvider jwtTokenProvider;
    private final UserMapper userMapper;

    public ResponseEntity<Map<String, String>> checkSubscription(HttpServletRequest request) {
        Authentication authentication = jwtTokenProvider.getAuthentication(jwtTokenProvider.resolveToken(request));
        if (authentication == null) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        UserInf user = (UserInf) authentication.getPrincipal();

        // The four keys are always present, in this order, so the body has the same shape even
        // when no lot is active.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("userId", user.getId().getUserId());
        body.put("subscriptionType", null);
        body.put("periodStart", null);
        body.put("periodEnd", null);
        Map<String, String> lot = userMapper.findCurrentSubscriptionByUserId(user.getId().getUserId());
        if (lot != null) {
            // The query aliases subscriptionType, periodStart and periodEnd match the placeholder
            // keys, so putAll replaces the nulls. The periods arrive as text in yyyy-MM-dd
            // HH:mm:ss form.
            body.putAll(lot);
        }
        return ResponseEntity.ok(body);
    }
}
