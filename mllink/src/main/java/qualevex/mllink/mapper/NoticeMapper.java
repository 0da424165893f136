/*
 * Reads rows from mlinkdw.notice into NoticeQueryDTO.Response. A notice is active when is_active =
 * 1 and NOW() falls within start_at and end_at, where a null bound leaves that side open.
 */
package qualevex.mllink.mapper;

import java.util.List;

import qualevex.mllink.dto.notice.NoticeQueryDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface NoticeMapper {

    /**
     * The CASE maps level 'critical' to 0 and every other level to 1, so critical notices lead and
     * each group runs newest id first.
     */
    @Select("SELECT " +
            "id AS id, " +
            "message AS message, " +
            "level AS level, " +
            "link AS link, " +
            "start_at AS startAt, " +
            "end_at AS endAt, " +
            "created_at AS createdAt, " +
            "is_active AS isActive " +
            "FROM mlinkdw.notice " +
            "WHERE is_active = 1 " +
            "  AND (start_at IS NULL OR start_at <= NOW()) " +
            "  AND (end_at IS NULL OR end_at >= NOW()) " +
            "ORDER BY CASE WHEN level = 'critical' THEN 0 ELSE 1 END, id DESC")
    List<NoticeQueryDTO.Response> getActiveNotices();

    /**
     * Narrows the active set to critical notices and keeps only the highest id, or returns null
     * when none is active.
     */
    @Select("SELECT " +
            "id AS id, " +
            "message AS message, " +
            "level AS level, " +
            "link AS link, " +
            "start_at AS startAt, " +
            "end_at AS endAt, " +
            "created_at AS createdAt, " +
            "is_active AS isActive " +
            "FROM mlinkdw.notice " +
            "WHERE is_active = 1 " +
            "  AND level = 'critical' " +
            "  AND (start_at IS NULL OR start_at <= NOW()) " +
            "  AND (end_at IS NULL OR end_at >= NOW()) " +
            "ORDER BY id DESC " +
            "LIMIT 1")
    NoticeQueryDTO.Response getCriticalActiveNotice();

    /**
     * Returns every notice regardless of is_active or time window, in the same critical-first
     * order.
     */
    @Select("SELECT " +
            "id AS id, " +
            "message AS message, " +
            "level AS level, " +
            "link AS link, " +
            "start_at AS startAt, " +
            "end_at AS endAt, " +
            "created_at AS createdAt, " +
            "is_active AS isActive " +
            "FROM mlinkdw.notice " +
            "ORDER BY CASE WHEN level = 'critical' THEN 0 ELSE 1 END, id DESC")
    List<NoticeQueryDTO.Response> getAllNotices();

    /**
     * Fetches by id without any activity filter, and returns null when absent.
     */
    @Select("SELECT " +
            "id AS id, " +
            "message AS message, " +
            "level AS level, " +
            "link AS link, " +
            "start_at AS startAt, " +
            "end_at AS endAt, " +
            "created_at AS createdAt, " +
            "is_active AS isActive " +
            "FROM mlinkdw.notice " +
            "WHERE id = #{id}")
    NoticeQueryDTO.Response getNoticeById(@Param("id") Integer id);
}
