/*
 * Immutable value holding a tag's id, name, value type and multiplicity exactly as passed, with no
 * checks, so any of them may be null.
 */
package com.lanvazo.platform.beans;

/**
 * A tag of the application, as stored by LanvazoTagManager.loadTagsFromServer.
 */
public class LanvazoTag {

    private final Long id;
    private final String name;
    /**
     * Kept as a raw string; this class does not parse or check it.
     */
    private final String valueType;
    private final String multiplicity;

    public LanvazoTag(Long id, String name, String valueType, String multiplicity) {
        this.id = id;
        this.name = name;
        this.valueType = valueType;
        this.multiplicity = multiplicity;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValueType() {
        return valueType;
    }

    public String getMultiplicity() {
        return multiplicity;
    }
}
