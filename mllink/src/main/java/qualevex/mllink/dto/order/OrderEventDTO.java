/*
 * Request and response shapes for reporting a batch of order events. A Request carries a client
 * id, a day lag, an optional Loss range and up to 1000 Item rows, and a Response returns counts of
 * how those rows were handled. Validation limits apply only when the Request is checked with Bean
 * Validation.
 */
package qualevex.mllink.dto.order;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

public class OrderEventDTO {

    /**
     * Top-level payload; its constraints are checked only when a validator runs on it, not by the
     * setters.
     */
    public static class Request {
        /**
         * Bean Validation rejects a null, empty or whitespace-only client id here.
         */
        @NotBlank
        private String clientId;
        /**
         * As a primitive, this is 0 unless set and can never be null.
         */
        private long lagDays;
        /**
         * No constraint is declared, so a request may carry no loss range at all.
         */
        private Loss loss;
        @Size(max = 1000)
        private List<Item> items = new ArrayList<>();

        public String getClientId() { return clientId; }
        public long getLagDays() { return lagDays; }
        public Loss getLoss() { return loss; }
        public List<Item> getItems() { return items; }

        public void setClientId(String clientId) { this.clientId = clientId; }
        public void setLagDays(long lagDays) { this.lagDays = lagDays; }
        public void setLoss(Loss loss) { this.loss = loss; }
        /**
         * Stores the caller's list reference directly, so it may replace the default empty list
         * with null.
         */
        public void setItems(List<Item> items) { this.items = items; }
    }

    /**
     * Holds its two bounds as plain strings; nothing here checks their format or order.
     */
    public static class Loss {
        private String from;
        private String to;

        public String getFrom() { return from; }
        public String getTo() { return to; }

        public void setFrom(String from) { this.from = from; }
        public void setTo(String to) { this.to = to; }
    }

    /**
     * Numeric fields are boxed Long, so unlike lagDays each may be null when not supplied.
     */
    public static class Item {
        private Long srcSeq;
        private String jobDate;
        private String jobType;
        private String jobResult;
        private String shopCd;
        private Long shopSeq;
        private String ordId;
        private String shopProdNo;
        private String prodCd;
        private String productName;
        private String optionName;
        private Long saleCnt;
        private Long saleCost;
        private String orderExt;

        public Long getSrcSeq() { return srcSeq; }
        public String getJobDate() { return jobDate; }
        public String getJobType() { return jobType; }
        public String getJobResult() { return jobResult; }
        public String getShopCd() { return shopCd; }
        public Long getShopSeq() { return shopSeq; }
        public String getOrdId() { return ordId; }
        public String getShopProdNo() { return shopProdNo; }
        public String getProdCd() { return prodCd; }
        public String getProductName() { return productName; }
        public String getOptionName() { return optionName; }
        public Long getSaleCnt() { return saleCnt; }
        public Long getSaleCost() { return saleCost; }
        public String getOrderExt() { return orderExt; }

        public void setSrcSeq(Long srcSeq) { this.srcSeq = srcSeq; }
        public void setJobDate(String jobDate) { this.jobDate = jobDate; }
        public void setJobType(String jobType) { this.jobType = jobType; }
        public void setJobResult(String jobResult) { this.jobResult = jobResult; }
        public void setShopCd(String shopCd) { this.shopCd = shopCd; }
        public void setShopSeq(Long shopSeq) { this.shopSeq = shopSeq; }
        public void setOrdId(String ordId) { this.ordId = ordId; }
        public void setShopProdNo(String shopProdNo) { this.shopProdNo = shopProdNo; }
        public void setProdCd(String prodCd) { this.prodCd = prodCd; }
        public void setProductName(String productName) { this.productName = productName; }
        public void setOptionName(String optionName) { this.optionName = optionName; }
        public void setSaleCnt(Long saleCnt) { this.saleCnt = saleCnt; }
        public void setSaleCost(Long saleCost) { this.saleCost = saleCost; }
        public void setOrderExt(String orderExt) { this.orderExt = orderExt; }
    }

    /**
     * Reports per-request counts. Nothing in this class checks that accepted, skipped and rejected
     * add up to received.
     */
    public static class Response {
        private int received;
        private int accepted;
        private int skipped;
        private int rejected;

        /**
         * No setters exist, so these four counts are set only through this constructor.
         */
        public Response(int received, int accepted, int skipped, int rejected) {
            this.received = received;
            this.accepted = accepted;
            this.skipped = skipped;
            this.rejected = rejected;
        }

        public int getReceived() { return received; }
        public int getAccepted() { return accepted; }
        public int getSkipped() { return skipped; }
        public int getRejected() { return rejected; }
    }
}
