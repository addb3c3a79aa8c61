package analytics.core.util;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 自定义事件校验
 */
public final class EventValidator {

    /** 事件名称：字母开头，只含字母、数字和下划线 */
    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

    private EventValidator() {}

    /**
     * 校验自定义事件
     * 
     * @param name 事件名称
     * @param properties 事件属性（不限制）
     * @return 名称非空且是普通标识符时返回 true
     */
    public static boolean isValid(String name, JSONObject properties) {
        return !CheckUtils.isBlank(name) && NAME.matcher(name).matches();
    }
}
