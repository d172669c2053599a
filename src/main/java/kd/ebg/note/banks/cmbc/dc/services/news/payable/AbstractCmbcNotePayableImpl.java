/*
 * Transport layer for payable-note requests to the bank. doBizNoPage, doBizWithPage and
 * doBussiness share the same steps: Content-Length taken from the request's byte length in the
 * request charset, the Packer URL, then open, send and receive. Failures before the output stream
 * opens are recorded with setExceptionMsg (except in doBussiness) and rethrown as service
 * exceptions. Failures after that point are recorded with setThrowableAfterSend and returned as a
 * fallback or null, not thrown. getSendMsg tags the packed message with getRealCode, which
 * subclasses may override apart from getBizCode.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.business.notePayable.atomic.codeless.CodeLessAbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

public abstract class AbstractCmbcNotePayableImpl extends CodeLessAbstractNotePayableImpl {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractCmbcNotePayableImpl.class);


    public EBBankNotePayableResponse doBizNoPage(BankNotePayableRequest request) {
        String requestStr;
        String responseStr = "";
        try {
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            // A null page tag marks the single-request form of packing.
            requestStr = this.packerUtil(request,null);
            //链接
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = this.getConnectionFactory();
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            IConnection connection = this.getConnection(factory);
            this.openConnection(connection);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);

            try (OutputStream out = this.getOutputStream(connection)) {//这里也有可能报错，如果send发过去了，报错了，重入是有问题的
                this.send(out, requestStr);
                try (InputStream in = this.getInputStream(connection)) {
                    responseStr = this.recv(in);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    return new EBBankNotePayableResponse(parserUtil(request,responseStr));
                } catch (Exception t) {
                    logger.error(EBExceiptionUtil.stackTraceString(t.getStackTrace()));
                    logger.error("接收异常：" + t.getMessage());
                    EBContext.getContext().setThrowableAfterSend(t);
                    return new EBBankNotePayableResponse(request.getNotePayableInfoList());
                }
            } catch (Exception t) {
                // Reached when getting the output stream, sending or closing it fails; unlike the
                // receive branch, this returns null.
                logger.error("发送异常：", t);
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
        } catch (Exception e) {
            // Only failures before the output stream opens (packing, factory setup, opening the
            // connection) reach here and are rethrown.
            logger.error("发送异常：", e);
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String getSendMsg(String rqs) {
        return CodelessUtil.addAttributeToRoot(rqs, this.getRealCode());
    }

    /**
     * Repeats pack, connect, send, receive and parse once per page. It starts from getFirstPageTag
     * and stops when isLastPage accepts the latest reply and tag. Each page uses a fresh
     * connection and a fresh Content-Length.
     */
    public EBBankNotePayableResponse doBizWithPage(BankNotePayableRequest request) {

        List<NotePayableInfo> list = new ArrayList<>(1);
        try {
            String pageTag = getFirstPageTag();
            String responseStr = "";
            String requestStr = "";
            do {
                EBContext.getContext().setProcessFlag(PROCESS_PACK);
                requestStr = this.packerUtil(request,pageTag);

                //链接
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
                ConnectionFactory factory = this.getConnectionFactory();
                int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
                factory.setHttpHeader("Content-Length", String.valueOf(length));
                factory.setUri(Packer.getURL());
                IConnection connection = this.getConnection(factory);
                this.openConnection(connection);
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);

                try (OutputStream out = this.getOutputStream(connection)) {//这里也有可能报错，如果send发过去了，报错了，重入是有问题的
                    this.send(out, requestStr);
                    try (InputStream in = this.getInputStream(connection)) {
                        responseStr = this.recv(in);
                        EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                        // The list is reassigned on every pass, so the returned response holds the
                        // entries parsed from the final page.
                        list = parserUtil(request,responseStr);
                        // The next tag is computed before the loop test, so isLastPage sees the
                        // tag that the following request would use.
                        pageTag = getNextPageTag(responseStr, pageTag);
                    } catch (Exception t) {
                        // Unlike doBizNoPage, a receive or parse failure during paging returns
                        // null instead of the request's list.
                        logger.error("发送异常：", t);
                        EBContext.getContext().setThrowableAfterSend(t);
                        return null;
                    }
                } catch (Exception t) {
                    logger.error("发送异常：", t);
                    EBContext.getContext().setThrowableAfterSend(t);
                    return null;
                }
            } while (!isLastPage(responseStr, pageTag));
            return new EBBankNotePayableResponse(list);
        } catch (Exception e) {
            logger.error("发送异常：", e);
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }


    /**
     * Sends an already packed string and returns the raw reply without setting process flags. It
     * returns null on failures once the output stream is requested, and throws a service exception
     * for setup failures without recording them on the context.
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
                } catch (Exception t) {
                    logger.error(t.getMessage());
                    logger.error("接收异常：" + EBExceiptionUtil.stackTraceString(t.getStackTrace()));
                    EBContext.getContext().setThrowableAfterSend(t);
                    return null;
                }
            } catch (Exception t) {
                logger.error("发送异常：", t);
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
        } catch (Exception e) {
            logger.error("发送异常：", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Defaults to the business code; subclasses can override it to change the code written into
     * the message root.
     */
    public String getRealCode() {
        return getBizCode();
    }
}
