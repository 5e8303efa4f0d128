/*
 * Makes and checks serial numbers of three dash-joined parts. Each part joins four hash
 * characters, derived from the product name and a sequence number, with a slice of the hex value
 * of NUM_START plus that number. Generate builds the parts into the shared SN array. getNoUrut
 * reads the hex slices back, subtracts NUM_START, and accepts the number only if Generate rebuilds
 * the same serial; isValidSN turns that into a boolean. Both Generate and getNoUrut overwrite
 * PRODUK and SN on the one shared instance.
 */
package com.galdenix.lib.security;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class GenerateSN {

    private final int NUM_START = 141;
    private String PRODUK = "BITS_SOFT";
    private final Random rnd = new Random();
    private String[] SN = new String[3];
    private static GenerateSN generate;

    public static GenerateSN getInstance() {
        if (generate == null) {
            generate = new GenerateSN();
        }

        return generate;
    }

    /**
     *
     * @param Produk
     * @param SerialNumber
     * @return urut / -1
     */
    public int getNoUrut(String Produk, String SerialNumber) {
        int urut = -1;

        try {
            SN = SerialNumber.split("-");

            // The parts are read back last to first because Generate puts the high hex digits in
            // the third part and the low ones in the first.
            String idUrut = SN[2].substring(4, SN[2].length())
                    + SN[1].substring(4, SN[1].length())
                    + SN[0].substring(4, SN[0].length());

            // Example: "102D" parses to 4141, giving sequence number 4000. An empty or non-hex
            // slice throws NumberFormatException and gives -1, but only that exception is caught
            // here.
            int StartUrut = Integer.parseInt(idUrut, 16);
            urut = StartUrut - NUM_START;

            if (!Generate(Produk, urut).equalsIgnoreCase(SerialNumber)) {
                urut = -1;
            }

        } catch (NumberFormatException e) {
            urut = -1;
        }

        return urut;
    }

    public boolean isValidSN(String Produk, String SerialNumber) {
        boolean retval;

        int y = getNoUrut(Produk, SerialNumber);

        // Sequence number 0 counts as valid; only the -1 from getNoUrut is rejected.
        if (y < 0) {
            retval = false;
        } else {
            retval = true;
        }

        return retval;
    }

    public void setProdukName(String produk) {
        this.PRODUK = produk;
    }

    public String Generate(String Produk, int urut) {
        setProdukName(Produk);
        return Generate(urut);
    }

    public String Generate(int urut) {
        String sn;
        try {

            String idUrut = Integer.toHexString(NUM_START + urut).toUpperCase();
            int panjang = idUrut.length();

            String dummy = PRODUK + urut;

            sn = Hash.getMD5_Hash(dummy);

            // The hex digits are split into three slices of panjang/3 characters, with the
            // remainder added to the third part. Example: urut 4000 gives 4141 = "102D", so the
            // parts end in "D", "2" and "10". Urut 0 gives "8D", so the first two parts get no
            // digits and the third ends in "8D".
            int index = panjang / 3;
            int remain = panjang % 3;

            SN[0] = Hash.getSHA_1_Hash(sn).toUpperCase();
            SN[0] = SN[0].substring(0, 4) + idUrut.substring(panjang - (1 * index), panjang);

            SN[1] = Hash.getMD5_Hash(sn).toUpperCase();
            SN[1] = SN[1].substring(5, 9) + idUrut.substring(panjang - (2 * index), panjang - (1 * index));

            SN[2] = Hash.getSHA_1_Hash(sn).toUpperCase();
            SN[2] = SN[2].substring(10, 14) + idUrut.substring(panjang - (3 * index) - remain, panjang - (2 * index));

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            return null;
        }
        return getSerialNumber();
    }

    private String getSerialNumber() {
        return SN[0] + "-" + SN[1] + "-" + SN[2];
    }

}
