package com.galdenix.lib.report;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A Distinct Counting field using HashMap
 * Each distinct sub key is counted once per page level and once per report level.
 *
 */
public class BRptDistinctCount {
    /**
     * Holds totals under key plus reset id, and one marker per seen sub key under that total key
     * plus "," plus the sub key.
     */
    private final HashMap<String, BigDecimal> map = new HashMap<String, BigDecimal>();

    /**
     * Initial data for map, the key will be appended with ID
     * It will have prefix "xxxx0" for page level, and "xxxx1" for report level.
     * @param key
     * @param value
     * @param resetID
     */
    public void createFirstData(String key, BigDecimal value, String resetID) {
        map.put(key + resetID, value);
    }

    /**
     * Doing the counting by given String key
     * @param key
     * @param subKey
     */
    public void count(String key, String subKey) {
        String tempKey = key;
        if (map.containsKey(tempKey + BRptReset.RESET_PAGE)) {
            tempKey = tempKey + BRptReset.RESET_PAGE;
            // The marker records that this sub key was already seen at this level. Only its first
            // sighting raises the total, so sub keys A, B, A give 2.
            String combineKey = tempKey + "," + subKey;
            if (!map.containsKey(combineKey)) {
                map.put(combineKey, BigDecimal.ONE);
                BigDecimal oldValue = map.get(tempKey);
                map.put(tempKey, oldValue.add(BigDecimal.ONE));
            }
        }

        // The report level is tracked independently, so a sub key seen on an earlier page still
        // counts once per page but only once per report.
        tempKey = key;
        if (map.containsKey(tempKey + BRptReset.RESET_REPORT)) {
            tempKey = tempKey + BRptReset.RESET_REPORT;
            String combineKey = tempKey + "," + subKey;
            if (!map.containsKey(combineKey)) {
                map.put(combineKey, BigDecimal.ONE);
                BigDecimal oldValue = map.get(tempKey);
                map.put(tempKey, oldValue.add(BigDecimal.ONE));
            }
        }
    }

    /**
     * Get the value from map
     * @param key
     * @param resetID
     * @return
     */
    public BigDecimal getValue(String key, String resetID) {
        key = key + resetID;
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return BigDecimal.ZERO;
    }

    /**
     * Reset value for page only
     * @param key
     */
    public void reset(String key) {
        // Sets the page total to zero and drops the page markers, so sub keys seen on earlier
        // pages count again on the next page.
        String finding = key + BRptReset.RESET_PAGE;
        map.put(finding, BigDecimal.ZERO);
        // Matching keys are collected first and removed after the loop, because removing from the
        // map while its key set iterator is open throws ConcurrentModificationException.
        ArrayList<String> list = new ArrayList<>();
        Iterator<String> it = map.keySet().iterator();
        String tempValue;
        while (it.hasNext()) {
            tempValue = it.next();
            // Only this field's page markers, the page total key plus "," and a sub key, are
            // dropped, not those of another field whose name ends with this one.
            if (tempValue.startsWith(finding + ",") && !tempValue.equals(finding)) {
                list.add(tempValue);
            }
        }
        list.stream().forEach((key1) -> {
            map.remove(key1);
        });
    }

}
