/*
 * Holds two static strings shared by every caller in the process, and any write replaces the value
 * for all readers.
 */
package com.am1105.ryzs.bean;

public class OpenItemAction {
    public static String mOpenResNam;
    public static String mOpenUrl;
}
