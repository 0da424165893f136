/*
 * Defines payloads keyed by shopcd and mapid: a size-capped BatchRequest of Items checked by Bean
 * Validation, a BatchResponse carrying an accepted count, and a ListResponse of Rows for reading
 * entries back. The outer class has no state and only groups these nested classes. Constraints
 * apply only when a caller validates the request, and Row carries none.
 */
package qualevex.mllink.dto.category;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

public class ShopCategoryExcludeDTO {

  public static class BatchRequest {
    @Valid
    @NotEmpty
    @Size(max = 500)
    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
      return items;
    }

    public void setItems(final List<Item> items) {
      this.items = items;
    }
  }

  public static class Item {
    @NotBlank
    @Size(max = 20)
    private String shopcd;

    @NotBlank
    @Size(max = 20)
    private String mapid;

    @Size(max = 50)
    private String categoryid;

    @Size(max = 300)
    private String reason;

    @Size(max = 200)
    private String goodsNm;

    @Size(max = 20)
    private String status;

    public String getShopcd() {
      return shopcd;
    }

    public String getMapid() {
      return mapid;
    }

    public String getCategoryid() {
      return categoryid;
    }

    public String getReason() {
      return reason;
    }

    public String getGoodsNm() {
      return goodsNm;
    }

    public String getStatus() {
      return status;
    }

    public void setShopcd(final String shopcd) {
      this.shopcd = shopcd;
    }

    public void setMapid(final String mapid) {
      this.mapid = mapid;
    }

    public void setCategoryid(final String categoryid) {
      this.categoryid = categoryid;
    }

    public void setReason(final String reason) {
      this.reason = reason;
    }

    public void setGoodsNm(final String goodsNm) {
      this.goodsNm = goodsNm;
    }

    public void setStatus(final String status) {
      this.status = status;
    }
  }

  public static class BatchResponse {
    private int returnCode;
    private String returnMessage;
    private int acceptedCount;

    public int getReturnCode() {
      return returnCode;
    }

    public String getReturnMessage() {
      return returnMessage;
    }

    public int getAcceptedCount() {
      return acceptedCount;
    }

    /**
     * Immutable once built; acceptedCount is whatever the caller passes and is not tied to the
     * request's item count here.
     */
    public BatchResponse(final int returnCode, final String returnMessage, final int acceptedCount) {
      this.returnCode = returnCode;
      this.returnMessage = returnMessage;
      this.acceptedCount = acceptedCount;
    }
  }

  public static class ListResponse {
    private int returnCode;
    private String returnMessage;
    private int totalCount;
    private List<Row> items;

    public int getReturnCode() {
      return returnCode;
    }

    public String getReturnMessage() {
      return returnMessage;
    }

    public int getTotalCount() {
      return totalCount;
    }

    public List<Row> getItems() {
      return items;
    }

    /**
     * totalCount is set independently of items, so it need not equal items.size(); items is stored
     * as given and may be null.
     */
    public ListResponse(
        final int returnCode, final String returnMessage, final int totalCount, final List<Row> items) {
      this.returnCode = returnCode;
      this.returnMessage = returnMessage;
      this.totalCount = totalCount;
      this.items = items;
    }
  }

  /**
   * Read-side counterpart of Item with an added regdt string; it has no validation constraints, so
   * Item's length caps are not rechecked here.
   */
  public static class Row {
    private String shopcd;
    private String mapid;
    private String categoryid;
    private String reason;
    private String goodsNm;
    private String regdt;
    private String status;

    public String getShopcd() {
      return shopcd;
    }

    public String getMapid() {
      return mapid;
    }

    public String getCategoryid() {
      return categoryid;
    }

    public String getReason() {
      return reason;
    }

    public String getGoodsNm() {
      return goodsNm;
    }

    public String getRegdt() {
      return regdt;
    }

    public String getStatus() {
      return status;
    }

    public void setShopcd(final String shopcd) {
      this.shopcd = shopcd;
    }

    public void setMapid(final String mapid) {
      this.mapid = mapid;
    }

    public void setCategoryid(final String categoryid) {
      this.categoryid = categoryid;
    }

    public void setReason(final String reason) {
      this.reason = reason;
    }

    public void setGoodsNm(final String goodsNm) {
      this.goodsNm = goodsNm;
    }

    public void setRegdt(final String regdt) {
      this.regdt = regdt;
    }

    public void setStatus(final String status) {
      this.status = status;
    }

    public Row() {
    }

    /**
     * All seven arguments are Strings in positional order shopcd, mapid, categoryid, reason,
     * goodsNm, regdt, status; swapping two still compiles, so callers must match this order.
     */
    public Row(final String shopcd, final String mapid, final String categoryid, final String reason,
        final String goodsNm, final String regdt, final String status) {
      this.shopcd = shopcd;
      this.mapid = mapid;
      this.categoryid = categoryid;
      this.reason = reason;
      this.goodsNm = goodsNm;
      this.regdt = regdt;
      this.status = status;
    }
  }
}
