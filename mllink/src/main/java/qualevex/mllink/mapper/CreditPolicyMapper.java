/*
 * Loads the job-type pricing master and the overrides in effect now, using unqualified table names
 * that resolve against the connection's default schema.
 */
package qualevex.mllink.mapper;

import java.util.List;

import qualevex.mllink.dto.Credit.BillOverrideDTO;
import qualevex.mllink.dto.Credit.CreditMstDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface CreditPolicyMapper {

    /**
     * A missing PRICE or PRICE2 comes back as 0, and DESC is backquoted because it is a reserved
     * word.
     */
    @Select("SELECT " +
            " JOBTYPE AS jobType, " +
            "JOBNAME AS jobName, " +
            "`DESC` AS jobDesc, " +
            "IFNULL(PRICE, 0) AS price, " +
            "IFNULL(PRICE2, 0) AS price2, " +
            "DISPLAYSEQ AS displaySeq, " +
            "BILL_TYPE AS billType " +
            "FROM creditmst " +
            "ORDER BY DISPLAYSEQ")
    List<CreditMstDTO> selectCreditMst();

    /**
     * BETWEEN is inclusive and needs both bounds, so a row with a null END_DT is not returned
     * here.
     */
    @Select("SELECT " +
            "JOBTYPE AS jobType, " +
            "DATE_FORMAT(START_DT, '%Y-%m-%d') " +
            "AS startDt, DATE_FORMAT(END_DT, '%Y-%m-%d') AS endDt, " +
            "BILL_TYPE AS billType, " +
            "REASON AS reason, " +
            "USE_YN AS useYn " +
            "FROM creditmst_bill_override " +
            "WHERE USE_YN = 'Y' " +
            "AND NOW() BETWEEN START_DT AND END_DT")
    List<BillOverrideDTO> selectOverrides();
}
