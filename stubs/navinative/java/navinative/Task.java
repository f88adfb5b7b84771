// Stand-in for the navigation kernel: work that it does on its own thread after answering the
// request that started it (a route calculation); answers BackgroundTask.
package navinative;

import java.io.IOException;
import java.util.function.Consumer;

final class Task {

	private final Thread thread;
	private volatile boolean aborted;

	/** Starts body on a new thread; body looks at aborted() to end early. */
	Task(String name, Consumer<Task> body) {
		thread = Session.daemon(name, () -> body.accept(this));
	}

	boolean aborted() {
		return aborted;
	}

	boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
		try {
			switch (fn) {
			case 0:
				out.writeBoolean(thread.isAlive());
				aborted = true;
				return true;
			case 1:
				thread.join();
				out.writeBoolean(true);
				return true;
			case 2:
				thread.join(Math.max(1, in.readInt()));
				out.writeBoolean(!thread.isAlive());
				return true;
			}
		} catch (InterruptedException e) {
			out.writeBoolean(false);
			return true;
		}
		return false;
	}
}
