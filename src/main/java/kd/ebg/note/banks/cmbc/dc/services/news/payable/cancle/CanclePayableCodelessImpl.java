/*
 * Revokes a payable note only after checking the bank's revocable list. The check request is built
 * and sent from packerUtil, and the base class packs the real revocation request only if the note
 * is listed. Results are polled through QueryCanclePayableCodelessImpl, and the _P business code
 * maps to the bank's real code B2eNbsDraftRevocation.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable.cancle;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.AbstractCmbcNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class CanclePayableCodelessImpl extends AbstractCmbcNotePayableImpl {
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryCanclePayableCodelessImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "hhm";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsDraftRevocation_P";
    }
    @Override
    public String getRealCode() {
        return "B2eNbsDraftRevocation";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("通用撤销服务", "CanclePayableCodelessImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public String packerUtil(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo[] infos = request.getNotePayableInfosAsArray();
        // 先通过可撤销列表查询票据是否可以撤销
        String type = "";
        // Operation code "02" maps to list type "01" and "03" maps to "02"; any other code leaves
        // the type empty. Only the first note is checked.
        if ("02".equals(infos[0].getOperationCode())) {
            type = "01";
        } else if ("03".equals(infos[0].getOperationCode())) {
            type = "02";
        }
        String check = CodelessUtil.pack4CheckCancle(infos[0].getDrawerAccNo(), type, infos[0].getBillNo());
        String resp = doBussiness(check);
        List<String> billNos = CodelessUtil.parse4CheckCancle(resp);
        // Listed entries are matched as bill number, start and end joined by underscores; for
        // example, bill B1 with range 1 to 100 must appear as "B1_1_100".
        if (billNos.contains(infos[0].getBillNo() + "_" + infos[0].getStartNo() + "_" + infos[0].getEndNo())) {
            return super.packerUtil(request, pageTag);
        }
        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("可撤销票据列表中不存在该票据，撤销申请失败。", "CanclePayableCodelessImpl_1", "ebg-note-banks-cmbc-dc", new Object[0]));
    }
}
