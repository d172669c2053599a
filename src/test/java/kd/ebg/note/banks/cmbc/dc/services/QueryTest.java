/*
 * Checks the bank query services on drafts built through the fixture. It covers applications
 * waiting for signature, the holding list and its paging, the face of one draft with its
 * endorsements, discount interest, and the mapping from operation codes to query types. Most tests
 * set up state with issue(), held(), receivable() and signWaiting(), then call a service class
 * directly with a request from detailRequest() or through detail(). A few checks skip sending and
 * instead feed a hand-written answer to a parser or read back a packed request.
 */
package kd.ebg.note.banks.cmbc.dc.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import example.Host;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.detail.CodelessNoteDetailImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.detail.NoteHoldImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.detail.NoteInfoImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.info.CodelessNoteInfoImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.info.OldCodelessNoteInfoImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.business.noteinfo.atomic.codeless.CodelessAbstractNoteInfoImpl;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoDetail;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;
import kd.ebg.note.common.model.NotePayableInfo;

import org.junit.jupiter.api.Test;

class QueryTest extends BankFixture {

    @Test
    void waitingEndorsementsCarryTheDraftsEarlierEndorsements() throws Exception {
        NotePayableInfo draft = held();
        // Two endorsements are made: one from P to E, which E signs, then one from E to F, which
        // is left waiting so that F's waiting list holds it.
        receivable("note_endorse", on(draft, "drawerAccNo=" + P, "opponentAccNo=" + E, "opponentAccName=Endorsee"));
        signWaiting(E, "10");
        String application = receivable("note_endorse", on(draft, "drawerAccNo=" + E, "opponentAccNo=" + F)).info.getBankRefKey();
        List<Detail> waiting = waiting(F, "10");
        assertEquals(1, waiting.size());
        Detail d = waiting.get(0);
        // The waiting entry is the second application, made by E, and the draft stays at CS03
        // through endorsement.
        assertEquals(application, d.getBankRefKey());
        assertEquals(E, d.getApplicantAcNo());
        assertEquals("CS03", d.getNoteStatus());
        assertNull(d.getIsNoteSidesError());
        // Only the completed first endorsement appears as an earlier side, not the one still
        // waiting. Its business code "10" is the endorsement's operation code.
        NoteSidesInfo side = d.getNoteSidesInfo().get(0);
        assertEquals(1, d.getNoteSidesInfo().size());
        assertEquals("Payee", side.getInitiatorName());
        assertEquals("Endorsee", side.getOpponentName());
        assertEquals("10", side.getBusinessCode());
    }

    @Test
    void holdingQueryPagesThroughMoreThanOneHundredDraftsAndDropsWithdrawnOnes() throws Exception {
        // One withdrawn draft is issued first, then 100 live ones.
        NotePayableInfo withdrawn = issue("0", "0").info;
        payable("remit_revocation", on(withdrawn, "drawerAccNo=" + A));
        for (int i = 0; i < 100; i++) {
            issue("0", "0");
        }
        BankNoteDetailRequest request = detailRequest(A, "pageNum=1");
        EBBankDetailResponse first = new NoteHoldImpl().doBizHold(request);
        // Of the 101 drafts only the 100 live ones come back, 99 on page 1 and 1 on page 2, so the
        // withdrawn draft, issued first, was dropped from page 1. keepFlag is "0" on the page that
        // has a successor and "1" on the last.
        assertEquals("0", first.getKeepFlag());
        assertEquals(99, first.getDetails().size());
        // Entries of the holding list carry no endorsement sides.
        assertTrue(first.getDetails().get(0).getNoteSidesInfo().isEmpty());
        // The same request is reused, and only its page number changes.
        request.getBody().setPageNum(2);
        EBBankDetailResponse second = new NoteHoldImpl().doBizHold(request);
        assertEquals("1", second.getKeepFlag());
        assertEquals(1, second.getDetails().size());
        assertEquals(A, second.getDetails().get(0).getHolderAccNo());
    }

