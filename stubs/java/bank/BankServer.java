package bank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.ebg.egf.common.context.RequestContextUtils;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Stand-in for the bank's front-end: a small HTTP server on this machine that keeps drafts and
 * transactions in memory and answers every trnCode the plug-in sends from them, in the charset of
 * the request. Requests the plug-in packs itself are read and answered in the element names its
 * parsers read; requests the codeless engine packs, in the platform's field names. A request it
 * must refuse gets a non-zero code and a plain message.
 */
public class BankServer {

    /** The message of a query that finds nothing, as note-constants.properties names it. */
    static final String NO_RECORD = "没有符合条件的记录";
    static final String OK = "交易成功";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** The query type that the bank lists an application under, by its operation code. */
    static final Map<String, String> QUERY_TYPES = new HashMap<>();

    static {
        QUERY_TYPES.put("02", "01");
        QUERY_TYPES.put("03", "02");
        QUERY_TYPES.put("10", "03");
        QUERY_TYPES.put("18", "04");
        QUERY_TYPES.put("20", "06");
        QUERY_TYPES.put("11", "07");
    }

    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Party {
        String accNo;
        String name;
        String bankName;
        String bankNo;
    }

    static class Draft {
        String billNo;
        long start;
        long end;
        String type;
        BigDecimal amount;
        LocalDate remitDt;
        LocalDate dueDt;
        Party drawer;
        Party payee;
        Party acceptor;
        Party holder;
        String status = "";
        String cir = "";
        String transferFlag;
        boolean autoReceive;
        List<String[]> endorsements = new ArrayList<>();
        Set<String> accounts = new LinkedHashSet<>();
    }

    static class Tx {
        String id;
        String type;
        Draft draft;
        Party applicant;
        Party waitFor;
        String otherInfo;
        String message;
    }

    private final Map<String, Draft> drafts = new LinkedHashMap<>();
    private final Map<String, Tx> txs = new LinkedHashMap<>();
    private long lastId;
    private long lastBill;
    private final HttpServer server;

