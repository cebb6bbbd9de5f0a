/*
 * Holds static connection settings and builds the user account and the directories request URL
 * from them.
 */
package com.telvivik.broadsoftcontacts.config;

public class BroadsoftConfig {
    public static String broadsoftServer = "xsp.server.example";
    public static  int broadsoftPort = 80;
    public static  String broadsoftUser = "demoUser";
    public static  String broadsoftPwd = "YOUR_PASSWORD";
    //sip address
    public static  String broadsoftAddress = "as.server.example";
    public static String broadsoftUserAccount = broadsoftUser+"@"+broadsoftAddress;
    public static String broadsoftUrl = "http://" + broadsoftServer + "/com.broadsoft.xsi-actions/v2.0/user/" + broadsoftUserAccount + "/directories/";
}
