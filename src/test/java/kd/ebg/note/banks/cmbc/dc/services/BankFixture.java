/*
 * Gives the note tests one BankServer per test class, settings that point the plug-in at it, and
 * helpers that build infos from field=value strings through Host.set. payable and receivable route
 * through the adapters and run doBiz at once, but hand back a Step whose sync runs the follow-up
 * query later, so a test can act for other accounts in between. Helpers such as held, waiting and
 * signWaiting chain these calls into a draft's whole life, and the serial counter gives each test
 * its own account names.
 */
package kd.ebg.note.banks.cmbc.dc.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import bank.BankServer;
import example.Host;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.note.banks.cmbc.dc.services.news.detail.CodelessNoteDetailImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.detail.NoteInfoImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.CodelessNotePayableAdapterImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.CodelessNoteRecivableAdapterImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.business.notePayable.atomic.codeless.CodeLessAbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.atomic.codeless.CodeLessAbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.AbstractNoteInfo;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the bank stand-in on a free port, points the settings at it, and drives the plug-in as
 * the platform does: adapter match and route, doBiz, then the defaultQueryClass. Each test acts
 * for accounts of its own: drawer A, payee P, acceptor C, others E and F.
 */
abstract class BankFixture {

    /**
     * Static and shared by all subclasses; startBank replaces it for each concrete test class.
     */
    static BankServer bank;
    /**
     * Counts tests across all subclasses in one run, so the third test gets A3, P3, C3, E3 and F3
     * and never meets another test's drafts.
     */
    private static int serial;
    String A;
    String P;
    String C;
    String E;
    String F;

    /** An operation after doBiz; sync runs its query class on the same infos. */
    static class Step<T extends AbstractNoteInfo> {
        final T info;
        private final Query query;

        Step(T info, Query query) {
            this.info = info;
            this.query = query;
        }

        /**
         * Resets the context before the query, so nothing doBiz left there carries over; the query
         * acts for the account in the request header and updates the same info this returns.
         */
        T sync() throws Exception {
            EBContext.reset();
            query.run();
            return info;
        }
    }

    /**
     * Like Runnable, but allowed to throw the checked exceptions of newInstance and doBiz inside
     * the lambdas.
     */
    interface Query {
        void run() throws Exception;
    }

    @BeforeAll
    static void startBank() throws Exception {
        bank = BankServer.start(0);
        settings("GBK", "/servlet/E2B");
    }

    @AfterAll
    static void stopBank() {
        bank.stop();
    }

    /**
     * A new Properties object is built on each call; the port is read from the running bank, so
     * startBank must run first, and a null url leaves URL unset.
     */
    static void settings(String charset, String url) {
        Properties settings = new Properties();
        settings.setProperty("clientId", "C001");
        settings.setProperty("userId", "U001");
        settings.setProperty("userPswd", "secret");
        settings.setProperty("charset", charset);
        settings.setProperty("host", "localhost");
        settings.setProperty("port", String.valueOf(bank.getPort()));
        if (url != null) {
            settings.setProperty("URL", url);
        }
        RequestContextUtils.setSettings(settings);
    }

    @BeforeEach
    void accounts() {
        // Cleared before each test so the previous test's account does not stay in the context.
        EBContext.reset();
        int n = ++serial;
        A = "A" + n;
        P = "P" + n;
        C = "C" + n;
        E = "E" + n;
        F = "F" + n;
    }

    /**
     * Defaults go in before the fields, so fields can replace isNewECDS or the fixed batch id B1;
     * the context ends up holding only the drawerAccNo account, which header() then copies, so
     * header() must follow info().
     */
    static <T extends AbstractNoteInfo> T info(T info, String subBizType, String... fields) throws Exception {
        info.setSubBizType(subBizType);
        info.setIsNewECDS("0");
        info.setBatchSeqId("B1");
        Host.set(fields, 0, info);
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(info.getDrawerAccNo());
        EBContext.reset();
        EBContext.getContext().setAcnt(acnt);
        return info;
    }

    /**
     * Takes whatever account info() last left in the context.
     */
    static BankHeader header() {
        BankHeader header = new BankHeader();
        header.setAcnt(EBContext.getContext().getAcnt());
        return header;
    }

    /**
     * Only the codeless adapter is tried, and the test fails at once if it does not match; the
     * response of doBiz is not kept, and callers read the Step's info.
     */
    static Step<NotePayableInfo> payable(String subBizType, String... fields) throws Exception {
        NotePayableInfo info = info(new NotePayableInfo(), subBizType, fields);
        final BankNotePayableRequest request = new BankNotePayableRequest();
        request.setHeader(header());
        request.setNotePayableInfoList(Collections.singletonList(info));
        CodelessNotePayableAdapterImpl adapter = new CodelessNotePayableAdapterImpl();
        assertTrue(adapter.match(info));
        // The same reflective create as the host, without its null check for an operation not
        // offered.
        final CodeLessAbstractNotePayableImpl impl = (CodeLessAbstractNotePayableImpl) Class.forName(adapter.getImplClassName(info)).newInstance();
        impl.doBiz(request);
        return new Step<>(info, () -> impl.defaultQueryClass().newInstance().doBiz(request));
    }

