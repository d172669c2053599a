/*
 * Drives the payable services through the fixture by issuing drafts, presenting them for
 * acceptance or receipt, withdrawing them, cancelling waiting applications and reading each step
 * back with sync(). Each test builds on issue() and payable() and lets the awaited account sign
 * with signWaiting(). It checks state, message and the CS and TF codes with assertState, both on
 * the immediate result and after sync(). Order matters: a signature or a cancellation changes what
 * a later sync() of an earlier step reports, so the calls must stay in the order written.
 */
package kd.ebg.note.banks.cmbc.dc.services;

import static kd.ebg.note.common.entity.biz.status.PaymentState.FAIL;
import static kd.ebg.note.common.entity.biz.status.PaymentState.SUBMITED;
import static kd.ebg.note.common.entity.biz.status.PaymentState.SUCCESS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.note.common.model.NotePayableInfo;

import org.junit.jupiter.api.Test;

class PayableTest extends BankFixture {

    @Test
    void registerIssuesADraftAndSyncsItAsRegistered() throws Exception {
        Step<NotePayableInfo> register = issue("0", "0");
        assertState(register.info, SUBMITED, "交易成功", "CS01", "TF0101");
        // The bill number is 30 characters long, and the range comes back unpadded, starting at
        // "1".
        assertEquals(30, register.info.getBillNo().length());
        assertEquals("1", register.info.getStartNo());
        assertEquals("10000", register.info.getEndNo());
        assertState(register.sync(), SUCCESS, "出票已登记", "CS01", "TF0101");
    }

    @Test
    void registerStopsAfterTheBankRefusesTheAdd() throws Exception {
        // The request leaves out every payee field, so the add is refused for the missing
        // payeeAccNo, and the info ends in FAIL with that message.
        NotePayableInfo info = payable("remit_register", "drawerAccNo=" + A, "acceptorAccNo=" + C, "amount=100.00", "dueDate=2027-06-30").info;
        // Had the issue application gone out too, its own refusal would have replaced this one.
        assertEquals(FAIL.getId(), info.getStatus().intValue());
        assertEquals("缺少必输字段payeeAccNo", info.getStatusMsg());
        assertNull(info.getBillNo());
    }

    @Test
    void registrationSyncMapsNoteAndCirculationStatusForEachFlagCombination() throws Exception {
        Step<NotePayableInfo> plain = issue("0", "0");
        // With both flags "0" nothing is presented on issue. Acceptance is presented by hand here,
        // and sync() then reports the issue as still in process with TF0302.
        payable("remit_accept", on(plain.info, "drawerAccNo=" + A));
        assertState(plain.sync(), SUBMITED, "出票处理中", "CS01", "TF0302");
        // Signs the acceptance left waiting for C before the next draft is issued, so it does not
        // linger into the later checks.
        signWaiting(C, "02");

        // With the first flag "1", acceptance is presented on issue, so the first sync already
        // waits, and one signature by C brings the draft to CS02.
        Step<NotePayableInfo> acceptOnly = issue("1", "0");
        assertState(acceptOnly.sync(), SUBMITED, "提示承兑待签收", "CS01", "TF0302");
        signWaiting(C, "02");
        assertState(acceptOnly.sync(), SUCCESS, "提示承兑已签收", "CS02", "TF0101");

        // With both flags "1", presentation for receipt follows once acceptance is signed, with no
        // further call. Sync stays SUBMITED and asks to be run again until P signs under "03" and
        // the draft reaches CS03.
        Step<NotePayableInfo> linked = issue("1", "1");
        assertState(linked.sync(), SUBMITED, "提示承兑待签收，三联动出票，请继续同步。", "CS01", "TF0302");
        signWaiting(C, "02");
        assertState(linked.sync(), SUBMITED, "提示收票待签收，三联动出票，请继续同步。", "CS02", "TF0302");
        signWaiting(P, "03");
        assertState(linked.sync(), SUCCESS, "提示收票已签收", "CS03", "TF0101");
    }

    @Test
    void presentForAcceptanceWaitsForTheAcceptorAndSyncsOnceSigned() throws Exception {
        NotePayableInfo draft = issue("0", "0").info;
        Step<NotePayableInfo> accept = payable("remit_accept", on(draft, "drawerAccNo=" + A));
        // The immediate result and the first sync agree while the acceptance waits (TF0302). Only
        // C's signature under "02" turns the sync into SUCCESS with CS02.
        assertState(accept.info, SUBMITED, "等待对方签收", "CS01", "TF0302");
        assertState(accept.sync(), SUBMITED, "等待对方签收", "CS01", "TF0302");
        signWaiting(C, "02");
        assertState(accept.sync(), SUCCESS, "对方已签收", "CS02", "TF0101");
    }

