/*
 * Holds two mutable values of independent types, read and replaced through plain getters and
 * setters, with no equality or hashing of its own.
 */
package branoria.liuxqsmile.android;

public class Pair2<X, Y> {
    private X x;
    private Y y;

    public Pair2(X newX, Y newY) {
        this.x = newX;
        this.y = newY;
    }

    public X getX() {
        return x;
    }

    public Y getY() {
        return y;
    }

    public void setX(X newX) {
        this.x = newX;
    }

    public void setY(Y newY) {
        this.y = newY;
    }

}
