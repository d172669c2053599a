/*
 * Discount-interest calculation service that match selects whenever the request's isNewECDS flag
 * is anything other than "0".
 */
package kd.ebg.note.banks.cmbc.dc.services.note.info;

import kd.ebg.note.business.noteinfo.atomic.codeless.CodelessAbstractNoteInfoImpl;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;

public class OldCodelessNoteInfoImpl extends CodelessAbstractNoteInfoImpl {

    @Override
    public String getDeveloper() {
        return "dev_beta";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsCalEleDiscountIntrst";
    }

    @Override
    public String getBizDesc() {
        return "discount";
    }

    @Override
    public boolean match(NoteInfoRequest noteInfoRequest) {
        // A null flag also matches, since "0".equals(null) is false.
        if (!"0".equals(noteInfoRequest.getBody().getIsNewECDS())) {
            return true;
        }
        return false;
    }
}
