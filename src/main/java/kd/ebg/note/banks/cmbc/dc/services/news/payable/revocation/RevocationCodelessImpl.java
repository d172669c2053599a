/*
 * Defines the revocation operation of the codeless payable flow under bank code
 * B2eNbsDraftDestroy, with a batch size of 1 and QueryPayableImpl as follow-up query. Its
 * packerUtil first sends a separate query through doBussiness for the drawer account's revocable
 * drafts and packs the real request only when the note is listed; otherwise it throws a service
 * exception before the revocation message is built.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable.revocation;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.AbstractCmbcNotePayableImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.QueryPayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * Withdraws an issued note that has not been delivered. It is packed only after the bank's list of
 * destructable drafts confirms the exact bill and number range.
 */
public class RevocationCodelessImpl extends AbstractCmbcNotePayableImpl {
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryPayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "hhm";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsDraftDestroy";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("撤票", "RevocationCodelessImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public String packerUtil(BankNotePayableRequest request, String pageTag) {
        // Only infos[0] is checked and its drawer account used for the list query.
        NotePayableInfo[] infos = request.getNotePayableInfosAsArray();
        // 先通过可撤票列表查询票据是否可以撤票
        String check = CodelessUtil.pack4CheckRevotion(infos[0].getDrawerAccNo());
        String resp = doBussiness(check);
        List<String> billNos = CodelessUtil.parse4CheckCancle(resp);
        // Entries are compared as bill_start_end, e.g. bill 123 with range 1 to 10 must appear as
        // "123_1_10"; a listing of the bill with another range does not match.
        if (billNos.contains(infos[0].getBillNo() + "_" + infos[0].getStartNo() + "_" + infos[0].getEndNo())) {
            return super.packerUtil(request, pageTag);
        }
        // The service exception stops the operation, and the host reports it as a FAILED line.
        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("可撤票列表中不存在该票据，撤票申请失败。", "RevocationCodelessImpl_1", "ebg-note-banks-cmbc-dc", new Object[0]));
    }
}