    private BankServer(int port) throws IOException {
        // Answers at once rather than after the client's delayed acknowledgement.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on the port given, 0 for a free one.
     */
    public static BankServer start(int port) throws IOException {
        return new BankServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The port comes from the argument, else from the settings (example/bank.properties).
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : RequestContextUtils.getBankParameterValue("port"));
        System.out.println("Bank front-end stand-in listening on localhost:" + start(port).getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        Matcher declared = Pattern.compile("encoding=\"([^\"]+)\"").matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
        String charset = declared.find() ? declared.group(1) : "UTF-8";
        byte[] answer = answer(new String(bytes.toByteArray(), charset), charset).getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    synchronized String answer(String request, String charset) {
        String trnCode = "";
        Element out = new Element("xDataBody");
        String code = "0";
        String message;
        try {
            Element root = new SAXBuilder().build(new StringReader(request)).getRootElement();
            trnCode = root.getAttributeValue("trnCode", "");
            Element body = root.getChild("xDataBody");
            if (body == null) {
                throw new Refusal("EB04", "报文缺少xDataBody");
            }
            message = dispatch(trnCode, body, out);
        } catch (Refusal r) {
            code = r.code;
            message = r.getMessage();
            out.removeContent();
        } catch (Exception e) {
            code = "EB99";
            message = "报文格式错误:" + e.getMessage();
            out.removeContent();
        }
        Element root = new Element("CMBC").setAttribute("trnCode", trnCode);
        Element status = add(add(root, "responseHeader", null), "status", null);
        add(status, "code", code);
        add(status, "message", message);
        root.addContent(out);
        return "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>"
                + new XMLOutputter(Format.getRawFormat().setEncoding(charset)).outputString(root);
    }

    private String dispatch(String trnCode, Element body, Element out) {
        switch (trnCode) {
            case "B2eNbsDraftDetail":
                return detail(body, out);
            case "B2eNbsRevocableDraftsQry":
                return revocable(body, out);
            case "B2eNbsQueryDestructableDraft":
                return destructable(body, out);
            case "B2eNbsQryStaySignUpDrafts":
                return waiting(body, out);
            case "B2eNbsDraftHoldingBillsQry":
                return holding(body, out);
            default:
        }
        Element list = add(out, "List", null);
        String message = OK;
        for (Element map : body.getChild("List") == null ? new ArrayList<Element>() : body.getChild("List").getChildren("Map")) {
            Element answer = add(list, "Map", null);
            switch (trnCode) {
                case "B2eNbsDraftIssueAdd":
                    message = issueAdd(map, answer);
                    break;
                case "B2eNbsCalEleDiscountIntrst":
                    message = interest(map, answer);
                    break;
                case "B2eNbsQryDraftTransStatus":
                case "B2eNbsComprehensiveQueryByTransId":
                    Tx tx = tx(map);
                    actor(map, tx.applicant, tx.waitFor);
                    message = tx.message;
                    transaction(tx, answer);
                    break;
                default:
                    message = operate(trnCode, map, answer);
            }
        }
        return message;
    }

    /** Issue add: a new draft, numbered 1 to its amount in cents, held by the drawer. */
    private String issueAdd(Element map, Element answer) {
        Draft d = new Draft();
        d.amount = new BigDecimal(need(map, "amount"));
        if (d.amount.signum() <= 0) {
            throw new Refusal("EB04", "票据金额必须大于0");
        }
        d.drawer = party(map, "drawer");
        d.payee = party(map, "payee");
        d.acceptor = party(map, "acceptor");
        d.dueDt = date(need(map, "dueDate"));
        d.remitDt = map.getChildTextTrim("issueDate") == null ? LocalDate.now() : date(map.getChildTextTrim("issueDate"));
        d.type = map.getChildTextTrim("draftType");
        d.transferFlag = map.getChildTextTrim("transferFlag");
        d.billNo = String.format("5305100000%s%012d", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), ++lastBill);
        d.start = 1;
        d.end = d.amount.movePointRight(2).longValue();
        d.holder = d.drawer;
        d.accounts.add(d.drawer.accNo);
        d.accounts.add(d.payee.accNo);
        d.accounts.add(d.acceptor.accNo);
        drafts.put(d.billNo, d);
        add(answer, "billNo", d.billNo);
        add(answer, "startNo", String.valueOf(d.start));
        add(answer, "endNo", String.valueOf(d.end));
        return "票据新增成功";
    }

    /** Interest = amount × rate% × days / 360, and the amount paid out. */
    private String interest(Element map, Element answer) {
        BigDecimal amount = new BigDecimal(need(map, "amount"));
        BigDecimal rate = new BigDecimal(need(map, "rate"));
        long days = ChronoUnit.DAYS.between(date(need(map, "discountDate")), date(need(map, "dueDate")));
        if (days < 0) {
            throw new Refusal("EB03", "贴现日晚于到期日");
        }
        BigDecimal interest = amount.multiply(rate).multiply(BigDecimal.valueOf(days))
                .divide(BigDecimal.valueOf(36000), 2, RoundingMode.HALF_UP);
        add(answer, "billNo", map.getChildTextTrim("billNo"));
        add(answer, "interest", interest.toPlainString());
        add(answer, "payAmount", amount.subtract(interest).toPlainString());
        return OK;
    }

    /** The operations on a draft or on a waiting application; each makes a transaction. */
    private String operate(String trnCode, Element map, Element answer) {
        Tx tx;
        Draft d;
        switch (trnCode) {
            case "B2eNbsDraftIssueApply":
                d = draft(map);
                tx = done(d, "01", actor(map, d.drawer));
                if (!d.status.isEmpty()) {
                    throw new Refusal("EB03", "票据已申请出票");
                }
                d.status = "CS01";
                d.cir = "TF0101";
                d.autoReceive = "1".equals(map.getChildTextTrim("autoReceive"));
                if ("1".equals(map.getChildTextTrim("autoAccept"))) {
                    register(apply(d, "02", d.drawer, d.acceptor));
                }
                break;
            case "B2eNbsDraftPromptAccept":
                d = ready(map, "CS01");
                tx = apply(d, "02", actor(map, d.drawer), d.acceptor);
                break;
            case "B2eNbsDraftPromptReceive":
                d = ready(map, "CS02");
                tx = apply(d, "03", actor(map, d.drawer), d.payee);
                break;
            case "B2eNbsDraftDestroy":
                d = draft(map);
                tx = done(d, "DESTROY", actor(map, d.drawer));
                if (!destructable(d)) {
                    throw new Refusal("EB03", "票据当前状态不可撤票");
                }
                d.status = "CS05";
                break;
            case "B2eNbsDraftEndorsement":
            case "B2eNbsDraftDiscount":
                d = ready(map, "CS03");
                boolean endorse = "B2eNbsDraftEndorsement".equals(trnCode);
                if (endorse && "0".equals(d.transferFlag)) {
                    throw new Refusal("EB03", "票据不得转让");
                }
                tx = apply(d, endorse ? "10" : "11", actor(map, d.holder), party(map, "opponent"));
                break;
            case "B2eNbsDraftPresentPayment":
                d = ready(map, "CS03");
                tx = apply(d, "18", actor(map, d.holder), d.acceptor);
                break;
            case "B2eNbsDraftSign":
            case "B2eNbsDraftRevocation":
                Tx waiting = tx(map);
                boolean cancel = "B2eNbsDraftRevocation".equals(trnCode);
                tx = done(waiting.draft, trnCode, actor(map, cancel ? waiting.applicant : waiting.waitFor));
                if (!"PR00".equals(waiting.otherInfo)) {
                    throw new Refusal("EB03", "该申请不在待签收状态");
                }
                waiting.draft.cir = "TF0101";
                waiting.otherInfo = cancel ? "CL00" : "SU00";
                waiting.message = cancel ? "申请已撤销" : "对方已签收";
                if (!cancel) {
                    sign(waiting);
                }
                break;
            default:
                throw new Refusal("EB05", "不支持的交易码:" + trnCode);
        }
        register(tx);
        transaction(tx, answer);
        return tx.message;
    }

    private Tx done(Draft draft, String type, Party applicant) {
        Tx tx = new Tx();
        tx.draft = draft;
        tx.type = type;
        tx.applicant = applicant;
        tx.otherInfo = "SU00";
        tx.message = OK;
        return tx;
    }

    /** An application that waits for the other party: circulation TF0302 until it is signed. */
    private Tx apply(Draft draft, String type, Party applicant, Party waitFor) {
        Tx tx = done(draft, type, applicant);
        tx.waitFor = waitFor;
        tx.otherInfo = "PR00";
        tx.message = "等待对方签收";
        draft.cir = "TF0302";
        draft.accounts.add(waitFor.accNo);
        return tx;
    }

    private void register(Tx tx) {
        tx.id = String.valueOf(++lastId);
        txs.put(tx.id, tx);
    }

    private static boolean destructable(Draft d) {
        return ("CS01".equals(d.status) || "CS02".equals(d.status)) && "TF0101".equals(d.cir);
    }

    /** What the signature of the waiting party does to the draft. */
    private void sign(Tx waiting) {
        Draft d = waiting.draft;
        if ("02".equals(waiting.type)) {
            d.status = "CS02";
            if (d.autoReceive) {
                register(apply(d, "03", d.drawer, d.payee));
            }
        } else if ("03".equals(waiting.type)) {
            d.status = "CS03";
            d.holder = d.payee;
        } else if ("18".equals(waiting.type)) {
            d.status = "CS06";
        } else {
            if ("10".equals(waiting.type)) {
                d.endorsements.add(new String[] {d.holder.name, waiting.waitFor.name, d.transferFlag, LocalDate.now().format(DAY)});
            }
            d.holder = waiting.waitFor;
        }
    }

    /** A draft that the request names, in the state given and with nothing waiting. */
    private Draft ready(Element map, String status) {
        Draft d = draft(map);
        if (!status.equals(d.status) || !"TF0101".equals(d.cir)) {
            throw new Refusal("EB03", "票据状态" + d.status + "/" + d.cir + "不允许该操作");
        }
        return d;
    }

    private void transaction(Tx tx, Element answer) {
        add(answer, "bankRefKey", tx.id);
        add(answer, "otherInfo", tx.otherInfo);
        add(answer, "billNo", tx.draft.billNo);
        add(answer, "startNo", String.valueOf(tx.draft.start));
        add(answer, "endNo", String.valueOf(tx.draft.end));
        add(answer, "noteStatus", tx.draft.status);
        add(answer, "cirStatus", tx.draft.cir);
    }

    /** The face of one draft with its endorsements. */
    private String detail(Element body, Element out) {
        Draft d = find(need(body, "billNo"), body.getChildTextTrim("billRangeStart"), body.getChildTextTrim("billRangeEnd"));
        if (!d.accounts.contains(need(body, "custAccount"))) {
            throw new Refusal("EB02", "账户" + body.getChildTextTrim("custAccount") + "无权查询该票据");
        }
        Element info = add(out, "billInfo", null);
        add(info, "billNo", d.billNo);
        add(info, "billType", d.type);
        add(info, "isAllowSplitBill", "0");
        add(info, "remitDt", d.remitDt.format(DAY));
        add(info, "dueDt", d.dueDt.format(DAY));
        add(info, "billMoney", d.amount.toPlainString());
        add(info, "transAmt", d.amount.toPlainString());
        add(info, "hldrAcctNo", d.holder.accNo);
        add(info, "hldrBankNo", d.holder.bankNo);
        hand(info, "drwr", d.drawer, "AcctName");
        hand(info, "pyee", d.payee, "AcctName");
        hand(info, "acpt", d.acceptor, "AcctName");
        add(info, "billRangeStart", String.valueOf(d.start));
        add(info, "billRangeEnd", String.valueOf(d.end));
        add(info, "hldrBanEndrsmtMark", d.transferFlag);
        add(info, "billStatus", d.status);
        add(info, "cirStatus", d.cir);
        Element endorsements = add(out, "endoList", null);
        for (String[] e : d.endorsements) {
            Element map = add(endorsements, "Map", null);
            add(map, "endrsmtType", "3");
            add(map, "transFromName", e[0]);
            add(map, "transToName", e[1]);
            add(map, "banEndrsmtMark", e[2]);
            add(map, "signDt", e[3]);
            add(map, "payRefuseFlag", "0");
        }
        return OK;
    }

    /** Applications of this account, of one query type, that still wait. */
    private String revocable(Element body, Element out) {
        String account = need(body, "custAccount");
        String type = need(body, "queryType");
        String billNo = body.getChildTextTrim("billNo");
        Element list = add(out, "List", null);
        for (Tx tx : txs.values()) {
            if ("PR00".equals(tx.otherInfo) && account.equals(tx.applicant.accNo) && type.equals(QUERY_TYPES.get(tx.type))
                    && (billNo == null || billNo.isEmpty() || billNo.equals(tx.draft.billNo))) {
                Element map = range(add(list, "Map", null), tx.draft);
                add(map, "transId", tx.id);
            }
        }
        return list.getContentSize() == 0 ? NO_RECORD : OK;
    }

    /** Drafts this account issued that are not yet delivered and have nothing waiting. */
    private String destructable(Element body, Element out) {
        String account = need(body, "custAccount");
        Element list = add(out, "List", null);
        for (Draft d : drafts.values()) {
            if (account.equals(d.drawer.accNo) && destructable(d)) {
                range(add(list, "Map", null), d);
            }
        }
        return list.getContentSize() == 0 ? NO_RECORD : OK;
    }

    /** Applications that wait for this account's signature, by query type, a page at a time. */
    private String waiting(Element body, Element out) {
        String account = need(body, "custAccount");
        String type = need(body, "queryType");
        String billType = body.getChildTextTrim("billType");
        List<Tx> found = new ArrayList<>();
        for (Tx tx : txs.values()) {
            if ("PR00".equals(tx.otherInfo) && account.equals(tx.waitFor.accNo) && type.equals(QUERY_TYPES.get(tx.type))
                    && (billType == null || billType.isEmpty() || billType.equals(tx.draft.type))) {
                found.add(tx);
            }
        }
        Element list = add(out, "List", null);
        for (Tx tx : page(found, body.getChildTextTrim("pageNo"), body.getChildTextTrim("pageSize"))) {
            Draft d = tx.draft;
            Element map = range(add(list, "Map", null), d);
            add(map, "isAllowSplitBill", "0");
            add(map, "billType", d.type);
            add(map, "remitDt", d.remitDt.format(DAY));
            add(map, "dueDt", d.dueDt.format(DAY));
            add(map, "billMoney", d.amount.toPlainString());
            hand(map, "drwr", d.drawer, "Name");
            hand(map, "pyee", d.payee, "Name");
            hand(map, "acpt", d.acceptor, "Name");
            hand(map, "transFrom", tx.applicant, "Name");
            add(map, "banEndrsmtMark", d.transferFlag);
            add(map, "transId", tx.id);
        }
        add(out, "total", String.valueOf(found.size()));
        return found.isEmpty() ? NO_RECORD : OK;
    }

    /** Drafts this account holds, a page at a time, in the platform's field names. */
    private String holding(Element body, Element out) {
        String account = need(body, "accNo");
        List<Draft> found = new ArrayList<>();
        for (Draft d : drafts.values()) {
            if (account.equals(d.holder.accNo) && !d.status.isEmpty()) {
                found.add(d);
            }
        }
        Element list = add(out, "List", null);
        for (Draft d : page(found, body.getChildTextTrim("pageNo"), null)) {
            Element map = add(list, "Map", null);
            add(map, "noteNo", d.billNo);
            add(map, "startNo", String.valueOf(d.start));
            add(map, "endNo", String.valueOf(d.end));
            add(map, "draftType", d.type);
            add(map, "issueDate", d.remitDt.format(DAY));
            add(map, "dueDate", d.dueDt.format(DAY));
            add(map, "amount", d.amount.toPlainString());
            codeless(map, "drawer", d.drawer);
            codeless(map, "payee", d.payee);
            codeless(map, "acceptor", d.acceptor);
            add(map, "holderAccNo", d.holder.accNo);
            add(map, "holderBankName", d.holder.bankName);
            add(map, "holderCnapsCode", d.holder.bankNo);
            add(map, "transferFlag", d.transferFlag);
            add(map, "noteStatus", d.status);
            add(map, "cirStatus", d.cir);
        }
        add(out, "total", String.valueOf(found.size()));
        return found.isEmpty() ? NO_RECORD : OK;
    }

    private static <T> List<T> page(List<T> all, String pageNo, String pageSize) {
        int size = pageSize == null || pageSize.isEmpty() ? 100 : Integer.parseInt(pageSize);
        int from = Math.min(all.size(), (pageNo == null || pageNo.isEmpty() ? 0 : Integer.parseInt(pageNo) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private Draft draft(Element map) {
        return find(need(map, "billNo"), map.getChildTextTrim("startNo"), map.getChildTextTrim("endNo"));
    }

    /** A draft by number; a range that is given must be the draft's own. */
    private Draft find(String billNo, String start, String end) {
        Draft d = drafts.get(billNo);
        if (d == null) {
            throw new Refusal("EB01", "票据" + billNo + "不存在");
        }
        if (start != null && !start.isEmpty() && Long.parseLong(start) != d.start
                || end != null && !end.isEmpty() && Long.parseLong(end) != d.end) {
            throw new Refusal("EB01", "票据" + billNo + "子区间" + start + "-" + end + "不存在");
        }
        return d;
    }

    private Tx tx(Element map) {
        Tx tx = txs.get(need(map, "bankRefKey"));
        if (tx == null) {
            throw new Refusal("EB01", "交易" + map.getChildTextTrim("bankRefKey") + "不存在");
        }
        return tx;
    }

    /** The acting account, drawerAccNo, must be one of the parties given. */
    private Party actor(Element map, Party... allowed) {
        String account = need(map, "drawerAccNo");
        for (Party party : allowed) {
            if (party != null && account.equals(party.accNo)) {
                return party;
            }
        }
        throw new Refusal("EB02", "账户" + account + "无权办理该业务");
    }

    private static Party party(Element map, String prefix) {
        Party p = new Party();
        p.accNo = need(map, prefix + "AccNo");
        p.name = map.getChildTextTrim(prefix + "AccName");
        p.bankName = map.getChildTextTrim(prefix + "BankName");
        p.bankNo = map.getChildTextTrim(prefix + "CnapsCode");
        return p;
    }

    private static void codeless(Element map, String prefix, Party p) {
        add(map, prefix + "AccNo", p.accNo);
        add(map, prefix + "AccName", p.name);
        add(map, prefix + "BankName", p.bankName);
        add(map, prefix + "CnapsCode", p.bankNo);
    }

    private static void hand(Element map, String prefix, Party p, String nameTag) {
        add(map, prefix + nameTag, p.name);
        add(map, prefix + "AcctNo", p.accNo);
        add(map, prefix + "BankName", p.bankName);
        add(map, prefix + "BankNo", p.bankNo);
    }

    private static Element range(Element map, Draft d) {
        add(map, "billNo", d.billNo);
        add(map, "billRangeStart", String.valueOf(d.start));
        add(map, "billRangeEnd", String.valueOf(d.end));
        return map;
    }

    private static String need(Element e, String name) {
        String text = e.getChildTextTrim(name);
        if (text == null || text.isEmpty()) {
            throw new Refusal("EB04", "缺少必输字段" + name);
        }
        return text;
    }

    private static LocalDate date(String text) {
        return LocalDate.parse(text.replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static Element add(Element parent, String name, String text) {
        Element child = new Element(name);
        if (text != null) {
            child.setText(text);
        }
        parent.addContent(child);
        return child;
    }
}
