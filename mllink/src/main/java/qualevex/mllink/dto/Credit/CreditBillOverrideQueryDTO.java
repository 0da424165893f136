/*
 * Carries one billing override row returned by a query, adding a generated id, shop code, plan id,
 * registration date and registering user.
 */
package qualevex.mllink.dto.Credit;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

public class CreditBillOverrideQueryDTO {

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Response {
        private Long id;
        private String jobType;
        private String startDt;
        private String endDt;
        private String billType;
        private String shopcd;
        private Integer planId;
        private String reason;
        private String useYn;
        private String regDt;
        private String regId;
    }
}
