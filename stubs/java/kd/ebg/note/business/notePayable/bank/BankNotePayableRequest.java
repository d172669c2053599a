package kd.ebg.note.business.notePayable.bank;

import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.note.common.model.NotePayableInfo;
import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: one package of payable infos.
 */
@Data
public class BankNotePayableRequest {
    private BankHeader header;
    private List<NotePayableInfo> notePayableInfoList;

    public NotePayableInfo[] getNotePayableInfosAsArray() {
        return notePayableInfoList.toArray(new NotePayableInfo[0]);
    }
}
