/*
 * Holds the request and response shapes for job-log data: a plain JobLogDTO row, a V3 batch
 * request whose SourceItem entries carry Bean Validation constraints, the matching batch and
 * simple responses, and the SettleOnSyncProcParam holder. The constraints take effect only when a
 * caller validates the object, and @Valid on the item list cascades checks from the batch into
 * each item. Dates travel as unparsed strings, except asOfDate, which uses java.sql.Date.
 */
package qualevex.mllink.dto.JobLog;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

/**
 * Mutable row with a full constructor and a no-arg one; after the no-arg constructor the strings
 * stay null and jobLogCount is 0 until set.
 */
public class JobLogDTO {
  private String userId;
  /**
   * Kept as a String, so no date format is checked or enforced here.
   */
  private String jobDate;
  private String jobType;
  private String jobMain;
  private String jobSub;
  private int jobLogCount;
  
  public JobLogDTO(final String userId, final String jobDate, final String jobType, final String jobMain, final String jobSub,
      final int jobLogCount) {
    this.userId = userId;
    this.jobDate = jobDate;
    this.jobType = jobType;
    this.jobMain = jobMain;
    this.jobSub = jobSub;
    this.jobLogCount = jobLogCount;
  }

  public JobLogDTO() {
  }

  public String getUserId() {
    return userId;
  }

  public String getJobDate() {
    return jobDate;
  }

  public String getJobType() {
    return jobType;
  }

  public String getJobMain() {
    return jobMain;
  }

  public String getJobSub() {
    return jobSub;
  }

  public int getJobLogCount() {
    return jobLogCount;
  }
  
  public void setUserId(final String userId) {
    this.userId = userId;
  }

  public void setJobDate(final String jobDate) {
    this.jobDate = jobDate;
  }

  public void setJobType(final String jobType) {
    this.jobType = jobType;
  }

  public void setJobMain(final String jobMain) {
    this.jobMain = jobMain;
  }

  public void setJobSub(final String jobSub) {
    this.jobSub = jobSub;
  }

  public void setJobLogCount(final int jobLogCount) {
    this.jobLogCount = jobLogCount;
  }

  public static class BatchRequestV3 {
    @NotBlank
    private String clientId;
    /**
     * Carries no constraint, so it may be null or blank.
     */
    private String workspaceUuid;

    @Valid
    @NotEmpty
    private List<SourceItem> items = new ArrayList<>();

    public String getClientId() { return clientId; }
    public String getWorkspaceUuid() { return workspaceUuid; }
    public List<SourceItem> getItems() { return items; }

    public void setClientId(final String clientId) { this.clientId = clientId; }
    public void setWorkspaceUuid(final String workspaceUuid) { this.workspaceUuid = workspaceUuid; }
    public void setItems(final List<SourceItem> items) { this.items = items; }
  }

  public static class SourceItem {
    @NotBlank
    private String userId;
    @NotBlank
    private String jobDate;
    @NotBlank
    private String jobType;
    /**
     * jobMain and jobSub carry no constraint and may be null.
     */
    private String jobMain;
    private String jobSub;
    @Min(0)
    private int jobLogCount;

    /**
     * Boxed Long, so it can be absent (null), and nothing constrains it.
     */
    private Long sourceSeq;
    /**
     * Required, but only checked for containing a non-whitespace character; its format is not
     * validated.
     */
    @NotBlank
    private String sourceUpdatedAt;

    public String getUserId() { return userId; }
    public String getJobDate() { return jobDate; }
    public String getJobType() { return jobType; }
    public String getJobMain() { return jobMain; }
    public String getJobSub() { return jobSub; }
    public int getJobLogCount() { return jobLogCount; }
    public Long getSourceSeq() { return sourceSeq; }
    public String getSourceUpdatedAt() { return sourceUpdatedAt; }

    public void setUserId(final String userId) { this.userId = userId; }
    public void setJobDate(final String jobDate) { this.jobDate = jobDate; }
    public void setJobType(final String jobType) { this.jobType = jobType; }
    public void setJobMain(final String jobMain) { this.jobMain = jobMain; }
    public void setJobSub(final String jobSub) { this.jobSub = jobSub; }
    public void setJobLogCount(final int jobLogCount) { this.jobLogCount = jobLogCount; }
    public void setSourceSeq(final Long sourceSeq) { this.sourceSeq = sourceSeq; }
    public void setSourceUpdatedAt(final String sourceUpdatedAt) { this.sourceUpdatedAt = sourceUpdatedAt; }
  }

  /**
   * Immutable: all four values are fixed in the constructor and only getters exist.
   */
  public static class BatchResponseV3 {
    private int returnCode;
    private String returnMessage;
    private int acceptedCount;
    private int aggregatedDateCount;

    public int getReturnCode() { return returnCode; }
    public String getReturnMessage() { return returnMessage; }
    public int getAcceptedCount() { return acceptedCount; }
    public int getAggregatedDateCount() { return aggregatedDateCount; }

    public BatchResponseV3(final int returnCode, final String returnMessage, final int acceptedCount, final int aggregatedDateCount) {
      this.returnCode = returnCode;
      this.returnMessage = returnMessage;
      this.acceptedCount = acceptedCount;
      this.aggregatedDateCount = aggregatedDateCount;
    }
  }

  /**
   * Constructor-only like BatchResponseV3; returnCode and returnMessage cannot change after
   * creation.
   */
  public static class Response {
    private int returnCode;
    private String returnMessage;

    public int getReturnCode() {
      return returnCode;
    }

    public String getReturnMessage() {
      return returnMessage;
    }

    public Response(final int returnCode, final String returnMessage) {
      this.returnCode = returnCode;
      this.returnMessage = returnMessage;
    }
  }
  
  /**
   * Mutable holder whose numeric fields are boxed Integers, so null marks a value never set,
   * distinct from 0; asOfDate is a java.sql.Date while jobDate stays a String.
   */
  public static class SettleOnSyncProcParam {
    private String userId;
    private String jobDate;
    private Date asOfDate;
    private Integer allowNegative;
    private String action;
    private Integer settledDays;
    private Integer settledAmount;
    private Integer diffBillable;
    private String error;
    public SettleOnSyncProcParam() {
    }

    public String getUserId() {
      return userId;
    }

    public String getJobDate() {
      return jobDate;
    }

    public Date getAsOfDate() {
      return asOfDate;
    }

    public Integer getAllowNegative() {
      return allowNegative;
    }

    public String getAction() {
      return action;
    }

    public Integer getSettledDays() {
      return settledDays;
    }

    public Integer getSettledAmount() {
      return settledAmount;
    }

    public Integer getDiffBillable() {
      return diffBillable;
    }

    public String getError() {
      return error;
    }

    public void setUserId(final String userId) {
      this.userId = userId;
    }

    public void setJobDate(final String jobDate) {
      this.jobDate = jobDate;
    }

    public void setAsOfDate(final Date asOfDate) {
      this.asOfDate = asOfDate;
    }

    public void setAllowNegative(final Integer allowNegative) {
      this.allowNegative = allowNegative;
    }

    public void setAction(final String action) {
      this.action = action;
    }

    public void setSettledDays(final Integer settledDays) {
      this.settledDays = settledDays;
    }

    public void setSettledAmount(final Integer settledAmount) {
      this.settledAmount = settledAmount;
    }

    public void setDiffBillable(final Integer diffBillable) {
      this.diffBillable = diffBillable;
    }

    public void setError(final String error) {
      this.error = error;
    }
  }
}
