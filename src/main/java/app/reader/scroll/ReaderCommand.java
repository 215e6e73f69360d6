package app.reader.scroll;

/**
 * An action the reader runs by id. application, controller and reader all name the controller
 * it belongs to. Subclasses do their work in run or in execute (run hands on to execute).
 */
public abstract class ReaderCommand {
	public final ReaderController application;
	public final ReaderController controller;
	public final ReaderController reader;

	public ReaderCommand(ReaderController controller) {
		this.application = controller;
		this.controller = controller;
		this.reader = controller;
	}

	/** Whether the action is offered at all, for example as a menu item. */
	public boolean isAvailable() {
		return true;
	}

	public boolean canRun() {
		return isAvailable();
	}

	public boolean isEnabled() {
		return canRun();
	}

	public void run(Object... params) {
		execute(params);
	}

	public void execute(Object... params) {
	}
}
