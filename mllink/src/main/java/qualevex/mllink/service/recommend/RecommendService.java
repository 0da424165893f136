/*
 * Reads and writes recommendation data in a separate PostgreSQL database through one injected
 * JdbcTemplate, and serves four operations: a ranked list per engine, per-item feedback, executed
 * recommendations awaiting verification, and run-result reports. Reads use queryForList and map
 * each row into DTOs through lenient converters, which turn null or malformed values into empty
 * strings, zeros or empty JSON nodes. Writes run in a ConnectionCallback that turns off
 * autocommit, opens a read-write transaction, commits or rolls back, and restores the earlier
 * autocommit flag. Engine codes are normalized by toDbEngine before any query and mapped back to
 * single letters by toUiEngine. A missing user gives 401, bad input gives 400 and data access
 * failures give 503.
 */
package qualevex.mllink.service.recommend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import qualevex.mllink.domain.UserInf;
import qualevex.mllink.dto.recommend.RecommendDTO.FeedbackItem;
import qualevex.mllink.dto.recommend.RecommendDTO.FeedbackRequest;
import qualevex.mllink.dto.recommend.RecommendDTO.FeedbackResponse;
import qualevex.mllink.dto.recommend.RecommendDTO.Item;
import qualevex.mllink.dto.recommend.RecommendDTO.ListResponse;
import qualevex.mllink.dto.recommend.RecommendDTO.PendingItem;
import qualevex.mllink.dto.recommend.RecommendDTO.PendingResponse;
import qualevex.mllink.dto.recommend.RecommendDTO.ResultItem;
import qualevex.mllink.dto.recommend.RecommendDTO.ResultRequest;
import qualevex.mllink.dto.recommend.RecommendDTO.WatchItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.server.ResponseStatusException;

/**
 * 추천 서비스.
 *
 * <p>추천 목록·피드백·검증 대기·실행 결과를 별도 PostgreSQL 추천 데이터베이스의
 * {@code recommend} 스키마에서 읽고 쓴다.</p>
 */
@Service
public class RecommendService {

    private static final Logger log = LoggerFactory.getLogger(RecommendService.class);

    /**
     * Attached to every list response, whether or not it has items.
     */
    public static final String DISCLAIMER
            = "취소·반품을 뺀 실판매 기준입니다. 통계정보의 「수익」과 숫자가 다를 수 있습니다. 예상 마진은 아직 쓰지 않습니다.";

    /**
     * Set as the message only when no item survived mapping, so a list whose rows were all skipped
     * also shows it.
     */
    public static final String EMPTY_MESSAGE
            = "오늘 추천이 아직 없습니다. 내일 다시 확인해 주세요.";

    /**
     * Concatenated into the SQL as a LIMIT literal rather than bound as a parameter; rows beyond
     * it are silently dropped.
     */
    private static final int MAX_ITEMS = 3000;
    /**
     * Shared by saveFeedback and saveResults; requests larger than this are rejected whole with
     * 400, not truncated, and both error messages spell out the same number.
     */
    private static final int MAX_FEEDBACK_ITEMS = 3000;

