/*
 * Sends a bank note receivable request as one unpaged exchange: the request is packed, posted over
 * HTTP to the bank URL from Packer, and the reply is read and parsed into note infos. doBizNoPage
 * drives the whole cycle and records each stage in the shared EBContext process flag. doBussiness
 * posts an already built message and hands back the raw reply, for subclasses that need extra
 * round trips. getSendMsg tags a message with getRealCode, which defaults to the business code but
 * can be overridden.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.receivable;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.business.noteReceivable.atomic.codeless.CodeLessAbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;

public abstract class AbstractCmbcNoteReceivableImpl extends CodeLessAbstractNoteReceivableImpl {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractCmbcNoteReceivableImpl.class);

    /**
     * Failures are handled by stage. A failure while reading or parsing the reply yields a
     * response holding the request's own note infos. A failure while opening the output stream or
     * sending yields null. A failure before that, in packing or connecting, is rethrown as a
     * service exception. The first two cases record the error with setThrowableAfterSend, the
     * third with setExceptionMsg.
     */
    public EBBankNoteReceivableResponse doBizNoPage(BankNoteReceivableRequest bankRequest){
        try {

            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String reqXml = this.packerUtil(bankRequest, null);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = getConnectionFactory();
            // Content-Length counts bytes in the request charset, not characters, so a Chinese
            // character adds more than one; for example two Chinese characters are six bytes under
            // UTF-8.
            int length = reqXml.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            IConnection con = getConnection(factory);
            openConnection(con);

            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream out = getOutputStream(con)) {
                send(out, reqXml);
                try (InputStream in = getInputStream(con)) {
                    String rspXml = super.recv(in);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    return new EBBankNoteReceivableResponse(this.parserUtil(bankRequest, rspXml));
                } catch (Exception e) {
                    logger.error("发送异常：", e);
                    EBContext.getContext().setThrowableAfterSend(e);
                    return new EBBankNoteReceivableResponse(bankRequest.getNoteReceivableInfos());
                }
            } catch (Exception e) {
                logger.error("发送异常：", e);
                EBContext.getContext().setThrowableAfterSend(e);
                return null;
            }
        } catch (Exception e) {
            logger.error("发送异常：" + EBExceiptionUtil.stackTraceString(e.getStackTrace()));
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String getSendMsg(String msg) {
        return CodelessUtil.addAttributeToRoot(msg, this.getRealCode());
    }

    /**
     * Unlike doBizNoPage, no process flags are set and nothing is parsed. A failure after the
     * connection is opened returns null, while one before it is rethrown as a service exception.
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
                try (InputStream in = getInputStream(con)) {
                    return super.recv(in);
                } catch (Throwable e) {
                    logger.error("发送异常：", e);
                    EBContext.getContext().setThrowableAfterSend(e);
                    return null;
                }
            } catch (Throwable e) {
                logger.error("发送异常：", e);
                EBContext.getContext().setThrowableAfterSend(e);
                return null;
            }
        } catch (Exception e) {
            logger.error("发送异常：" + e.getMessage());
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
