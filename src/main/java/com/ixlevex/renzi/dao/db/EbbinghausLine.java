/*
 * Six constants naming separate review lines; the enum carries no behaviour.
 */
package com.ixlevex.renzi.dao.db;

public enum EbbinghausLine {
    EbbinghausLineWordSound,
    EbbinghausLineWordCard,
    EbbinghausLineWordSpell,
    EbbinghausLineHuiben,
    EbbinghausLineHanzi,
    EbbinghausLineBishun
}
