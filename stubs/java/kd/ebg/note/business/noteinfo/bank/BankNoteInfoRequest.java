package kd.ebg.note.business.noteinfo.bank;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;
import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: a note info query as the bank class gets it.
 */
@Data
public class BankNoteInfoRequest {
    private BankHeader header;
    private NoteInfoRequest.Body body;
}
