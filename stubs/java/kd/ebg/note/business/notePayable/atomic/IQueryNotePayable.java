package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;

/**
 * Stand-in for the platform that loads this plug-in: a class that syncs the result of a payable
 * operation.
 */
public interface IQueryNotePayable {

    EBBankNotePayableResponse doBiz(BankNotePayableRequest request);
}