    @Test
    void presentForReceiptWaitsForThePayeeAndSyncsOnceSigned() throws Exception {
        // Receipt needs an accepted draft, so acceptance is presented on issue and signed first,
        // bringing the draft to CS02.
        NotePayableInfo draft = issue("1", "0").info;
        signWaiting(C, "02");
        Step<NotePayableInfo> receive = payable("remit_receive", on(draft, "drawerAccNo=" + A));
        assertState(receive.info, SUBMITED, "等待对方签收", "CS02", "TF0302");
        signWaiting(P, "03");
        assertState(receive.sync(), SUCCESS, "对方已签收", "CS03", "TF0101");
    }

    @Test
    void withdrawDestroysAnUndeliveredDraft() throws Exception {
        NotePayableInfo draft = issue("0", "0").info;
        Step<NotePayableInfo> withdraw = payable("remit_revocation", on(draft, "drawerAccNo=" + A));
        // A draft with nothing waiting is withdrawn at once to CS05, but the step still reads
        // SUBMITED until sync().
        assertState(withdraw.info, SUBMITED, "交易成功", "CS05", "TF0101");
        assertState(withdraw.sync(), SUCCESS, "交易成功", "CS05", "TF0101");
    }

    @Test
    void cancelWithdrawsTheWaitingApplication() throws Exception {
        NotePayableInfo draft = issue("0", "0").info;
        Step<NotePayableInfo> accept = payable("remit_accept", on(draft, "drawerAccNo=" + A));
        // The cancel names the waiting application twice: by its bankRefKey and by operation code
        // 02, the code signWaiting(C, "02") uses for acceptances.
        Step<NotePayableInfo> cancel = payable("remit_cancle", on(draft, "drawerAccNo=" + A, "operationCode=02", "bankRefKey=" + accept.info.getBankRefKey()));
        assertState(cancel.info, SUBMITED, "交易成功", "CS01", "TF0101");
        assertState(cancel.sync(), SUCCESS, "交易成功", "CS01", "TF0101");
        // Cancelling also changes the earlier acceptance step: its sync now gives FAIL with the
        // cancellation message, and C has nothing left to sign.
        assertState(accept.sync(), FAIL, "申请已撤销", "CS01", "TF0101");
        assertTrue(waiting(C, "02").isEmpty());
    }

    @Test
    void cancelAndWithdrawChecksRefuseABillMissingFromTheBanksListWithoutSending() throws Exception {
        NotePayableInfo draft = issue("0", "0").info;
        Step<NotePayableInfo> accept = payable("remit_accept", on(draft, "drawerAccNo=" + A));
        // The application is listed under acceptance, not under receipt (operation code 03).
        EBServiceException cancel = assertThrows(EBServiceException.class, () -> payable("remit_cancle",
                on(draft, "drawerAccNo=" + A, "operationCode=03", "bankRefKey=" + accept.info.getBankRefKey())));
        assertEquals("可撤销票据列表中不存在该票据，撤销申请失败。", cancel.getMessage());
        // The receivable cancel path runs the same list check, here with operation code 10, and
        // refuses with the same message.
        EBServiceException receivableCancel = assertThrows(EBServiceException.class, () -> receivable("note_cancle",
                on(draft, "drawerAccNo=" + A, "operationCode=10", "bankRefKey=" + accept.info.getBankRefKey())));
        assertEquals("可撤销票据列表中不存在该票据，撤销申请失败。", receivableCancel.getMessage());
        // No query type for code 18: the bank refuses the list query, and that too finds no entry.
        EBServiceException refusedList = assertThrows(EBServiceException.class, () -> receivable("note_cancle",
                on(draft, "drawerAccNo=" + A, "operationCode=18", "bankRefKey=" + accept.info.getBankRefKey())));
        assertEquals("可撤销票据列表中不存在该票据，撤销申请失败。", refusedList.getMessage());
        // None of the refused requests changed anything, so the acceptance still waits for C.
        assertEquals(1, waiting(C, "02").size());
        // A draft waiting for acceptance is not in the list of drafts that may be withdrawn.
        EBServiceException withdraw = assertThrows(EBServiceException.class, () -> payable("remit_revocation", on(draft, "drawerAccNo=" + A)));
        assertEquals("可撤票列表中不存在该票据，撤票申请失败。", withdraw.getMessage());
        assertState(accept.sync(), SUBMITED, "等待对方签收", "CS01", "TF0302");
    }
}