    /**
     * Feedback actions accepted by saveFeedback, matched after trimming and upper-casing, so "
     * shown" also passes.
     */
    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList(
            "SHOWN", "COLLECTED", "REGISTERED", "SWAPPED", "DISMISSED", "UNAVAILABLE"));

    /**
     * Shop id to display name, filled once in the static block and only read afterwards; the
     * pseudo id ALL has its own entry.
     */
    private static final Map<String, String> SHOP_NAMES = new HashMap<>();

    static {
        SHOP_NAMES.put("shop00031", "11번가");
        SHOP_NAMES.put("shop0007", "지에스샵");
        SHOP_NAMES.put("shop0055", "네이버스마트스토어");
        SHOP_NAMES.put("shop00671", "옥션");
        SHOP_NAMES.put("shop00681", "지마켓");
        SHOP_NAMES.put("shop0075", "쿠팡");
        SHOP_NAMES.put("shop0129", "씨제이온스타일");
        SHOP_NAMES.put("shop0018", "테무");
        SHOP_NAMES.put("shop0273", "카카오스토어");
        SHOP_NAMES.put("shop0372", "롯데온");
        SHOP_NAMES.put("shop9982", "토스쇼핑");
        SHOP_NAMES.put("shop9984", "올웨이즈");
        SHOP_NAMES.put("ALL", "전체");
    }

    /**
     * Bound by qualifier to the recommendation database; every query and write in this class goes
     * through it.
     */
    private final JdbcTemplate jdbc;
    /**
     * Parses the signals, reason and watch JSON columns and serializes result items.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    public RecommendService(@Qualifier("recommendPgJdbcTemplate") JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    // =========================================================================
    //  추천 목록
    // =========================================================================

    /**
     * 엔진(A/B/C)별 추천 목록. 엔진은 필수다. {@code shopid} 가 차 있으면 그 쇼핑몰 것만,
     * {@code domeCode} 가 차 있으면 그 돔 것만 걸러서 준다. C_WINNER 는 {@code shopid} 를 무시한다.
     */
    public ListResponse list(UserInf user, String engine, String shopid, String domeCode) {
        // Resolved before anything else, so an anonymous caller gets 401 without any query
        // running.
        String userid = requireUserId(user);
        // Accepts a letter or a full database name in any case; anything unknown becomes null and
        // is answered with 400.
        String dbEngine = toDbEngine(engine);
        if (dbEngine == null) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                    "engine 은 A / B / C 만 허용합니다.");
        }

        // The winner engine ignores shopid entirely; its filter is forced empty.
        boolean ignoreShop = "C_WINNER".equals(dbEngine);
        // An empty filter disables its condition because the SQL tests "? = '' OR ...". Example:
        // shopid " s1 " filters on "s1", while null matches every shop.
        String shopFilter = ignoreShop ? "" : trimToEmpty(shopid);
        String domeFilter = trimToEmpty(domeCode);

        ListResponse resp = new ListResponse();
        resp.setDisclaimer(DISCLAIMER);
        List<Item> items = new ArrayList<>();

        try {
            // Each filter value is bound twice because its placeholder appears twice, so the six
            // arguments must stay in this order. Only rows with a show_rank are returned, sorted
            // by that rank.
            List<Map<String, Object>> rows = jdbc.queryForList(
                    "SELECT s.run_id, s.engine, s.dome_code, s.icode, s.shopid, s.group_id,"
                            + "       s.total_score, s.confidence, s.eligibility, s.signals_json::text AS signals_json,"
                            + "       s.reason_json::text AS reason_json, s.score_date, s.score_version"
                            + "  FROM recommend.v_score_latest s"
                            + " WHERE s.userid = ?"
                            + "   AND s.engine = ?"
                            + "   AND s.show_rank IS NOT NULL"
                            + "   AND (? = '' OR s.shopid = ?)"
                            + "   AND (? = '' OR s.dome_code = ?)"
                            + " ORDER BY s.show_rank"
                            + " LIMIT " + MAX_ITEMS,
                    userid, dbEngine, shopFilter, shopFilter, domeFilter, domeFilter);
            // A row that fails to map is logged and skipped, so one bad row does not empty the
            // whole list.
            for (Map<String, Object> row : rows) {
                try {
                    Item item = toItem(row, dbEngine);
                    if (item != null) {
                        items.add(item);
                    }
                } catch (RuntimeException e) {
                    log.warn("recommend skip row userid={} engine={} icode={} : {}",
                            userid, dbEngine, row.get("icode"), e.toString());
                }
            }
            // The date and version come from the first, top-ranked row, even if that row itself
            // was skipped during mapping.
            if (!rows.isEmpty()) {
                resp.setScore_date(dateText(rows.get(0).get("score_date")));
                resp.setScore_version(asText(rows.get(0).get("score_version")));
            }
        } catch (DataAccessException e) {
            // Driver and SQL failures are answered with 503, and the cause is logged here rather
            // than returned.
            log.error("recommend list pg error userid={} engine={}", userid, dbEngine, e);
            throw new ResponseStatusException(HttpStatus.SERVICE_UNAVAILABLE,
                    "추천 서버에 연결하지 못했습니다. 통계정보와 관계없는 화면입니다.");
        } catch (RuntimeException e) {
            // Any other runtime failure around the query also becomes the same 503, so the caller
            // cannot tell the two apart.
            log.error("recommend list error userid={} engine={}", userid, dbEngine, e);
            throw new ResponseStatusException(HttpStatus.SERVICE_UNAVAILABLE,
                    "추천 서버에 연결하지 못했습니다. 통계정보와 관계없는 화면입니다.");
        }

        resp.setItems(items);
        if (items.isEmpty()) {
            resp.setMessage(EMPTY_MESSAGE);
        }
        return resp;
    }

    /** v_score_latest row → 화면용. */
    private Item toItem(Map<String, Object> row, String dbEngine) {
        // readJson yields an empty object for null or invalid JSON, so the lookups below return
        // defaults instead of throwing.
        JsonNode sig = readJson(row.get("signals_json"));
        JsonNode why = readJson(row.get("reason_json"));

        Item item = new Item();
        // A missing or unparseable run_id becomes 0.
        item.setRun_id(asLong(row.get("run_id")));
        item.setEngine(toUiEngine(dbEngine));
        item.setDome_code(asText(row.get("dome_code")));
        item.setIcode(asText(row.get("icode")));
        item.setShopid(asText(row.get("shopid")));
        // Derived from the already cleaned shopid; unmapped ids are shown as they are.
        item.setShop_name(shopName(item.getShopid()));

        // group_id is set only when positive; zero, negative or unparseable values leave it unset.
        Long groupId = asLongObj(row.get("group_id"));
        if (groupId != null && groupId > 0L) {
            item.setGroup_id(groupId);
        }

        item.setTotal_score(asDouble(row.get("total_score")));
        item.setConfidence(asDouble(row.get("confidence")));
        item.setEligibility(asText(row.get("eligibility")));
        // asText never returns null, so a blank eligibility is safely replaced by "OK".
        if (item.getEligibility().isEmpty()) {
            item.setEligibility("OK");
        }

        // The cell key and the sold_here and self_qty28 values come from the signals JSON, while
        // demand and trend come from the reason JSON.
        String cell       = text(sig, "cell_key");
        String demandNm   = text(why, "demand");
        String trendNm    = text(why, "trend");
        boolean soldHere  = bool(sig, "sold_here");
        long self28       = asLongNode(sig, "self_qty28");

        // LinkedHashMap keeps the insertion order, so the serialized keys keep this order.
        Map<String, Object> signals = new LinkedHashMap<>();
        signals.put("cell", cell);
        signals.put("demand", demandNm);
        signals.put("trend", trendNm);
        signals.put("sold_here", soldHere);
        signals.put("self_qty28", self28);
        item.setSignals(signals);

        Map<String, Object> reason = new LinkedHashMap<>();
        // Both the title and the text are chosen by engine, with fallbacks for missing JSON
        // fields.
        reason.put("title", buildTitle(dbEngine, cell, why));
        reason.put("text", buildText(dbEngine, demandNm, trendNm, soldHere, why, sig));
        item.setReason(reason);

        item.setExtra(buildExtra(dbEngine, sig, why));
        return item;
    }

    /** 엔진별 extra(화면 카드가 소비하는 표시 필드 집합) 조립. 없는 값은 빈 문자열로 넣는다. */
    private Map<String, Object> buildExtra(String dbEngine, JsonNode sig, JsonNode why) {
        // Each engine has a fixed key set, and missing values come out as empty strings;
        // A_EXISTING returns an empty map.
        Map<String, Object> extra = new LinkedHashMap<>();

        if ("B_NEW".equals(dbEngine)) {
            // For B_NEW only source comes from the signals JSON; the registration date, price and
            // name come from the reason JSON.
            extra.put("source", text(sig, "source"));
            extra.put("reg_date", text(why, "catalog_reg"));
            extra.put("price", text(why, "dome_price"));
            extra.put("iname", text(why, "iname"));
            return extra;
        }

        if ("C_WINNER".equals(dbEngine)) {
            // For C_WINNER the prices, saving rate, similarity and spec match come from signals,
            // and the images and alternative ids and names come from reason. spec_match is the
            // only boolean value.
            extra.put("price", text(sig, "my_price"));
            extra.put("my_img", text(why, "my_img"));
            extra.put("alt_img", text(why, "alt_img"));
            extra.put("alt_dome", text(why, "alt_dome_code"));
            extra.put("alt_icode", text(why, "alt_icode"));
            extra.put("alt_iname", text(why, "alt_iname"));
            extra.put("alt_price", text(sig, "alt_price"));
            extra.put("saving_amt", savingAmt(sig));
            extra.put("saving_rate", text(sig, "saving_rate"));
            extra.put("sim", text(sig, "sim"));
            extra.put("spec_match", bool(sig, "spec_match"));
            extra.put("iname", text(why, "my_iname"));
            return extra;
        }

        // A_EXISTING: 추가 필드는 없다.
        return extra;
    }

    /** 화면 카드 제목 한 줄. */
    private static String buildTitle(String dbEngine, String cell, JsonNode why) {
        if ("B_NEW".equals(dbEngine)) {
            // Falls back to the "why" text when iname is empty; if both are missing the title is
            // empty.
            String iname = text(why, "iname");
            return iname.isEmpty() ? text(why, "why") : iname;
        }
        if ("C_WINNER".equals(dbEngine)) {
            // For C_WINNER the title is fixed and does not depend on the data.
            return "같은 상품을 더 싼 공급처로";
        }
        // A_EXISTING: cell_key 를 그대로 쓴다.
        return cell.isEmpty() ? "이 몰에 추가 등록" : cell;
    }

    /** 화면 설명 한 줄 — 비어 있지 않은 조각만 이어 붙인다. */
    private static String buildText(String dbEngine, String demandNm, String trendNm,
            boolean soldHere, JsonNode why, JsonNode sig) {
        if ("B_NEW".equals(dbEngine)) {
            // Example: why "x", demand "HIGH", empty trend gives "x · 수요 HIGH", because the empty
            // trend label is dropped.
            String whyText = text(why, "why");
            return join(" · ", whyText, label("수요", demandNm), label("추세", trendNm));
        }
        if ("C_WINNER".equals(dbEngine)) {
            // The alternative name is shown as "→ name" and the saving rate is labelled; any empty
            // piece disappears together with its separator.
            return join(" · ", text(why, "my_iname"), label("→", text(why, "alt_iname")), label("절감률", text(sig, "saving_rate")));
        }
        // A_EXISTING: 수요 · 추세 · 이 몰에서의 판매 여부.
        return join(" · ", label("수요", demandNm), label("추세", trendNm),
                soldHere ? "이미 이 몰에서 판매" : "이 몰에 아직 판매 없음");
    }

    /**
     * Returns the price difference rounded to a whole number, or an empty string when it cannot be
     * shown.
     */
    private static String savingAmt(JsonNode sig) {
        double my = asDoubleNode(sig, "my_price");
        double alt = asDoubleNode(sig, "alt_price");
        // Empty when either price is missing or not positive, or when the alternative is not
        // cheaper, including equal prices. Example: my 12000, alt 9500.4 gives 2499.6, which
        // rounds to "2500".
        if (my <= 0 || alt <= 0 || my <= alt) {
            return "";
        }
        return String.valueOf(Math.round(my - alt));
    }

    /**
     * Always returns an object node: null, a parse error, JSON null, or an array or scalar at the
     * top level all become an empty object.
     */
    private JsonNode readJson(Object raw) {
        if (raw == null) {
            return mapper.createObjectNode();
        }
        try {
            // The column was cast to text in SQL, so its string form is the JSON document.
            JsonNode node = mapper.readTree(String.valueOf(raw));
            return node == null || node.isNull() || !node.isObject() ? mapper.createObjectNode() : node;
        } catch (Exception e) {
            return mapper.createObjectNode();
        }
    }

    // =========================================================================
    //  피드백 저장
    // =========================================================================

    /**
     * 항목 단위 검증 후 한 트랜잭션으로 일괄 저장한다.
     *
     * <p>ON CONFLICT DO NOTHING 으로 같은 요청을 재전송해도 중복되지 않는다. 거절되거나 저장되지
     * 않은 건수는 skipped 로 돌려준다.</p>
     */
    public FeedbackResponse saveFeedback(UserInf user, FeedbackRequest req) {
        // Resolved first, so an anonymous caller gets 401 before the request is inspected.
        String userid = requireUserId(user);

        // A null request or a run_id of zero or less gives 400 before the items are looked at.
        if (req == null || req.getRun_id() <= 0L) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "run_id 가 필요합니다.");
        }

        List<FeedbackItem> src = req.getItems();
        FeedbackResponse resp = new FeedbackResponse();
        // No items means zero accepted and zero skipped, and the database is not touched.
        if (src == null || src.isEmpty()) {
            return resp;
        }
        // Over the cap, the whole request is rejected and nothing is saved.
        if (src.size() > MAX_FEEDBACK_ITEMS) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                    "피드백은 한 번에 3000건까지 보낼 수 있습니다.");
        }

        List<Object[]> batch = new ArrayList<>();
        // A null item, an unknown engine or action, or a blank dome_code, icode or shopid is
        // counted as skipped and never reaches the database.
        for (FeedbackItem item : src) {
            if (item == null) {
                resp.setSkipped(resp.getSkipped() + 1);
                continue;
            }
            String dbEngine = toDbEngine(item.getEngine());
            String action = trimToEmpty(item.getAction()).toUpperCase();
            String domeCode = trimToEmpty(item.getDome_code());
            String icode = trimToEmpty(item.getIcode());
            String shopid = trimToEmpty(item.getShopid());

            if (dbEngine == null || !ACTIONS.contains(action)
                    || domeCode.isEmpty() || icode.isEmpty() || shopid.isEmpty()) {
                resp.setSkipped(resp.getSkipped() + 1);
                continue;
            }
            // Fixed layout: 0 run_id, 1 userid, 2 engine, 3 dome_code, 4 icode, 5 shopid, 6
            // action. The binding loop below depends on this order.
            batch.add(new Object[]{
                    req.getRun_id(), userid, dbEngine, domeCode, icode, shopid, action});
        }
        // When every item was invalid, no connection is taken.
        if (batch.isEmpty()) {
            return resp;
        }

        try {
            // Works on a single connection so that the whole batch commits or rolls back together.
            int inserted = jdbc.execute((ConnectionCallback<Integer>) con -> {
                // The original flag is kept so the finally block can restore it before the
                // connection goes back to the template.
                boolean autoCommit = con.getAutoCommit();
                con.setAutoCommit(false);
                // Because of INSERT ... SELECT from v_score_latest, a row is written only if that
                // exact run, user, engine, item and shop exists in the latest scores. Otherwise,
                // or on a conflict, zero rows are inserted for it and it counts as skipped.
                try (Statement st = con.createStatement();
                     PreparedStatement ps = con.prepareStatement(
                             "INSERT INTO recommend.rc_feedback"
                                     + " (run_id, userid, engine, dome_code, icode, shopid, action)"
                                     + " SELECT v.run_id, v.userid, v.engine, v.dome_code, v.icode, v.shopid, ?"
                                     + "   FROM recommend.v_score_latest v"
                                     + "  WHERE v.run_id = ? AND v.userid = ? AND v.engine = ?"
                                     + "    AND v.dome_code = ? AND v.icode = ? AND v.shopid = ?"
                                     + " ON CONFLICT DO NOTHING")) {
                    // 첫 문장으로 트랜잭션을 쓰기 가능으로 연다.
                    st.execute("SET TRANSACTION READ WRITE");
                    // Parameter 1 is the action and parameter 2 is run_id; the loop fills 3 to 7
                    // from indexes 1 to 5. For example, i=1 binds userid to 3 and i=5 binds shopid
                    // to 7.
                    for (Object[] row : batch) {
                        ps.setString(1, (String) row[6]);
                        ps.setLong(2, (Long) row[0]);
                        for (int i = 1; i <= 5; i++) {
                            ps.setString(i + 2, (String) row[i]);
                        }
                        ps.addBatch();
                    }
                    // Only positive counts are summed, so negative entries such as
                    // Statement.SUCCESS_NO_INFO count as skipped.
                    int[] counts = ps.executeBatch();
                    int n = 0;
                    for (int c : counts) {
                        if (c > 0) {
                            n += c; // executeBatch 행별 결과값 합산
                        }
                    }
                    // The commit comes only after the whole batch has run.
                    con.commit();
                    return n;
                } catch (SQLException sqlEx) {
                    // Any SQL error rolls back the entire batch, so none of it is kept. The
                    // exception is rethrown and JdbcTemplate translates it into a
                    // DataAccessException.
                    con.rollback();
                    throw sqlEx;
                } finally {
                    con.setAutoCommit(autoCommit);
                }
            });
            // Example: 10 items, 2 invalid, 8 batched and 5 inserted give accepted 5 and skipped 2
            // + 3 = 5.
            resp.setAccepted(inserted);
            resp.setSkipped(resp.getSkipped() + (batch.size() - inserted));
        } catch (DataAccessException e) {
            log.error("recommend feedback pg error userid={} run_id={}", userid, req.getRun_id(), e);
            throw new ResponseStatusException(HttpStatus.SERVICE_UNAVAILABLE,
                    "추천 피드백을 저장하지 못했습니다.");
        }
        return resp;
    }

    // =========================================================================
    //  검증 대기(pending)
    // =========================================================================

    /**
     * 집행된 추천의 검증 대기 목록. 판단은 DB 함수 {@code rc_pending_exec} 가 하고, 여기선 결과를
     * 그대로 화면용으로 옮긴다. days 는 1~60 으로 자른다.
     */
    public PendingResponse pending(UserInf user, int days) {
        // Resolved before the clamp, so an anonymous caller gets 401 whatever days is.
        String userid = requireUserId(user);
        // Clamps days into 1..60, so 0 or a negative value becomes 1 and 90 becomes 60.
        int lookback = Math.max(1, Math.min(days, 60));

        PendingResponse resp = new PendingResponse();
        try {
            // The database function decides which rows are pending; watch is cast to text so it
            // can be parsed here as JSON.
            List<Map<String, Object>> rows = jdbc.queryForList(
                    "SELECT feedback_id, engine, action, dome_code, icode, shopid, action_at,"
                            + "       alt_dome_code, alt_icode, has_success, open_req, watch::text AS watch"
                            + "  FROM recommend.rc_pending_exec(?, ?)",
                    userid, lookback);
            for (Map<String, Object> row : rows) {
                PendingItem item = new PendingItem();
                // A missing feedback_id becomes 0.
                item.setFeedback_id(asLong(row.get("feedback_id")));
                item.setEngine(toUiEngine(asText(row.get("engine"))));
                item.setAction(asText(row.get("action")));
                item.setDome_code(asText(row.get("dome_code")));
                item.setIcode(asText(row.get("icode")));
                item.setShopid(asText(row.get("shopid")));
                item.setAction_at(asText(row.get("action_at")));
                item.setAlt_dome_code(asText(row.get("alt_dome_code")));
                item.setAlt_icode(asText(row.get("alt_icode")));
                // Boolean.TRUE.equals turns null or a non-Boolean value into false.
                item.setHas_success(Boolean.TRUE.equals(row.get("has_success")));
                item.setOpen(Boolean.TRUE.equals(row.get("open_req")));

                // A null or malformed watch value gives an empty array, so the item simply has no
                // watch entries.
                JsonNode watch = readJsonArray(row.get("watch"));
                for (JsonNode w : watch) {
                    WatchItem wi = new WatchItem();
                    wi.setShopcd(text(w, "shopcd"));
                    // shopseq stays null when it is absent or JSON null; otherwise asInt converts
                    // it, and non-numeric text becomes 0.
                    wi.setShopseq(w.hasNonNull("shopseq") ? w.get("shopseq").asInt() : null);
                    wi.setShopprodno(text(w, "shopprodno"));
                    wi.setSuccess_at(text(w, "success_at"));
                    item.getWatch().add(wi);
                }
                resp.getItems().add(item);
            }
        } catch (DataAccessException e) {
            // Only DataAccessException is translated to 503 here; other runtime errors propagate
            // unchanged.
            log.error("recommend pending pg error userid={}", userid, e);
            throw new ResponseStatusException(HttpStatus.SERVICE_UNAVAILABLE,
                    "추천 서버에 연결하지 못했습니다.");
        }
        return resp;
    }

    /**
     * Anything that is not a JSON array, including a parse failure, becomes an empty array.
     */
    private JsonNode readJsonArray(Object raw) {
        if (raw == null) {
            return mapper.createArrayNode();
        }
        try {
            JsonNode node = mapper.readTree(String.valueOf(raw));
            return node == null || !node.isArray() ? mapper.createArrayNode() : node;
        } catch (Exception e) {
            return mapper.createArrayNode();
        }
    }

    // =========================================================================
    //  run 집행 결과 보고
    // =========================================================================

    /**
     * 집행 결과를 JSON 으로 묶어 {@code recommend.rc_report_result} 에 한 트랜잭션으로 넘긴다.
     * 함수가 돌려준 건수를 accepted 로, 나머지를 skipped 로 돌려준다.
     */
    public FeedbackResponse saveResults(UserInf user, ResultRequest req) {
        // Resolved first, so an anonymous caller gets 401 before the items are inspected.
        String userid = requireUserId(user);
        FeedbackResponse resp = new FeedbackResponse();

        // Unlike saveFeedback, there is no run_id check, and a null request is treated as an empty
        // item list.
        List<ResultItem> src = req == null ? null : req.getItems();
        if (src == null || src.isEmpty()) {
            return resp;
        }
        // Over the cap, the whole request is rejected before any serialization.
        if (src.size() > MAX_FEEDBACK_ITEMS) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                    "결과는 한 번에 3000건까지 보낼 수 있습니다.");
        }

        String rowsJson;
        try {
            // The whole item list is sent as one JSON string; a serialization failure is reported
            // as 400.
            rowsJson = mapper.writeValueAsString(src);
        } catch (Exception e) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "결과 형식이 올바르지 않습니다.");
        }

        try {
            // 쓰기 함수라서 autocommit 을 끄고 쓰기 가능 트랜잭션으로 호출한다.
            int written = jdbc.execute((ConnectionCallback<Integer>) con -> {
                boolean autoCommit = con.getAutoCommit();
                con.setAutoCommit(false);
                try (Statement st = con.createStatement();
                     PreparedStatement ps = con.prepareStatement("SELECT recommend.rc_report_result(?, ?::jsonb)")) {
                    st.execute("SET TRANSACTION READ WRITE");
                    ps.setString(1, userid);
                    ps.setString(2, rowsJson);
                    int n = 0;
                    try (ResultSet rs = ps.executeQuery()) {
                        // A function that returns no row counts as 0 written.
                        if (rs.next()) {
                            n = rs.getInt(1);
                        }
                    }
                    con.commit();
                    return n;
                } catch (SQLException sqlEx) {
                    con.rollback();
                    throw sqlEx;
                } finally {
                    con.setAutoCommit(autoCommit);
                }
            });
            resp.setAccepted(written);
            // Clamped at zero, so a count larger than the input cannot make skipped negative.
            // Example: 20 sent and 17 written give skipped 3.
            resp.setSkipped(Math.max(0, src.size() - written));
        } catch (DataAccessException e) {
            log.error("recommend result pg error userid={} n={}", userid, src.size(), e);
            throw new ResponseStatusException(HttpStatus.SERVICE_UNAVAILABLE,
                    "추천 실행 결과를 저장하지 못했습니다.");
        }
        return resp;
    }

    // =========================================================================
    //  내부 유틸
    // =========================================================================

    private static String requireUserId(UserInf user) {
        // Any missing link (user, id or blank userId) gives 401 with no message; the returned id
        // is trimmed.
        if (user == null || user.getId() == null || !StringUtils.hasText(user.getId().getUserId())) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
        }
        return user.getId().getUserId().trim();
    }

    /** 화면에서 넘어온 엔진 식별자를 DB 값(A_EXISTING/B_NEW/C_WINNER)으로 맞춘다. 모르면 null. */
    private static String toDbEngine(String engine) {
        // Blank or null input gives null, and callers treat that as invalid.
        if (!StringUtils.hasText(engine)) {
            return null;
        }
        // Upper-cased, so "a" and "a_existing" both map to A_EXISTING, and C_OPTIMIZE is accepted
        // as an alias of C_WINNER.
        String v = engine.trim().toUpperCase();
        if ("A".equals(v) || "A_EXISTING".equals(v)) {
            return "A_EXISTING";
        }
        if ("B".equals(v) || "B_NEW".equals(v)) {
            return "B_NEW";
        }
        if ("C".equals(v) || "C_WINNER".equals(v) || "C_OPTIMIZE".equals(v)) {
            return "C_WINNER";
        }
        return null;
    }

    /** DB 엔진 식별자를 화면 표기(A/B/C)로. */
    private static String toUiEngine(String dbEngine) {
        // Decided by the first letter only; null or anything not starting with B or C becomes "A".
        if (dbEngine != null && dbEngine.startsWith("B")) {
            return "B";
        }
        if (dbEngine != null && dbEngine.startsWith("C")) {
            return "C";
        }
        return "A";
    }

    /** shopid → 이름. 맵에 없으면 shopid 그대로. */
    private static String shopName(String shopid) {
        // HashMap tolerates a null key, so a null shopid just misses the map and yields an empty
        // string.
        String mapped = SHOP_NAMES.get(shopid);
        return mapped != null ? mapped : (shopid == null ? "" : shopid);
    }

    private static String trimToEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Null becomes empty; otherwise the text is trimmed and then passed through clean.
     */
    private static String asText(Object v) {
        return clean(v == null ? "" : String.valueOf(v).trim());
    }

    /**
     * 탭·줄바꿈을 뺀 제어문자와 짝이 맞지 않는 서로게이트 문자를 걸러낸다.
     */
    private static String clean(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Removes only characters below 0x20, keeping newline, carriage return and tab.
            if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') {
                continue;
            }
            // A valid surrogate pair is copied and the index moves past its low half. A lone high
            // or low surrogate, such as a high surrogate at the end, is dropped.
            if (Character.isSurrogate(c)) {
                if (i + 1 < s.length() && Character.isSurrogatePair(c, s.charAt(i + 1))) {
                    sb.append(c).append(s.charAt(++i));
                }
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * A java.sql.Date becomes yyyy-MM-dd via LocalDate; any other value goes through asText.
     */
    private static String dateText(Object v) {
        if (v instanceof java.sql.Date) {
            return ((java.sql.Date) v).toLocalDate().toString();
        }
        return asText(v);
    }

    /**
     * Missing or unparseable values become 0.
     */
    private static long asLong(Object v) {
        Long n = asLongObj(v);
        return n == null ? 0L : n;
    }

    /**
     * Numbers are truncated (3.9 becomes 3). Strings must be whole integers, so "3.0" gives null.
     */
    private static Long asLongObj(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Null, non-numeric text or an unparseable value becomes 0.0.
     */
    private static double asDouble(Object v) {
        if (v == null) {
            return 0.0;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * A missing key or JSON null gives an empty string; other values are converted to text and
     * then cleaned.
     */
    private static String text(JsonNode node, String key) {
        if (node == null || !node.has(key) || node.get(key).isNull()) {
            return "";
        }
        return clean(node.get(key).asText(""));
    }

    /**
     * A missing key or JSON null gives false; otherwise Jackson's asBoolean conversion is used,
     * with false as its default.
     */
    private static boolean bool(JsonNode node, String key) {
        if (node == null || !node.has(key) || node.get(key).isNull()) {
            return false;
        }
        return node.get(key).asBoolean(false);
    }

    /**
     * A missing key or JSON null gives 0; non-numeric values fall back to 0.
     */
    private static long asLongNode(JsonNode node, String key) {
        if (node == null || !node.has(key) || node.get(key).isNull()) {
            return 0L;
        }
        return node.get(key).asLong(0L);
    }

    /**
     * A missing key or JSON null gives 0.0; savingAmt treats 0.0 as not available.
     */
    private static double asDoubleNode(JsonNode node, String key) {
        if (node == null || !node.has(key) || node.get(key).isNull()) {
            return 0.0;
        }
        return node.get(key).asDouble(0.0);
    }

    /**
     * A blank value yields an empty string, so join drops both the label and its separator.
     */
    private static String label(String name, String value) {
        return StringUtils.hasText(value) ? name + " " + value : "";
    }

    /**
     * Skips blank parts and puts the separator only between kept parts. Example: join(" · ", "",
     * "a", " ", "b") gives "a · b".
     */
    private static String join(String sep, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (!StringUtils.hasText(parts[i])) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
