/*
 * STAND-IN for Borland dbSwing, which no registry serves: written from this library's calls
 * only, on javax.swing.
 */
package com.borland.dbswing;

/** Texts of the dbSwing dialogs. */
public class Res {
    public static final String _Error = "Error";
}
