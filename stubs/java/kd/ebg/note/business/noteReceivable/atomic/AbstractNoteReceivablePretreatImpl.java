package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Stand-in for the platform that loads this plug-in: base of the adapters that route receivable
 * operations to the plug-in's classes.
 */
public abstract class AbstractNoteReceivablePretreatImpl {

    protected abstract String getDefautPackageKey(NoteReceivableInfo info);

    protected abstract String getNoteSignInImplClass();

    protected abstract String getNoteSignInPackageKey(NoteReceivableInfo info);

    protected abstract String getNoteEndoreseImplClass();

    protected abstract String getNoteEndoresePackageKey(NoteReceivableInfo info);

    protected abstract String getNoteDiscountImplClass();

    protected abstract String getNoteDiscountPackageKey(NoteReceivableInfo info);

    protected abstract String getPresentPaymentImplClass();

    protected abstract String getPresentPaymentPackageKey(NoteReceivableInfo info);

    protected abstract String getNoteCancleImplClass();

    protected abstract String getNoteCanclePackageKey(NoteReceivableInfo info);

    protected abstract String getPledgeNoteImplClass();

    protected abstract String getPledgeNotePackageKey(NoteReceivableInfo info);

    protected abstract String getRemovePledgeImplClass();

    protected abstract String getRemovePledgePackageKey(NoteReceivableInfo info);

    protected abstract String getNoteDiscountAmountImplClass();

    protected abstract String getNoteDiscountAmountPackageKey(NoteReceivableInfo info);

    public abstract EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request);

    public abstract boolean match(NoteReceivableInfo info);

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    /**
     * The class that handles the info's sub-business type, after its package keys; null when the
     * plug-in does not offer the operation.
     */
    public String getImplClassName(NoteReceivableInfo info) {
        getDefautPackageKey(info);
        String type = info.getSubBizType();
        if ("note_signin".equals(type)) {
            getNoteSignInPackageKey(info);
            return getNoteSignInImplClass();
        } else if ("note_endorse".equals(type)) {
            getNoteEndoresePackageKey(info);
            return getNoteEndoreseImplClass();
        } else if ("note_discount".equals(type)) {
            getNoteDiscountPackageKey(info);
            return getNoteDiscountImplClass();
        } else if ("note_payment".equals(type)) {
            getPresentPaymentPackageKey(info);
            return getPresentPaymentImplClass();
        } else if ("note_cancle".equals(type)) {
            getNoteCanclePackageKey(info);
            return getNoteCancleImplClass();
        } else if ("note_pledge".equals(type)) {
            getPledgeNotePackageKey(info);
            return getPledgeNoteImplClass();
        } else if ("note_removepledge".equals(type)) {
            getRemovePledgePackageKey(info);
            return getRemovePledgeImplClass();
        } else if ("note_discountamount".equals(type)) {
            getNoteDiscountAmountPackageKey(info);
            return getNoteDiscountAmountImplClass();
        }
        return null;
    }
}
