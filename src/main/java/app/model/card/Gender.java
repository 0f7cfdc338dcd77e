/*
 * Lists the two gender values, MALE and FEMALE.
 */
package app.model.card;

public enum Gender {
    MALE,
    FEMALE,
}
