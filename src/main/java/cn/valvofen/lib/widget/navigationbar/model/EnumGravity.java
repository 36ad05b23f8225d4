/*
 * Lists text alignments, each with an int code and a label, and resolves a code back to its
 * constant through a lookup map filled once when the class loads.
 */
package cn.valvofen.lib.widget.navigationbar.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 文字相对于容器的对齐方式
 */
public enum EnumGravity {
    CENTER(1, "CENTER"),
    CENTER_HORIZONTAL(2, "CENTER_HORIZONTAL"),
    CENTER_VERTICAL(3, "CENTER_VERTICAL"),
    TOP(4, "TOP"),
    BOTTOM(5, "BOTTOM"),
    LEFT(6, "LEFT"),
    RIGHT(7, "RIGHT"),

    ;
    /**
     * Must stay declared above the static block, since static initializers run in textual order
     * and registerEnum would otherwise find it null.
     */
    private static final Map<Integer, EnumGravity> ENUM_MAP = new HashMap<Integer, EnumGravity>();

    private int value;
    private String desc;

    static{
        registerEnum(EnumGravity.values());
    }

    private EnumGravity(int value, String desc){
        this.value = value;
        this.desc = desc;
    }

    public static EnumGravity fromValue(int value){
        return ENUM_MAP.get(value);
    }

    /**
     * A repeated code makes class loading fail with an exception, instead of letting one constant
     * silently replace another in the map.
     */
    protected static void registerEnum(EnumGravity[] enums){
        if(enums != null){
            for(EnumGravity e : enums){
                Integer value = e.getValue();
                EnumGravity oldValue = ENUM_MAP.put(value, e);
                if(oldValue != null){
                    throw new RuntimeException("重复的value:"+oldValue.name());
                }
            }
        }
    }

    public String getDesc() {
        return desc;
    }

    public int getValue(){
        return value;
    }
}
