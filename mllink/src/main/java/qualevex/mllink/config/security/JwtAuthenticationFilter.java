/*
 * Reads the token header through JwtTokenProvider and, when the provider returns an
 * authentication, stores it in the current thread's security context. It sits ahead of
 * UsernamePasswordAuthenticationFilter in the chain. A request with no token or a bad token still
 * continues down the chain unauthenticated, and rejection is left to the code that later reads the
 * principal.
 */
package qualevex.mllink.config.security;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

/**
 * X-AUTH-TOKEN 헤더의 유효한 토큰이면 사용자(UserInf)를 SecurityContext 에 넣는다.
 */
@RequiredArgsConstructor
public class JwtAuthenticationFilter extends GenericFilterBean {

    private final JwtTokenProvider jwtTokenProvider;

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        Authentication authentication = jwtTokenProvider.getAuthentication(
                jwtTokenProvider.resolveToken((HttpServletRequest) request));
        // A null result leaves the context as it was instead of clearing it; the chain continues
        // in either case.
        if (authentication != null) {
            SecurityContextHolder.getContext().setAuthentication(authentication);
        }
        chain.doFilter(request, response);
    }
}
