package kd.ebg.note.business.noteReceivable.bank;

import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.note.common.model.NoteReceivableInfo;
import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: one package of receivable infos.
 */
@Data
public class BankNoteReceivableRequest {
    private BankHeader header;
    private List<NoteReceivableInfo> noteReceivableInfos;

    public NoteReceivableInfo[] getNotePayableInfosAsArray() {
        return noteReceivableInfos.toArray(new NoteReceivableInfo[0]);
    }
}
