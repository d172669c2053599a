package kd.ebg.note.common.entity.biz.notedetail;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: one draft as a query shows it.
 */
@Data
public class Detail {
    private String noteNo;
    private String startNo;
    private String endNo;
    private String grdBag;
    private String draftType;
    private String issueDate;
    private String dueDate;
    private String amount;
    private String drawerAccName;
    private String drawerAccNo;
    private String drawerBankName;
    private String drawerCnapsCode;
    private String payeeAccName;
    private String payeeAccNo;
    private String payeeBankName;
    private String payeeCnapsCode;
    private String acceptorAccName;
    private String acceptorAccNo;
    private String acceptorBankName;
    private String acceptorCnapsCode;
    private String preHolderName;
    private String remark;
    private String transferFlag;
    private String settleWay;
    private String holderAccNo;
    private String holderCnapsCode;
    private String holderBankName;
    private String applicantAcName;
    private String applicantAcNo;
    private String applicantBankName;
    private String applicantBankCnaps;
    private String cirStatus;
    private String noteStatus;
    private String bankRefKey;
    private String contractNo;
    private String invoiceNumer;
    private String isNoteSidesError;
    private List<NoteSidesInfo> noteSidesInfo;
}
