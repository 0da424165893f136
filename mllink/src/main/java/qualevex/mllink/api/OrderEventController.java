/*
 * Accepts a JSON order event from the authenticated caller and returns the order event service's
 * response as the reply body. The body is bound and validated, then saved together with the user
 * taken from the current security context.
 */
package qualevex.mllink.api;

import javax.validation.Valid;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.dto.order.OrderEventDTO;
import qualevex.mllink.service.order.OrderEventService;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/v1/")
@RequiredArgsConstructor
public class OrderEventController {
    private final OrderEventService orderEventService;

    @PostMapping("orderEvents")
    public OrderEventDTO.Response orderEvents(@RequestBody @Valid OrderEventDTO.Request request) {
        // Validation of the @Valid body happens while arguments are resolved, so an invalid body
        // is rejected before the user lookup in this method runs.
        return orderEventService.save(getAuthenticatedUser(), request);
    }

    private UserInf getAuthenticatedUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Only a UserInf principal is accepted; a null authentication or any other principal type,
        // such as the plain string principal of an anonymous token, ends in a 401 response.
        if (authentication != null && authentication.getPrincipal() instanceof UserInf) {
            return (UserInf) authentication.getPrincipal();
        }
        throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
    }
}
