package kd.ebg.note.banks.cmbc.dc.services.util;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;

public class Parser {

    /**
     * Reads the code and message of responseHeader/status from the root of an answer.
     */
    public static BankResponse parseResponse(Element root) {
        Element status = root.getChild("responseHeader").getChild("status");
        BankResponse response = new BankResponse();
        response.setResponseCode(status.getChildTextTrim("code"));
        response.setResponseMessage(status.getChildTextTrim("message"));
        return response;
    }
}
