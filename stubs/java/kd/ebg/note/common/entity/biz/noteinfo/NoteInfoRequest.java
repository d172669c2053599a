package kd.ebg.note.common.entity.biz.noteinfo;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: a note info query, whose body the bank
 * request carries too.
 */
@Data
public class NoteInfoRequest {
    private Body body;

    @Data
    public static class Body {
        private String isNewECDS;
        private List<NoteInfoDetail> details;
    }
}
