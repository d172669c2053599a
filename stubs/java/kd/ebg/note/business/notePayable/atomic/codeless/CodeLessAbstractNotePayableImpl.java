package kd.ebg.note.business.notePayable.atomic.codeless;

import java.util.List;

import kd.ebg.egf.common.framework.bank.AbstractBankImpl;
import kd.ebg.note.business.codeless.CodelessEngine;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * Stand-in for the platform that loads this plug-in: base of the codeless payable operations,
 * packed and parsed by the codeless engine; a query class takes its state from otherInfo.
 */
public abstract class CodeLessAbstractNotePayableImpl extends AbstractBankImpl {

    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        return isNeedPage() ? doBizWithPage(request) : doBizNoPage(request);
    }

    public abstract EBBankNotePayableResponse doBizNoPage(BankNotePayableRequest request);

    public EBBankNotePayableResponse doBizWithPage(BankNotePayableRequest request) {
        return doBizNoPage(request);
    }

    public String packerUtil(BankNotePayableRequest request, String pageTag) {
        return getSendMsg(CodelessEngine.packList(getStructIdPacker(), request.getNotePayableInfoList(), getDateStr()));
    }

    public List<NotePayableInfo> parserUtil(BankNotePayableRequest request, String response) {
        return CodelessEngine.parseInfos(response, request.getNotePayableInfoList(), getDateStr(), this instanceof IQueryNotePayable);
    }

    public abstract Class<? extends IQueryNotePayable> defaultQueryClass();
}
