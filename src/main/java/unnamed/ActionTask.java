/*
 * Sends one friend action for a contact: the constructor picks the endpoint from actionType, and
 * buildPath adds the contact's id and the session key as query parameters.
 */
package unnamed;

import java.util.Hashtable;

/**
 * One friend action on the server: 10 add, 11 remove, 12 block, 13 unblock.
 */
public final class ActionTask extends ApiRequest {
	private int actionType;
	private SessionBase target;

	public ActionTask(int actionType, SessionBase target, ContactCache listener) {
		// Any type other than 10, 11 or 12 uses the unblock endpoint, so 99 would unblock.
		this.baseUrl = actionType == 10 ? "http://friend-service.example/api/friend/add?"
				: actionType == 11 ? "http://friend-service.example/api/friend/remove?"
				: actionType == 12 ? "http://friend-service.example/api/friend/block?"
				: "http://friend-service.example/api/friend/unblock?";
		this.actionType = actionType;
		this.target = target;
		this.listener = listener;
	}

	public final int getActionType() {
		return actionType;
	}

	/** The contact the action is about. */
	public final SessionBase getTarget() {
		return target;
	}

	public final long getTargetId() {
		return target.getId();
	}

	/**
	 * Nothing is taken from the reply body.
	 */
	protected final void parseResponse(ApiResponse response) {
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		// getId is read here, so target must be non-null when the path is built.
		params.put("friendId", String.valueOf(target.getId()));
		params.put("session_key", Session.getInstance().getSessionKey());
		return buildQuery(params);
	}
}
