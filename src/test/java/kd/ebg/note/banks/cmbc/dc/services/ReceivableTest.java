/*
 * Drives the receivable services through the fixture: signing a waiting application, querying the
 * status of a signature, endorsement, discount, presentment for payment and cancellation of a
 * waiting endorsement. Each test sets up a draft with issue() or held(), makes an application, and
 * has the awaited account sign it with sign() or signWaiting(). It then checks the immediate
 * result and sync() with assertState. querySign calls QuerySignCodelessImpl directly, so a test
 * can query an info whose operation code it has set by hand.
 */
package kd.ebg.note.banks.cmbc.dc.services;

import static kd.ebg.note.common.entity.biz.status.PaymentState.FAIL;
import static kd.ebg.note.common.entity.biz.status.PaymentState.SUBMITED;
import static kd.ebg.note.common.entity.biz.status.PaymentState.SUCCESS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import kd.ebg.note.banks.cmbc.dc.services.news.receivable.signin.QuerySignCodelessImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.jupiter.api.Test;

class ReceivableTest extends BankFixture {

    @Test
    void signIsRefusedFromAnotherAccountAndCompletesTheApplicationFromTheOneItWaitsFor() throws Exception {
        NotePayableInfo draft = issue("0", "0").info;
        NotePayableInfo accept = payable("remit_accept", on(draft, "drawerAccNo=" + A)).info;
        // P is not the account the acceptance waits for, so its signature is refused and recorded
        // as FAIL, and the application still waits for C.
        Step<NoteReceivableInfo> wrong = sign(P, accept);
        assertEquals(FAIL.getId(), wrong.info.getStatus().intValue());
        assertEquals("账户" + P + "无权办理该业务", wrong.info.getStatusMsg());
        Step<NoteReceivableInfo> sign = signWaiting(C, "02");
        assertState(sign.info, SUBMITED, "交易成功", "CS02", "TF0101");
        assertState(sign.sync(), SUCCESS, "交易成功", "CS02", "TF0101");
    }

    @Test
    void signSyncRefreshesStatusFromTheBankOnlyOnceTheSignatureIsDone() throws Exception {
        NotePayableInfo draft = issue("0", "0").info;
        NotePayableInfo accept = payable("remit_accept", on(draft, "drawerAccNo=" + A)).info;
        // Still waiting (PR00): the circulation status comes from the operation code alone.
        NoteReceivableInfo pending = info(new NoteReceivableInfo(), "note_signin",
                on(accept, "drawerAccNo=" + C, "bankRefKey=" + accept.getBankRefKey(), "operationCode=02"));
        assertState(querySign(pending), SUBMITED, "等待对方签收", "CS01", "TF0101");
        // Changing only the operation code to 10 gives TF0301 instead of TF0101 while the
        // application still waits.
        pending.setOperationCode("10");
        assertEquals("TF0301", querySign(pending).getCirStatus());
        // Done (SU00): both statuses are the draft's, read again from the bank.
        Step<NoteReceivableInfo> sign = signWaiting(C, "02");
        // Receipt is then presented on the same draft, which waits again. The sync of the finished
        // signature shows that TF0302 and CS02, so both codes follow the draft's present state
        // rather than the operation code.
        sign.info.setOperationCode("02");
        payable("remit_receive", on(draft, "drawerAccNo=" + A));
        assertState(sign.sync(), SUCCESS, "交易成功", "CS02", "TF0302");
    }

    /**
     * Builds a one-item request with the fixture's header and returns the first info of the
     * answer.
     */
    private static NoteReceivableInfo querySign(NoteReceivableInfo info) {
        BankNoteReceivableRequest request = new BankNoteReceivableRequest();
        request.setHeader(header());
        request.setNoteReceivableInfos(Collections.singletonList(info));
        return new QuerySignCodelessImpl().doBiz(request).getNoteReceivableInfos().get(0);
    }

    @Test
    void endorseHandsTheDraftToTheEndorseeOnceSigned() throws Exception {
        NotePayableInfo draft = held();
        Step<NoteReceivableInfo> endorse = receivable("note_endorse", on(draft, "drawerAccNo=" + P, "opponentAccNo=" + E));
        assertState(endorse.info, SUBMITED, "等待对方签收", "CS03", "TF0302");
        signWaiting(E, "10");
        assertState(endorse.sync(), SUCCESS, "对方已签收", "CS03", "TF0101");
        // Once the endorsement is signed, the face query from E shows E as the holder.
        assertEquals(E, detail(E, draft).getHolderAccNo());
    }

    @Test
    void discountThroughTheNewEcdsAdapterHandsTheDraftToTheBank() throws Exception {
        NotePayableInfo draft = held();
        // isNewECDS=1 routes through NoteRecivableAdapterImpl rather than the codeless adapter,
        // and F then signs straight from the discount step's info.
        Step<NoteReceivableInfo> discount = receivable("note_discount", on(draft, "isNewECDS=1", "drawerAccNo=" + P, "opponentAccNo=" + F));
        assertState(discount.info, SUBMITED, "等待对方签收", "CS03", "TF0302");
        sign(F, discount.info);
        assertState(discount.sync(), SUCCESS, "对方已签收", "CS03", "TF0101");
        assertEquals(F, detail(F, draft).getHolderAccNo());
    }

    @Test
    void presentForPaymentIsPaidWhenTheAcceptorSigns() throws Exception {
        NotePayableInfo draft = held();
        Step<NoteReceivableInfo> payment = receivable("note_payment", on(draft, "drawerAccNo=" + P));
        assertState(payment.info, SUBMITED, "等待对方签收", "CS03", "TF0302");
        signWaiting(C, "18");
        // C signs under operation code 18, and the draft ends at CS06.
        assertState(payment.sync(), SUCCESS, "对方已签收", "CS06", "TF0101");
    }

    @Test
    void cancelWithdrawsTheWaitingEndorsement() throws Exception {
        NotePayableInfo draft = held();
        Step<NoteReceivableInfo> endorse = receivable("note_endorse", on(draft, "drawerAccNo=" + P, "opponentAccNo=" + E));
        Step<NoteReceivableInfo> cancel = receivable("note_cancle",
                on(draft, "drawerAccNo=" + P, "operationCode=10", "bankRefKey=" + endorse.info.getBankRefKey()));
        assertState(cancel.info, SUBMITED, "交易成功", "CS03", "TF0101");
        assertState(cancel.sync(), SUCCESS, "交易成功", "CS03", "TF0101");
        // The cancelled endorsement step now reads FAIL with the cancellation message.
        assertState(endorse.sync(), FAIL, "申请已撤销", "CS03", "TF0101");
    }
}
