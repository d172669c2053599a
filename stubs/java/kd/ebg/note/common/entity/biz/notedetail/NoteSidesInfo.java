package kd.ebg.note.common.entity.biz.notedetail;

import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: one endorsement on the back of a draft.
 */
@Data
public class NoteSidesInfo {
    private String initiatorName;
    private String opponentName;
    private String transferFlag;
    private String signDate;
    private String replyCode;
    private String resv1;
    private String businessCode;
}
