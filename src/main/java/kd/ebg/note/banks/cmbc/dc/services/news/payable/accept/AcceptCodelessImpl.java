/*
 * Defines the prompt-acceptance operation of the codeless payable flow: the inherited
 * AbstractCmbcNotePayableImpl does the work under bank code B2eNbsDraftPromptAccept, and
 * QueryPayableImpl is named as the class that reads the outcome afterwards. The description is the
 * localized string under key AcceptCodelessImpl_0.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable.accept;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.AbstractCmbcNotePayableImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.QueryPayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;

/**
 * Presents an issued note to the acceptor for acceptance.
 */
public class AcceptCodelessImpl extends AbstractCmbcNotePayableImpl {
    /**
     * A batch size of 1 means each request carries one note.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryPayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "hhm";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsDraftPromptAccept";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("提示承兑", "AcceptCodelessImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }
}
