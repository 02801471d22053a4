/*
 * Mutable holder for two values of generic types X and Y with plain getters and setters.
 */
package valdetia.liuxqsmile.android;

public class Pair2<X, Y> {
	// 创建变量
	private X x;
	private Y y;

	// 构造器
	public Pair2(X newX, Y newY) {
		this.x = newX;
		this.y = newY;
	}

	// 普通的get方法
	public X getX() {
		return x;
	}

	public Y getY() {
		return y;
	}

	// 普通的set方法
	public void setX(X newX) {
		this.x = newX;
	}

	public void setY(Y newY) {
		this.y = newY;
	}
}
