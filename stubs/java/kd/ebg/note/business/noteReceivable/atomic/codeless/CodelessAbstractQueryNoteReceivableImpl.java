package kd.ebg.note.business.noteReceivable.atomic.codeless;

import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;

/**
 * Stand-in for the platform that loads this plug-in: base of the classes that sync a receivable
 * operation; they have no query class of their own.
 */
public abstract class CodelessAbstractQueryNoteReceivableImpl extends CodeLessAbstractNoteReceivableImpl implements IQueryNoteReceivable {

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return null;
    }
}
