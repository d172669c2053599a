/*
 * Defines the endorsement operation of the codeless receivable flow: the inherited
 * AbstractCmbcNoteReceivableImpl does the work under bank code B2eNbsDraftEndorsement, and
 * QueryReceiveCodelessImpl is named as the class that reads the result afterwards. The description
 * is the localized string under key EndorseCodelessImpl_0.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.receivable.endorse;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.AbstractCmbcNoteReceivableImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.QueryReceiveCodelessImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;

/**
 * Endorses a held note to the opponent, who must sign it.
 */
public class EndorseCodelessImpl extends AbstractCmbcNoteReceivableImpl {
    /**
     * A batch size of 1 means each request carries one note.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryReceiveCodelessImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "hhm";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsDraftEndorsement";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("背书", "EndorseCodelessImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }
}
