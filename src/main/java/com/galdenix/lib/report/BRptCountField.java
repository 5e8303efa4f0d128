package com.galdenix.lib.report;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * A Counting field using HashMap
 *
 */
public class BRptCountField {
    /**
     * Keys are the field key with the reset id appended, e.g. "qty0" for the page count and "qty1"
     * for the report count.
     */
    private final HashMap<String, BigDecimal> map = new HashMap<String, BigDecimal>();

    /**
     * Create first data for map, the key will be appended with ID
     * Will have prefix "xxxx0" for page level, and "xxxx1" for report level.
     * @param key
     * @param value
     * @param resetID
     */
    public void createFirstData(String key, BigDecimal value, String resetID) {
        map.put(key + resetID, value);
    }

    /**
     * Doing counting for every line
     * @param key
     */
    public void count(String key) {
        String tempKey = key;
        // Only levels set up through createFirstData are counted, so a key created for report
        // level only never gets a page entry here.
        if (map.containsKey(tempKey + BRptReset.RESET_PAGE)) {
            tempKey = tempKey + BRptReset.RESET_PAGE;
            if (!map.containsKey(tempKey)) {
                map.put(tempKey, BigDecimal.ONE);
            } else {
                BigDecimal oldValue = map.get(tempKey);
                map.put(tempKey, oldValue.add(BigDecimal.ONE));
            }
        }
        tempKey = key;
        if (map.containsKey(tempKey + BRptReset.RESET_REPORT)) {
            tempKey = tempKey + BRptReset.RESET_REPORT;
            if (!map.containsKey(tempKey)) {
                map.put(tempKey, BigDecimal.ONE);
            } else {
                BigDecimal oldValue = map.get(tempKey);
                map.put(tempKey, oldValue.add(BigDecimal.ONE));
            }
        }

    }

    /**
     * Get the value from map, using the key and ID
     * @param key
     * @param resetID
     * @return
     */
    public BigDecimal getValue(String key, String resetID) {
        key = key + resetID;
        if (map.containsKey(key)) {
            return map.get(key);
        }
        // A key never created reads as zero, not null.
        return BigDecimal.ZERO;
    }

    /**
     * Reset value, reset for page only
     * @param key
     */
    public void reset(String key) {
        // Only the page count restarts. This also creates the page entry if it was absent, so
        // later counts include page level.
        map.put(key + BRptReset.RESET_PAGE, BigDecimal.ZERO);
    }
}
