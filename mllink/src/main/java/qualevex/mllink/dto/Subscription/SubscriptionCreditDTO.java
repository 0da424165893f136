/*
 * Defines the request, response and parameter beans for deducting a user's daily usage from a
 * credit balance, in a single-count v1 form and a per-jobtype v2 form. Jackson binds JSON to
 * `Request` or `V1Request`, and bean validation checks counts and required lists. The values are
 * copied by hand into `ProcParam`, `V2ProcParam` or `V1ProcParam`. Their result fields are then
 * copied back into `Response` or `V2Response`. The types differ across that boundary, such as a
 * list against a String, a Boolean against an Integer and a String date against `java.sql.Date`,
 * so the copying code must convert them.
 */
package qualevex.mllink.dto.Subscription;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

public class SubscriptionCreditDTO {
    public static class V1Request { // v1 단일 카운트 요청
        @NotNull
        @Min(0)
        private Integer todayUsage;
        public Integer getTodayUsage(){ return todayUsage; }
        public void setTodayUsage(Integer todayUsage){ this.todayUsage = todayUsage; }
    }

    /**
     * `jobtype` has no constraint and binds under the JSON key "jobtype" from its getter name.
     * `count` is a primitive, so an omitted count arrives as 0, not null.
     */
    public static class TodayJobItem { // v2 jobType별 list
        private String jobtype;
        @Min(0)
        private int count;
        public String getJobtype(){ return jobtype; }
        public int getCount(){ return count; }
        public void setJobtype(String jobtype){ this.jobtype = jobtype; }
        public void setCount(int count){ this.count = count; }
    }

    public static class Request  {
        @Valid
        @NotNull
        @JsonProperty("today_jobs")
        private List<TodayJobItem> todayJobs;
        
        /**
         * A plain String with no format check; it stays null when the key is absent.
         */
        @JsonProperty("request_date")
        private String requestDate;
        
        /**
         * Three states: true, false, or null when omitted. `ProcParam.allowNegative` is an
         * Integer, so the mapper decides what null becomes.
         */
        @JsonProperty("allow_negative_balance") // true면 음수 잔액 허용
        private Boolean allowNegativeBalance; // null 가능
        public Request() { this.todayJobs = new ArrayList<>(); }
        
        public List<TodayJobItem> getTodayJobs(){ return todayJobs; }
        public String getRequestDate(){ return requestDate; }
        public Boolean getAllowNegativeBalance(){ return allowNegativeBalance; }
        
        @JsonProperty("today_jobs")
        public void setTodayJobs(List<TodayJobItem> todayJobs){ this.todayJobs = todayJobs; }
        
        @JsonProperty("request_date")
        public void setRequestDate(String requestDate){ this.requestDate = requestDate; }
        
        @JsonProperty("allow_negative_balance")
        public void setAllowNegativeBalance(Boolean allowNegativeBalance){ this.allowNegativeBalance = allowNegativeBalance; }
    }    
    
    public static class Response  { // 단일 응답
        private boolean success;
        private String result;
        
        /**
         * A primitive, so it serializes as 0 rather than being omitted when never set.
         */
        @JsonProperty("today_usage")
        private int todayUsage;
        // total units actually deducted today
        @JsonProperty("today_billable")
        private int todayBillable;
        /**
         * The Java name and the JSON key differ: clients read this value as "remaining_count".
         */
        @JsonProperty("remaining_count")
        private int remainingBalance;
        
        private String error;
        // Breakdown by source
        @JsonProperty("cons_event")
        private int consEvent; // deducted from event
        @JsonProperty("cons_subscription")
        private int consSubscription; // deducted from subscription/normal
        @JsonProperty("cons_addon")
        private int consAddon; // deducted from addon
        @JsonProperty("cons_free")
        private int consFree; // deducted from free quota
        
        public boolean isSuccess(){ return success; } 
        public String getResult(){ return result; } 
        public int getTodayUsage(){ return todayUsage; } 
        public int getTodayBillable(){ return todayBillable; } 
        public int getRemainingBalance(){ return remainingBalance; } 
        public String getError(){ return error; } 
        public int getConsEvent(){ return consEvent; } 
        public int getConsSubscription(){ return consSubscription; } 
        public int getConsAddon(){ return consAddon; } 
        public int getConsFree(){ return consFree; } 
        
        public void setSuccess(boolean success){ this.success = success; } 
        public void setResult(String result){ this.result = result; } 
        
        @JsonProperty("today_usage")        
        public void setTodayUsage(int todayUsage){ this.todayUsage = todayUsage; } 
        
        @JsonProperty("today_billable")        
        public void setTodayBillable(int todayBillable){ this.todayBillable = todayBillable; } 
                
        @JsonProperty("remaining_count")
        public void setRemainingBalance(int remainingBalance){ this.remainingBalance = remainingBalance; } 
        public void setError(String error){ this.error = error; } 
        
        @JsonProperty("cons_event")
        public void setConsEvent(int consEvent){ this.consEvent = consEvent; } 
        
        @JsonProperty("cons_subscription")
        public void setConsSubscription(int consSubscription){ this.consSubscription = consSubscription; } 
        
        @JsonProperty("cons_addon")
        public void setConsAddon(int consAddon){ this.consAddon = consAddon; } 
        
        @JsonProperty("cons_free")
        public void setConsFree(int consFree){ this.consFree = consFree; } 
    }

    /**
     * Inherits every `Response` field, so its JSON holds all base keys plus these three. The
     * period values are Strings here but `java.sql.Date` in `V2ProcParam`.
     */
    public static class V2Response extends Response { // 확장 응답 (plan_code / period_start / period_end)
        @JsonProperty("plan_code")
        private String planCode;
        
        @JsonProperty("period_start")
        private String periodStart;
        
