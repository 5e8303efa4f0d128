/*
 * Turns report statements into Groovy source and runs it. simplifiedStatement swaps $M{...}
 * markers for values from the report and $S{...} markers for values from a subreport. runScript
 * then compiles the resulting text as the body of a method and returns what that method yields.
 * parseParameter picks a value by the marker's first character, and splitAndParseParameter first
 * resolves the subreport index before calling it. quote turns text values into Groovy string
 * literals. The class holds no state, so calls depend on each other only through the text passed
 * between them.
 */
package com.galdenix.lib.report.engine;

import com.galdenix.lib.report.BTextReport;
import com.borland.dx.dataset.Variant;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;

import org.codehaus.groovy.control.MultipleCompilationErrorsException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroovyParser {
    
    private static final Logger logger = LoggerFactory.getLogger(GroovyParser.class);

    public String runScript(String script) {
        String retval = "";

        try {
            // a loader of its own each run, so the class compiled for this script goes with it
            GroovyClassLoader classLoader = new GroovyClassLoader();
            // The script becomes the body of run() in a class ReportParameter, behind these star
            // imports. It can therefore name classes from those packages unqualified, and it must
            // itself return the result.
            StringBuilder groovyScript = new StringBuilder();
            groovyScript.append("import java.text.*; ");
            groovyScript.append("import java.util.*; ");
            groovyScript.append("import com.galdenix.lib.*; ");
            groovyScript.append("import com.galdenix.lib.services.*; ");
            groovyScript.append("import com.galdenix.lib.report.*; ");
            groovyScript.append("import com.galdenix.bee.bl.*; ");
            groovyScript.append("import com.galdenix.beepos.bl.*; ");
            groovyScript.append("class ReportParameter { ");
            groovyScript.append("  String run() { ").append(script).append(" } ");
            groovyScript.append("} ");

            Class groovyClass = classLoader.parseClass(groovyScript.toString());
            GroovyObject groovyObj = (GroovyObject) groovyClass.newInstance();
            // The result is cast to String. Compile, instantiation and access errors are logged
            // and leave the empty string, while any other exception from the script goes to the
            // caller.
            retval = (String) groovyObj.invokeMethod("run", new Object[]{});
        } catch (InstantiationException | IllegalAccessException | MultipleCompilationErrorsException ex) {
            GroovyParser.logger.error("", ex);
        }

        return retval;
    }
    
    public String simplifiedStatement(String statement, BTextReport textReport) {
        // A marker ends at the first '}' after it, so a marker name can't contain braces.
        // String.replace swaps every identical marker at once: with &total an INT of 5, "x =
        // $M{&total} + $M{&total}" becomes "x = 5 + 5" in a single step.
        String retval = statement;

        int index = 0;

        // parse report parameter
        while (index < retval.length()) {
            int startIndex = retval.indexOf("$M{", index);
            if (startIndex < 0) {
                break;
            }
            index = startIndex + 3;

            int endIndex = retval.indexOf("}", index);
            if (endIndex < 0) {
                break;
            }

            String parameter = retval.substring(startIndex + 3, endIndex);
            String value = parseParameter(parameter, textReport);
            retval = retval.replace(String.format("$M{%s}", parameter), value);
            // continue right after the inserted value
            index = startIndex + value.length();
        }

        // The same scan as above, run only after all $M markers are done, for subreport markers
        // such as $S{1, &qty}.
        index = 0;

        // parse subreport parameter
        while (index < retval.length()) {
            int startIndex = retval.indexOf("$S{", index);
            if (startIndex < 0) {
                break;
            }
            index = startIndex + 3;

            int endIndex = retval.indexOf("}", index);
            if (endIndex < 0) {
                break;
            }

            String parameter = retval.substring(startIndex + 3, endIndex);
            String value = splitAndParseParameter(parameter, textReport);
            retval = retval.replace(String.format("$S{%s}", parameter), value);
            // continue right after the inserted value
            index = startIndex + value.length();
        }

        return retval;
    }

    public String splitAndParseParameter(String parameter, BTextReport textReport) {
        StringBuilder retval = new StringBuilder();

        // Spaces are dropped before splitting, so "1, &qty" gives index 1 and parameter &qty,
        // which is resolved against subreport 1. A non-numeric index or a missing second part is
        // logged and yields the empty string.
        String[] split = parameter.replace(" ", "").split(",");

        try {
            int subReportIndex = Integer.parseInt(split[0]);
            BTextReport subReport = textReport.getSubReport(subReportIndex);
            retval.append(parseParameter(split[1], subReport));
        } catch(NumberFormatException | IndexOutOfBoundsException ex) {
            logger.error("Failed parse subreport index", ex);
        }

        return retval.toString();
    }

    public String parseParameter(String parameter, BTextReport textReport) {
        StringBuilder retval = new StringBuilder();

        // An empty parameter makes charAt throw StringIndexOutOfBoundsException, which isn't
        // caught here. A first character other than '&' or '^' yields the empty string.
        char key = parameter.charAt(0);
        if (key == '&') { // parameter diawali dengan '&' berarti variable
            Variant paramValue = textReport.parseVariable(parameter.substring(1));

            int type = paramValue.getType();

            // Only strings are quoted. Numbers, booleans, dates and times go in through their
            // toString form, and a Variant type not listed here adds nothing.
            if (Variant.STRING == type) {
                retval.append(quote(paramValue.getString()));
            } else if (Variant.BIGDECIMAL == type) {
                retval.append(paramValue.getBigDecimal());
            } else if (Variant.INT == type) {
                retval.append(paramValue.getInt());
            } else if (Variant.SHORT == type) {
                retval.append(paramValue.getShort());
            } else if (Variant.BOOLEAN == type) {
                retval.append(paramValue.getBoolean());
            } else if (Variant.DATE == type) {
                retval.append(paramValue.getDate());
            } else if (Variant.LONG == type) {
                retval.append(paramValue.getLong());
            } else if (Variant.TIME == type) {
                retval.append(paramValue.getTime());
            } else if (Variant.TIMESTAMP == type) {
                retval.append(paramValue.getTimestamp());
            }
        } else if (key == '^') { // parameter diawali dengan '^' berarti text atau string
            // The whole parameter, '^' included, goes to parseParameterParam, and its result is
            // always quoted as text.
            String parameterValue = textReport.parseParameterParam(parameter);
            retval.append(quote(parameterValue));
        }

        return retval.toString();
    }

    // a value as a Groovy string literal, so quotes, backslashes, $ and line breaks in it stay text
    private static String quote(String value) {
        // Backslashes are doubled first, so the backslashes added for quotes, $ and line breaks
        // are not doubled again. For example, a"b becomes "a\"b", and a null value becomes the
        // literal "null".
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$")
                .replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }

}
