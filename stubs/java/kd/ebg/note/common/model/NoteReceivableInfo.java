package kd.ebg.note.common.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the platform that loads this plug-in: one receivable operation of the holder; the
 * opponent is the endorsee or the discounting bank.
 */
@Getter
@Setter
public class NoteReceivableInfo extends AbstractNoteInfo {
    private String opponentAccNo;
    private String opponentAccName;
    private String opponentBankName;
    private String opponentCnapsCode;
}
