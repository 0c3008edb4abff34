/*
 * Immutable pair of an email address and a feedback message, both set once in the constructor and
 * only read afterward.
 */
package ru.velmerex.sort.wat.model;

public final class FeedbackData {
    private final String email;
    private final String feedback;

    public FeedbackData(final String email, final String feedback) {
        this.email = email;
        this.feedback = feedback;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFeedback() {
        return this.feedback;
    }
}
