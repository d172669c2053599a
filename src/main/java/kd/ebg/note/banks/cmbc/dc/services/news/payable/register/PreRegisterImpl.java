/*
 * First step of registration: sends the bank's draft-add request, B2eNbsDraftIssueAdd, and has no
 * follow-up query class. RegisterImpl runs it before applying for issuance.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable.register;

import kd.ebg.note.banks.cmbc.dc.services.news.payable.AbstractCmbcNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;

public class PreRegisterImpl extends AbstractCmbcNotePayableImpl {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "hhm";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsDraftIssueAdd";
    }

    @Override
    public String getBizDesc() {
        return "preRegister";
    }
    /**
     * Supplies the date pattern yyyy-MM-dd, a four-digit year followed by a two-digit month and
     * day.
     */
    public String getDateStr() {
        return "yyyy-MM-dd";
    }
}
