/*
 * An immutable key and name pair for keys known only at runtime. It can be used wherever the enum
 * constants implementing IKeyAndName are.
 */
package com.brirolor.smarthome.enums.keyandname;

/**
 * 运行时得到的按键（如学习过的自定义红外键）的 key 与名称
 */
public class KeyAndName implements IKeyAndName {

    private final int KEY;
    private final String NAME;

    public KeyAndName(int key, String name) {
        KEY = key;
        NAME = name;
    }

    @Override
    public int getKey() {
        return KEY;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
