/*
 * Shared base for this bank's note-detail queries. It relies on packerUtil, parserUtil and the
 * page-tag methods from its class hierarchy and runs them through one send sequence: pack, set
 * Content-Length, point the factory at Packer.getURL(), open, write, read, then parse.
 * doBizWithPage loops over every page and returns the combined details, doBizHold fetches the one
 * page named in the request and reports through a keep flag whether it was the last, and
 * doBizNoPage sends a single request with no page tag. The three detail methods move the EBContext
 * process flag forward at each stage, so a failure is recorded against the stage reached.
 * doBussiness sends a prebuilt string and returns the raw reply.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.Detail;

public abstract class AbstractCmbcNoteDetailImpl extends AbstractNoteDetailImpl {
    private final static EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractCmbcNoteDetailImpl.class);

    /**
     * Each loop pass opens a new connection, sends one page request and appends that page's parsed
     * details, and only after the last page is the combined list post-processed.
     */
    @Override
    public EBBankDetailResponse doBizWithPage(BankNoteDetailRequest request) {
        List<Detail> list = new ArrayList<>();
        try {
            String pageTag = getFirstPageTag();
            // Starts empty so it can be declared outside the loop, and it is always reassigned in
            // the loop before the while condition reads it.
            String responseStr = "";
            do {
                EBContext.getContext().setProcessFlag(PROCESS_PACK);
                String requestStr = packerUtil(request, pageTag);

                EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
                ConnectionFactory factory = getConnectionFactory();
                // Content-Length is the byte count in the request charset, not the character
                // count. For example, ten Chinese characters encoded in GBK take 20 bytes.
                int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
                factory.setHttpHeader("Content-Length", String.valueOf(length));
                factory.setUri(Packer.getURL());
                final IConnection connection = getConnection(factory);
                openConnection(connection);
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);

                // Try-with-resources closes both streams at the end of each page, before the next
                // page opens its own connection.
                try (OutputStream outputStream = getOutputStream(connection)) {
                    send(outputStream, requestStr);
                    try (InputStream inputStream = getInputStream(connection)) {
                        responseStr = recv(inputStream);
                        EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                        list.addAll(parserUtil(request, responseStr));
                        // The next tag is computed before the loop condition, so isLastPage sees
                        // the response together with the already advanced tag.
                        pageTag = getNextPageTag(responseStr, pageTag);
                    }

                }
            } while (!isLastPage(responseStr, pageTag));

            // setData runs once on the details of every page, not page by page.
            list = setData(request, list);
            // Side data is added only when the codeless-side mode is on and the request needs
            // endorsements.
            if (isCodelessSide() && isNeedEndorse(request)) {
                list = getSideImpl(list);
            }
            return new EBBankDetailResponse(list);
        } catch (Exception e) {
            logger.error(e.getMessage());
            EBContext.getContext().setExceptionMsg(e);
            logger.error("发送异常："+EBExceiptionUtil.stackTraceString(e.getStackTrace()));
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    @Override
    public EBBankDetailResponse doBizHold(BankNoteDetailRequest request) {
        try {
            // The page comes from the request body and not from getFirstPageTag, so the caller
            // moves through pages one request at a time.
            String pageTag = request.getBody().getPageNum()+"";
            //packer
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String requestStr = packerUtil(request, pageTag);
            //connection
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = getConnectionFactory();
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            final IConnection connection = getConnection(factory);
            openConnection(connection);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);

            try (OutputStream outputStream = getOutputStream(connection)) {
                //send
                send(outputStream, requestStr);
                //receive
                try (InputStream inputStream = getInputStream(connection)) {
                    String responseStr = recv(inputStream);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    //parse
                    List<Detail> list = parserUtil(request, responseStr);
                    pageTag = getNextPageTag(responseStr, pageTag);
                    // "1" is set when the page just read is the last one, and "0" is set
                    // otherwise, so the caller can tell whether to request the next page.
                    String keepFlag = "0";
                    if(isLastPage(responseStr, pageTag)){
                        keepFlag = "1";
                    }
                    // 补充数据方法
                    if(isCodelessSide()){
                        list  = getSideImpl(list);
                    }
                    EBBankDetailResponse response = new EBBankDetailResponse(list);
                    response.setKeepFlag(keepFlag);
                    return response;

                }catch(Throwable t) {
                    logger.error("接收异常："+t.getMessage());
                    EBContext.getContext().setThrowableAfterSend(t);
                    throw EBExceiptionUtil.serviceException(t.getMessage());
                }
            }catch (Throwable t) {
                logger.error("异常："+t.getMessage());
                EBContext.getContext().setThrowableAfterSend(t);
                throw EBExceiptionUtil.serviceException(t.getMessage());
            }

        } catch (Exception e) {
            logger.error(e.getMessage());
            EBContext.getContext().setExceptionMsg(e);
            String errorMsg = ResManager.loadKDString("待签收票据查询出现异常", "AbstractCmbcNoteDetailImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
            // When the exception has a message, the localized text is formatted with the exception
            // itself, so its toString, class name included, fills the %s.
            if (!StringUtils.isEmpty(e.getMessage())) {
                errorMsg = String.format(ResManager.loadKDString("待签收票据查询出现异常:%s", "AbstractCmbcNoteDetailImpl_1", "ebg-note-banks-cmbc-dc", new Object[0]), e);
            }
            logger.error("发送异常："+e.getMessage());
            logger.error(errorMsg);
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }
    }

    /**
     * Sends an already built message with no process-flag updates and returns the raw response. An
     * EBServiceException is rethrown unchanged, and any other exception is wrapped.
     */
    @Override
    public String doBussiness(String requestStr) {
        try {
            ConnectionFactory factory = getConnectionFactory();
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            final IConnection connection = getConnection(factory);
            openConnection(connection);
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    return recv(inputStream);
                }

            }

        } catch (EBServiceException ebe) {
            logger.error(ebe.getMessage());
            logger.error(EBExceiptionUtil.stackTraceString(ebe.getStackTrace()));
            throw ebe;
        } catch (Exception e) {
            logger.error("发送异常："+e.getMessage());
            logger.error(EBExceiptionUtil.stackTraceString(e.getStackTrace()));
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Adds the root attributes using this subclass's own getBizCode as trnCode.
     */
    public String getSendMsg(String rqs){
        return CodelessUtil.addAttributeToRoot(rqs,this.getBizCode());
    }

    @Override
    public EBBankDetailResponse doBizNoPage(BankNoteDetailRequest request) {
        try {
            //packer
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            // A null page tag tells packerUtil that no page is being requested.
            String requestStr = packerUtil(request, null);
            //connection
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = getConnectionFactory();
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            final IConnection connection = getConnection(factory);
            openConnection(connection);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream outputStream = getOutputStream(connection)) {
                //send
                this.send(outputStream, requestStr);
                //receive
                try (InputStream inputStream = getInputStream(connection)) {
                    String responseStr = this.recv(inputStream);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    List<Detail> list = this.parserUtil(request, responseStr);
                    list = setData(request, list);
                    if (isCodelessSide() && isNeedEndorse(request)) {
                        list = getSideImpl(list);
                    }
                    return new EBBankDetailResponse(list);
                }

            }

        } catch (Exception e) {
            // Unlike doBizWithPage, only the exception itself is logged here, with no separate
            // stack-trace line, before it is stored and wrapped.
            EBContext.getContext().setExceptionMsg(e);
            logger.error("reply error:", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
