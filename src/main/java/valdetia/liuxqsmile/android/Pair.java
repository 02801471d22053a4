/*
 * Mutable holder for three values of independent generic types, read and replaced through plain
 * getters and setters. Note, X and Y are type parameters, not classes.
 */
package valdetia.liuxqsmile.android;

public class Pair<Note, X, Y> {

	private Note note;
	private X x;
	private Y y;

	// 构造器
	public Pair(Note newNote, X newX, Y newY) {
		this.x = newX;
		this.y = newY;
		this.note = newNote;
	}

	// 普通的get方法
	public X getXdT() {
		return x;
	}

	public Y getYT() {
		return y;
	}

	public Note getNote() {
		return note;
	}

	// 普通的set方法
	public void setXdT(X newX) {
		this.x = newX;
	}

	public void setYT(Y newY) {
		this.y = newY;
	}

	public void setNote(Note newNote) {
		this.note = newNote;
	}
}
