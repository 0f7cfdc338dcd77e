package com.dalvono.swallow.core.models.omron;

/** Gender of the scale user, written to the Omron user data as 0 (Male) or 1 (Female). */
public enum OmronGender {
    Male,
    Female
}
