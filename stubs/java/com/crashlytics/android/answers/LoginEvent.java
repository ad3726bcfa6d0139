/* Stand-in for the Answers login event (not served by any registry). */
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent putMethod(String method) {
        attributes.put("method", method);
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }

    @Override
    String name() {
        return "login";
    }
}
