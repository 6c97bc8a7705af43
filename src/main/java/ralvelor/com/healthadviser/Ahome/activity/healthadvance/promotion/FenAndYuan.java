package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import java.math.BigDecimal;

/** Money as the pay API wants it: yuan in, whole fen out ("12.5" gives "1250"). */
public class FenAndYuan {

    public static String fromYuanToFen(String yuan) {
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