        @JsonProperty("period_end")
        private String periodEnd;
        
        public String getPlanCode(){ return planCode; } 
        public String getPeriodStart(){ return periodStart; } 
        public String getPeriodEnd(){ return periodEnd; } 
        
        @JsonProperty("plan_code")
        public void setPlanCode(String planCode){ this.planCode = planCode; } 
        
        @JsonProperty("period_start") 
        public void setPeriodStart(String periodStart){ this.periodStart = periodStart; } 
        
        @JsonProperty("period_end") 
        public void setPeriodEnd(String periodEnd){ this.periodEnd = periodEnd; } 
    }

    /**
     * The first four fields mirror the request side. `todayJobs` is a String, so the item list
     * must be flattened into text before it is set.
     */
    public static class ProcParam { // 공통 SP 파라미터 매핑
        private String userId;
        private String todayJobs;
        /**
         * `java.sql.Date` carries only a date, matching the per-day usage.
         */
        private Date todayDate;
        private Integer allowNegative;
        
        /**
         * These result fields are boxed and stay null until set. Unboxing one into `Response`'s
         * primitive int setters throws `NullPointerException`, so copy code must handle null.
         */
        private Boolean success;
        private Integer remainingBalance;
        private String error;
        private Integer consEvent;
        private Integer consSubscription;
        private Integer consAddon;
        private Integer consFree;
        /**
         * Only the v2 path has `todayBillable`; `V1ProcParam` has no such field.
         */
        private Integer todayBillable;
        
        public String getUserId(){ return userId; } 
        public String getTodayJobs(){ return todayJobs; } 
        public Date getTodayDate(){ return todayDate; } 
        public Integer getAllowNegative(){ return allowNegative; } 
        public Boolean getSuccess(){ return success; } 
        public Integer getRemainingBalance(){ return remainingBalance; } 
        public String getError(){ return error; } 
        public Integer getConsEvent(){ return consEvent; } 
        public Integer getConsSubscription(){ return consSubscription; } 
        public Integer getConsAddon(){ return consAddon; } 
        public Integer getConsFree(){ return consFree; } 
        public Integer getTodayBillable(){ return todayBillable; } 
        
        public void setUserId(String v){ this.userId=v; } 
        public void setTodayJobs(String v){ this.todayJobs=v; } 
        public void setTodayDate(Date v){ this.todayDate=v; } 
        public void setAllowNegative(Integer v){ this.allowNegative=v; } 
        public void setSuccess(Boolean v){ this.success=v; } 
        public void setRemainingBalance(Integer v){ this.remainingBalance=v; } 
        public void setError(String v){ this.error=v; } 
        public void setConsEvent(Integer v){ this.consEvent=v; } 
        public void setConsSubscription(Integer v){ this.consSubscription=v; } 
        public void setConsAddon(Integer v){ this.consAddon=v; } 
        public void setConsFree(Integer v){ this.consFree=v; } 
        public void setTodayBillable(Integer v){ this.todayBillable=v; } 
    }    
    /**
     * Adds plan and period values to the shared fields. As Dates, they must be formatted into the
     * Strings `V2Response` exposes.
     */
    public static class V2ProcParam extends ProcParam { // v2 SP 전용 파라미터
        private String planCode;
        private Date periodStart;
        private Date periodEnd;
        
        public String getPlanCode(){ return planCode; } 
        public Date getPeriodStart(){ return periodStart; } 
        public Date getPeriodEnd(){ return periodEnd; } 
        
        public void setPlanCode(String v){ this.planCode=v; } 
        public void setPeriodStart(Date v){ this.periodStart=v; } 
        public void setPeriodEnd(Date v){ this.periodEnd=v; } 
    }

    /**
     * A separate class, not a `ProcParam` subtype. It takes one `todayUsage` integer instead of a
     * jobs string and has no `todayBillable`, so v1 responses leave `today_billable` at 0 unless
     * set elsewhere.
     */
    public static class V1ProcParam { // v1 단일 카운트 SP 파라미터
        private String userId;
        /**
         * Receives `V1Request.todayUsage`, which validation guarantees is non-null and at least 0
         * when the request was validated.
         */
        private Integer todayUsage;
        private Date todayDate;
        private Integer allowNegative;
        private Boolean success;
        private Integer remainingBalance;
        private String error;
        private Integer consEvent;
        private Integer consSubscription;
        private Integer consAddon;
        private Integer consFree;
        
        public String getUserId(){ return userId; } 
        public Integer getTodayUsage(){ return todayUsage; } 
        public Date getTodayDate(){ return todayDate; } 
        public Integer getAllowNegative(){ return allowNegative; } 
        public Boolean getSuccess(){ return success; } 
        public Integer getRemainingBalance(){ return remainingBalance; } 
        public String getError(){ return error; } 
        public Integer getConsEvent(){ return consEvent; } 
        public Integer getConsSubscription(){ return consSubscription; } 
        public Integer getConsAddon(){ return consAddon; } 
        public Integer getConsFree(){ return consFree; } 
        
        public void setUserId(String v){ this.userId=v; } 
        public void setTodayUsage(Integer v){ this.todayUsage=v; } 
        public void setTodayDate(Date v){ this.todayDate=v; } 
        public void setAllowNegative(Integer v){ this.allowNegative=v; } 
        public void setSuccess(Boolean v){ this.success=v; } 
        public void setRemainingBalance(Integer v){ this.remainingBalance=v; } 
        public void setError(String v){ this.error=v; } 
        public void setConsEvent(Integer v){ this.consEvent=v; } 
        public void setConsSubscription(Integer v){ this.consSubscription=v; } 
        public void setConsAddon(Integer v){ this.consAddon=v; } 
        public void setConsFree(Integer v){ this.consFree=v; } 
    }
}
