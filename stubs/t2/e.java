// Stand-in for the Kotlin runtime's null check of an expression's value.
package t2;

public final class e {
    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