    static Step<NoteReceivableInfo> receivable(String subBizType, String... fields) throws Exception {
        NoteReceivableInfo info = info(new NoteReceivableInfo(), subBizType, fields);
        final BankNoteReceivableRequest request = new BankNoteReceivableRequest();
        request.setHeader(header());
        request.setNoteReceivableInfos(Collections.singletonList(info));
        // Same order as the host, codeless first; the first match runs, and no match fails the
        // test below.
        for (AbstractNoteReceivablePretreatImpl adapter : new AbstractNoteReceivablePretreatImpl[] {
            new CodelessNoteRecivableAdapterImpl(), new NoteRecivableAdapterImpl()}) {
            if (adapter.match(info)) {
                final CodeLessAbstractNoteReceivableImpl impl = (CodeLessAbstractNoteReceivableImpl) Class.forName(adapter.getImplClassName(info)).newInstance();
                impl.doBiz(request);
                return new Step<>(info, () -> impl.defaultQueryClass().newInstance().doBiz(request));
            }
        }
        throw new AssertionError("no adapter");
    }

    /** The bill, its range and more fields. */
    static String[] on(AbstractNoteInfo draft, String... more) {
        // e.g. a draft with bill 123 and range 1-10 plus "drawerAccNo=A1" gives billNo=123,
        // startNo=1, endNo=10, drawerAccNo=A1; since set applies fields in order, an extra field
        // naming billNo would win.
        List<String> fields = new ArrayList<>(Arrays.asList("billNo=" + draft.getBillNo(), "startNo=" + draft.getStartNo(), "endNo=" + draft.getEndNo()));
        fields.addAll(Arrays.asList(more));
        return fields.toArray(new String[0]);
    }

    Step<NotePayableInfo> issue(String autoAccept, String autoReceive) throws Exception {
        // A issues a fixed amount and due date to P with C as acceptor; the two flags pass through
        // as given, and held passes 0 and 0 so acceptance and receipt need their own steps.
        return payable("remit_register", "drawerAccNo=" + A, "drawerAccName=Drawer", "payeeAccNo=" + P, "payeeAccName=Payee",
                "acceptorAccNo=" + C, "amount=100.00", "dueDate=2027-06-30", "transferFlag=1", "autoAccept=" + autoAccept, "autoReceive=" + autoReceive);
    }

    /** The account signs the application that the info's bankRefKey names. */
    static Step<NoteReceivableInfo> sign(String account, AbstractNoteInfo application) throws Exception {
        // The signer goes in drawerAccNo because info() takes the acting account from that field.
        return receivable("note_signin", on(application, "drawerAccNo=" + account, "bankRefKey=" + application.getBankRefKey()));
    }

    /** A draft the payee holds: issued, accepted and received. */
    NotePayableInfo held() throws Exception {
        // Only the issued info is kept, without sync. After each presentation, the target signs
        // the first application waiting for it: C under tranType 02 after remit_accept, P under 03
        // after remit_receive.
        NotePayableInfo draft = issue("0", "0").info;
        payable("remit_accept", on(draft, "drawerAccNo=" + A));
        signWaiting(C, "02");
        payable("remit_receive", on(draft, "drawerAccNo=" + A));
        signWaiting(P, "03");
        return draft;
    }

    static BankNoteDetailRequest detailRequest(String account, String... fields) throws Exception {
        BankNoteDetailRequest request = new BankNoteDetailRequest();
        request.setHeader(new BankHeader());
        request.getHeader().setAcnt(new BankAcnt());
        request.getAcnt().setAccNo(account);
        request.setBody(new BankNoteDetailRequestBody());
        // Fields go only to the body, unlike the host's detail branch, which also fills the
        // account; the context is then reset and given this request's account.
        Host.set(fields, 0, request.getBody());
        EBContext.reset();
        EBContext.getContext().setAcnt(request.getAcnt());
        return request;
    }

    /** The applications waiting for the account, by the platform's tranType. */
    static List<Detail> waiting(String account, String tranType) throws Exception {
        // Returns the details as listed; an empty list means nothing waits for the account.
        return new CodelessNoteDetailImpl().doBiz(detailRequest(account, "tranType=" + tranType)).getDetails();
    }

    /** One draft's face as the account sees it. */
    static Detail detail(String account, AbstractNoteInfo draft) throws Exception {
        // The draft's billNo goes into the body as noteNo, and only the first returned detail is
        // kept.
        return new NoteInfoImpl().doBiz(detailRequest(account, "noteNo=" + draft.getBillNo(), "startNo=" + draft.getStartNo(), "endNo=" + draft.getEndNo())).getDetails().get(0);
    }

    /** The account signs the one application waiting for it, as its pending list shows it. */
    static Step<NoteReceivableInfo> signWaiting(String account, String tranType) throws Exception {
        // Copies bankRefKey and the bill range from the first pending entry, so the sign request
        // names exactly what the bank listed.
        Detail d = waiting(account, tranType).get(0);
        return receivable("note_signin", "drawerAccNo=" + account, "bankRefKey=" + d.getBankRefKey(),
                "billNo=" + d.getNoteNo(), "startNo=" + d.getStartNo(), "endNo=" + d.getEndNo());
    }

    static void assertState(AbstractNoteInfo info, PaymentState state, String message, String noteStatus, String cirStatus) {
        // The status id is checked first, with the status message as failure text, then the
        // message, note status and circulation status exactly; a null status throws
        // NullPointerException instead of an assertion failure.
        assertEquals(state.getId(), info.getStatus().intValue(), info.getStatusMsg());
        assertEquals(message, info.getStatusMsg());
        assertEquals(noteStatus, info.getNoteStatus());
        assertEquals(cirStatus, info.getCirStatus());
    }
}
