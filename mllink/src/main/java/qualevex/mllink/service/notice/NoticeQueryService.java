/*
 * A thin read-only facade that passes each notice query straight to NoticeMapper and returns the
 * result unchanged, adding no transaction or filtering.
 */
package qualevex.mllink.service.notice;

import java.util.List;

import qualevex.mllink.dto.notice.NoticeQueryDTO;
import qualevex.mllink.mapper.NoticeMapper;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class NoticeQueryService {

    private final NoticeMapper noticeMapper;

    public List<NoticeQueryDTO.Response> getActiveNotices() {
        return noticeMapper.getActiveNotices();
    }

    public NoticeQueryDTO.Response getCriticalActiveNotice() {
        return noticeMapper.getCriticalActiveNotice();
    }

    public List<NoticeQueryDTO.Response> getAllNotices() {
        return noticeMapper.getAllNotices();
    }

    /**
     * Whatever the mapper returns for an unknown id is passed back as is.
     */
    public NoticeQueryDTO.Response getNoticeById(Integer id) {
        return noticeMapper.getNoticeById(id);
    }
}
