/*
 * Writes order events and per-client sync state through MyBatis annotations. insertEvents stores a
 * batch of events in one multi-row INSERT, and upsertClientState records per-client sync progress
 * and any reported loss range.
 */
package qualevex.mllink.mapper;

import java.util.List;

import qualevex.mllink.dto.order.OrderEventDTO;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * In insertEvents, userId, compno and clientId are shared by every row. items must hold at least
 * one element, because an empty foreach leaves VALUES with no rows and the statement fails. Null
 * text and number fields become '' or 0, but srcSeq, jobDate, jobType and orderExt pass through as
 * given. In upsertClientState, LAST_MAX_SRC_SEQ keeps the larger of the stored and incoming
 * values, with null read as 0, so stored 120 and incoming 95 stays 120. A null lossFrom or lossTo
 * keeps the stored value, and LOSS_REPORTED_AT is stamped only when lossFrom is non-null.
 */
@Mapper
public interface OrderEventMapper{

/** event 일괄 INSERT — 중복 키 row 는 NO-OP UPDATE 로 silent skip. */
@Insert({"<script>",
"INSERT INTO order_event (USERID, SRC_SEQ, JOBDATE, COMPNO, CLIENT_ID, JOBTYPE, JOBRESULT, SHOPCD, SHOPSEQ,",
" ORDID, SHOPPRODNO, PRODCD, PRODUCTNAME, OPTIONNAME, SALECNT, SALECOST, ORDER_EXT) VALUES",
"<foreach collection='items' item='i' separator=','>",
"(#{userId}, #{i.srcSeq}, #{i.jobDate}, #{compno}, #{clientId}, #{i.jobType}, IFNULL(#{i.jobResult}, ''),",
" IFNULL(#{i.shopCd}, ''), IFNULL(#{i.shopSeq}, 0), IFNULL(#{i.ordId}, ''), IFNULL(#{i.shopProdNo}, ''), IFNULL(#{i.prodCd}, ''),",
" IFNULL(#{i.productName}, ''), IFNULL(#{i.optionName}, ''), IFNULL(#{i.saleCnt}, 0), IFNULL(#{i.saleCost}, 0), #{i.orderExt})",
"</foreach>",
"ON DUPLICATE KEY UPDATE USERID = USERID",  /* NO-OP UPDATE = 중복 row silent skip */
"</script>"
})
int insertEvents(@Param("userId") String userId,
 @Param("compno") int compno,
 @Param("clientId") String clientId,
 @Param("items") List<OrderEventDTO.Item> items);

/** event 동기화 state 갱신. loss 발생 시 LOSS_FROM/TO + LOSS_REPORTED_AT 채움. */
@Insert({"<script>",
"INSERT INTO order_event_client_state (USERID, CLIENT_ID, COMPNO, LAST_RECEIVED_AT, LAST_MAX_SRC_SEQ,",
" LAST_ITEM_COUNT, LAG_DAYS, LOSS_FROM, LOSS_TO, LOSS_REPORTED_AT)",
"VALUES (#{userId}, #{clientId}, #{compno}, NOW(), #{maxSrcSeq}, #{itemCount}, #{lagDays},",
" #{lossFrom}, #{lossTo}, <choose><when test='lossFrom != null'>NOW()</when><otherwise>NULL</otherwise></choose>)",
"ON DUPLICATE KEY UPDATE COMPNO = VALUES(COMPNO), LAST_RECEIVED_AT = NOW(),",
" LAST_MAX_SRC_SEQ = GREATEST(IFNULL(LAST_MAX_SRC_SEQ, 0), IFNULL(VALUES(LAST_MAX_SRC_SEQ), 0)),",
" LAST_ITEM_COUNT = VALUES(LAST_ITEM_COUNT), LAG_DAYS = VALUES(LAG_DAYS),",
" LOSS_FROM = IFNULL(VALUES(LOSS_FROM), LOSS_FROM), LOSS_TO = IFNULL(VALUES(LOSS_TO), LOSS_TO),",
" LOSS_REPORTED_AT = IFNULL(VALUES(LOSS_REPORTED_AT), LOSS_REPORTED_AT)",
"</script>"
})
int upsertClientState(@Param("userId") String userId,
 @Param("compno") int compno,
 @Param("clientId") String clientId,
 @Param("maxSrcSeq") Long maxSrcSeq,
 @Param("itemCount") int itemCount,
 @Param("lagDays") long lagDays,
 @Param("lossFrom") String lossFrom,
 @Param("lossTo") String lossTo);
}
