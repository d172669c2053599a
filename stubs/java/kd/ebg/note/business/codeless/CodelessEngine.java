package kd.ebg.note.business.codeless;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.business.noteinfo.bank.EBBankNoteInfoResponse;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoDetail;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.AbstractNoteInfo;

import org.jdom2.Element;

/**
 * Stand-in for the platform that loads this plug-in: the codeless engine. The platform's
 * template-driven packer and parser are one generic mapping by property name here: each non-null
 * field goes out as &lt;fieldName&gt;value&lt;/fieldName&gt;, and each element of an answer's Map
 * is copied back onto the field of the same name.
 */
public class CodelessEngine {

    /**
     * &lt;CMBC trnCode="structId"&gt;&lt;xDataBody&gt;&lt;trnId&gt; then one List with a Map per info.
     */
    public static String packList(String structId, List<?> infos, String datePattern) {
        Element body = start(structId);
        Element list = JDomUtils.addChild(body, "List");
        for (Object info : infos) {
            writeFields(JDomUtils.addChild(list, "Map"), info, datePattern);
        }
        return JDomUtils.root2String(body.getParentElement(), RequestContextUtils.getCharset());
    }

    /**
     * The account number, each non-null body field, and the page tag as pageNo.
     */
    public static String packDetail(String structId, BankNoteDetailRequest request, String pageTag, String datePattern) {
        Element body = start(structId);
        JDomUtils.addChild(body, "accNo", request.getAcnt().getAccNo());
        writeFields(body, request.getBody(), datePattern);
        JDomUtils.addChild(body, "pageNo", pageTag);
        return JDomUtils.root2String(body.getParentElement(), RequestContextUtils.getCharset());
    }

    /**
     * A refusal sets every info to FAIL with the bank's message. Otherwise each Map is copied onto
     * the info in the same place; a submitted info is SUBMITED, and a queried one takes its state
     * from otherInfo: SU00 SUCCESS, PR00 SUBMITED, anything else FAIL.
     */
    public static <T extends AbstractNoteInfo> List<T> parseInfos(String response, List<T> infos, String datePattern, boolean query) {
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        String code = status(root, "code");
        String message = status(root, "message");
        if (!"0".equals(code)) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, code, message);
            return infos;
        }
        List<Element> maps = maps(root);
        for (int i = 0; i < infos.size() && i < maps.size(); i++) {
            T info = copy(maps.get(i), infos.get(i), datePattern);
            PaymentState state = PaymentState.SUBMITED;
            if (query && "SU00".equals(info.getOtherInfo())) {
                state = PaymentState.SUCCESS;
            } else if (query && !"PR00".equals(info.getOtherInfo())) {
                state = PaymentState.FAIL;
            }
            EBGNotePayableUtils.setPaymentState(Collections.singletonList(info), state, code, message);
        }
        return infos;
    }

    /**
     * One new Detail per Map; a refusal throws with the bank's message.
     */
    public static List<Detail> parseDetails(String response, String datePattern) {
        List<Detail> details = new ArrayList<>();
        for (Element map : maps(accepted(response))) {
            details.add(copy(map, new Detail(), datePattern));
        }
        return details;
    }

    /**
     * Each Map onto the request's detail in the same place; a refusal throws with the bank's message.
     */
    public static EBBankNoteInfoResponse parseNoteInfo(String response, List<NoteInfoDetail> details, String datePattern) {
        List<Element> maps = maps(accepted(response));
        for (int i = 0; i < details.size() && i < maps.size(); i++) {
            copy(maps.get(i), details.get(i), datePattern);
        }
        return new EBBankNoteInfoResponse(details);
    }

    private static Element start(String structId) {
        Element root = new Element("CMBC");
        root.setAttribute("trnCode", structId);
        Element body = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(body, "trnId", Sequence.gen16Sequence());
        return body;
    }

    private static String status(Element root, String name) {
        return root.getChild("responseHeader").getChild("status").getChildTextTrim(name);
    }

    private static Element accepted(String response) {
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        if (!"0".equals(status(root, "code"))) {
            throw EBExceiptionUtil.serviceException(status(root, "message"));
        }
        return root;
    }

    private static List<Element> maps(Element root) {
        Element body = root.getChild("xDataBody");
        Element list = body == null ? null : body.getChild("List");
        return list == null ? Collections.<Element>emptyList() : list.getChildren("Map");
    }

    private static Map<String, Field> fields(Class<?> type) {
        Map<String, Field> fields = new LinkedHashMap<>();
        List<Class<?>> types = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            types.add(0, c);
        }
        for (Class<?> c : types) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
        }
        return fields;
    }

    private static void writeFields(Element parent, Object bean, String datePattern) {
        try {
            for (Field field : fields(bean.getClass()).values()) {
                Object value = field.get(bean);
                if (value instanceof LocalDate) {
                    value = ((LocalDate) value).format(DateTimeFormatter.ofPattern(datePattern));
                } else if (value instanceof BigDecimal) {
                    value = ((BigDecimal) value).toPlainString();
                }
                if (value != null && !(value instanceof Collection)) {
                    JDomUtils.addChild(parent, field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    private static <T> T copy(Element map, T bean, String datePattern) {
        Map<String, Field> fields = fields(bean.getClass());
        try {
            for (Element child : map.getChildren()) {
                Field field = fields.get(child.getName());
                String text = child.getTextTrim();
                if (field == null) {
                    continue;
                }
                if (field.getType() == String.class) {
                    field.set(bean, text);
                } else if (text.isEmpty()) {
                    continue;
                } else if (field.getType() == BigDecimal.class) {
                    field.set(bean, new BigDecimal(text));
                } else if (field.getType() == LocalDate.class) {
                    field.set(bean, LocalDate.parse(text, DateTimeFormatter.ofPattern(datePattern)));
                } else {
                    field.set(bean, Integer.valueOf(text));
                }
            }
        } catch (IllegalAccessException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return bean;
    }
}
