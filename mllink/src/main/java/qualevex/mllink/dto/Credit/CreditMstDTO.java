/*
 * Mutable data holder for one credit job type: names, description, two prices, display order and
 * bill type.
 */
package qualevex.mllink.dto.Credit;

import lombok.Data;

@Data
public class CreditMstDTO {
    private String jobType;
    private String jobName;
    private String jobDesc;
    private double price;
    private double price2;
    private int displaySeq;
    private String billType;
}
