/*
 * Read-only REST endpoints under /api/v1/notices that hand each request to NoticeQueryService:
 * active notices, the critical active notice, every notice, and one notice by id. Only the by-id
 * lookup turns a null result into a 404; the other endpoints return whatever the service gives.
 */
package qualevex.mllink.api;

import java.util.List;

import qualevex.mllink.dto.notice.NoticeQueryDTO;
import qualevex.mllink.service.notice.NoticeQueryService;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequiredArgsConstructor
@RequestMapping("/api/v1/notices")
public class NoticeController {

    private final NoticeQueryService noticeQueryService;

    @GetMapping
    public List<NoticeQueryDTO.Response> getActiveNotices() {
        return noticeQueryService.getActiveNotices();
    }

    @GetMapping("/critical")
    public NoticeQueryDTO.Response getCriticalActiveNotice() {
        return noticeQueryService.getCriticalActiveNotice();
    }

    @GetMapping("/all")
    public List<NoticeQueryDTO.Response> getAllNotices() {
        return noticeQueryService.getAllNotices();
    }

    /**
     * The id comes from the path segment and is passed to the service unchanged.
     */
    @GetMapping("/{id}")
    public NoticeQueryDTO.Response getNoticeById(@PathVariable Integer id) {
        NoticeQueryDTO.Response notice = noticeQueryService.getNoticeById(id);
        // A missing notice becomes an HTTP 404 response instead of an empty 200 body.
        if (notice == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND);
        }
        return notice;
    }
}
