package kd.ebg.note.business.noteDetail.atomic;

import java.util.List;

import kd.ebg.egf.common.framework.bank.AbstractBankImpl;
import kd.ebg.note.business.codeless.CodelessEngine;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

/**
 * Stand-in for the platform that loads this plug-in: base of the draft queries. They pack and parse
 * by hand unless they ask for the codeless engine; the endorsement supplement is off.
 */
public abstract class AbstractNoteDetailImpl extends AbstractBankImpl {

    public EBBankDetailResponse doBiz(BankNoteDetailRequest request) {
        return isNeedPage() ? doBizWithPage(request) : doBizNoPage(request);
    }

    public abstract EBBankDetailResponse doBizWithPage(BankNoteDetailRequest request);

    public abstract EBBankDetailResponse doBizNoPage(BankNoteDetailRequest request);

    public abstract EBBankDetailResponse doBizHold(BankNoteDetailRequest request);

    public abstract String doBussiness(String request);

    public abstract boolean match(NoteDetailRequest request);

    public abstract String pack(BankNoteDetailRequest request, String pageTag);

    public abstract List<Detail> parse(BankNoteDetailRequest request, String response);

    @Override
    public boolean isPackerAuto() {
        return false;
    }

    @Override
    public boolean isParserAuto() {
        return false;
    }

    public String packerUtil(BankNoteDetailRequest request, String pageTag) {
        if (isPackerAuto()) {
            return getSendMsg(CodelessEngine.packDetail(getStructIdPacker(), request, pageTag, getDateStr()));
        }
        return pack(request, pageTag);
    }

    public List<Detail> parserUtil(BankNoteDetailRequest request, String response) {
        if (isParserAuto()) {
            return CodelessEngine.parseDetails(response, getDateStr());
        }
        return parse(request, response);
    }

    public List<Detail> setData(BankNoteDetailRequest request, List<Detail> details) {
        return details;
    }

    public boolean isCodelessSide() {
        return false;
    }

    public boolean isNeedEndorse(BankNoteDetailRequest request) {
        return false;
    }

    public List<Detail> getSideImpl(List<Detail> details) {
        return details;
    }
}
