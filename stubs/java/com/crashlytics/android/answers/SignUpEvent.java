/* Stand-in for the Answers signup event (not served by any registry). */
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {

    public SignUpEvent putMethod(String method) {
        attributes.put("method", method);
        return this;
    }

    public SignUpEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }

    @Override
    String name() {
        return "signup";
    }
}
