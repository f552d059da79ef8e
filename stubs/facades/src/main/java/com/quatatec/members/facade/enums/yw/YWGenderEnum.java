// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.enums.yw;

public enum YWGenderEnum {
    UNKNOWN(0, 0, 0),
    MALE(1, 1, 1),
    FEMALE(2, 2, 2);

    private final Integer gender;
    private final Integer nxGender;
    private final Integer thirdGender;

    YWGenderEnum(Integer gender, Integer nxGender, Integer thirdGender) {
        this.gender = gender;
        this.nxGender = nxGender;
        this.thirdGender = thirdGender;
    }

    private static YWGenderEnum of(Integer gender) {
        for (YWGenderEnum value : values()) {
            if (value.gender.equals(gender)) {
                return value;
            }
        }
        return UNKNOWN;
    }

    public static Integer getNXGender(Integer gender) {
        return of(gender).nxGender;
    }

    public static Integer getThirdGender(Integer gender) {
        return of(gender).thirdGender;
    }
}
