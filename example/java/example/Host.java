/*
 * Drives the plug-in's payable, receivable, draft-detail and discount-interest classes from the
 * command line, the way the platform would. main clears the shared EBContext and picks a branch by
 * the first argument. Each branch builds a request, fills it from field=value arguments through
 * the reflective set, puts the acting account into the context, and runs the chosen class. For
 * payable and receivable, the first matching adapter names a class, which is created by name, run
 * through doBiz, and then followed by its defaultQueryClass on the same request, so the second
 * print shows the same infos after the follow-up query.
 */
package example;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.note.banks.cmbc.dc.services.NoteRecivableAdapterImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.detail.CodelessNoteDetailImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.detail.NoteHoldImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.detail.NoteInfoImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.info.CodelessNoteInfoImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.CodelessNotePayableAdapterImpl;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.CodelessNoteRecivableAdapterImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.info.OldCodelessNoteInfoImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayablePretreatImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.atomic.codeless.CodeLessAbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.atomic.codeless.CodeLessAbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.business.noteinfo.atomic.codeless.CodelessAbstractNoteInfoImpl;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoDetail;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.AbstractNoteInfo;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Plays the platform's part from the command line: builds a request from field=value arguments,
 * lets the plug-in's adapters and classes handle it against the bank front-end of
 * example/bank.properties, and prints what came back.
 *
 * <pre>
 * payable|receivable &lt;subBizType&gt; field=value...   route, doBiz, then the defaultQueryClass
 * detail reply|hold|info accNo=... field=value...     waiting, held, one draft's face
 * noteinfo field=value...                             discount interest
 * </pre>
 * isNewECDS is "0" unless given.
 */
public class Host {

    /**
     * Only EBServiceException and IllegalArgumentException become a FAILED line; any other
     * exception, including reflection errors from create or set, leaves main.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: payable|receivable <subBizType> | detail reply|hold|info | noteinfo, then field=value...");
            return;
        }
        // Clears the shared context before any branch stores an account in it, so nothing from an
        // earlier use carries into this run.
        EBContext.reset();
        try {
            if ("payable".equals(args[0])) {
                payable(args);
            } else if ("receivable".equals(args[0])) {
                receivable(args);
            } else if ("detail".equals(args[0])) {
                detail(args);
            } else if ("noteinfo".equals(args[0])) {
                noteInfo(args);
            } else {
                System.out.println("unknown area: " + args[0]);
            }
        } catch (EBServiceException | IllegalArgumentException e) {
            System.out.println("FAILED: " + e.getMessage());
        }
    }

    /**
     * Builds a payable request holding exactly one info; that info object is the one doBiz and the
     * follow-up query work on and the one printed twice.
     */
    private static void payable(String[] args) throws Exception {
        NotePayableInfo info = new NotePayableInfo();
        BankNotePayableRequest request = new BankNotePayableRequest();
        request.setHeader(header(info, args));
        request.setNotePayableInfoList(Collections.singletonList(info));
        // Only the codeless adapter is tried; when it does not match, the message below shows
        // isNewECDS, which is "0" unless an argument replaced it.
        for (AbstractNotePayablePretreatImpl adapter : new AbstractNotePayablePretreatImpl[] {new CodelessNotePayableAdapterImpl()}) {
            if (adapter.match(info)) {
                // The adapter names the class for this info; create returns null when it names
                // none, and the method still returns here without looking further.
                CodeLessAbstractNotePayableImpl impl = (CodeLessAbstractNotePayableImpl) create(adapter.getImplClassName(info));
                if (impl != null) {
                    EBBankNotePayableResponse response = impl.doBiz(request);
                    // A null response is printed as "no answer" together with the throwable the
                    // context recorded after sending.
                    print(impl, response == null ? null : response.getNotePayableInfos());
                    // Resets the context doBiz used and then puts back the header's account, so
                    // the follow-up query starts fresh but still acts for the same account.
                    EBContext.reset();
                    EBContext.getContext().setAcnt(request.getHeader().getAcnt());
                    // The query is a new instance of the class the operation names, run on the
                    // same request, so it updates and prints the very infos doBiz handled.
                    IQueryNotePayable query = impl.defaultQueryClass().newInstance();
                    print(query, query.doBiz(request).getNotePayableInfos());
                }
                return;
            }
        }
        System.out.println("no payable adapter matches isNewECDS=" + info.getIsNewECDS());
    }

