/*
 * Mutable data holder for a billing override: job type, date range, bill type, reason and use
 * flag.
 */
package qualevex.mllink.dto.Credit;

import lombok.Data;

@Data
public class BillOverrideDTO {
    private String jobType;
    private String startDt;
    private String endDt;
    private String billType;
    private String reason;
    private String useYn;
}
