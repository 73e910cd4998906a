/*
 * Lazily created singleton holding a string settings map and two lists describing drawables.
 * listRaw fills those lists by reflecting over the R.drawable fields whose names start with a
 * prefix. The id list can be the shared stickersResources or one the caller passes in. Names
 * always go to the instance's names list.
 */
package com.template.photo.keyboard.helpers;

import android.content.Context;

import com.template.photo.keyboard.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

    private static Constants ourInstance;
    public ArrayList<Integer> stickersResources = new ArrayList<>();
    public ArrayList<String> names;
    HashMap<String, String> settings = new HashMap<>();
    public static int CURRENT_NATIVE_INDEX=0;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Constants getInstance() {
        if (ourInstance == null) {
            ourInstance = new Constants();
        }
        return ourInstance;
    }

    private Constants() {
    }

    /**
     * Returns true unless put throws. An existing key has its value replaced.
     */
    public boolean putValue(String key, String value) {
        boolean isPut;
        try {
            settings.put(key, value);
            isPut = true;
        } catch (Exception e) {
            e.printStackTrace();
            isPut = false;
        }
        return isPut;
    }

    public String getValue(String key) {
        return settings.get(key);
    }

    /**
     * Clears the caller's list and replaces names with a fresh list. Each matching drawable
     * appends its name and id at the same position, so both lists stay index-aligned. An empty
     * pack matches every drawable. Order follows getFields, which the JVM does not specify.
     */
    public void listRaw(String pack, Context context, ArrayList<Integer> resourceType) {
        Field[] fields = R.drawable.class.getFields();

        if (resourceType != null) {
            resourceType.clear();
        }

        if (names != null) {
            names.clear();
        }

        names = new ArrayList<>();
        for (Field field : fields) {
            if (field.getName().startsWith(pack)) {
                fields[0].getGenericType().toString();
                // getIdentifier returns 0 for an unknown name, and that 0 would still be added.
                int res = context.getResources().getIdentifier(field.getName(),
                        "drawable",
                        context.getPackageName());
                names.add(field.getName());
                if (resourceType != null) {
                    resourceType.add(res);
                }
            }
        }
    }
}
