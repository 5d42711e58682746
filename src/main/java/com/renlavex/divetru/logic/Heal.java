/*
 * A mutable record of one heal stroke: a target point, a source point, a size and a delete flag.
 * Besides getters and setters it offers a copy constructor and clone. Equality and hashing cover
 * all six values, so lists of heals can be compared by value.
 */
package com.renlavex.divetru.logic;

import java.io.Serializable;

public class Heal implements Cloneable, Serializable {

    // Class version
    public final Integer version = 1;

    /**
     * Package-private, so other classes in this package can read and write these fields directly.
     */
    float targetX;
    float targetY;
    float sourceX;
    float sourceY;
    float size;
    boolean isDelete;

    public Heal(float targetX, float targetY, float sourceX, float sourceY, float size, boolean isDelete) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.sourceX = sourceX;
        this.sourceY = sourceY;
        this.size = size;
        this.isDelete = isDelete;
    }

    /**
     * Field-by-field copy; Preset's copy constructor uses it for each heal.
     */
    public Heal(Heal other) {
        this.targetX = other.targetX;
        this.targetY = other.targetY;
        this.sourceX = other.sourceX;
        this.sourceY = other.sourceY;
        this.size = other.size;
        this.isDelete = other.isDelete;
    }

    @Override
    public final Heal clone() {
        try {
            // A shallow clone is enough because every copied field is a primitive, apart from the
            // immutable version Integer. The exception cannot occur since Heal implements
            // Cloneable.
            return (Heal) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final float getSize() {
        return size;
    }

    public final float getSourceX() {
        return sourceX;
    }

    public final float getSourceY() {
        return sourceY;
    }

    public final float getTargetX() {
        return targetX;
    }

    public final float getTargetY() {
        return targetY;
    }

    public final boolean isDelete() {
        return isDelete;
    }

    public final void setDelete(boolean delete) {
        isDelete = delete;
    }

    public final void setSize(float size) {
        this.size = size;
    }

    public final void setSourceX(float x) {
        sourceX = x;
    }

    public final void setSourceY(float y) {
        sourceY = y;
    }

    public final void setTargetX(float x) {
        targetX = x;
    }

    public final void setTargetY(float y) {
        targetY = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Heal)) {
            return false;
        }
        Heal other = (Heal) obj;
        return targetX == other.targetX && targetY == other.targetY && sourceX == other.sourceX &&
                sourceY == other.sourceY && size == other.size && isDelete == other.isDelete;
    }

    @Override
    public final int hashCode() {
        // isDelete is folded in as 1 or 0, so equal heals hash alike; version is left out of both
        // equals and the hash.
        return java.util.Arrays.hashCode(new float[]{targetX, targetY, sourceX, sourceY, size, isDelete ? 1 : 0});
    }
}
