package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

/**
 * The undo and redo stacks of the changes of an action: undo hands back the last change done
 * (which can then be redone), redo the last change undone. A new change empties the redo stack.
 */
public class ActionHistory<T> {

	private final Deque<T> done = new ArrayDeque<>();
	private final Deque<T> undone = new ArrayDeque<>();

	public void push(T change) {
		// ArrayDeque holds no nulls, so pushing null throws.
		done.push(change);
		// After a new change, the undone ones could no longer be applied on top of it, so they are
		// dropped.
		undone.clear();
	}

	public Optional<T> undo() {
		return move(done, undone);
	}

	public Optional<T> redo() {
		return move(undone, done);
	}

	private Optional<T> move(Deque<T> from, Deque<T> to) {
		// poll gives null on an empty stack. Undo or redo with nothing left then moves nothing and
		// returns empty.
		T change = from.poll();
		if (change != null) {
			to.push(change);
		}
		return Optional.ofNullable(change);
	}
}
