package qualevex.mllink.dto.recommend;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accessors keep snake_case names, so Jackson derives snake_case JSON keys such as score_date from
 * them. Renaming a getter or setter renames the key on the wire.
 */
public class RecommendDTO {

    public static class ListResponse {
        /**
         * The header strings start empty rather than null. A response with nothing set still
         * writes every key, with "" as its value.
         */
        private String score_date = "";
        private String score_version = "";
        private String disclaimer = "";
        private String message = "";
        private List<Item> items = new ArrayList<>();

        public String getScore_date() { return score_date; }
        public String getScore_version() { return score_version; }
        public String getDisclaimer() { return disclaimer; }
        public String getMessage() { return message; }
        public List<Item> getItems() { return items; }

        public void setScore_date(String scoreDate) { this.score_date = scoreDate; }
        public void setScore_version(String scoreVersion) { this.score_version = scoreVersion; }
        public void setDisclaimer(String disclaimer) { this.disclaimer = disclaimer; }
        public void setMessage(String message) { this.message = message; }
        public void setItems(List<Item> items) { this.items = items; }
    }

    /**
     * Null fields are left out of the JSON. run_id, total_score and confidence are primitives, so
     * they are always written, as 0 when unset. The three maps start empty and are written as {}
     * unless set to null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Item {
        private long run_id;
        private String engine;
        private String dome_code;
        private String icode;
        private String shopid;
        private String shop_name;

        /**
         * Boxed, so the key is left out when no group is set.
         */
        private Long group_id;

        private double total_score;
        private double confidence;

        private String eligibility;

        /**
         * LinkedHashMap keeps insertion order, so these keys come out in the order they were put
         * in.
         */
        private Map<String, Object> signals = new LinkedHashMap<>();
        private Map<String, Object> reason = new LinkedHashMap<>();
        private Map<String, Object> extra = new LinkedHashMap<>();

        public long getRun_id() { return run_id; }
        public String getEngine() { return engine; }
        public String getDome_code() { return dome_code; }
        public String getIcode() { return icode; }
        public String getShopid() { return shopid; }
        public String getShop_name() { return shop_name; }
        public Long getGroup_id() { return group_id; }
        public double getTotal_score() { return total_score; }
        public double getConfidence() { return confidence; }
        public String getEligibility() { return eligibility; }
        public Map<String, Object> getSignals() { return signals; }
        public Map<String, Object> getReason() { return reason; }
        public Map<String, Object> getExtra() { return extra; }

