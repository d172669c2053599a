package kd.ebg.note.common.entity.biz.notedetail;

/**
 * Stand-in for the platform that loads this plug-in: the query a detail class is matched against;
 * the plug-in's classes accept every query.
 */
public class NoteDetailRequest {
}
