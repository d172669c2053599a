package kd.ebg.note.banks.cmbc.dc.services.util;

/**
 * Constants of the bank's message format; Packer implements it.
 */
public interface Constants {
}
