package ZenvoZo;

/** Runs a command that is not one SQL statement (an updategram) on a connection: prepare, execute, processResult. */
abstract class CommandExecutor {
	/** What the executor was given to run. */
	static final class Context {
		private final CommandBase command;

		Context(CommandBase command) {
			this.command = command;
		}

		CommandBase getCommand() {
			return command;
		}
	}

	protected Context context;
	protected final NullPaddedList parameters = new NullPaddedList();
	protected YouTubeConnection connection;

	public ResultData run(YouTubeConnection connection, CommandBase command) throws Exception {
		this.connection = connection;
		this.context = new Context(command);
		prepare();
		return processResult(execute());
	}

	protected abstract void prepare() throws Exception;

	protected abstract ResultData processResult(ResultData input) throws Exception;

	protected abstract ResultData execute() throws Exception;
}
