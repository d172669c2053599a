/*
 * Checks the rules around the services: which implementation class each adapter names for a
 * business type, how the adapters clean an info before routing, and how Packer builds the URL and
 * request header from the settings. Tests change the settings with settings() or
 * RequestContextUtils.setSettings. restoreSettings puts GBK and /servlet/E2B back after each test,
 * so the next one starts from the same charset and path.
 */
package kd.ebg.note.banks.cmbc.dc.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.CodelessNotePayableAdapterImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.accept.AcceptCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.cancle.CanclePayableCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.receive.ReceivePayableCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.register.RegisterImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.revocation.RevocationCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.CodelessNoteRecivableAdapterImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.cancle.CancleReceiveCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.discount.DiscountCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.endorse.EndorseCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.payment.PaymentCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.signin.SignCodelessImpl;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom2.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RulesTest extends BankFixture {

    @AfterEach
    void restoreSettings() {
        settings("GBK", "/servlet/E2B");
    }

    @Test
    void payableAdapterMatchesOldEcdsStripsRangesKeepsBankRefKeyOnlyForCancelAndRoutesEachType() throws Exception {
        CodelessNotePayableAdapterImpl adapter = new CodelessNotePayableAdapterImpl();
        // A null class name means the adapter takes the type but routes it nowhere, as for
        // remit_pledge.
        String[][] routes = {{"remit_register", RegisterImpl.class.getName()}, {"remit_accept", AcceptCodelessImpl.class.getName()},
            {"remit_receive", ReceivePayableCodelessImpl.class.getName()}, {"remit_revocation", RevocationCodelessImpl.class.getName()},
            {"remit_cancle", CanclePayableCodelessImpl.class.getName()}, {"remit_pledge", null}};
        for (String[] route : routes) {
            // startNo 000000000001 must come back as "1" and endNo 000 as "0": leading zeros go,
            // but an all-zero value keeps one digit.
            NotePayableInfo info = info(new NotePayableInfo(), route[0], "bankRefKey=K", "startNo=000000000001", "endNo=000");
            assertTrue(adapter.match(info));
            assertEquals(route[1], adapter.getImplClassName(info));
            assertEquals("1", info.getStartNo());
            assertEquals("0", info.getEndNo());
            // bankRefKey survives only for remit_cancle; every other type has it cleared to an
            // empty string.
            assertEquals("remit_cancle".equals(route[0]) ? "K" : "", info.getBankRefKey());
        }
        // An info with isNewECDS=1 is not taken by this adapter.
        assertFalse(adapter.match(info(new NotePayableInfo(), "remit_accept", "isNewECDS=1")));
    }

    @Test
    void receivableAdaptersSplitOnIsNewEcdsKeepBankRefKeyOnlyForSignAndCancelAndOfferNoPledge() throws Exception {
        String[][] routes = {{"note_signin", SignCodelessImpl.class.getName()}, {"note_endorse", EndorseCodelessImpl.class.getName()},
            {"note_discount", DiscountCodelessImpl.class.getName()}, {"note_payment", PaymentCodelessImpl.class.getName()},
            {"note_cancle", CancleReceiveCodelessImpl.class.getName()}, {"note_pledge", null}, {"note_removepledge", null},
            {"note_discountamount", null}};
        // Indexed by isNewECDS: 0 picks the codeless adapter and 1 picks NoteRecivableAdapterImpl,
        // and each info must match exactly one of the two.
        AbstractNoteReceivablePretreatImpl[] adapters = {new CodelessNoteRecivableAdapterImpl(), new NoteRecivableAdapterImpl()};
        for (int newEcds = 0; newEcds < 2; newEcds++) {
            for (String[] route : routes) {
                NoteReceivableInfo info = info(new NoteReceivableInfo(), route[0], "isNewECDS=" + newEcds, "bankRefKey=K", "startNo=000000000001");
                assertTrue(adapters[newEcds].match(info));
                assertFalse(adapters[1 - newEcds].match(info));
                assertEquals(route[1], adapters[newEcds].getImplClassName(info));
                // Only signing and cancelling keep bankRefKey, on either path.
                boolean kept = "note_signin".equals(route[0]) || "note_cancle".equals(route[0]);
                assertEquals(kept ? "K" : "", info.getBankRefKey());
                // startNo stripping is checked on the codeless path only.
                if (newEcds == 0) {
                    assertEquals("1", info.getStartNo());
                }
            }
        }
    }

    @Test
    void packerUrlFallsBackToTheBuiltInPathAndGainsALeadingSlash() {
        String builtIn = "/weblogic/servlets/EService/CSM/E2B/E2BSignServlet";
        // Both a null and an empty path fall back to the built-in servlet path, and any other path
        // gains a leading slash when it has none.
        settings("GBK", null);
        assertEquals(builtIn, Packer.getURL());
        settings("GBK", "");
        assertEquals(builtIn, Packer.getURL());
        settings("GBK", "servlet/X");
        assertEquals("/servlet/X", Packer.getURL());
    }

    @Test
    void packerHeaderCarriesTheBankParametersAndLangIsChsOnlyForGbk() {
        // The expected clientId, userId and password are the fixture's bank parameters. With GBK
        // as the charset, both lang and language read chs.
        Element root = Packer.createMessageWithHead("T1");
        Element header = root.getChild("requestHeader");
        assertEquals("T1", root.getAttributeValue("trnCode"));
        assertEquals("chs", root.getAttributeValue("lang"));
        assertEquals("C001", header.getChildText("clientId"));
        assertEquals("U001", header.getChildText("userId"));
        assertEquals("secret", header.getChildText("userPswd"));
        assertEquals("chs", header.getChildText("language"));
        // The charset check ignores case, so gbk also gives chs.
        settings("gbk", null);
        assertEquals("chs", Packer.createMessageWithHead("T1").getAttributeValue("lang"));
        // Any other charset is passed through as the language, here UTF-8.
        settings("UTF-8", null);
        assertEquals("UTF-8", Packer.createMessageWithHead("T1").getChild("requestHeader").getChildText("language"));
        // addAttributeToRoot stamps trnCode and a lang taken from the charset in force, still
        // UTF-8, onto a bare root.
        Element stamped = JDomUtils.string2Root(CodelessUtil.addAttributeToRoot("<CMBC/>", "T2"), "UTF-8");
        assertEquals("UTF-8", stamped.getAttributeValue("lang"));
        assertEquals("T2", stamped.getAttributeValue("trnCode"));
        // With empty settings none of the bank parameters is set, and building a header fails with
        // EBServiceException.
        Properties noClient = new Properties();
        RequestContextUtils.setSettings(noClient);
        assertThrows(EBServiceException.class, () -> Packer.createMessageWithHead("T1"));
    }
}
