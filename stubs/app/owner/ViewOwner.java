// Stand-in for an androidx ViewTree owner interface (the value FeedbackHelpers.setOwnerTag stores).
package app.owner;

public interface ViewOwner {
}
