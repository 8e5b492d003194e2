/*
 * Holds one ingredient line. checked starts at 0 and type at -1, and toString joins title and note
 * with a space, printing "null" for a null part.
 */
package com.cyveren.recipehd.bean.recipe;

import com.cyveren.bean.CyverenBaseBean;

public class Major extends CyverenBaseBean {
    private static final long serialVersionUID = -4799730942451565704L;

    public int mpid;
    public String title;
    public String note;
    public String tb_pid;
    public String tb_qr_code;
    public String tu;

    public int checked = 0;

    public int type = -1;

    @Override
    public String toString() {
        return title + " " + note;
    }
}
