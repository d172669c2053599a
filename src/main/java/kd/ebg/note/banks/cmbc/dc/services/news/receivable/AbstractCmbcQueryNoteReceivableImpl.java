/*
 * Performs note receivable queries against the bank as a single unpaged exchange, following the
 * same steps as the non-query base but with stricter failure handling. doBizNoPage packs the
 * request and posts it with a byte-exact Content-Length to the Packer URL. It moves the EBContext
 * process flag through pack, connection, connected and parse, and returns the parsed note infos.
 * doBussiness posts a prepared message and returns the raw reply, so a subclass parser can issue a
 * follow-up query during parsing. getSendMsg stamps getRealCode onto the message root.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.receivable;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.business.noteReceivable.atomic.codeless.CodelessAbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;

public abstract class AbstractCmbcQueryNoteReceivableImpl extends CodelessAbstractQueryNoteReceivableImpl {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractCmbcQueryNoteReceivableImpl.class);

    /**
     * Any failure, from packing through parsing, is logged, stored with setExceptionMsg and
     * rethrown. There is no fallback to the request's own note infos or to null. The thrown
     * service exception carries a localized note sync error text, with the cause's message
     * appended after a colon when that message is non-empty.
     */
    public EBBankNoteReceivableResponse doBizNoPage(BankNoteReceivableRequest bankRequest){
        try {
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String reqXml = this.packerUtil(bankRequest, null);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = getConnectionFactory();
            int length = reqXml.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            IConnection con = getConnection(factory);
            openConnection(con);

            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            // Both streams are closed by try-with-resources even when the response is returned
            // from inside them.
            try (OutputStream out = getOutputStream(con)) {
                send(out, reqXml);
                try (InputStream in = getInputStream(con)) {
                    String rspXml = super.recv(in);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    return new EBBankNoteReceivableResponse(this.parserUtil(bankRequest, rspXml));
                }
            }
        } catch (Exception e) {
            logger.error("发送异常：", e);
            EBContext.getContext().setExceptionMsg(e);
            String errMsg = ResManager.loadKDString("票据同步出现异常", "AbstractCmbcQueryNoteReceivableImpl_0", "ebg-note-banks-cmbc-dc");
            if (!StringUtils.isEmpty(e.getMessage())) {
                errMsg = String.format(ResManager.loadKDString("票据同步出现异常:%s", "AbstractCmbcQueryNoteReceivableImpl_1", "ebg-note-banks-cmbc-dc"), e.getMessage());
            }
            throw EBExceiptionUtil.serviceException(errMsg, e);
        }
    }

    public String getSendMsg(String msg) {
        return CodelessUtil.addAttributeToRoot(msg, this.getRealCode());
    }
    /**
     * Shares the transport steps of doBizNoPage without touching the process flag, so when it is
     * called from a parser the flag stays at the parse stage.
     */
    public String doBussiness(String msg){
        try {
            ConnectionFactory factory = getConnectionFactory();
            int length = msg.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            IConnection con = getConnection(factory);
            openConnection(con);

            try (OutputStream out = getOutputStream(con)) {
                send(out, msg);
                // A failure while receiving is wrapped with the same localized error text used by
                // doBizNoPage, so callers such as a status query get an exception instead of a
                // null reply.
                try (InputStream in = getInputStream(con)) {
                    return super.recv(in);
                } catch (Exception e) {
                    String errMsg = ResManager.loadKDString("票据同步出现异常", "AbstractCmbcQueryNoteReceivableImpl_0", "ebg-note-banks-cmbc-dc");
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        errMsg = String.format(ResManager.loadKDString("票据同步出现异常:%s", "AbstractCmbcQueryNoteReceivableImpl_1", "ebg-note-banks-cmbc-dc"), e.getMessage());
                    }
                    logger.error("发送异常：" + e.getMessage());
                    throw EBExceiptionUtil.serviceException(errMsg, e);
                }
            } catch (Exception e) {
                logger.error("发送异常：", e);
                String errMsg = ResManager.loadKDString("票据同步出现异常", "AbstractCmbcQueryNoteReceivableImpl_0", "ebg-note-banks-cmbc-dc");
                if (!StringUtils.isEmpty(e.getMessage())) {
                    errMsg = String.format(ResManager.loadKDString("票据同步出现异常:%s", "AbstractCmbcQueryNoteReceivableImpl_1", "ebg-note-banks-cmbc-dc"), e.getMessage());
                }
                throw EBExceiptionUtil.serviceException(errMsg, e);
            }
        } catch (Exception e) {
            // The outermost handler covers factory setup and opening the connection, and rethrows
            // without the localized text.
            logger.error("发送异常：" + EBExceiptionUtil.stackTraceString(e.getStackTrace()));
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * 实际发送的交易码，子类可覆盖为与bizCode不同的交易码
     */
    public String getRealCode(){
        return this.getBizCode();
    }

}
