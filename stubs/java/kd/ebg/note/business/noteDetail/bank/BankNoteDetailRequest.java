package kd.ebg.note.business.noteDetail.bank;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: a draft query; the account is the header's.
 */
@Data
public class BankNoteDetailRequest {
    private BankHeader header;
    private BankNoteDetailRequestBody body;

    public BankAcnt getAcnt() {
        return header.getAcnt();
    }
}
