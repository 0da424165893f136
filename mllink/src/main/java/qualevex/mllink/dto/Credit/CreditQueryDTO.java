/*
 * Holds two response shapes for credits that go to clients: a user's balance split into separate
 * credit buckets, and one entry of the credit transaction history. Lombok generates accessors and
 * both constructors for each nested class.
 */
package qualevex.mllink.dto.Credit;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

public class CreditQueryDTO {

    /**
     * 클라이언트에게 현재 보유 량을 나타내주기 위한 DTO
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class BalanceResponse {
        /**
         * The all-args constructor takes its parameters in this declaration order, so reordering
         * or inserting fields changes the meaning of existing positional calls.
         */
        private Integer id;
        private String userId;
        private Integer totalCredit;
        private Integer freeCredit;
        private Integer eventCredit;
        private Integer dailyRenewalCredit;
        private Integer subscriptionCredit;
        private Integer addOnCredit;
        private Timestamp lastDailyRenewal;
        private Timestamp updatedAt;
        private Integer lastConsumedTxnId;
        private Timestamp lastConsumedDate;
    }

    /**
     * 클라이언트에게 거래내역(Transaction)을 보여주기 위한 DTO
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class TransactionResponse {
        /**
         * The same declaration-order rule applies here, and the wrapper types let any field be
         * null.
         */
        private Integer id;
        private String userId;
        private String creditType;
        private Integer amount;           // 변동량 (+, -)
        private Integer balanceAfter;     // 변동 후 잔액
        private String description;
        private String referenceId;
        private String referenceType;
        private String metaData;
        private Timestamp createdAt;
        private Timestamp eventExpiryDate;
    }
}
