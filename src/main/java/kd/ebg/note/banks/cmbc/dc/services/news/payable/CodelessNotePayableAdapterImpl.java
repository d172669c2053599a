/*
 * Routes payable-note requests for notes whose new-ECDS flag is "0" to one implementation per
 * operation. For each operation (acceptance, receipt, registration, revocation and cancellation)
 * it returns the fully qualified name of the class that handles it, together with a package key.
 * Every package key is the note's batch sequence id, so requests that share a batch sequence id
 * share a key. The default key method also normalizes the note before keying it: it rewrites the
 * start and end numbers and clears the bank reference key for every sub-type except remit_cancle.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.accept.AcceptCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.cancle.CanclePayableCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.receive.ReceivePayableCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.register.RegisterImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.revocation.RevocationCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayablePretreatImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

public class CodelessNotePayableAdapterImpl extends AbstractNotePayablePretreatImpl {

    @Override
    protected String getDefautPackageKey(NotePayableInfo notePayableInfo) {
        // Start and end numbers are replaced on the caller's object with the values
        // Packer.getBankNoteSubrange derives from them, so later steps see only the rewritten
        // range.
        notePayableInfo.setStartNo(Packer.getBankNoteSubrange(notePayableInfo.getStartNo()));
        notePayableInfo.setEndNo(Packer.getBankNoteSubrange(notePayableInfo.getEndNo()));
        // A null sub-type or any other sub-type fails this check, so only remit_cancle keeps its
        // bank reference key and all others get an empty string.
        if (!"remit_cancle".equals(notePayableInfo.getSubBizType())) {
            notePayableInfo.setBankRefKey("");
        }
        return notePayableInfo.getBatchSeqId();
    }

    //  start =================================接受票据=========================================

    @Override
    protected String getRemitAcceptImplClass() {
        // Class names, not instances, are returned, and each name is paired with the package key
        // method that follows it.
        return AcceptCodelessImpl.class.getName();
    }

    @Override
    protected String getRemitAcceptPackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }

    //  end =================================接受票据=========================================
    //  start =================================收票=========================================

    @Override
    protected String getRemitReceiveImplClass() {
        return ReceivePayableCodelessImpl.class.getName();
    }

    @Override
    protected String getRemitReceivePackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }

    //  end =================================收票=========================================
    //  start =================================登记=========================================

    //返回实现类
    @Override
    protected String getRemitRegisterImplClass() {
        return RegisterImpl.class.getName();
    }

    @Override
    protected String getRemitRegisterPackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }

    //  end =================================登记=========================================
    //  start =================================撤回=========================================
    @Override
    protected String getRemitRevocationImplClass() {
        return RevocationCodelessImpl.class.getName();
    }

    @Override
    protected String getRemitRevocationPackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }


    //  end =================================撤回=========================================

    //  start =================================撤销=========================================
    @Override
    protected String getNoteCancleImplClass() {
        return CanclePayableCodelessImpl.class.getName();
    }

    @Override
    protected String getNoteCanclePackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }

    //  end =================================撤销=========================================

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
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
        // The description is looked up by resource key and module through ResManager, and the
        // literal is the fallback text, meaning payable-note routing.
        return ResManager.loadKDString("应付票据路由", "CodelessNotePayableAdapterImpl_0", "ebg-note-banks-cmbc-dc",
            new Object[0]);
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Returns true only when the new-ECDS flag is exactly "0"; any other value, including "1",
        // gives false.
        return notePayableInfo.getIsNewECDS().equals("0");
    }


}
