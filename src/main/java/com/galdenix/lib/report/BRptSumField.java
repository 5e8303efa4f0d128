package com.galdenix.lib.report;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Sum field of the Report using HashMap
 *
 */
public class BRptSumField {
    /**
     * Keys are the field key with the reset id appended, "0" for page and "1" for report.
     */
    private final HashMap<String, BigDecimal> map = new HashMap<String, BigDecimal>();

    /**
     * Initial data of map
     * @param key
     * @param value
     * @param resetID
     */
    public void createFirstData(String key, BigDecimal value, String resetID) {
        map.put(key + resetID, value);
    }

    /**
     * Add the value to the page and report level sums of the key
     * @param key
     * @param value
     */
    public void sum(String key, BigDecimal value) {
        String tempKey = key;
        // Only levels set up through createFirstData accumulate. The stored value and the given
        // value must be non-null, or add throws NullPointerException.
        if (map.containsKey(tempKey + BRptReset.RESET_PAGE)) {
            tempKey = tempKey + BRptReset.RESET_PAGE;
            BigDecimal old = map.get(tempKey);
            old = old.add(value);

            map.put(tempKey, old);
        }
        tempKey = key;
        if (map.containsKey(tempKey + BRptReset.RESET_REPORT)) {
            tempKey = tempKey + BRptReset.RESET_REPORT;
            BigDecimal old = map.get(tempKey);
            old = old.add(value);

            map.put(tempKey, old);
        }

    }

    /**
     * Check if the title or key already exist?
     * @param key
     * @return
     */
    public boolean contains(String key) {
        // True if the key was registered bare or at page or report level.
        return (map.containsKey(key) || map.containsKey(key + BRptReset.RESET_PAGE) || map.containsKey(key + BRptReset.RESET_REPORT));
    }

    /**
     * Get the value, based on key
     * @param key
     * @param resetID
     * @return
     */
    public BigDecimal getValue(String key, String resetID) {
        key = key + resetID;
        if (map.containsKey(key)) {
            return map.get(key);
        }
        // A key never created reads as zero.
        return BigDecimal.ZERO;
    }

    /**
     * Reset value to 0 for Page level
     * @param key
     */
    public void reset(String key) {
        // Only the page sum restarts at zero. The report sum keeps running.
        key = key + BRptReset.RESET_PAGE;
        map.put(key, BigDecimal.ZERO);
    }
}
