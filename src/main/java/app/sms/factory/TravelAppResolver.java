/*
 * Maps a brand string, such as a sender name, to a canonical brand keyword, an app package name
 * and a display title. resolveBrandNames first turns an exact alias into a canonical keyword
 * through the alias table, then feeds that keyword to findPackage and findBrand, which scan the
 * keyword fields by substring. All state is static and is only read after class initialisation.
 */
package app.sms.factory;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店品牌匹配
 */
public class TravelAppResolver {
    /**
     * Each keyword field is paired with the package field below it; findBrand and findPackage test
     * the keywords in the same order, so a new brand needs a branch in both.
     */
    private static String brandKeywordHotel = "华住酒店";
    private static String brandPackageHotel = "com.htinns";

    private static String brandKeywordTongcheng = "同程旅游";
    private static String brandPackageTongcheng = "com.tongcheng.android";

    private static String brandKeywordQunar = "去哪儿";
    private static String brandPackageQunar = "com.Qunar";

    private static String brandKeywordElong = "艺龙酒店";
    private static String brandPackageElong = "com.elong.hotel.ui";

    private static String brandKeywordMeituan = "美团酒店";
    private static String brandPackageMeituan = "com.sankuai.hotel";

    private static String brandKeywordCtrip = "携程旅行";
    private static String brandPackageCtrip = "ctrip.android.view";

    private static String brandKeywordAli = "阿里旅行";
    private static String brandPackageAli = "com.taobao.trip";

    private static String brandKeywordTuniu = "途牛旅游";
    private static String brandPackageTuniu = "tuniu.app.ui";

    /**
     * Keys are exact, case-sensitive aliases and values are canonical names, each equal to one
     * keyword field, so a resolved alias always matches a branch in findBrand and findPackage.
     */
    private static Map<String, String> aliasMap = new HashMap<>();
    static {
        // 华住
        aliasMap.put("华住酒店", "华住酒店");
        aliasMap.put("华住酒店集团", "华住酒店");

        // 同程
        aliasMap.put("同程", "同程旅游");
        aliasMap.put("同程网", "同程旅游");
        aliasMap.put("同程旅游", "同程旅游");

        // 去哪儿
        aliasMap.put("去哪儿网", "去哪儿");

        // 艺龙
        aliasMap.put("艺龙", "艺龙酒店");
        // Both cases are listed because HashMap lookup is case-sensitive.
        aliasMap.put("el", "艺龙酒店");
        aliasMap.put("EL", "艺龙酒店");
        aliasMap.put("艺龙旅行网", "艺龙酒店");

        // 美团
        aliasMap.put("美团网", "美团酒店");

        // 携程
        aliasMap.put("XC", "携程旅行");
        aliasMap.put("携程", "携程旅行");
        aliasMap.put("携程网", "携程旅行");

        // 阿里
        aliasMap.put("阿里旅行·去啊", "阿里旅行");
        aliasMap.put("淘宝旅行", "阿里旅行");

        // 途牛
        aliasMap.put("途牛", "途牛旅游");
        aliasMap.put("途牛旅游网", "途牛旅游");
    }

    /**
     * Returns null for null or empty input, but an empty list for an unknown alias, so callers
     * must handle both.
     */
    public static List<String> resolveBrandNames(String fromBrand) {
        List<String> ret = new ArrayList<>();
        if (TextUtils.isEmpty(fromBrand)) {
            return null;
        }
        String alias = resolveAlias(fromBrand);
        if (alias == null || alias.length() <= 0) {
            return ret;
        }
        ret.add(alias);
        // A resolved alias such as "el" always yields three entries: the canonical keyword, the
        // package paired with that keyword, and its display title.
        String packageName = findPackage(alias);
        if (packageName != null && packageName.length() > 0) {
            ret.add(packageName);
        }
        String title = findBrand(alias);
        if (title != null && title.length() > 0) {
            ret.add(title);
        }
        return ret;
    }

    /**
     * Uses contains, so input only needs to include a keyword; if it includes several, the
     * earliest branch wins.
     */
    public static String findBrand(String fromBrand) {
        if (TextUtils.isEmpty(fromBrand)) {
            return "";
        }
        // Display titles do not always equal the keyword, so this chain cannot be replaced by
        // returning the keyword.
        if (fromBrand.contains(brandKeywordHotel)) {
            return "华住";
        } else if (fromBrand.contains(brandKeywordTongcheng)) {
            return "同程旅游";
        } else if (fromBrand.contains(brandKeywordQunar)) {
            return "去哪儿旅行";
        } else if (fromBrand.contains(brandKeywordElong)) {
            return "艺龙酒店";
        } else if (fromBrand.contains(brandKeywordMeituan)) {
            return "美团酒店";
        } else if (fromBrand.contains(brandKeywordCtrip)) {
            return "携程旅行";
        } else if (fromBrand.contains(brandKeywordAli)) {
            return "阿里旅行-去啊";
        } else if (fromBrand.contains(brandKeywordTuniu)) {
            return "途牛旅游";
        }
        return "";
    }

    /**
     * Returns "" rather than null when nothing matches, so resolveBrandNames's length check skips
     * it.
     */
    public static String findPackage(String fromBrand) {
        if (TextUtils.isEmpty(fromBrand)) {
            return "";
        }

        if (fromBrand.contains(brandKeywordHotel)) {
            return brandPackageHotel;
        } else if (fromBrand.contains(brandKeywordTongcheng)) {
            return brandPackageTongcheng;
        } else if (fromBrand.contains(brandKeywordQunar)) {
            return brandPackageQunar;
        } else if (fromBrand.contains(brandKeywordElong)) {
            return brandPackageElong;
        } else if (fromBrand.contains(brandKeywordMeituan)) {
            return brandPackageMeituan;
        } else if (fromBrand.contains(brandKeywordCtrip)) {
            return brandPackageCtrip;
        } else if (fromBrand.contains(brandKeywordAli)) {
            return brandPackageAli;
        } else if (fromBrand.contains(brandKeywordTuniu)) {
            return brandPackageTuniu;
        }
        return "";
    }

    /**
     * Returns "" for null or empty input but null for an unlisted alias, including canonical names
     * that are not themselves keys.
     */
    public static String resolveAlias(String brand) {
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        return aliasMap.get(brand);
    }
}
