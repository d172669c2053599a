package kd.ebg.note.business.notePayable.bank;

import java.util.List;

import kd.ebg.note.common.model.NotePayableInfo;
import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: the payable infos after the bank's answer.
 */
@Data
public class EBBankNotePayableResponse {
    private final List<NotePayableInfo> notePayableInfos;
}
