package com.galdenix.lib;

/**
 * A comma-separated list of names, such as "id, name".
 */
public class CSVString {

    private final String text;

    public CSVString(String text) {
        this.text = text;
    }

    /**
     * The entries, trimmed; an empty array for null or blank text.
     */
    public String[] toStringArray() {
        if (text == null || text.trim().isEmpty()) {
            return new String[0];
        }
        String[] parts = text.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }
}
