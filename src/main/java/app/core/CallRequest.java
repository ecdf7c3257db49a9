package app.core;

/**
 * Request holding a payload and two flags, bound to its owner.
 */
class CallRequest {

	/**  Owner of this request. */
	final LedPTByExampleGC owner;

	/**  Blocking flag. */
	public boolean blocking = false;

	/**  Detached flag. */
	public boolean detached = false;

	/**  Request payload. */
	public LedData context = null;

	/**
	 * Creates a call request.
	 * 
	 * @param owner owner of the request.
	 * @param data request payload.
	 * @param blocking blocking flag.
	 * @param detached detached flag.
	 */
	public CallRequest(LedPTByExampleGC owner, LedData data, boolean blocking, boolean detached) {

		// The defaults assigned first are overwritten right after, so the arguments always decide
		// the final values.
		this.owner = owner;
		this.blocking = false;
		this.detached = false;
		this.context = null;

		this.blocking = blocking;
		this.context = data;
		this.detached = detached;
	}
}
