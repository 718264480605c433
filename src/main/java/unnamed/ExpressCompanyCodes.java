package unnamed;

import java.util.HashMap;

/**
 * Maps Chinese courier company names to code strings; lookups must use these names exactly.
 */
final class ExpressCompanyCodes extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    ExpressCompanyCodes() {
        put("德邦", "debangwuliu");
        put("圆通", "yuantong");
        put("国通", "guotongkuaidi");
        put("全一", "quanyikuaidi");
        put("中通", "zhongtong");
        put("全峰", "quanfengkuaidi");
        put("宅急送", "zhaijisong");
        put("如风达", "rufengda");
        put("汇通", "huitongkuaidi");
    }
}
