/*
 * Eager singleton; because getMappedMethodName always returns null, a caller must handle null
 * before using its result.
 */
package sdk.ads.base.core.mapping;

/**
 * Name mapping for renamed builds. No renaming ships: a name maps to itself and a method to none.
 */
public class ConfigHolder {
    private static final ConfigHolder instance = new ConfigHolder();

    public static ConfigHolder getInstance() {
        return instance;
    }

    public String getMappedName(String name) {
        return name;
    }

    public String getMappedMethodName(String className, String methodName) {
        return null;
    }
}
