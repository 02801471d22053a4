/*
 * Holds three mutable values. MidiObject uses it for a score note: the note byte (key index, or
 * 121 for a rest), the start tick as X and the length in beats as Y.
 */
package branoria.liuxqsmile.android;

public class Pair<Note, X, Y> {
    private X x;
    private Y y;
    private Note note;

    public Pair(Note newNote, X newX, Y newY) {
        this.x = newX;
        this.y = newY;
        this.note = newNote;
    }

    public X getXdT() {
        return x;
    }

    public Y getYT() {
        return y;
    }

    public Note getNote() {
        return note;
    }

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
