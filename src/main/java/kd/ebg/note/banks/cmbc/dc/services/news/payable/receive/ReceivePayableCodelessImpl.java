/*
 * Defines the prompt-receipt operation of the codeless payable flow: the inherited
 * AbstractCmbcNotePayableImpl does the work under bank code B2eNbsDraftPromptReceive, and
 * QueryPayableImpl is named as the class that reads the outcome afterwards. The description is the
 * localized string under key ReceivePayableCodelessImpl_0.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable.receive;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.AbstractCmbcNotePayableImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.QueryPayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;

/**
 * Presents an accepted note to the payee for receipt.
 */
public class ReceivePayableCodelessImpl extends AbstractCmbcNotePayableImpl {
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
        return "B2eNbsDraftPromptReceive";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("提示收票", "ReceivePayableCodelessImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }
}
