package unnamed;

final class DeferredTask implements Runnable {
	private final int taskId;
	private final Object argument;
	private final ServiceImpl owner;

	public DeferredTask(ServiceImpl owner, int taskId, Object argument) {
		this.owner = owner;
		this.taskId = taskId;
		this.argument = argument;
	}

	public final void run() {
		try {
			// Id 1 opens using the Boolean argument, 2 closes, 3 reads a message, and any other id
			// does nothing.
			switch (this.taskId) {
				case 1: {
					// Id 1 needs a Boolean argument; a null or wrong type fails here and is
					// swallowed by the catch below.
					boolean scenarioYes = ((Boolean) this.argument).booleanValue();
					ServiceImpl.doOpen(this.owner, ServiceImpl.getMidlet(this.owner), scenarioYes);
					break;
				}
				case 2: {
					ServiceImpl.doClose(this.owner);
					break;
				}
				case 3: {
					ServiceImpl.doReadMessage(this.owner);
					break;
				}
				default:
					break;
			}

		} catch (Exception e) {
		}

	}
}
