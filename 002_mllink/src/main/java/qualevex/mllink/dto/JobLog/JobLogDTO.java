package qualevex.mllink.dto.JobLog;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

public class JobLogDTO {
    private String userId;
    private String jobDate;
    private String jobType;
    private String jobMain;
    private String jobSub;
    private int jobLogCount;

    public JobLogDTO(String userId, String jobDate, String jobType, String jobMain, String jobSub, int jobLogCount) {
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setJobDate(String jobDate) {
        this.jobDate = jobDate;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public void setJobMain(String jobMain) {
        this.jobMain = jobMain;
    }

    public void setJobSub(String jobSub) {
        this.jobSub = jobSub;
    }

    public void setJobLogCount(int jobLogCount) {
        this.jobLogCount = jobLogCount;
    }


    public static class Response{
        private int returnCode;
        private String returnMessage;

        public int getReturnCode() {
            return returnCode;
        }

        public String getReturnMessage() {
            return returnMessage;
        }

        public Response(int returnCode, String returnMessage) {
            this.returnCode = returnCode;
            this.returnMessage = returnMessage;
        }
    }

    @Setter
    @Getter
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
    }

    //------------------------------------------------------
    // API V3 source dto
    //------------------------------------------------------

    public static class SourceItem {
        @NotBlank
        private String userId;

        @NotBlank
        private String jobDate;

        @NotBlank
        private String jobType;

        private String jobMain;
        private String jobSub;

        @Min(0)
        private int jobLogCount;

        private Long sourceSeq;

        @NotBlank
        private String sourceUpdatedAt;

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

        public Long getSourceSeq() {
            return sourceSeq;
        }

        public String getSourceUpdatedAt() {
            return sourceUpdatedAt;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setJobDate(String jobDate) {
            this.jobDate = jobDate;
        }

        public void setJobType(String jobType) {
            this.jobType = jobType;
        }

        public void setJobMain(String jobMain) {
            this.jobMain = jobMain;
        }

        public void setJobSub(String jobSub) {
            this.jobSub = jobSub;
        }

        public void setJobLogCount(int jobLogCount) {
            this.jobLogCount = jobLogCount;
        }

        public void setSourceSeq(Long sourceSeq) {
            this.sourceSeq = sourceSeq;
        }

        public void setSourceUpdatedAt(String sourceUpdatedAt) {
            this.sourceUpdatedAt = sourceUpdatedAt;
        }
    }

    // API V3 batch request/response dto
    public static class BatchRequestV3 {
        @NotBlank
        private String clientId;

        @Valid
        @NotEmpty
        private List<SourceItem> items = new ArrayList<>();

        public String getClientId() {
            return clientId;
        }

        public List<SourceItem> getItems() {
            return items;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setItems(List<SourceItem> items) {
            this.items = items;
        }
    }

    public static class BatchResponseV3 {
        private int returnCode;
        private String returnMessage;
        private int acceptedCount;
        private int aggregatedDateCount;

        public int getReturnCode() {
            return returnCode;
        }

        public String getReturnMessage() {
            return returnMessage;
        }

        public int getAcceptedCount() {
            return acceptedCount;
        }

        public int getAggregatedDateCount() {
            return aggregatedDateCount;
        }

        public BatchResponseV3(int returnCode, String returnMessage, int acceptedCount, int aggregatedDateCount) {
            this.returnCode = returnCode;
            this.returnMessage = returnMessage;
            this.acceptedCount = acceptedCount;
            this.aggregatedDateCount = aggregatedDateCount;
        }
    }
}
