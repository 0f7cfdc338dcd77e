/*
 * Mutable demographics record whose no-argument constructor fills every field with fixed defaults
 * and a random profile id. Equality and hashing compare all eight fields by value, treating null
 * boxed fields as equal to each other, and toString lists them in declaration order.
 */
package app.model;

import kotlin.random.Random;
import kotlin.random.RandomKt;

import common.StringText;

import kotlin.ranges.IntRange;


import kotlin.jvm.internal.Intrinsics;

import java.util.NoSuchElementException;

/**
 * Intrinsics and hashing cover all eight public fields, profileId included.
 */
public final class Demographics {

    /**
     * Drawn at construction from 0 to 100 inclusive, so two instances can share an id.
     */
    public long profileId;

    public Integer ageInMonths;

    public Float weight;

    public String weightUnit;

    public Float height;

    public String heightUnit;

    public String wristOrientation;

    public String gender;

    /**
     * IntRange is inclusive at both ends; an IllegalArgumentException from nextInt is rethrown as
     * a NoSuchElementException with the same message.
     */
    public Demographics() {
        IntRange range = new IntRange(0, 100);
        Random random = Random.Default;
        int randomId;
        try {
            randomId = RandomKt.nextInt(random, range);
        } catch (IllegalArgumentException e) {
            throw new NoSuchElementException(e.getMessage());
        }
        profileId = randomId;
        // Units are kept as separate strings beside the numbers: weight 150 with LBS, height 5.7
        // with CM.
        ageInMonths = 0;
        weight = 150f;
        weightUnit = "LBS";
        height = 5.7f;
        heightUnit = "CM";
        wristOrientation = "left";
        gender = "MALE";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Demographics)) {
            return false;
        }
        Demographics other = (Demographics) o;
        if (profileId != other.profileId) {
            return false;
        }
        if (!Intrinsics.areEqual(ageInMonths, other.ageInMonths)) {
            return false;
        }
        if (!Intrinsics.areEqual(weight, other.weight)) {
            return false;
        }
        if (!Intrinsics.areEqual(weightUnit, other.weightUnit)) {
            return false;
        }
        if (!Intrinsics.areEqual(height, other.height)) {
            return false;
        }
        if (!Intrinsics.areEqual(heightUnit, other.heightUnit)) {
            return false;
        }
        if (!Intrinsics.areEqual(wristOrientation, other.wristOrientation)) {
            return false;
        }
        if (!Intrinsics.areEqual(gender, other.gender)) {
            return false;
        }
        return true;
    }

    /**
     * Folds each field into a running total multiplied by 31, with null fields counting as 0; e.g.
     * profileId 5 with all else null gives 5 times 31 to the seventh power, wrapped to int.
     */
    @Override
    public int hashCode() {
        int result = Long.hashCode(profileId) * 31;
        result = (result + (ageInMonths == null ? 0 : ageInMonths.hashCode())) * 31;
        result = (result + (weight == null ? 0 : weight.hashCode())) * 31;
        result = (result + (weightUnit == null ? 0 : weightUnit.hashCode())) * 31;
        result = (result + (height == null ? 0 : height.hashCode())) * 31;
        result = (result + (heightUnit == null ? 0 : heightUnit.hashCode())) * 31;
        result = (result + (wristOrientation == null ? 0 : wristOrientation.hashCode())) * 31;
        return result + (gender == null ? 0 : gender.hashCode());
    }

    @Override
    public String toString() {
        // The builder, the gender value and the closing parenthesis are passed together to
        // StringText.appendClosing to finish the text.
        return StringText.appendClosing(new StringBuilder("Demographics(profileId=").append(profileId)
                .append(", ageInMonths=").append(ageInMonths).append(", weight=").append(weight)
                .append(", weightUnit=").append(weightUnit).append(", height=").append(height)
                .append(", heightUnit=").append(heightUnit).append(", wristOrientation=").append(wristOrientation)
                .append(", gender="), gender, ')');
    }
}
