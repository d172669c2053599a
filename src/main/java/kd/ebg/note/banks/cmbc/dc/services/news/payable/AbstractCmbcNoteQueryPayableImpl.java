/*
 * Query-side transport for payable notes. It uses the same connection steps as the payable
 * services (Content-Length from the request's byte length in the request charset, Packer URL, then
 * open, send and receive) but sets no process flags. Any failure is thrown rather than returned as
 * null. Failures while sending, receiving or parsing are wrapped in a localized "note sync
 * exception" message that adds the cause's message when it is non-empty. getSendMsg tags packed
 * XML with getRealCode, which defaults to getBizCode.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.business.notePayable.atomic.codeless.CodeLessAbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;

public abstract class AbstractCmbcNoteQueryPayableImpl extends CodeLessAbstractQueryNotePayableImpl {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractCmbcNoteQueryPayableImpl.class);

    public EBBankNotePayableResponse doBizNoPage(BankNotePayableRequest request) {
        try {
            // A null page tag selects unpaged packing.
            String requestStr = this.packerUtil(request,null);
            //链接
            ConnectionFactory factory = this.getConnectionFactory();
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            IConnection connection = this.getConnection(factory);
            this.openConnection(connection);

            try (OutputStream out = this.getOutputStream(connection)) {
                this.send(out, requestStr);
                try (InputStream in = this.getInputStream(connection)) {
                    String responseStr = this.recv(in);
                    return new EBBankNotePayableResponse(parserUtil(request,responseStr));
                }
            } catch (Exception t) {
                logger.error("发送异常：", t);
                // The base message has no detail; a cause whose message is "timeout" instead
                // yields the formatted resource with ":timeout" appended.
                String errorMsg = ResManager.loadKDString("票据同步出现异常","AbstractCmbcNoteQueryPayableImpl_0", "ebg-note-banks-cmbc-dc",new Object[0]);
                // A null or empty cause message keeps the base text.
                if(!StringUtils.isEmpty(t.getMessage())){
                    errorMsg = String.format(ResManager.loadKDString("票据同步出现异常:%s", "AbstractCmbcNoteQueryPayableImpl_1", "ebg-note-banks-cmbc-dc", new Object[0]), t.getMessage());
                }
                throw EBExceiptionUtil.serviceException(errorMsg, t);
            }
        } catch (Exception e) {
            // Catches setup failures from packing, the factory and opening the connection, and
            // anything thrown from the inner handler.
            logger.error("发送异常：", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String getSendMsg(String rqs) {
        return CodelessUtil.addAttributeToRoot(rqs, this.getRealCode());
    }

    /**
     * Sends an already packed string and returns the raw reply unparsed. Send and receive failures
     * get the same localized wrapping as doBizNoPage.
     */
    public String doBussiness(String requestStr){
        try {
            //链接
            ConnectionFactory factory = this.getConnectionFactory();
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            IConnection connection = this.getConnection(factory);
            this.openConnection(connection);

            try (OutputStream out = this.getOutputStream(connection)) {//这里也有可能报错，如果send发过去了，报错了，重入是有问题的
                this.send(out, requestStr);
                try (InputStream in = this.getInputStream(connection)) {
                    return this.recv(in);
                }
            } catch (Exception t) {
                String errorMsg = ResManager.loadKDString("票据同步出现异常","AbstractCmbcNoteQueryPayableImpl_0",
                        "ebg-note-banks-cmbc-dc",new Object[0]);
                if(!StringUtils.isEmpty(t.getMessage())){
                    errorMsg = String.format(ResManager.loadKDString("票据同步出现异常:%s",
                            "AbstractCmbcNoteQueryPayableImpl_1", "ebg-note-banks-cmbc-dc",new Object[0]), t.getMessage());
                }
                throw EBExceiptionUtil.serviceException(errorMsg, t);
            }
        } catch (Exception e) {
            logger.error("发送异常：", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Subclasses can override this to put a different code into the message root than getBizCode.
     */
    public String getRealCode() {
        return getBizCode();
    }
}
