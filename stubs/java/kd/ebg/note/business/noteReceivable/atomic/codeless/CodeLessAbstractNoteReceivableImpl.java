package kd.ebg.note.business.noteReceivable.atomic.codeless;

import java.util.List;

import kd.ebg.egf.common.framework.bank.AbstractBankImpl;
import kd.ebg.note.business.codeless.CodelessEngine;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Stand-in for the platform that loads this plug-in: base of the codeless receivable operations,
 * packed and parsed by the codeless engine; a query class takes its state from otherInfo.
 */
public abstract class CodeLessAbstractNoteReceivableImpl extends AbstractBankImpl {

    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        return isNeedPage() ? doBizWithPage(request) : doBizNoPage(request);
    }

    public abstract EBBankNoteReceivableResponse doBizNoPage(BankNoteReceivableRequest request);

    public EBBankNoteReceivableResponse doBizWithPage(BankNoteReceivableRequest request) {
        return doBizNoPage(request);
    }

    public String packerUtil(BankNoteReceivableRequest request, String pageTag) {
        return getSendMsg(CodelessEngine.packList(getStructIdPacker(), request.getNoteReceivableInfos(), getDateStr()));
    }

    public List<NoteReceivableInfo> parserUtil(BankNoteReceivableRequest request, String response) throws Exception {
        return CodelessEngine.parseInfos(response, request.getNoteReceivableInfos(), getDateStr(), this instanceof IQueryNoteReceivable);
    }

    public abstract Class<? extends IQueryNoteReceivable> defaultQueryClass();
}
