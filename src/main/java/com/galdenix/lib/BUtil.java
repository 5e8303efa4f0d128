package com.galdenix.lib;

import java.math.BigDecimal;

/**
 * Static text helpers.
 */
public class BUtil {

    private static final String[] DIGITS = {"", "satu", "dua", "tiga", "empat", "lima", "enam", "tujuh",
        "delapan", "sembilan", "sepuluh", "sebelas"};

    public static String QuoteSingle(String text) {
        return BHelp.QuoteSingle(text);
    }

    /**
     * The position of the first c in text, or -1.
     */
    public static int charpos(String text, char c) {
        return text.indexOf(c);
    }

    /**
     * Line n (1-based) of a text whose lines end in CR, LF or CR LF; null past the last line.
     */
    public static String getStringAtLine(String text, int n) {
        String[] lines = text.split("\r\n|\r|\n", -1);
        return n >= 1 && n <= lines.length ? lines[n - 1] : null;
    }

    /**
     * An amount in Indonesian words, the whole part only: 1250 gives "seribu dua ratus lima
     * puluh", 0 gives "nol". Null gives empty text.
     */
    public static String terbilang(BigDecimal amount) {
        if (amount == null) {
            return "";
        }
        long n = amount.abs().longValue();
        String words = n == 0 ? "nol" : words(n).trim().replaceAll(" +", " ");
        return amount.signum() < 0 ? "minus " + words : words;
    }

    private static String words(long n) {
        if (n < 12) {
            return DIGITS[(int) n];
        }
        if (n < 20) {
            return words(n - 10) + " belas";
        }
        if (n < 100) {
            return words(n / 10) + " puluh " + words(n % 10);
        }
        if (n < 200) {
            return "seratus " + words(n - 100);
        }
        if (n < 1000) {
            return words(n / 100) + " ratus " + words(n % 100);
        }
        if (n < 2000) {
            return "seribu " + words(n - 1000);
        }
        long[] units = {1_000_000_000_000L, 1_000_000_000L, 1_000_000L, 1000L};
        String[] names = {" triliun ", " miliar ", " juta ", " ribu "};
        for (int i = 0; i < units.length; i++) {
            if (n >= units[i]) {
                return (words(n / units[i]) + names[i] + words(n % units[i])).replaceAll(" +", " ");
            }
        }
        return "";
    }
}
