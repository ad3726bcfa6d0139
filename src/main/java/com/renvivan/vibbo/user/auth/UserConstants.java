/*
 * String constants shared by user account code: Field groups names of form inputs and related
 * states, and Errors groups error codes.
 */
package com.renvivan.vibbo.user.auth;

public class UserConstants {

    /**
     * Values mix snake_case with one camelCase entry, emailConfirmation; string comparisons are
     * case- and format-exact, so values must be kept exactly as written.
     */
    public static class Field {
        public static final String NAME = "name";
        /**
         * Not every entry names an input: NAME_INVALID, NAME_SHORT, USER_NOT_LOGGED and
         * PASSWORDS_SIZE describe conditions rather than fields.
         */
        public static final String NAME_INVALID = "name_invalid";
        public static final String NAME_SHORT = "name_short";
        public static final String EMAIL = "email";
        public static final String USER_NOT_LOGGED = "user_not_logged";
        public static final String ZIPCODE = "zipcode";
        public static final String OLD_PASSWORD = "old_password";
        public static final String PASSWORD = "password";
        public static final String PASSWORDS_SIZE = "passwords_size";
        public static final String PASSWORD_CONFIRMATION = "password_confirmation";
        public static final String EMAIL_CONFIRMATION = "emailConfirmation";
    }

    /**
     * Each value repeats its constant name exactly, so a code string can be matched to its
     * constant by name.
     */
    public static class Errors {
        public static final String ERROR_EMAIL = "ERROR_EMAIL";
        public static final String ERROR_ACCOUNT_EMAIL = "ERROR_ACCOUNT_EMAIL";
        public static final String ERROR_EMAIL_CONFIRMATION = "ERROR_EMAIL_CONFIRMATION";
        /**
         * PASSWORD and PASSWD spellings exist as separate codes, for example ERROR_PASSWORD and
         * ERROR_PASSWD, so each must be matched on its own.
         */
        public static final String ERROR_PASSWORD = "ERROR_PASSWORD";
        public static final String ERROR_ACCOUNT_PASSWD = "ERROR_ACCOUNT_PASSWD";
        public static final String ERROR_ACCOUNT_WRONG_PASSWD = "ERROR_ACCOUNT_WRONG_PASSWD";
        public static final String ERROR_PASSWORD_CONFIRMATION = "ERROR_PASSWORD_CONFIRMATION";
        public static final String ERROR_NAME_MISSING = "ERROR_NAME_MISSING";
        public static final String ERROR_NAME_TOO_SHORT = "ERROR_NAME_TOO_SHORT";
        public static final String ERROR_NAME_INVALID = "ERROR_NAME_INVALID";
        public static final String ERROR_ZIPCODE_INVALID = "ERROR_ZIPCODE_INVALID";
        public static final String ERROR_PASSWD = "ERROR_PASSWD";
        public static final String ERROR_PASSWORD_TOO_LONG = "ERROR_PASSWORD_TOO_LONG";
        public static final String ERROR_PASSWORD_TOO_SHORT = "ERROR_PASSWORD_TOO_SHORT";
        public static final String ERROR_PASSWD_CONFIRMATION = "ERROR_PASSWD_CONFIRMATION";
        /**
         * The BODY_WITH_NO_ codes name a missing password, email or name.
         */
        public static final String BODY_WITH_NO_PASSWORD = "BODY_WITH_NO_PASSWORD";
        public static final String BODY_WITH_NO_EMAIL = "BODY_WITH_NO_EMAIL";
        public static final String BODY_WITH_NO_NAME = "BODY_WITH_NO_NAME";
        public static final String INVALID_ACTION_TOKEN = "INVALID_ACTION_TOKEN";
        public static final String USER_DOES_NOT_EXIST = "USER_DOES_NOT_EXIST";
    }
}
