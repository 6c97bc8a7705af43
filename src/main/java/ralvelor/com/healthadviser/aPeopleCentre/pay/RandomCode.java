/*
 * Returns a random UUID with its hyphens removed, leaving 32 hex characters.
 */
package ralvelor.com.healthadviser.aPeopleCentre.pay;

import java.util.UUID;

public class RandomCode {
    //生成随机字符串（去掉横线的UUID）
    public static String getCode(){
        String s = UUID.randomUUID().toString();
        String trade = s.replaceAll("-","");

        return trade;
    }
}
