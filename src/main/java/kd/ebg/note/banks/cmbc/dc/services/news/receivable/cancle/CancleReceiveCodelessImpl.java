/*
 * Builds the revocation request for a single receivable bill, but only after a pre-check round
 * trip to the bank. It first asks the bank which bills can be revoked for the drawer account, then
 * packs the real request through the parent class only if this bill's key is in that list.
 * Otherwise it stops with a service exception. The follow-up result query is handled by the class
 * that defaultQueryClass returns.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.receivable.cancle;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.AbstractCmbcNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class CancleReceiveCodelessImpl extends AbstractCmbcNoteReceivableImpl {
    @Override
    public int getBatchSize() {
        // packerUtil reads only infos[0], so each request must carry exactly one bill.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryCancleReceiveCodelessImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_alpha";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsDraftRevocation_R";
    }

    @Override
    public String getRealCode() {
        return "B2eNbsDraftRevocation";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("应收撤销", "CancleReceiveCodelessImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }


    @Override
    public String packerUtil(BankNoteReceivableRequest bankRequest, String pageTag) {
        NoteReceivableInfo[] infos = bankRequest.getNotePayableInfosAsArray();
        String type = "";
        // The operation code picks the query type that is sent with the check. For example, 10
        // sends 03, 11 sends 07 and 20 sends 06. Any other code leaves the type as an empty
        // string.
        if ("10".equals(infos[0].getOperationCode())) {
            type = "03";
        } else if ("11".equals(infos[0].getOperationCode())) {
            type = "07";
        } else if ("20".equals(infos[0].getOperationCode())) {
            type = "06";
        }
        String request = CodelessUtil.pack4CheckCancle(infos[0].getDrawerAccNo(), type, infos[0].getBillNo());
        // This check is a separate doBussiness call made while packing, so one revocation costs
        // two bank requests.
        String response = doBussiness(request);
        List<String> billNos = CodelessUtil.parse4CheckCancle(response);
        // Revocable entries are matched as billNo_startNo_endNo. For example, bill B with range 1
        // to 100 must appear as "B_1_100", so the same bill number with a different subrange is
        // rejected.
        if (billNos.contains(infos[0].getBillNo() + "_" + infos[0].getStartNo() + "_" + infos[0].getEndNo())) {
            // The caller receives the parent's packed revocation request; the check's own request
            // and response are not returned.
            return super.packerUtil(bankRequest, pageTag);
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("可撤销票据列表中不存在该票据，撤销申请失败。",
                    "CancleReceiveCodelessImpl_1", "ebg-note-banks-cmbc-dc", new Object[0]));
        }


    }
}
