/*
 * Serves read-only queries over credit bill overrides at /api/v1/credit-bill-overrides, delegating
 * every lookup to CreditBillOverrideQueryService. Dates and job types are forwarded as raw
 * strings, so any parsing or checking of them happens in the service. Only the single-record
 * endpoint adds handling of its own, mapping an absent record to 404.
 */
package qualevex.mllink.api;

import java.util.List;

import qualevex.mllink.dto.Credit.CreditBillOverrideQueryDTO;
import qualevex.mllink.service.credit.CreditBillOverrideQueryService;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/v1/credit-bill-overrides")
@RequiredArgsConstructor
public class CreditBillOverrideController {

    private final CreditBillOverrideQueryService creditBillOverrideQueryService;

    @GetMapping
    public List<CreditBillOverrideQueryDTO.Response> getActiveOverrides() {
        return creditBillOverrideQueryService.getActiveOverrides();
    }

    /**
     * Makes the same service call as /job-type/{jobType}, but takes the job type from a query
     * parameter instead of the path. An omitted asOf reaches the service as null.
     */
    @GetMapping("/lookup")
    public List<CreditBillOverrideQueryDTO.Response> lookupByJobType(
            @RequestParam String jobType,
            @RequestParam(required = false) String asOf
    ) {
        return creditBillOverrideQueryService.getActiveOverridesByJobType(jobType, asOf);
    }

    /**
     * Unlike the job-type endpoints, asOf is required here, so Spring rejects a request without it
     * before the service is called.
     */
    @GetMapping("/by-date")
    public List<CreditBillOverrideQueryDTO.Response> getActiveOverridesByAsOf(@RequestParam String asOf) {
        return creditBillOverrideQueryService.getActiveOverridesByAsOf(asOf);
    }

    @GetMapping("/by-range")
    public List<CreditBillOverrideQueryDTO.Response> getActiveOverridesByDateRange(
            @RequestParam String fromDate,
            @RequestParam String toDate
    ) {
        return creditBillOverrideQueryService.getActiveOverridesByDateRange(fromDate, toDate);
    }

    @GetMapping("/job-type/{jobType}")
    public List<CreditBillOverrideQueryDTO.Response> getActiveOverridesByJobType(
            @PathVariable String jobType,
            @RequestParam(required = false) String asOf
    ) {
        return creditBillOverrideQueryService.getActiveOverridesByJobType(jobType, asOf);
    }

    @GetMapping("/all")
    public List<CreditBillOverrideQueryDTO.Response> getAllOverrides() {
        return creditBillOverrideQueryService.getAllOverrides();
    }

    /**
     * The digit-only pattern keeps literal paths such as /all and /lookup from being captured as
     * an id, and non-numeric ids simply do not match this route.
     */
    @GetMapping("/{id:\\d+}")
    public CreditBillOverrideQueryDTO.Response getOverrideById(@PathVariable Long id) {
        CreditBillOverrideQueryDTO.Response override = creditBillOverrideQueryService.getOverrideById(id);
        // The service reports a missing override as null, and this turns it into 404 instead of an
        // empty 200 response.
        if (override == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND);
        }
        return override;
    }
}
