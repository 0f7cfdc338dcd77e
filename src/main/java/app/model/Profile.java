/*
 * Mutable person profile with names, a birth date as a long, an optional photo path, gender, a
 * nullable id and an editable flag, with value equality over all seven fields.
 */
package app.model;

import app.model.card.Gender;

import kotlin.jvm.internal.Intrinsics;

public final class Profile {

    public String firstName;

    public String lastName;

    public long dateOfBirth;

    /**
     * May be null; hashed as 0 then.
     */
    public String photoPath;

    public Gender gender;

    /**
     * Nullable; equals compares it null-safely and hashing counts null as 0.
     */
    public Long profileId;

    public boolean isEditable;


    public Profile(
            String firstName,
            String lastName,
            long dateOfBirth,
            String photoPath,
            Gender gender,
            Long profileId,
            boolean isEditable
    ) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.dateOfBirth = dateOfBirth;
        this.photoPath = photoPath;
        this.gender = gender;
        this.profileId = profileId;
        this.isEditable = isEditable;
    }

    /**
     * Strings and the id go through Intrinsics.areEqual, so null matches null; gender is compared
     * by reference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Profile)) {
            return false;
        }
        Profile other = (Profile) o;
        if (!Intrinsics.areEqual(firstName, other.firstName)) {
            return false;
        }
        if (!Intrinsics.areEqual(lastName, other.lastName)) {
            return false;
        }
        if (dateOfBirth != other.dateOfBirth) {
            return false;
        }
        if (!Intrinsics.areEqual(photoPath, other.photoPath)) {
            return false;
        }
        if (gender != other.gender) {
            return false;
        }
        if (!Intrinsics.areEqual(profileId, other.profileId)) {
            return false;
        }
        return isEditable == other.isEditable;
    }

    /**
     * firstName, lastName and gender are dereferenced and must be non-null; photoPath and
     * profileId may be null and add 0. The flag adds 1 or 0 at the end.
     */
    @Override
    public int hashCode() {
        int result = firstName.hashCode() * 31;
        result = (lastName.hashCode() + result) * 31;
        result = (Long.hashCode(dateOfBirth) + result) * 31;
        result = (result + (photoPath == null ? 0 : photoPath.hashCode())) * 31;
        result = (gender.hashCode() + result) * 31;
        result = (result + (profileId != null ? profileId.hashCode() : 0)) * 31;
        return result + (isEditable ? 1 : 0);
    }

    @Override
    public String toString() {
        // The profile id is labelled id in the text.
        return new StringBuilder("Profile(firstName=").append(firstName).append(", lastName=")
                .append(lastName).append(", dateOfBirth=").append(dateOfBirth).append(", photoPath=")
                .append(photoPath).append(", gender=").append(gender).append(", id=").append(profileId)
                .append(", isEditable=").append(isEditable).append(')').toString();
    }
}
