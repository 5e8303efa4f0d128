/*
 * Runs a statement written as a Java call chain by reflection. parseStatement reads three things
 * from the text: a class name, a static no-argument accessor, and a final method with at most one
 * argument. It resolves the argument through the report given to the constructor and returns the
 * method's String result. The argument's runtime type decides which overload is looked up.
 * Failures are logged and give null.
 */
package com.galdenix.lib.report.engine;

import com.galdenix.lib.report.BTextReport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatementParser {

    private static final Logger logger = LoggerFactory.getLogger(StatementParser.class);

    private final BTextReport textReport;

    public StatementParser(BTextReport textReport) {
        this.textReport = textReport;
    }

    public String parseStatement(String statement) {

        // pecah tiap blok statement dengan tanda . (titik)
        String retval = null;
        // Example: "com.x.Foo.getInstance().getName(custId)" splits into five parts, giving method
        // getName, argument name custId, accessor getInstance and class com.x.Foo. The argument
        // name must therefore contain no dot.
        String[] packageSplit = statement.split("\\.");
        int length = packageSplit.length;
        String method = packageSplit[length - 1];
        String rvarid = method.substring(method.indexOf("(") + 1, method.length() - 1);
        method = method.substring(0, method.indexOf("("));

        // The variable is resolved even when the argument name is empty, but it is used only on
        // the one-argument path.
        Object variable = textReport.parseStringVariable(rvarid);
        String instance = packageSplit[length - 2];
        instance = instance.substring(0, instance.indexOf("("));

        String clazzString = concat(packageSplit, length - 3, ".");

        try {

            Class clazz = Class.forName(clazzString);
            Method instanceMethod = clazz.getMethod(instance);
            // Invoking with a null target works only because the accessor is static; its result
            // becomes the target of the final call.
            Object instanceObject = instanceMethod.invoke(null);

            // jika rvarId nya kosong, alias tidak ada parameter
            // di kueri nya, langsung ke method default
            if (null != rvarid && rvarid.length() > 0) {
                // When a named argument resolves to null, no method is called and null is
                // returned.
                if (variable != null) {

                    Class clazzVar = null;
                    // Sesuaikan tipe variable dengan fungsi yg di panggil
                    if (variable instanceof Long) {
                        clazzVar = Long.class;
                    } else if (variable instanceof Short) {
                        clazzVar = Short.class;
                    } else if (variable instanceof Boolean) {
                        clazzVar = Boolean.class;
                    } else if (variable instanceof Integer) {
                        clazzVar = Integer.class;
                    } else if (variable instanceof BigDecimal) {
                        clazzVar = BigDecimal.class;
                    } else if (variable instanceof Date) {
                        clazzVar = Date.class;
                    } else if (variable instanceof Timestamp) {
                        clazzVar = Timestamp.class;
                    } else if (variable instanceof Float) {
                        clazzVar = Float.class;
                    } else if (variable instanceof String) {
                        clazzVar = String.class;
                    }

                    // getMethod matches parameter types exactly, so the method must declare the
                    // wrapper type (Long, not long) or the java.sql Date or Timestamp listed here.
                    Method methodMethod = clazz.getMethod(method, clazzVar);
                    retval = (String) methodMethod.invoke(instanceObject, variable);
                }

            } else {
                Method methodMethod = clazz.getMethod(method);
                retval = (String) methodMethod.invoke(instanceObject);
            }

        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            logger.error("", ex);
        }

        return retval;
    }

    /**
     * Joins array[0] through array[lastIndex] with the separator; a negative lastIndex gives null.
     */
    private String concat(String[] array, int lastIndex, String concatString) {
        String retval = null;
        for (int i = 0; i <= lastIndex; i++) {
            if (i == 0) {
                retval = array[i];
            } else {
                retval += concatString + array[i];
            }
        }

        return retval;
    }

}
