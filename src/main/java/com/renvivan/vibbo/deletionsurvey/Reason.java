package com.renvivan.vibbo.deletionsurvey;

/**
 * Why the user deletes an ad. toString() is the code sent as user_delete_reason in the deletead
 * command (the codes of the survey's six options, in order).
 */
public enum Reason {
    SOLD_ON_SITE("0"),
    SOLD_IN_ANOTHER_PLACE("1"),
    REMOVING_IT_TO_PUBLISH_IT_AGAIN("2"),
    CHANGED_MY_MIND("3"),
    UNABLE_TO_SELL_MY_PRODUCT("4"),
    ANOTHER("5");

    private final String code;

    Reason(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