    private static void receivable(String[] args) throws Exception {
        NoteReceivableInfo info = new NoteReceivableInfo();
        BankNoteReceivableRequest request = new BankNoteReceivableRequest();
        request.setHeader(header(info, args));
        request.setNoteReceivableInfos(Collections.singletonList(info));
        // Adapters are tried in this order, codeless first; the first match decides the class and
        // the method returns after it, even when that class is not offered.
        for (AbstractNoteReceivablePretreatImpl adapter : new AbstractNoteReceivablePretreatImpl[] {
            new CodelessNoteRecivableAdapterImpl(), new NoteRecivableAdapterImpl()}) {
            if (adapter.match(info)) {
                System.out.println("adapter: " + adapter.getClass().getSimpleName());
                // Whatever class either adapter names is cast to the codeless receivable base, so
                // both adapters must route to subclasses of it.
                CodeLessAbstractNoteReceivableImpl impl = (CodeLessAbstractNoteReceivableImpl) create(adapter.getImplClassName(info));
                if (impl != null) {
                    EBBankNoteReceivableResponse response = impl.doBiz(request);
                    print(impl, response == null ? null : response.getNoteReceivableInfos());
                    EBContext.reset();
                    EBContext.getContext().setAcnt(request.getHeader().getAcnt());
                    IQueryNoteReceivable query = impl.defaultQueryClass().newInstance();
                    print(query, query.doBiz(request).getNoteReceivableInfos());
                }
                return;
            }
        }
        System.out.println("no receivable adapter matches isNewECDS=" + info.getIsNewECDS());
    }

    /**
     * Sets the operation, the fields and the defaults onto the info, and the acting account
     * (drawerAccNo) into the header and the context.
     */
    private static BankHeader header(AbstractNoteInfo info, String[] args) throws Exception {
        // args[1] is the operation, for example remit_register or note_signin; with only the area
        // given it stays null.
        info.setSubBizType(args.length > 1 ? args[1] : null);
        // The default goes in before the arguments are applied, so an isNewECDS=1 argument
        // overrides it.
        info.setIsNewECDS("0");
        info.setBatchSeqId(Sequence.gen16Sequence());
        set(args, 2, info);
        // The account is read only after set has filled the info from args[2] on, so it is the
        // drawerAccNo argument, or null when none was given; one account object is shared by the
        // header and the context.
        BankHeader header = new BankHeader();
        header.setAcnt(new BankAcnt());
        header.getAcnt().setAccNo(info.getDrawerAccNo());
        header.setSubBizType(info.getSubBizType());
        EBContext.getContext().setAcnt(header.getAcnt());
        return header;
    }

    private static void detail(String[] args) throws Exception {
        BankNoteDetailRequest request = new BankNoteDetailRequest();
        request.setHeader(new BankHeader());
        request.getHeader().setAcnt(new BankAcnt());
        // args[1] serves both as the header's subBizType and as the choice of query below.
        request.getHeader().setSubBizType(args[1]);
        request.setBody(new BankNoteDetailRequestBody());
        set(args, 2, request.getBody(), request.getAcnt());
        // set above fills the body first and the request's account second, so accNo=... reaches
        // the account unless the body has a setter of the same name; the context gets the account
        // only once it is filled.
        EBContext.getContext().setAcnt(request.getAcnt());
        if ("reply".equals(args[1])) {
            print(new CodelessNoteDetailImpl().doBiz(request));
        } else if ("info".equals(args[1])) {
            print(new NoteInfoImpl().doBiz(request));
        } else if ("hold".equals(args[1])) {
            // Pages are fetched from 1 upward, each with a new NoteHoldImpl; a keepFlag of "1"
            // ends the loop, and any other value, null included, asks for the next page.
            for (int page = 1; ; page++) {
                request.getBody().setPageNum(page);
                EBBankDetailResponse response = new NoteHoldImpl().doBizHold(request);
                System.out.println("page " + page + ", keepFlag " + response.getKeepFlag());
                print(response);
                if ("1".equals(response.getKeepFlag())) {
                    break;
                }
            }
        } else {
            System.out.println("unknown detail query: " + args[1]);
        }
    }

    private static void noteInfo(String[] args) throws Exception {
        NoteInfoDetail detail = new NoteInfoDetail();
        NoteInfoRequest.Body body = new NoteInfoRequest.Body();
        // The default is set before the arguments, so an isNewECDS argument that reaches the body
        // replaces it.
        body.setIsNewECDS("0");
        body.setDetails(Collections.singletonList(detail));
        set(args, 1, detail, body);
        // set above fills the detail before the body, so a field both have goes to the detail
        // only; this same body backs both the query used for matching and the request given to
        // doBiz.
        NoteInfoRequest query = new NoteInfoRequest();
        query.setBody(body);
        BankNoteInfoRequest request = new BankNoteInfoRequest();
        request.setBody(body);
        // The new-style class is tried before the old one; only the first match runs, and when
        // neither matches nothing is printed.
        for (CodelessAbstractNoteInfoImpl impl : new CodelessAbstractNoteInfoImpl[] {new CodelessNoteInfoImpl(), new OldCodelessNoteInfoImpl()}) {
            if (impl.match(query)) {
                System.out.println(impl.getClass().getSimpleName());
                for (NoteInfoDetail d : impl.doBiz(request).getDetails()) {
                    System.out.println("  bill " + d.getBillNo() + " " + d.getStartNo() + "-" + d.getEndNo() + " amount " + d.getAmount()
                            + " rate " + d.getRate() + "% " + d.getDiscountDate() + " to " + d.getDueDate()
                            + ": interest " + d.getInterest() + ", paid out " + d.getPayAmount());
                }
                return;
            }
        }
    }

