/*
 * A getter-only holder; the fee is kept as text, not as a number.
 */
package cn.rongcloud.contactcard.patient.model;

/**
 * A registration: the department and the fee.
 */
public class GHCardBean {
    private String deptName;
    private String regFee;

    public String getDeptName() {
        return deptName;
    }

    public String getRegFee() {
        return regFee;
    }
}
