package com.galdenix.lib.data;

import java.util.HashMap;

/**
 * Static registry shared by the whole process; the map is not synchronized.
 */
public class DbManager {
    /*
    * simpan list objek BDM sebagai pengenal koneksi database, yang dipilih berdasarkan database id
    * */
    protected static HashMap<String , BDM> dmlist = new HashMap<String, BDM>();
    //default no arg constructor

    private DbManager(){

    }

    //hanya memanggil dari hash map
    public static BDM getDM(String dmid){
        // Returns null for an id never registered.
        return dmlist.get(dmid);
    }

    //hanya simpan objek kedlaam hash map

    public static void registerDM(BDM dm, String dmid){
        // Registering an existing id replaces the earlier BDM.
        dmlist.put(dmid, dm);
    }

    //shortcut ke default BDM

    public static BDM getDM(){
        return getDM("default");
    }
}
