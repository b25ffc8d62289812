package com.solronix.open.sales.utils.miui;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * @function 读取build.prop文件
 **/
public class BuildProperties {
    /**
     * The reference never changes, but the contents stay mutable; every accessor below reads this
     * same object.
     */
    public final Properties properties;

    public BuildProperties() throws IOException {
        properties = new Properties();
        // Reads build.prop from the system root directory; a missing or unreadable file throws
        // IOException out of the constructor, so no half-loaded instance exists.
        FileInputStream fileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(fileInputStream);
        } finally {
            fileInputStream.close();
        }
    }

    public static BuildProperties create() throws IOException {
        return new BuildProperties();
    }

    /**
     * Get a property value.
     *
     * @param key Property key
     * @return Property value. null otherwise
     */
    public String getProperty(String key) {
        // Returns null both when the key is absent and when its value is not a String.
        return properties.getProperty(key);
    }

    /**
     * Get a property value
     *
     * @param key          Property key
     * @param defaultValue default value
     * @return Property value or default value
     */
    public String getPropertyOrDefault(String key, String defaultValue) {
        // The default is used only when the key has no String value; an empty value in the file is
        // returned as is.
        return properties.getProperty(key, defaultValue);
    }

    /**
     * Get all properties as entry list
     *
     * @return Properties entry list
     */
    public Set<Map.Entry<Object,Object>> getEntries() {
        // This is a live view of properties, so changes made through it change this instance.
        return properties.entrySet();
    }

    /**
     * Check if a property key exists in properties file
     *
     * @param key Property key
     * @return true if the key exists. Otherwise false.
     */
    public boolean containsKey(Object key) {
        return properties.containsKey(key);
    }

    /**
     * Check if properties file is empty
     *
     * @return true if empty. Otherwise false.
     */
    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public boolean containsValue(Object value) {
        return properties.containsValue(value);
    }

    /**
     * This is a live key view backed by properties, not a snapshot.
     */
    public Set<Object> getKeys() {
        return properties.keySet();
    }

    public Enumeration<Object> getKeyEnumeration() {
        return properties.keys();
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> getValues() {
        return properties.values();
    }
}
