/*
 * Parses a raw payment result made of key={value} pairs joined by semicolons into three fields; a
 * field stays null when its key is absent, and unknown keys are ignored.
 */
package cn.fitcess.wxapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：resultStatus={..};result={..};memo={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // The lazy group plus the lookahead lets a value hold a '}' that isn't followed by ';' or
        // the end of input, and DOTALL lets a value span lines. For example,
        // resultStatus={a};memo={} gives resultStatus "a" and memo "". If a key repeats, the last
        // one wins.
        Matcher m = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL).matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            } else if (m.group(1).equals("memo")) {
                memo = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
