/*
 * Defines the sign-in operation of the codeless receivable flow under bank code B2eNbsDraftSign
 * with a batch size of 1. Unlike the other receivable operations, it names QuerySignCodelessImpl,
 * from its own package, as the follow-up query class.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.receivable.signin;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.AbstractCmbcNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;

/**
 * Signs the application that waits for this account, named by its bankRefKey.
 */
public class SignCodelessImpl extends AbstractCmbcNoteReceivableImpl {
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * The sign query is resolved in this package, not the receivable one.
     */
    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QuerySignCodelessImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_alpha";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsDraftSign";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("签收", "SignCodelessImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }
}
