package com.galdenix.lib.report;

import com.galdenix.lib.BUtil;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * The calculation for String result (ex: Terbilang)
 * 
 *
 */
public class BRptStringFunction {

    public static final int TERBILANG = 0;
    /**
     * Indexed by the function id, so TERBILANG (0) maps to "TB". Any other id throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] func = {"TB"};
    
    private final HashMap<String, String> map = new HashMap<>();

    /**
     * Create first data of the map, records will be added appended by resetID.
     * 0 for Page level and 1 for report level.
     * @param function
     * @param key
     * @param value
     * @param resetID
     */
    public void createFirstData(int function, String key, BigDecimal value, String resetID) {
        String result = null;
        key = key + resetID;
        // Key layout is key, reset id, comma, function code, e.g. "total" + "1" + ",TB" gives
        // "total1,TB".
        key = key + "," + func[function];
        
        // Only TERBILANG produces text. Otherwise null is stored.
        if (function == TERBILANG) {
            result = BUtil.terbilang(value);
        }
        
        map.put(key, result);
    }

    /**
     * Doing calculation for given key and value
     * @param function
     * @param key
     * @param value
     */
    public void doCalc(int function, String key, BigDecimal value) {
        String tempKey = key;
        // The stored text is replaced with the words for the given value, not accumulated, so
        // callers pass the value to show.
        if (map.containsKey(tempKey + BRptReset.RESET_PAGE + "," + func[function])) {
            String result = null;
            tempKey = tempKey + BRptReset.RESET_PAGE;
            tempKey = tempKey + "," + func[function];
            
            if (function == TERBILANG) {
                result = BUtil.terbilang(value);
            }
            map.put(tempKey, result);
        }
        tempKey = key;
        // The report entry is updated independently, and only if it was created.
        if (map.containsKey(tempKey + BRptReset.RESET_REPORT + "," + func[function])) {
            String result = null;
            tempKey = tempKey + BRptReset.RESET_REPORT;
            tempKey = tempKey + "," + func[function];
            
            if (function == TERBILANG) {
                result = BUtil.terbilang(value);
            }
            map.put(tempKey, result);
        }

    }

    /**
     * get the calculation result using given key
     * @param function
     * @param key
     * @param resetID
     * @return
     */
    public String getValueCalc(int function, String key, String resetID) {
        key = key + resetID;
        key = key + "," + func[function];
        // An entry stored with a null result returns null here. Only a missing key gives "".
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return "";
    }

    /**
     * Reset the calculation, the value will be blank
     * @param function
     * @param key
     */
    public void reset(int function, String key) {
        // Only the page entry is blanked. The report text stays as it is.
        key = key + BRptReset.RESET_PAGE;
        key = key + "," + func[function];
        map.put(key, "");
    }
}
