/*
 * Routes receivable-note requests for this bank when the bill is not flagged as old-style ECDS.
 * The base class asks it for a package key and an implementation class name for each sub-business.
 * Every package key here is the bill's batch sequence id. Discount, endorse, sign-in, present
 * payment and cancel each name their own class, while pledge, remove pledge and discount amount
 * return null.
 */
package kd.ebg.note.banks.cmbc.dc.services;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.cancle.CancleReceiveCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.discount.DiscountCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.endorse.EndorseCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.payment.PaymentCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.signin.SignCodelessImpl;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class NoteRecivableAdapterImpl extends AbstractNoteReceivablePretreatImpl {

    /**
     * Both branches return the same batch sequence id, so the sub-business type changes only the
     * side effect on the bill. A bill of any type other than "note_signin" or "note_cancle" leaves
     * this method with its bank reference key set to "".
     */
    @Override
    protected String getDefautPackageKey(NoteReceivableInfo billInfo) {
        // 签收和撤销以外的业务清空 bankRefKey
        if("note_signin".equals(billInfo.getSubBizType()) || "note_cancle".equals(billInfo.getSubBizType())){
            return billInfo.getBatchSeqId();
        }else{
            billInfo.setBankRefKey("");
            return billInfo.getBatchSeqId();
        }
    }

    @Override
    protected String getNoteDiscountPackageKey(NoteReceivableInfo billInfo) {
        return billInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountImplClass() {
        // Returns the fully qualified class name as a string, not an instance; the other getters
        // ending in ImplClass follow the same pattern.
        return DiscountCodelessImpl.class.getName();
    }

    @Override
    protected String getNoteEndoresePackageKey(NoteReceivableInfo billInfo) {
        return billInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteEndoreseImplClass() {
        return EndorseCodelessImpl.class.getName();
    }

    @Override
    protected String getNoteSignInPackageKey(NoteReceivableInfo billInfo) {
        return billInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteSignInImplClass() {
        return SignCodelessImpl.class.getName();
    }

    @Override
    protected String getPledgeNotePackageKey(NoteReceivableInfo billInfo) {
        return billInfo.getBatchSeqId();
    }

    @Override
    protected String getPledgeNoteImplClass() {
        return null;
    }

    @Override
    protected String getPresentPaymentPackageKey(NoteReceivableInfo billInfo) {
        return billInfo.getBatchSeqId();
    }

    @Override
    protected String getPresentPaymentImplClass() {
        return PaymentCodelessImpl.class.getName();
    }

    @Override
    protected String getRemovePledgePackageKey(NoteReceivableInfo billInfo) {
        return billInfo.getBatchSeqId();
    }

    @Override
    protected String getRemovePledgeImplClass() {
        return null;
    }

    @Override
    protected String getNoteDiscountAmountPackageKey(NoteReceivableInfo billInfo) {
        return billInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountAmountImplClass() {
        return null;
    }

    @Override
    protected String getNoteCanclePackageKey(NoteReceivableInfo billInfo) {
        return billInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteCancleImplClass() {
        return CancleReceiveCodelessImpl.class.getName();
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        return null;
    }

    /**
     * A flag of exactly "0" rejects the bill, and any other value, including an empty string,
     * accepts it. The flag must be non-null here because equals is called on it directly.
     */
    @Override
    public boolean match(NoteReceivableInfo billInfo) {
        if (billInfo.getIsNewECDS().equals("0")) {
            return false;
        }
        return true;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        // The Chinese text is the default description, and the key and resource group select its
        // localized form.
        return ResManager.loadKDString("应收票据路由", "NoteRecivableAdapterImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }
}
