/*
 * Pairs a step outcome, success or skipped, with a message. The two factories build each kind, and
 * ActivityLogger uses isSucces and the state's text to shape its log entries.
 */
package com.tridium.fcEasyOnboard;

public class ActivityStatus {

  enum State {
    SUCCESS,
    SKIPPED;

    @Override
    public String toString() {
      switch (this) {
        case SUCCESS:
          // SUCCESS prints as "COMPLETED", and that is the word that appears in the log key
          // messages.
          return "COMPLETED";
        case SKIPPED:
          return "SKIPPED";
        // This branch cannot be reached while the enum has only these two constants.
        default:
          throw new IllegalArgumentException();
      }
    }
  }

  public ActivityStatus(State state, String msg) {
    this.state = state;
    this.message = msg;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public State getState() {
    return state;
  }

  public static ActivityStatus makeSkip(String s) {
    return new ActivityStatus(State.SKIPPED, s);
  }

  public static ActivityStatus makeSuccess(String s) {
    return new ActivityStatus(State.SUCCESS, s);
  }

  public boolean isSucces() {
    return state == State.SUCCESS;
  }

  private State state;
  private String message;
}
