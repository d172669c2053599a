package kd.ebg.note.common.model;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the platform that loads this plug-in: one payable operation of the drawer.
 */
@Getter
@Setter
public class NotePayableInfo extends AbstractNoteInfo {
    private String draftType;
    private LocalDate issueDate;
    private LocalDate dueDate;
    private String transferFlag;
    private String autoAccept;
    private String autoReceive;
    private String payeeAccNo;
    private String payeeAccName;
    private String payeeBankName;
    private String payeeCnapsCode;
    private String acceptorAccNo;
    private String acceptorAccName;
    private String acceptorBankName;
    private String acceptorCnapsCode;
}
