package kd.ebg.note.business.noteinfo.bank;

import java.util.List;

import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoDetail;
import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: the details after the bank's answer.
 */
@Data
public class EBBankNoteInfoResponse {
    private final List<NoteInfoDetail> details;
}
