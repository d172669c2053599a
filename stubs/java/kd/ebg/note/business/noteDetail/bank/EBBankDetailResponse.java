package kd.ebg.note.business.noteDetail.bank;

import java.util.List;

import kd.ebg.note.common.entity.biz.notedetail.Detail;
import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: the drafts a query found; keepFlag "1" marks
 * the last page.
 */
@Data
public class EBBankDetailResponse {
    private final List<Detail> details;
    private String keepFlag;
}
