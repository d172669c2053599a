package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;

/**
 * Stand-in for the platform that loads this plug-in: a class that syncs the result of a receivable
 * operation.
 */
public interface IQueryNoteReceivable {

    EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request);
}