    /** The class the adapter routed to, or null with a line saying the operation is not offered. */
    private static Object create(String className) throws Exception {
        if (className == null) {
            System.out.println("the plug-in does not offer this operation");
            return null;
        }
        // The class needs a public no-argument constructor; an unknown name throws
        // ClassNotFoundException, which main does not catch.
        return Class.forName(className).newInstance();
    }

    private static void print(Object impl, List<? extends AbstractNoteInfo> infos) {
        System.out.println(impl.getClass().getSimpleName() + ":");
        if (infos == null) {
            // A null list means no answer came back; the throwable the context recorded after
            // sending explains why, or prints as null.
            System.out.println("  no answer: " + EBContext.getContext().getThrowableAfterSend());
            return;
        }
        for (AbstractNoteInfo info : infos) {
            // The state starts as the raw status, so 99 prints as "99" and a missing status as
            // "null", and becomes the name of a PaymentState whose id equals it; a later matching
            // constant would overwrite an earlier one.
            String state = String.valueOf(info.getStatus());
            for (PaymentState s : PaymentState.values()) {
                state = info.getStatus() != null && s.getId() == info.getStatus() ? s.name() : state;
            }
            System.out.println("  " + state + " " + info.getStatusMsg() + " | bill " + info.getBillNo() + " " + info.getStartNo() + "-"
                    + info.getEndNo() + " noteStatus " + info.getNoteStatus() + " cirStatus " + info.getCirStatus()
                    + " bankRefKey " + info.getBankRefKey() + " otherInfo " + info.getOtherInfo());
        }
    }

    private static void print(EBBankDetailResponse response) {
        // An empty page prints "no drafts" and the loop below then prints nothing.
        if (response.getDetails().isEmpty()) {
            System.out.println("  no drafts");
        }
        for (Detail d : response.getDetails()) {
            // bankRefKey is shown only when present, and any non-null isNoteSidesError value marks
            // the endorsements as unavailable.
            System.out.println("  bill " + d.getNoteNo() + " " + d.getStartNo() + "-" + d.getEndNo() + " amount " + d.getAmount()
                    + " " + d.getNoteStatus() + "/" + d.getCirStatus() + " drawer " + d.getDrawerAccNo() + " payee " + d.getPayeeAccNo()
                    + " acceptor " + d.getAcceptorAccNo() + " holder " + d.getHolderAccNo()
                    + (d.getBankRefKey() == null ? "" : " bankRefKey " + d.getBankRefKey())
                    + (d.getIsNoteSidesError() == null ? "" : " endorsements unavailable"));
            // A null endorsement list is treated as empty.
            for (NoteSidesInfo side : d.getNoteSidesInfo() == null ? Collections.<NoteSidesInfo>emptyList() : d.getNoteSidesInfo()) {
                System.out.println("    endorsement " + side.getResv1() + ": " + side.getInitiatorName() + " -> " + side.getOpponentName()
                        + " on " + side.getSignDate() + ", transferable " + side.getTransferFlag());
            }
        }
    }

    /**
     * Sets each field=value from args[from] on, by name, onto the first target with that setter.
     */
    public static void set(String[] args, int from, Object... targets) throws Exception {
        // Arguments are handled in order from index from; e.g. billNo=123 calls setBillNo("123"),
        // and a later argument for the same setter overwrites an earlier one.
        for (int i = from; i < args.length; i++) {
            // The limit of 2 keeps everything after the first = as the value, so a=b=c sets a to
            // "b=c"; an argument without = gives one element and is rejected below.
            String[] pair = args[i].split("=", 2);
            String setter = "set" + Character.toUpperCase(pair[0].charAt(0)) + pair[0].substring(1);
            Method found = null;
            Object target = null;
            // Targets are searched in the order given and found is set once, so the first target
            // with a public one-argument method of that name wins.
            for (Object candidate : targets) {
                for (Method m : candidate.getClass().getMethods()) {
                    if (found == null && m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                        found = m;
                        target = candidate;
                    }
                }
            }
            // IllegalArgumentException is one of the two types main reports as FAILED.
            if (found == null || pair.length < 2) {
                throw new IllegalArgumentException("not a field=value of this request: " + args[i]);
            }
            // Only LocalDate (ISO form), BigDecimal and Integer or int are converted; a bad number
            // throws NumberFormatException, which main reports since it is an
            // IllegalArgumentException, while a bad date throws DateTimeParseException, which it
            // does not.
            Class<?> type = found.getParameterTypes()[0];
            Object value = pair[1];
            if (type == LocalDate.class) {
                value = LocalDate.parse(pair[1]);
            } else if (type == BigDecimal.class) {
                value = new BigDecimal(pair[1]);
            } else if (type == Integer.class || type == int.class) {
                value = Integer.valueOf(pair[1]);
            }
            // Any other parameter type gets the raw string and is rejected by invoke; exceptions
            // thrown inside the setter arrive wrapped in InvocationTargetException.
            found.invoke(target, value);
        }
    }
}
