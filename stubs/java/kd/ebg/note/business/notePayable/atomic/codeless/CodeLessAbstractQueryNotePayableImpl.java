package kd.ebg.note.business.notePayable.atomic.codeless;

import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;

/**
 * Stand-in for the platform that loads this plug-in: base of the classes that sync a payable
 * operation; they have no query class of their own.
 */
public abstract class CodeLessAbstractQueryNotePayableImpl extends CodeLessAbstractNotePayableImpl implements IQueryNotePayable {

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return null;
    }
}
