/*
 * Runs a stored procedure over the BDM's JDBC connection and keeps its two string results.
 * Placeholders 1 and 2 are output parameters read back into status and message, and the inputs
 * follow from position 3 in the order of params' columns. Each input is bound by its Variant type,
 * and a null input is sent with setNull using the SQL type from VARIANT_TO_SQL.
 */
package com.galdenix.lib.data;

import com.borland.dx.dataset.Variant;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class HBProcSimple extends BProcSimple {

    //untuk return function, berupa success atau gagal
    private String status;
    //pesan, bisa berupa pesan sukses atau pesan error apabila gagal
    private String message;

    // tipe data Variant -> tipe SQL untuk parameter null
    private static final Map<Integer, Integer> VARIANT_TO_SQL = new HashMap<Integer, Integer>() {
        {
            // Only these seven types can be sent as null. For any other type, get returns null,
            // and unboxing that value for setNull throws NullPointerException.
            put(Variant.LONG, java.sql.Types.BIGINT);
            put(Variant.STRING, java.sql.Types.VARCHAR);
            put(Variant.DATE, java.sql.Types.DATE);
            put(Variant.INT, java.sql.Types.INTEGER);
            put(Variant.TIMESTAMP, java.sql.Types.TIMESTAMP);
            put(Variant.TIME, java.sql.Types.TIME);
            put(Variant.BOOLEAN, java.sql.Types.BOOLEAN);
        }
    };

    public HBProcSimple(BDM bdm, String procName, String idName) {
        super(bdm, procName, idName);
    }

    public HBProcSimple(BDM bdm, String procName) {
        super(bdm, procName);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void execute() throws Exception {
        // Taken from the BDM's database and left open here; only the statement is closed.
        Connection conn = bdm.getDatabase().getJdbcConnection();
        // closed after each call, so statements do not pile up on the shared connection
        try (CallableStatement call = conn.prepareCall(getProcedure().getQueryString())) {

            //registrasi out parameter yang pertama
            call.registerOutParameter(1, Types.VARCHAR);

            //registrasi out parameter kedua
            call.registerOutParameter(2, Types.VARCHAR);

            // Only IN columns take a position, so other parameter kinds do not shift the
            // numbering. For example, columns IN a, OUT b, IN c bind a at 3 and c at 4.
            int num = 3; //dimulai dari 3
            for (com.borland.dx.dataset.Column col : params.getColumns()) {
                if (col.getParameterType() == PARAM_IN) {
                    String name = col.getColumnName();
                    if (!params.isNull(name)) {
                        int type = col.getDataType();
                        switch (type) {
                            case Variant.STRING:
                                call.setString(num, params.getString(name));
                                break;
                            case Variant.DATE:
                                call.setDate(num, params.getDate(name));
                                break;
                            case Variant.BOOLEAN:
                                call.setBoolean(num, params.getBoolean(name));
                                break;
                            case Variant.LONG:
                                call.setLong(num, params.getLong(name));
                                break;
                            case Variant.INT:
                                call.setInt(num, params.getInt(name));
                                break;
                            case Variant.TIMESTAMP:
                                call.setTimestamp(num, params.getTimestamp(name));
                                break;
                            case Variant.TIME:
                                call.setTime(num, params.getTime(name));
                                break;
                        }
                    } else {
                        call.setNull(num, VARIANT_TO_SQL.get(col.getDataType()));
                    }

                    num++;
                }
            }
            // Both results are read after executeUpdate. Each successful call overwrites status
            // and message, and a call that throws leaves the earlier values in place.
            call.executeUpdate();
            status = call.getString(1);
            message = call.getString(2);
        }
    }

}
