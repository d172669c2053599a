package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * Stand-in for the platform that loads this plug-in: base of the adapters that route payable
 * operations to the plug-in's classes.
 */
public abstract class AbstractNotePayablePretreatImpl {

    protected abstract String getDefautPackageKey(NotePayableInfo info);

    protected abstract String getRemitRegisterImplClass();

    protected abstract String getRemitRegisterPackageKey(NotePayableInfo info);

    protected abstract String getRemitAcceptImplClass();

    protected abstract String getRemitAcceptPackageKey(NotePayableInfo info);

    protected abstract String getRemitReceiveImplClass();

    protected abstract String getRemitReceivePackageKey(NotePayableInfo info);

    protected abstract String getRemitRevocationImplClass();

    protected abstract String getRemitRevocationPackageKey(NotePayableInfo info);

    protected abstract String getNoteCancleImplClass();

    protected abstract String getNoteCanclePackageKey(NotePayableInfo info);

    public abstract EBBankNotePayableResponse doBiz(BankNotePayableRequest request);

    public abstract boolean match(NotePayableInfo info);

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    /**
     * The class that handles the info's sub-business type, after its package keys; null when the
     * plug-in does not offer the operation.
     */
    public String getImplClassName(NotePayableInfo info) {
        getDefautPackageKey(info);
        String type = info.getSubBizType();
        if ("remit_register".equals(type)) {
            getRemitRegisterPackageKey(info);
            return getRemitRegisterImplClass();
        } else if ("remit_accept".equals(type)) {
            getRemitAcceptPackageKey(info);
            return getRemitAcceptImplClass();
        } else if ("remit_receive".equals(type)) {
            getRemitReceivePackageKey(info);
            return getRemitReceiveImplClass();
        } else if ("remit_revocation".equals(type)) {
            getRemitRevocationPackageKey(info);
            return getRemitRevocationImplClass();
        } else if ("remit_cancle".equals(type)) {
            getNoteCanclePackageKey(info);
            return getNoteCancleImplClass();
        }
        return null;
    }
}
