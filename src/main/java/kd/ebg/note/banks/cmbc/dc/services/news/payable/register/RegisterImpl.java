/*
 * Issues a payable note in two bank calls. PreRegisterImpl first adds the draft, and the base
 * class sends the issue application, B2eNbsDraftIssueApply, only if that step neither recorded an
 * error nor marked the first note FAIL. The outcome is then polled through QueryRegisterImpl.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable.register;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.AbstractCmbcNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

public class RegisterImpl extends AbstractCmbcNotePayableImpl {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryRegisterImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "hhm";
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        // A fresh add-draft handler runs on the same request object that the issue application
        // reuses afterwards.
        PreRegisterImpl impl = new PreRegisterImpl();
        EBBankNotePayableResponse preResult = impl.doBiz(request);
        // An error recorded in the context after the add request is sent becomes a service
        // exception before its result is read, so no issue application follows.
        if (EBContext.getContext().getThrowableAfterSend() != null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("新增票据异常，出票失败。", "RegisterImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]));
        }
        List<NotePayableInfo> infos = preResult.getNotePayableInfos();
        NotePayableInfo info = infos.get(0);
        // 新增票据失败时直接返回新增票据的结果，不再申请出票
        if (PaymentState.FAIL.getId() == info.getStatus()){
            return preResult;
        }
        return super.doBiz(request);
    }

    @Override
    public String getBizCode() {
        return "B2eNbsDraftIssueApply";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