        public void setRun_id(long runId) { this.run_id = runId; }
        public void setEngine(String engine) { this.engine = engine; }
        public void setDome_code(String domeCode) { this.dome_code = domeCode; }
        public void setIcode(String icode) { this.icode = icode; }
        public void setShopid(String shopid) { this.shopid = shopid; }
        public void setShop_name(String shopName) { this.shop_name = shopName; }
        public void setGroup_id(Long groupId) { this.group_id = groupId; }
        public void setTotal_score(double totalScore) { this.total_score = totalScore; }
        public void setConfidence(double confidence) { this.confidence = confidence; }
        public void setEligibility(String eligibility) { this.eligibility = eligibility; }
        public void setSignals(Map<String, Object> signals) { this.signals = signals; }
        public void setReason(Map<String, Object> reason) { this.reason = reason; }
        public void setExtra(Map<String, Object> extra) { this.extra = extra; }
    }

    /**
     * items has no default and is null when the request leaves it out. run_id reads as 0 when
     * absent.
     */
    public static class FeedbackRequest {
        private long run_id;
        private List<FeedbackItem> items;

        public long getRun_id() { return run_id; }
        public List<FeedbackItem> getItems() { return items; }

        public void setRun_id(long run_id) { this.run_id = run_id; }
        public void setItems(List<FeedbackItem> items) { this.items = items; }
    }

    public static class FeedbackItem {
        private String engine;
        private String dome_code;
        private String icode;
        private String shopid;
        private String action;

        public String getEngine() { return engine; }
        public String getDome_code() { return dome_code; }
        public String getIcode() { return icode; }
        public String getShopid() { return shopid; }
        public String getAction() { return action; }

        public void setEngine(String engine) { this.engine = engine; }
        public void setDome_code(String domeCode) { this.dome_code = domeCode; }
        public void setIcode(String icode) { this.icode = icode; }
        public void setShopid(String shopid) { this.shopid = shopid; }
        public void setAction(String action) { this.action = action; }
    }

    public static class FeedbackResponse {
        private int accepted;
        private int skipped;

        public int getAccepted() { return accepted; }
        public int getSkipped() { return skipped; }

        public void setAccepted(int accepted) { this.accepted = accepted; }
        public void setSkipped(int skipped) { this.skipped = skipped; }
    }

    public static class PendingResponse {
        private List<PendingItem> items = new ArrayList<>();

        public List<PendingItem> getItems() { return items; }

        public void setItems(List<PendingItem> items) { this.items = items; }
    }

    /**
     * This class has no NON_NULL rule, so unset strings are written as null. The exceptions are
     * the two alt codes, which default to "".
     */
    public static class PendingItem {
        private long feedback_id;
        private String engine;
        private String action;
        private String dome_code;
        private String icode;
        private String shopid;
        private String action_at;
        private String alt_dome_code = "";
        private String alt_icode = "";
        /**
         * Jackson takes the property name from isHas_success, giving the key has_success. isOpen
         * likewise gives the key open.
         */
        private boolean has_success;
        private boolean open;
        /**
         * Starts empty, so a pending item with no watch rows writes [] rather than null.
         */
        private List<WatchItem> watch = new ArrayList<>();

        public long getFeedback_id() { return feedback_id; }
        public String getEngine() { return engine; }
        public String getAction() { return action; }
        public String getDome_code() { return dome_code; }
        public String getIcode() { return icode; }
        public String getShopid() { return shopid; }
        public String getAction_at() { return action_at; }
        public String getAlt_dome_code() { return alt_dome_code; }
        public String getAlt_icode() { return alt_icode; }
        public boolean isHas_success() { return has_success; }
        public boolean isOpen() { return open; }
        public List<WatchItem> getWatch() { return watch; }

        public void setFeedback_id(long feedback_id) { this.feedback_id = feedback_id; }
        public void setEngine(String engine) { this.engine = engine; }
        public void setAction(String action) { this.action = action; }
        public void setDome_code(String dome_code) { this.dome_code = dome_code; }
        public void setIcode(String icode) { this.icode = icode; }
        public void setShopid(String shopid) { this.shopid = shopid; }
        public void setAction_at(String action_at) { this.action_at = action_at; }
        public void setAlt_dome_code(String alt_dome_code) { this.alt_dome_code = alt_dome_code; }
        public void setAlt_icode(String alt_icode) { this.alt_icode = alt_icode; }
        public void setHas_success(boolean has_success) { this.has_success = has_success; }
        public void setOpen(boolean open) { this.open = open; }
        public void setWatch(List<WatchItem> watch) { this.watch = watch; }
    }

    public static class WatchItem {
        private String shopcd;
        private Integer shopseq;
        private String shopprodno;
        private String success_at;

        public String getShopcd() { return shopcd; }
        public Integer getShopseq() { return shopseq; }
        public String getShopprodno() { return shopprodno; }
        public String getSuccess_at() { return success_at; }

        public void setShopcd(String shopcd) { this.shopcd = shopcd; }
        public void setShopseq(Integer shopseq) { this.shopseq = shopseq; }
        public void setShopprodno(String shopprodno) { this.shopprodno = shopprodno; }
        public void setSuccess_at(String success_at) { this.success_at = success_at; }
    }

    /**
     * items has no default and is null when the request leaves it out.
     */
    public static class ResultRequest {
        private List<ResultItem> items;

        public List<ResultItem> getItems() { return items; }

        public void setItems(List<ResultItem> items) { this.items = items; }
    }

    /**
     * Every field is boxed and nulls are dropped, so only the fields that were set appear in the
     * JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class ResultItem {
        private Long feedback_id;
        private String result;

        private String shopcd;
        private Integer shopseq;
        private String shopprodno;

        private String alt_dome_code;
        private String alt_icode;

        private String reason_type;
        private String message;
        private Integer attempt_cnt;
        private String last_fail_at;

        private String result_at;

        public Long getFeedback_id() { return feedback_id; }
        public String getResult() { return result; }
        public String getShopcd() { return shopcd; }
        public Integer getShopseq() { return shopseq; }
        public String getShopprodno() { return shopprodno; }
        public String getAlt_dome_code() { return alt_dome_code; }
        public String getAlt_icode() { return alt_icode; }
        public String getReason_type() { return reason_type; }
        public String getMessage() { return message; }
        public Integer getAttempt_cnt() { return attempt_cnt; }
        public String getLast_fail_at() { return last_fail_at; }
        public String getResult_at() { return result_at; }

        public void setFeedback_id(Long feedback_id) { this.feedback_id = feedback_id; }
        public void setResult(String result) { this.result = result; }
        public void setShopcd(String shopcd) { this.shopcd = shopcd; }
        public void setShopseq(Integer shopseq) { this.shopseq = shopseq; }
        public void setShopprodno(String shopprodno) { this.shopprodno = shopprodno; }
        public void setAlt_dome_code(String alt_dome_code) { this.alt_dome_code = alt_dome_code; }
        public void setAlt_icode(String alt_icode) { this.alt_icode = alt_icode; }
        public void setReason_type(String reason_type) { this.reason_type = reason_type; }
        public void setMessage(String message) { this.message = message; }
        public void setAttempt_cnt(Integer attempt_cnt) { this.attempt_cnt = attempt_cnt; }
        public void setLast_fail_at(String last_fail_at) { this.last_fail_at = last_fail_at; }
        public void setResult_at(String result_at) { this.result_at = result_at; }
    }
}
