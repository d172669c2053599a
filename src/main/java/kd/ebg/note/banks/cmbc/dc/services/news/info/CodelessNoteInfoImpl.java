/*
 * Concrete note-info service for the business code returned by getBizCode. It serves only requests
 * whose isNewECDS flag is "0". With auto packing on, packerUtil rewrites each detail's start and
 * end numbers through Packer.getBankNoteSubrange, packs with the struct id and, since isNeedHead
 * is true here, wraps the result with getSendMsg. With auto packing off it falls back to pack,
 * which returns an empty string.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.info;

import java.util.List;

import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.business.noteinfo.bank.EBBankNoteInfoResponse;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoDetail;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;

public class CodelessNoteInfoImpl extends CodelessCMBCAbstractNoteInfoImpl {


    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsCalEleDiscountIntrst";
    }

    public String getBizDesc() {
        return "discount";
    }

    @Override
    public boolean match(NoteInfoRequest noteInfoRequest) {
        // Compares against the literal, so a null flag gives false instead of throwing.
        if ("0".equals(noteInfoRequest.getBody().getIsNewECDS())) {
            return true;
        } else {
            return false;
        }
    }

    public String pack(BankNoteInfoRequest bankNoteInfoRequest) {
        return "";
    }

    public EBBankNoteInfoResponse parse(BankNoteInfoRequest bankNoteInfoRequest, String responseStr) {
        return null;
    }

    @Override
    public String packerUtil(BankNoteInfoRequest request) {
        if (isPackerAuto()) {
            List<NoteInfoDetail> noteInfoDetails = request.getBody().getDetails();
            for (NoteInfoDetail noteInfoDetail : noteInfoDetails) {
                // The converted numbers are written back into the request's own details, so the
                // same request later handed to parserUtil carries the converted values.
                String startNo = Packer.getBankNoteSubrange(noteInfoDetail.getStartNo());
                String endNo = Packer.getBankNoteSubrange(noteInfoDetail.getEndNo());
                noteInfoDetail.setStartNo(startNo);
                noteInfoDetail.setEndNo(endNo);
            }
            String structId = getStructIdPacker();
            // The parent returns true, so the headed branch is taken unless a subclass overrides
            // isNeedHead.
            if (isNeedHead()) {
                return getSendMsg(packerAuto(request, structId));
            }

            return packerAuto(request, structId);
        }
        return pack(request);
    }
}