    @Test
    void faceQueryNumbersTheEndorsementsFromTheLatestDown() throws Exception {
        NotePayableInfo draft = held();
        receivable("note_endorse", on(draft, "drawerAccNo=" + P, "opponentAccNo=" + E, "opponentAccName=Endorsee"));
        signWaiting(E, "10");
        receivable("note_endorse", on(draft, "drawerAccNo=" + E, "opponentAccNo=" + F, "opponentAccName=Third"));
        signWaiting(F, "10");
        // The face query asks with a zero-padded range, which must still find the draft.
        draft.setStartNo("000000000001");
        draft.setEndNo("000000010000");
        Detail face = detail(F, draft);
        assertEquals(F, face.getHolderAccNo());
        assertEquals("100.00", face.getAmount());
        assertEquals("CS03", face.getNoteStatus());
        List<NoteSidesInfo> sides = face.getNoteSidesInfo();
        // Sides keep their order, earliest first, while resv1 numbers them from the latest down:
        // the first endorsement (from Payee) gets "2" and the latest (to Third) gets "1".
        assertEquals("Payee", sides.get(0).getInitiatorName());
        assertEquals("2", sides.get(0).getResv1());
        assertEquals("Third", sides.get(1).getOpponentName());
        assertEquals("1", sides.get(1).getResv1());
        // The face amount is billMoney, also where the answer carries no transAmt.
        String answer = "<CMBC><responseHeader><status><code>0</code><message/></status></responseHeader>"
                + "<xDataBody><billInfo><billMoney>5.00</billMoney></billInfo><endoList/></xDataBody></CMBC>";
        assertEquals("5.00", new NoteInfoImpl().parse(null, answer).get(0).getAmount());
        // An account that is no party to the draft gets the bank's refusal.
        EBServiceException refused = assertThrows(EBServiceException.class, () -> detail(P + "X", draft));
        assertEquals("账户" + P + "X无权查询该票据", refused.getMessage());
    }

    @Test
    void discountInterestRunsThroughTheNoteInfoClassThatMatchesIsNewEcds() throws Exception {
        // Runs once for each isNewECDS value. CodelessNoteInfoImpl.match decides the class, and
        // "0" must select CodelessNoteInfoImpl while "1" selects OldCodelessNoteInfoImpl.
        for (String isNewECDS : new String[] {"0", "1"}) {
            NoteInfoDetail detail = new NoteInfoDetail();
            NoteInfoRequest query = new NoteInfoRequest();
            query.setBody(new NoteInfoRequest.Body());
            query.getBody().setIsNewECDS(isNewECDS);
            query.getBody().setDetails(Collections.singletonList(detail));
            Host.set(new String[] {"billNo=B", "startNo=000000000001", "endNo=000000020000", "amount=200.00", "rate=3.6",
                "discountDate=2026-12-18", "dueDate=2027-06-30"}, 0, detail);
            BankNoteInfoRequest request = new BankNoteInfoRequest();
            request.setBody(query.getBody());
            CodelessAbstractNoteInfoImpl impl = new CodelessNoteInfoImpl().match(query) ? new CodelessNoteInfoImpl() : new OldCodelessNoteInfoImpl();
            assertTrue(impl.match(query));
            assertEquals("0".equals(isNewECDS), impl instanceof CodelessNoteInfoImpl);
            NoteInfoDetail answer = impl.doBiz(request).getDetails().get(0);
            // 3.88 is 200.00 × 3.6% × 194 days from discountDate to dueDate, divided by 360 and
            // rounded to cents, and 196.12 is 200.00 − 3.88.
            assertEquals(new BigDecimal("3.88"), answer.getInterest());
            assertEquals(new BigDecimal("196.12"), answer.getPayAmount());
            // Only the class chosen for "0" strips the padding from startNo; the other returns it
            // as sent.
            assertEquals("0".equals(isNewECDS) ? "1" : "000000000001", answer.getStartNo());
        }
    }

    @Test
    void waitingQueryMapsTranTypesToQueryTypesAndRefusesOthersBeforeSending() throws Exception {
        // Each pair is an operation code and the queryType its packed request must carry. For
        // example, 10, used for endorsements elsewhere in these tests, packs as 03.
        String[][] types = {{"02", "01"}, {"03", "02"}, {"10", "03"}, {"18", "04"}, {"20", "06"}};
        for (String[] type : types) {
            // pack only builds the XML, so queryType is read back from the packed string and
            // nothing is sent.
            String packed = new CodelessNoteDetailImpl().pack(detailRequest(A, "tranType=" + type[0]), "1");
            assertEquals(type[1], JDomUtils.string2Root(packed, RequestContextUtils.getCharset()).getChild("xDataBody").getChildText("queryType"));
        }
        // Sent, either would come back with the bank's own refusal of the missing query type.
        EBServiceException overdue = assertThrows(EBServiceException.class, () -> waiting(A, "21"));
        assertEquals("暂不支持逾期提示付款待签收查询。", overdue.getMessage());
        // A code with no meaning at all gets a generic refusal, unlike 21, which has its own.
        EBServiceException unknown = assertThrows(EBServiceException.class, () -> waiting(A, "99"));
        assertEquals("暂不支持的回复类型。请联系银企平台。", unknown.getMessage());
    }
}
