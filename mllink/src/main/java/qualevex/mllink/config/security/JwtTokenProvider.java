/*
 * Signs and verifies HMAC JWTs with a key built from the jwt.secret property. createToken writes
 * the user's compno and userId, joined by a comma, into the subject, adds a role claim, and sets
 * the expiry validityMs after issue. getAuthentication reverses this: it parses the token, hands
 * the subject string to the user detail service, and wraps the loaded user. The filter and
 * SubscriptionCheckSupport call resolveToken and then getAuthentication on each request.
 */
package qualevex.mllink.config.security;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.domain.composit_pk.UserId;
import qualevex.mllink.domain.enumtype.UserRole;

import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;

/**
 * JWT 발급/검증. subject 는 사용자 pk 문자열 "compno,userId".
 */
@Component
public class JwtTokenProvider {

    /**
     * The token is read as the whole header value; no prefix is stripped.
     */
    public static final String HEADER = "X-AUTH-TOKEN";

    private final Key key;
    private final long validityMs;
    private final CustomUserDetailService userDetailService;

    public JwtTokenProvider(@Value("${jwt.secret}") String secret,
                            @Value("${jwt.token-validity-ms}") long validityMs,
                            CustomUserDetailService userDetailService) {
        // Keys.hmacShaKeyFor rejects keys shorter than 256 bits, so a secret whose UTF-8 bytes are
        // too short makes startup fail.
        this.key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
        this.validityMs = validityMs;
        this.userDetailService = userDetailService;
    }

    public String createToken(UserId userId, UserRole role) {
        // Example: compno 12 and userId u01 give subject "12,u01", and a validityMs of 3600000
        // sets the expiry one hour after now.
        Date now = new Date();
        return Jwts.builder()
                .setSubject(userId.getCompno() + "," + userId.getUserId())
                .claim("role", role.name())
                .setIssuedAt(now)
                .setExpiration(new Date(now.getTime() + validityMs))
                .signWith(key)
                .compact();
    }

    public String resolveToken(HttpServletRequest request) {
        return request.getHeader(HEADER);
    }

    /** 서명·만료가 맞는 토큰의 사용자 인증. 토큰이 없거나 틀렸거나 사용자가 없으면 null. */
    public Authentication getAuthentication(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        try {
            // parseClaimsJws throws JwtException for a bad signature or an expired token, and
            // IllegalArgumentException can come from unusable input. Failures of the user lookup
            // that are AuthenticationExceptions are caught as well. All of these turn into a null
            // result.
            String userPk = Jwts.parserBuilder().setSigningKey(key).build().parseClaimsJws(token).getBody().getSubject();
            UserInf user = userDetailService.loadUserByUsername(userPk);
            // The principal is the UserInf itself, which is why callers cast getPrincipal() to
            // UserInf; the credentials are left blank.
            return new UsernamePasswordAuthenticationToken(user, "", user.getAuthorities());
        } catch (JwtException | IllegalArgumentException | AuthenticationException e) {
            return null;
        }
    }
}
