/*
 * Checks that PayResult splits a payment answer of semicolon-separated, brace-wrapped key=value
 * fields into status, result and memo.
 */
package cn.fitcess.wxapi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void splitsAlipayAnswer() {
        // The result holds quotes, a semicolon and an equals sign inside its braces, so splitting
        // must follow the braces rather than every ';' or '='.
        PayResult paid = new PayResult("resultStatus={9000};result={partner=\"2088\"&success=\"true\"&sign=\"a;b=\"};memo={}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"2088\"&success=\"true\"&sign=\"a;b=\"", paid.getResult());
        // Empty braces give an empty string, not null.
        assertEquals("", paid.getMemo());

        PayResult cancelled = new PayResult("resultStatus={6001};result={};memo={用户取消}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("用户取消", cancelled.getMemo());
    }
}
