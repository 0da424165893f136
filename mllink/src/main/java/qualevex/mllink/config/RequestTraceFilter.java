/*
 * Servlet filter at highest precedence that logs a warning for requests to the gateway routes
 * actuator path and then passes every request down the chain. It catches a
 * RequestRejectedException thrown further down, logs it and answers with status 400 instead.
 * Because it extends OncePerRequestFilter, this logic runs once per request.
 */
package qualevex.mllink.config;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.lang.NonNull;
import org.springframework.security.web.firewall.RequestRejectedException;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 요청 및 추적하기위한 필터
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class RequestTraceFilter extends OncePerRequestFilter {
    private static final Logger log = LoggerFactory.getLogger(RequestTraceFilter.class);

    @Override
    protected void doFilterInternal(@NonNull HttpServletRequest request,
                                    @NonNull HttpServletResponse response,
                                    @NonNull FilterChain filterChain)
        throws ServletException, IOException {
        String uri = request.getRequestURI();
        // The match is exact, so a variant such as /actuator/gateway/routes/ is not logged;
        // getRequestURI excludes the query string, so query parameters don't affect the match.
        if ("/actuator/gateway/routes".equals(uri)) {
            log.warn("Actuator probe: method={}, uri={}, ip={}, ua={}",
                request.getMethod(), uri, request.getRemoteAddr(), request.getHeader("User-Agent"));
        }

        try {
            filterChain.doFilter(request, response);
        } catch (RequestRejectedException ex) {
            // StrictHttpFirewall 차단 로깅
            log.warn("Rejected request: method={}, uri={}, ip={}, reason={}",
                request.getMethod(), uri, request.getRemoteAddr(), ex.getMessage());
            // Only the status is set: no body is written and the exception is not rethrown, so the
            // client gets an empty 400.
            response.setStatus(HttpStatus.BAD_REQUEST.value()); // 400
        }
    }
}
