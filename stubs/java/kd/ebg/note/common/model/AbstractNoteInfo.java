package kd.ebg.note.common.model;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the platform that loads this plug-in: what payable and receivable infos share. The
 * acting account is drawerAccNo; status holds the number of a PaymentState. A range not yet known
 * is empty, never null.
 */
@Getter
@Setter
public abstract class AbstractNoteInfo {
    private String subBizType;
    private String batchSeqId;
    private String isNewECDS;
    private String operationCode;
    private String bankRefKey;
    private String otherInfo;
    private String billNo;
    private String startNo = "";
    private String endNo = "";
    private BigDecimal amount;
    private String noteStatus;
    private String cirStatus;
    private String drawerAccNo;
    private String drawerAccName;
    private String drawerBankName;
    private String drawerCnapsCode;
    private Integer status;
    private String statusCode;
    private String statusMsg;
}
