/*
 * Routes note receivable requests for the flow whose new-ECDS flag is "0" to the codeless handler
 * class for each business type. The framework base asks for a package key per note and an
 * implementation class per type. Here every key is the note's batch sequence id, so notes group by
 * batch. The class names point at the discount, endorse, sign-in, payment and cancel handlers.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.receivable;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.cancle.CancleReceiveCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.discount.DiscountCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.endorse.EndorseCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.payment.PaymentCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.signin.SignCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class CodelessNoteRecivableAdapterImpl extends AbstractNoteReceivablePretreatImpl {

    @Override
    protected String getDefautPackageKey(NoteReceivableInfo noteReceivableInfo) {
        // Mutates the note in place while computing its key, so the start and end sub-range
        // numbers later sent to the bank are those returned by Packer.getBankNoteSubrange rather
        // than the caller's values.
        noteReceivableInfo.setStartNo(Packer.getBankNoteSubrange(noteReceivableInfo.getStartNo()));
        noteReceivableInfo.setEndNo(Packer.getBankNoteSubrange(noteReceivableInfo.getEndNo()));
        // Cancel and sign-in keep their bank reference key; every other sub-business type has it
        // cleared to an empty string before the note is grouped.
        if (!"note_cancle".equals(noteReceivableInfo.getSubBizType()) && !"note_signin".equals(noteReceivableInfo.getSubBizType())  ){
            noteReceivableInfo.setBankRefKey("");
        }
        // Returning the batch sequence id puts notes with the same id in one package, as every
        // other key method below also does.
        return noteReceivableInfo.getBatchSeqId();

    }

    @Override
    protected String getNoteDiscountPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    protected String getNoteDiscountImplClass(){
        return DiscountCodelessImpl.class.getName();
    }

    @Override
    protected String getNoteEndoresePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteEndoreseImplClass() {
        return EndorseCodelessImpl.class.getName();
    }

    @Override
    protected String getNoteSignInPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteSignInImplClass() {
        return SignCodelessImpl.class.getName();
    }

    @Override
    protected String getPledgeNotePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    /**
     * No pledge, pledge release or discount-amount handler class is supplied; these getters return
     * null.
     */
    @Override
    protected String getPledgeNoteImplClass() {
        return null;
    }

    @Override
    protected String getPresentPaymentPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getPresentPaymentImplClass() {
        return PaymentCodelessImpl.class.getName();
    }

    @Override
    protected String getRemovePledgePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getRemovePledgeImplClass() {
        return null;
    }

    @Override
    protected String getNoteDiscountAmountPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountAmountImplClass() {
        return null;
    }

    @Override
    protected String getNoteCanclePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteCancleImplClass() {
        return CancleReceiveCodelessImpl.class.getName();
    }

    /* 作废父类中该接口*/
    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest bankRequest) {
        return null;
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
        return ResManager.loadKDString("应收票据路由", "CodelessNoteRecivableAdapterImpl_0", "ebg-note-banks-cmbc-dc");
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // Matches only when the new-ECDS flag is exactly the string "0"; any other value, such as
        // "1", makes match return false.
        if (noteReceivableInfo.getIsNewECDS().equals("0")){
            return true;
        }
        return false;
    }
}
