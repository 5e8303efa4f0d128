/*
 * BDM implementation for a file-based HSQLDB database whose host, user, URL and name are fixed by
 * its getters. Database_Open builds a ConnectionDescriptor from those getters and opens it; any
 * failure prints a message and ends the JVM with status 1, so callers never receive the exception.
 */
package com.galdenix.lib.data;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.sql.dataset.ConnectionDescriptor;

public class BDM1 extends BDM {
        protected void Database_Open(){
            try {
                database.setConnection(new ConnectionDescriptor(getUrl(), 
                        getUserName(), getPassword(), false, "org.hsqldb.jdbc.JDBCDriver"));
                database.getJdbcConnection();
                database.openConnection();
            }catch (DataSetException ex){
                String errMsg=ex.getMessage();
                // Matches on the message text: a missing database and a host error get their own
                // messages, while any other DataSetException prints nothing before exiting.
                if (errMsg.indexOf("database")>=0 && errMsg.indexOf("does not exist")>=0) {
                    System.out.println(String.format("Koneksi ke database \"%s\" pada host \"%s\" gagal\n"
                            + "Silahkan pastikan konfigurasi yang Anda buat sudah benar !", getDbName(), getHostname()) + ex);
                } else if (errMsg.indexOf("HostException")>=0) {
                    System.out.println(String.format("Koneksi ke host \"%s\" gagal\nSilahkan pastikan konfigurasi yang Anda buat sudah benar !", getHostname()) + ex);
               }
                System.exit(1);
            }catch (Exception e){
                System.out.println(e);
                System.exit(1);
            }
        }
        public String getHostname(){
            return "localhost";
        }
        public String getUserName(){
            return "SA";
        }
        public String getPassword(){
            return "";
        }
        
        @Override
        public String getUrl(){
            return "jdbc:hsqldb:file:~/db/beepos";
        }

        public String getDbName() {
            return "beepos";
        }
}
