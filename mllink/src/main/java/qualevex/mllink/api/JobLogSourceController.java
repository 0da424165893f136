/*
 * Exposes one POST endpoint that takes a validated JSON batch of job log source rows. It hands the
 * batch unchanged to the upload service and returns that service's batch response as the body.
 */
package qualevex.mllink.api;

import javax.validation.Valid;

import qualevex.mllink.dto.JobLog.JobLogDTO;
import qualevex.mllink.service.joblog.JobLogSourceService;

import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 작업 로그 원본 업로드 API V3
 */
@RestController
@RequiredArgsConstructor
@RequestMapping("/api/v3/joblog")
public class JobLogSourceController {

    private final JobLogSourceService jobLogSourceService;

    /**
     * Bean Validation runs on the request body before the service call, so a failing constraint
     * rejects the request before any row is written.
     */
    @PostMapping("/source")
    public JobLogDTO.BatchResponseV3 uploadSource(@RequestBody @Valid JobLogDTO.BatchRequestV3 request) {
        return jobLogSourceService.upload(request);
    }
}
