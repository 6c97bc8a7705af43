/*
 * Helpers for pipe-separated answer strings: collapsing repeated pipes, trimming one separator
 * from each end, splitting into a list and stripping backslashes.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringTools {

    /**
     * 去除首尾的竖线
     */
    public static String DislodgeLongLineStartAndEnd(String str,String dislodgeS) {
        // Trims whitespace and collapses repeated pipes before removing at most one character at
        // each end, so ||a||b| becomes |a|b| and then a|b.
        str = str.trim();
        String s = getS(str);
        if (s.indexOf(dislodgeS) == 0) {
            s = s.substring(1);
        }
        if (!s.isEmpty() && s.lastIndexOf(dislodgeS) == (s.length()-1)) {
            s = s.substring(0,s.length()-1);
        }
        return s;
    }

    /**
     * 将多个答案字符串转成字符串组
     */
    public static  List<String> getListByString(String ansers) {
        List<String> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(ansers)) {
                ansers = DislodgeLongLineStartAndEnd(ansers,"|");
                String[] arra = ansers.split("\\|");
                if (arra != null && arra.length > 0) {
                    for (String anArr : arra) {
                        // Blank pieces are dropped; an exception leaves the list as built so far.
                        if (!anArr.trim().isEmpty())
                            list.add(anArr);
                    }
                }
            }
        }catch (Exception e){}

        return list;
    }

    /**
     * 去除反斜杠
     */
    public static String getJsonS(String rest) {
        // Null or empty input gives null, not an empty string.
        return TextUtils.isEmpty(rest) ? null : rest.replace("\\", "");
    }

    /**
     * 去除排列中出现两个连续竖线
     **/
    public static String getS(String rest) {
        if (rest != null) {
            // Looped because a single replace pass turns ||| into ||.
            while (rest.indexOf("||") != -1)
                rest = rest.replace("||", "|");
        }
        return rest;
    }

}
