/*
 * Static endpoint strings for a lookup service: base URLs for three hosts, plus per-endpoint URLs
 * made by appending a path to a base. The derived URLs are built once, when the class initializes,
 * so reassigning a base field later does not change them.
 */
package app.config;

public class ApiUrls {
    public static String apiBase = "http://api.lookup.example/v3/";
    public static String markBase = "http://mark.lookup.example/v3/";
    public static String apiV4Base = "http://110-c.api.lookup.example/v4/";
    public static String apiV4AltBase = "http://110-c.api.lookup.example/v4/";
    public static String phoneUrl = apiBase + "phone";
    public static String phonesUrl = apiBase + "phones";
    public static String clickUrl = apiBase + "click.action";
    public static String upsmsUrl = apiBase + "upsms";
    public static String markNumberUrl = markBase + "mark_number";
    public static String correctFirmInfoUrl = markBase + "correct_firm_info";
    public static String uploadSpamUrl = apiBase + "upload_spam";
    public static String simDoUrl = apiBase + "sim.do";
    public static String ussdUrl = apiV4Base + "ussd";
    public static String spamUrl = apiV4AltBase + "spamurl";
    public static boolean enabled = false;
}
