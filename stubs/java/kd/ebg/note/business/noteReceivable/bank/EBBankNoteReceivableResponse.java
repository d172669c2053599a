package kd.ebg.note.business.noteReceivable.bank;

import java.util.List;

import kd.ebg.note.common.model.NoteReceivableInfo;
import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: the receivable infos after the bank's answer.
 */
@Data
public class EBBankNoteReceivableResponse {
    private final List<NoteReceivableInfo> noteReceivableInfos;
}
