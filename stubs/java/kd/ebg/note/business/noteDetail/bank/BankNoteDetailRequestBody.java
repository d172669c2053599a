package kd.ebg.note.business.noteDetail.bank;

import java.time.LocalDate;

import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: what a draft query asks for.
 */
@Data
public class BankNoteDetailRequestBody {
    private String tranType;
    private String draftType;
    private String noteNo;
    private String startNo;
    private String endNo;
    private LocalDate startIssueDate;
    private LocalDate endIssueDate;
    private LocalDate startDueDate;
    private LocalDate endDueDate;
    private Integer pageNum;
}
